/*
 * Persists the seat shown by the app, a church or another kind, in the Sedes table and rebuilds it
 * on read. The town list is parsed from XML once in the constructor and kept in pueblos, so a
 * stored town name can become a Pueblo object again. The tipo column holds "0" for an Iglesia and
 * "1" for any other seat. crearSede and editarSede write it, and cursorToSede reads it back to
 * choose the class.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractSede;
import ixdavo.model.Iglesia;
import ixdavo.model.Pueblo;
import ixdavo.xml.LeerPueblosYtemplosDesdeXML;

public class TemploDao extends CofradiaDBCommon{
	
	/**
	 * Order must match the indexes in cursorToSede: pueblo is 1, tipo 7, imagen 8, posX 9 and posY
	 * 10.
	 */
	private String[] columnasSede = { "_id", "pueblo", 
            "nombre", "historia", 
            "anhoConstruccion", "capillas", 
            "descripcion", "tipo", 
            "imagen", "posX", "posY"};
	
	/**
	 * Loaded once per DAO instance; obtenerPuebloPorNombre searches this list by the name stored
	 * in the pueblo column.
	 */
	private ArrayList<Pueblo> pueblos;
	
	public TemploDao(Context contexto)
	{
		super(contexto);
		pueblos = LeerPueblosYtemplosDesdeXML.obtenerPueblosDesdeXml(contexto);
	}
	
	/**
	 * Walks every row and keeps only the last one mapped, so with several rows the final one is
	 * returned and an empty table returns null.
	 */
	public AbstractSede getSede()
	{
		Cursor cursor = database.query("Sedes", columnasSede, 
				null, null, null, null, null);
		
		AbstractSede sede = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			sede = cursorToSede(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return sede;
	}
	
	private AbstractSede cursorToSede(Cursor cursor) {
		
		AbstractSede sede = null;
		
		// Only tipo "0" creates an Iglesia.
		if ((cursor.getString(7).compareTo("0"))==0)
		{
			sede = new Iglesia();
		}
		
		sede.setID(cursor.getLong(0));
		sede.setNombre(cursor.getString(2));
		((Iglesia)sede).setHistoria(cursor.getString(3));
		sede.setAnho(cursor.getString(4));
		sede.setCapillas(cursor.getInt(5));
		sede.setDescripcion(cursor.getString(6));
        // The town is stored by name, not by id, and is resolved against the list loaded from XML.
        sede.setPueblo(LeerPueblosYtemplosDesdeXML.obtenerPuebloPorNombre(cursor.getString(1), pueblos));
        sede.setImagen(cursor.getString(8));
        sede.setX(cursor.getInt(9));
        sede.setY(cursor.getInt(10));

		return sede;
	}

	public void crearSede(AbstractSede sede)
	{
		ContentValues values = new ContentValues();
		values.put("pueblo", sede.getPueblo().getNombre());
		values.put("nombre", sede.getNombre());
		// Only an Iglesia has historia; any other seat stores an empty string.
		values.put("historia", (sede instanceof Iglesia) ? ((Iglesia) sede).getHistoria() : "");
		values.put("anhoConstruccion", sede.getAnho());
		values.put("capillas", sede.getCapillas());
		values.put("descripcion", sede.getDescripcion());
		values.put("tipo", (sede instanceof Iglesia) ? "0" : "1");
		values.put("imagen", sede.getImagen());
		values.put("posX", sede.getX());
		values.put("posY", sede.getY());
		
		database.insert("Sedes", null, values);
	}

	public void editarSede(AbstractSede sede, AbstractSede sedeAntigua) 
	{
		ContentValues values = new ContentValues();
		values.put("pueblo", sede.getPueblo().getNombre());
		values.put("nombre", sede.getNombre());
		values.put("historia", (sede instanceof Iglesia) ? ((Iglesia) sede).getHistoria() : "");
		values.put("anhoConstruccion", sede.getAnho());
		values.put("capillas", sede.getCapillas());
		values.put("descripcion", sede.getDescripcion());
		values.put("tipo", (sede instanceof Iglesia) ? "0" : "1");
		values.put("imagen", sede.getImagen());
		values.put("posX", sede.getX());
		values.put("posY", sede.getY());
		
		// The row to overwrite is found by the old seat's id, so any id set on the new object is
		// ignored.
		String[] args = {sedeAntigua.getID() + ""};		
		database.update("Sedes", values, 
				"_id=?", args);
	}

}
