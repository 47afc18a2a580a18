/*
 * Stores and reads clothing pieces in the Ropas table, each tied to an image through imagen_id.
 * Every read queries with the columnasRopas projection and maps rows through cursorToRopa. That
 * mapper reads columns by position, so the array and the mapper must keep the same order. Deletion
 * works per image and removes every piece attached to it.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Imagen;
import ixdavo.model.Ropa;

public class RopaDao extends CofradiaDBCommon{
	
	/**
	 * These positions are the indexes cursorToRopa reads, from _id at 0 to imagen_id at 8.
	 */
	private String[] columnasRopas = { "_id", "nombre", "taller", 
			  "precio", "anho", "tipo", 
			  "imagen", "puntos", "imagen_id"};

	
	
	public RopaDao(Context contexto)
	{
		super(contexto);
	}

	/**
	 * _id is left out so the database assigns it; the id that insert returns is discarded.
	 */
	public void crearRopa(Ropa ropa) {
		ContentValues values = new ContentValues();
		values.put("nombre", ropa.getNombre());
		values.put("taller", ropa.getTaller());
		values.put("precio", ropa.getPrecio());
		values.put("anho", ropa.getAnho());
		values.put("tipo", ropa.getTipoRopa());
		values.put("imagen", ropa.getImagen());
		values.put("puntos", ropa.getPuntos());
		values.put("imagen_id", ropa.getIdImagen());
		
		database.insert("Ropas", null, values);
	}
	
	public ArrayList<Ropa> obtenerRopas()
	{
		ArrayList<Ropa> ropas = new ArrayList<Ropa>();
		
		Cursor cursor = database.query("Ropas", columnasRopas, 
				null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ropa ropa = cursorToRopa(cursor);
			ropas.add(ropa);
			cursor.moveToNext();
		}
		cursor.close();
		return ropas;
	}
	
	public Ropa obtenerRopaPorId(int ropaId)
	{
		// Starts from an empty Ropa, so an unknown id returns a blank object rather than null; if
		// several rows matched, the last one would win.
		Ropa ropa = new Ropa();
		
	    String[] args = {ropaId + ""};
		Cursor cursor = database.query("Ropas", columnasRopas, 
				"_id=?", args, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ropa = cursorToRopa(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return ropa;
	}
	
	/**
	 * Returns an empty list when no piece belongs to the image.
	 */
	public ArrayList<Ropa> obtenerRopasParaImagen(long imagenId)
	{
		ArrayList<Ropa> ropas = new ArrayList<Ropa>();
		
		String[] args = {imagenId + ""};
		Cursor cursor = database.query("Ropas", columnasRopas, 
				"imagen_id=?", args, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ropa ropa = cursorToRopa(cursor);
			ropas.add(ropa);
			cursor.moveToNext();
		}
		cursor.close();
		return ropas;
	}
	
	private Ropa cursorToRopa(Cursor cursor) {
		Ropa ropa = new Ropa();

		ropa.setID(cursor.getInt(0));
		ropa.setNombre(cursor.getString(1));
		ropa.setTaller(cursor.getString(2));
		ropa.setPrecio(cursor.getInt(3));
		ropa.setAnho(cursor.getInt(4));
		ropa.setTipoRopa(cursor.getInt(5));
		ropa.setImagen(cursor.getString(6));
		ropa.setPuntos(cursor.getInt(7));
		ropa.setIdImagen(cursor.getInt(8));
		
		return ropa;
	}
	
	public boolean borrarElementosParaImagen(Imagen imagen)
	{
		String[] args = {Long.toString(imagen.getID())};		
		// delete returns the number of rows removed, so true means at least one piece was attached
		// to the image.
		int value = database.delete("Ropas", "imagen_id=?", args);
		return (value != 0);
	}
	
}
