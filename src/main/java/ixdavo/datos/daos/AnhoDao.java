/*
 * Writes, updates and reads rows of the Anhos table, which hold the integer fields semanaSanta,
 * mesActual and anhoActual. actualizarAnho rewrites the row whose _id equals the object's
 * identifier.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Anho;

public class AnhoDao extends CofradiaDBCommon{

	// Database fields
	private String[] allColumnsAnho ={ "_id", "semanaSanta", "mesActual","anhoActual" };

	public AnhoDao(Context contexto) {
		super(contexto);
	}

	public void crearAnho(Anho anho) {
		ContentValues values = new ContentValues();
		values.put("semanaSanta", anho.getSemanaSanta());
		values.put("mesActual", anho.getMesActual());
		values.put("anhoActual", anho.getAnhoActual());
		database.insert("Anhos", null, values);
	}

	public void actualizarAnho(Anho anho) {
		ContentValues values = new ContentValues();
		values.put("semanaSanta", anho.getSemanaSanta());
		values.put("mesActual", anho.getMesActual());
		values.put("anhoActual", anho.getAnhoActual());
		String[] args = {anho.getIdentificador() + ""};
		database.update("Anhos", values, "_id=?", args);
	}

	
	/**
	 * Walks every row but keeps only the last one reached, so with several rows the result is
	 * whichever the query returns last, and with an empty table it is null.
	 */
	public Anho getAnho() {
		Anho anho=null;
		Cursor cursor = database.query("Anhos", 
				allColumnsAnho, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			anho = cursorToAnho(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return anho;
	}

	/**
	 * Indexes 0 to 3 follow the order of allColumnsAnho, so reordering that array changes which
	 * value reaches each setter.
	 */
	private Anho cursorToAnho(Cursor cursor) {
		Anho anho = new Anho();
		anho.setIdentificador(cursor.getInt(0));
		anho.setSemanaSanta(cursor.getInt(1));
		anho.setMesActual(cursor.getInt(2));
		anho.setAnhoActual(cursor.getInt(3));
		return anho;
	}


}
