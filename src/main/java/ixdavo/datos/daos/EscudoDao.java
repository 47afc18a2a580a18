/*
 * Maps rows of the Escudos table to Escudo objects with six integer parts, and back. crearEscudo
 * inserts a row and writes the new id onto the object. editarEscudo rewrites the row matched by
 * that id, and getEscudo reads back a single Escudo.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Escudo;

public class EscudoDao extends CofradiaDBCommon
{
	/** Tabla escudo */
	private String[] columnasEscudo =  {"_id", "corona", "alrededor", "centro", "centrochico", "ovaloizq", "ovaloder"};

	public EscudoDao(Context contexto)
	{
		super(contexto);
	}
	
	
	/**
	 * Reads every row without a filter. Each pass overwrites c, so the last row read is returned,
	 * or null when the table is empty.
	 */
	public Escudo getEscudo()
	{
		Escudo c = null;    	
			
		Cursor cursor = database.query(
				"Escudos", 
				columnasEscudo, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			c = cursorToEscudo(cursor);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();

		return c;
	}
	
	

	private Escudo cursorToEscudo(Cursor cursor) 
	{
		Escudo escudo = new Escudo();
		// The id is read as a long, matching the long that crearEscudo receives from insert.
		escudo.setID(cursor.getLong(0));
		escudo.setCorona(cursor.getInt(1));
		escudo.setAlrededor(cursor.getInt(2));
		escudo.setCentro(cursor.getInt(3));
		escudo.setCentrochico(cursor.getInt(4));
		escudo.setOvaloizq(cursor.getInt(5));
		escudo.setOvaloder(cursor.getInt(6));
		return escudo;
	}
	
	public void crearEscudo(Escudo escudo)
	{
		ContentValues values = new ContentValues();
		values.put("corona", escudo.getCorona());
		values.put("alrededor", escudo.getAlrededor());
		values.put("centro", escudo.getCentro());
		values.put("centrochico", escudo.getCentrochico());
		values.put("ovaloizq", escudo.getOvaloizq());
		values.put("ovaloder", escudo.getOvaloder());
		
		// The new row's id is kept, so editarEscudo finds this row afterwards.
		escudo.setID(database.insert("Escudos", null, values));
		
	}

	/**
	 * Overwrites all six parts of the row whose _id equals the object's ID. If no row has that ID,
	 * update changes nothing.
	 */
	public void editarEscudo(Escudo antiguoEscudo) {
		ContentValues values = new ContentValues();
		values.put("corona", antiguoEscudo.getCorona());
		values.put("alrededor", antiguoEscudo.getAlrededor());
		values.put("centro", antiguoEscudo.getCentro());
		values.put("centrochico", antiguoEscudo.getCentrochico());
		values.put("ovaloizq", antiguoEscudo.getOvaloizq());
		values.put("ovaloder", antiguoEscudo.getOvaloder());
		
		String[] filtro = {antiguoEscudo.getID() + ""};
        
		database.update("Escudos", values, "_id=?", filtro);  
	}


	
}
