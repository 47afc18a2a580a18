/*
 * Stores Prestamo objects in the Prestamos table and reads them back. cursorToPrestamo maps a row
 * to an object using the fixed column order of columnasPrestamo: _id, total, pagoMensual,
 * mesesTotales, mesesFaltantes. Updates and deletes find the row by _id.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Prestamo;

public class PrestamoDao extends CofradiaDBCommon {

	// Database fields

	private String[] columnasPrestamo = { "_id",
			                              "total",
			                              "pagoMensual",
			                              "mesesTotales",
			                              "mesesFaltantes"
			                            };

	public PrestamoDao(Context contexto) {
		super(contexto);
	}
	
	/**
	 * Inserts the four amount and month fields and lets the database assign _id. The object's own
	 * ID is not written.
	 */
	public void crearPrestamo(Prestamo p) {
		ContentValues values = new ContentValues();
		values.put("total", p.getCuantiaTotal());
		values.put("pagoMensual", p.getPagoMensual());
		values.put("mesesTotales", p.getNumeroMeses());
		values.put("mesesFaltantes", p.getMesesFaltantes());

		database.insert("Prestamos", null, values);
	}

	/**
	 * Builds one Prestamo per row. Returns an empty list when the table has no rows.
	 */
	public ArrayList<Prestamo> obtenerPrestamos() {

		ArrayList<Prestamo> elementos = new ArrayList<>();

		Cursor cursor = database.query("Prestamos",
				columnasPrestamo, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Prestamo elemento = cursorToPrestamo(cursor);
			elementos.add(elemento);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return elementos;
	}
	/**
	 * Starts from a blank Prestamo, so an unknown ID returns that blank object rather than null.
	 */
	public Prestamo obtenerPrestamoPorId(int pId) {

		Prestamo p = new Prestamo();

		String[] values = { "" + pId };
		String query = "_id=?";

		Cursor cursor = database.query("Prestamos",
				columnasPrestamo, query, values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			p = cursorToPrestamo(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return p;
	}
	
	/**
	 * Overwrites all four value columns of the row whose _id matches p's ID. Nothing changes if
	 * that ID is not found.
	 */
	public void actualizarPrestamo(Prestamo p) {
		ContentValues values = new ContentValues();
		values.put("total", p.getCuantiaTotal());
		values.put("pagoMensual", p.getPagoMensual());
		values.put("mesesTotales", p.getNumeroMeses());
		values.put("mesesFaltantes", p.getMesesFaltantes());

		String[] values2 = { "" + p.getID() };
		String query = "_id=?";

		database.update("Prestamos", values, query, values2);
	}
	
	/**
	 * Deletes by _id only. An unknown ID deletes nothing.
	 */
	public void eliminarPrestamo(Prestamo p) {
		String[] values = { "" + p.getID() };
		String query = "_id=?";

		database.delete("Prestamos", query, values);
	}
	

	/**
	 * Every column is read with getInt, including total and pagoMensual.
	 */
	private Prestamo cursorToPrestamo(Cursor cursor) {
		Prestamo p = new Prestamo();
		
		p.setID(cursor.getInt(0));
		p.setCuantiaTotal(cursor.getInt(1));
		p.setPagoMensual(cursor.getInt(2));
		p.setNumeroMeses(cursor.getInt(3));
		p.setMesesFaltantes(cursor.getInt(4));

		return p;
	}

}
