/*
 * Handles the Capas table. It inserts a Capa and lists all capas, those linked to one image
 * through imagen_id, or one by _id; it also bulk-deletes by image. Every read goes through
 * cursorToCapa, which depends on the column order in columnasCapas, and the tipo column holds the
 * ordinal of Capa.TipoCapa.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Capa;
import ixdavo.model.Imagen;

public class CapaDao extends CofradiaDBCommon {
	// Database fields
	private String[] columnasCapas={"_id","nombre","taller","precio","anho","tipo","imagen","puntos","imagen_id"};

	public CapaDao(Context contexto){
		super(contexto);
	}

	public void crearCapa(Capa capa){

		ContentValues values=new ContentValues();

		values.put("nombre", capa.getNombre());
		values.put("taller", capa.getTaller());
		values.put("precio", capa.getPrecio());
		values.put("anho", capa.getAnho());
		values.put("tipo",capa.getTipoCapa().ordinal());
		values.put("imagen",capa.getImagen());
		values.put("puntos", capa.getPuntos());
		values.put("imagen_id",capa.getIdImagen());

		database.insert("Capas", null, values);
	}

	public ArrayList<Capa> obtenerCapas() {
		ArrayList<Capa> capas = new ArrayList<Capa>();
		Capa capa;
		Cursor cursor = database.query("Capas", columnasCapas, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			capa = cursorToCapa(cursor);
			capas.add(capa);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return capas;
	}

	/**
	 * Matches on imagen_id, passed as text in the selection arguments; an image with no linked
	 * rows gives an empty list, not null.
	 */
	public ArrayList<Capa> obtenerCapasParaImagen(long idImagen) {
		ArrayList<Capa> capas = new ArrayList<Capa>();
		Capa capa;
		String[] args={idImagen+""};		
		Cursor cursor = database.query("Capas", columnasCapas, "imagen_id=?", args, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			capa = cursorToCapa(cursor);
			capas.add(capa);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return capas;
	}

	/**
	 * Unlike the other single-row lookups, this one starts from a new Capa, so a missing id
	 * returns an object with default fields rather than null.
	 */
	public Capa obtenerCapaPorId(int capaId) {
		Capa capa=new Capa();
		String[] args={capaId+""};
		Cursor cursor = database.query("Capas", columnasCapas, "_id=?", args, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			capa = cursorToCapa(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return capa;
	}

	private Capa cursorToCapa(Cursor cursor) {
		Capa capa = new Capa();

		capa.setID(cursor.getInt(0));
		capa.setNombre(cursor.getString(1));
		capa.setTaller(cursor.getString(2));
		capa.setPrecio(cursor.getInt(3));
		capa.setAnho(cursor.getInt(4));
		// Indexes follow columnasCapas: tipo is 5 and imagen_id is 8. A TipoCapa ordinal outside
		// the enum's range throws here.
		capa.setTipoCapa(Capa.TipoCapa.values()[cursor.getInt(5)]);
		capa.setImagen(cursor.getString(6));
		capa.setPuntos(cursor.getInt(7));
		capa.setIdImagen(cursor.getInt(8));	
		return capa;
	}

	/**
	 * delete returns the number of rows removed, so the result is true when at least one Capa
	 * pointed at the image.
	 */
	public boolean borrarElementosParaImagen(Imagen imagen) {
		String[] args = {Long.toString(imagen.getID())};
		int numeroBorrados = database.delete("Capas", "imagen_id=?", args);
		return (numeroBorrados!=0); // 0 cuando no ha borrado nada.
	}
}
