/*
 * Stores Retablo objects in the Retablos table and reads them back by ID or as a full list.
 * cursorToRetablo maps a row to an object using the column order of columnasRetablos: _id, nombre,
 * taller, precio, anho, imagen, puntos. Deletion matches on _id.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Retablo;

public class RetabloDao extends CofradiaDBCommon {

	// Database fields

	private String[] columnasRetablos = { "_id",
			                              "nombre",
			                              "taller",
			                              "precio",
			                              "anho",
			                              "imagen",
			                              "puntos"
			                            };

	public RetabloDao(Context contexto) {
		super(contexto);
	}
	
	/**
	 * Writes the six descriptive fields and lets the database assign _id.
	 */
	public void crearRetablo(Retablo r) {
		ContentValues values = new ContentValues();
		values.put("nombre", r.getNombre());
		values.put("taller", r.getTaller());
		values.put("precio", r.getPrecio());
		values.put("anho", r.getAnho());
		values.put("imagen", r.getImagen());
		values.put("puntos", r.getPuntos());

		database.insert("Retablos", null, values);
	}

	/**
	 * Creates one Retablo per row. Returns an empty list when the table is empty.
	 */
	public ArrayList<Retablo> obtenerRetablos() {

		ArrayList<Retablo> elementos = new ArrayList<>();

		Cursor cursor = database.query("Retablos",
				columnasRetablos, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Retablo elemento = cursorToRetablo(cursor);
			elementos.add(elemento);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return elementos;
	}
	/**
	 * Starts from a blank Retablo, so an unknown code returns that blank object, not null.
	 */
	public Retablo obtenerRetabloPorId(int codigo) {

		Retablo r = new Retablo();

		String[] values = { "" + codigo };
		String query = "_id=?";

		Cursor cursor = database.query("Retablos",
				columnasRetablos, query, values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			r = cursorToRetablo(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return r;
	}

	/**
	 * Text columns (nombre, taller, imagen) are read with getString and numeric ones with getInt,
	 * following the column array order.
	 */
	private Retablo cursorToRetablo(Cursor cursor) {
		Retablo r = new Retablo();
		
		r.setID(cursor.getInt(0));
		r.setNombre(cursor.getString(1));
		r.setTaller(cursor.getString(2));
		r.setPrecio(cursor.getInt(3));
		r.setAnho(cursor.getInt(4));
		r.setImagen(cursor.getString(5));
		r.setPuntos(cursor.getInt(6));
		return r;
	}

	/**
	 * The row is found only by r's ID. An unknown ID deletes nothing.
	 */
	public void borrarRetablo(Retablo r) {
		String[] values =  {Long.toString(r.getID())};
		String query = "_id=?";
		database.delete("Retablos", query, values);
	}
	
	
	
}
