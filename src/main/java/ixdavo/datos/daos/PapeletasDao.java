package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Papeletas;

/**
 * Clase para la gestión de papeletas de sitio.
 */
public class PapeletasDao extends CofradiaDBCommon {
	
	/**
	 * The order must match the indexes read in cursorToPapeletas.
	 */
	private String[] columnasPapeletas = { "_id",
			"precioCirio", "previsionCirio",
			"precioInsignia", "previsionInsignia" };
	
	/**
	 * Constructor por defecto.
	 * 
	 * @param contexto
	 *            Contexto de la aplicación.
	 */
	public PapeletasDao(Context contexto) {
		super(contexto);
	}

	/**
	 * Borra las papeletas indicadas.
	 * 
	 * @param papeletas
	 *            Papeletas a borrar.
	 */
	public void eliminarPapeletas(Papeletas papeletas) {
		String[] where = { papeletas.getID() + "" };
		this.database.delete("Papeletas", "_id=?", where);
	}

	/**
	 * Crea las papeletas indicadas para el usuario.
	 * 
	 * @param papeleta
	 *            Papeletas a crear.
	 */
	public void crearPapeletas(Papeletas papeleta) {
		ContentValues values = new ContentValues();
		values.put("precioCirio",
				papeleta.getPrecioCirio());
		values.put("previsionCirio",
				papeleta.getPrevisionCirio());
		values.put("precioInsignia",
				papeleta.getPrecioInsignia());
		values.put("previsionInsignia",
				papeleta.getPrevisionInsignia());

		// _id is not supplied, so the database assigns it.
		this.database.insert("Papeletas", null,
				values);
	}

	/**
	 * Obtiene las papeletas del usuario.
	 * 
	 * @return Papeletas del usuario.
	 */
	public Papeletas obtenerPapeletas() {
		// Returns null when the table is empty, and the last row read when it holds several.
		Papeletas papeletas = null;
		Cursor cursor = this.database.query("Papeletas",
				this.columnasPapeletas, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			papeletas = this.cursorToPapeletas(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		
		return papeletas;
	}
	
	/**
	 * Overwrites the four price and forecast values of the row with this ID. If no row has it,
	 * nothing is changed.
	 */
	public void actualizarPapeletas(Papeletas papeleta) {
		ContentValues values = new ContentValues();

		values.put("precioCirio",
				papeleta.getPrecioCirio());
		values.put("previsionCirio",
				papeleta.getPrevisionCirio());
		values.put("precioInsignia",
				papeleta.getPrecioInsignia());
		values.put("previsionInsignia",
				papeleta.getPrevisionInsignia());

		String[] where = { papeleta.getID() + "" };

		this.database.update("Papeletas", values,
				"_id=?", where);
		
	}
	
	/**
	 * Obtiene las papeletas a partir del cursor indicado.
	 * 
	 * @param cursor
	 *            Cursor a partir del cual obtener las papeletas.
	 * @return Papeletas obtenidas a partir del cursor.
	 */
	private Papeletas cursorToPapeletas(Cursor cursor) {
		Papeletas papeletas = new Papeletas();

		papeletas.setID(cursor.getInt(0));
		// Prices and forecasts are read back as int, so a stored fraction is not kept.
		papeletas.setPrecioCirio(cursor.getInt(1));
		papeletas.setPrevisionCirio(cursor.getInt(2));
		papeletas.setPrecioInsignia(cursor.getInt(3));
		papeletas.setPrevisionInsignia(cursor.getInt(4));
		
		return papeletas;
	}
}
