/*
 * Manages the PasoTitular table, which links a Titular to a paso and stores an image path for that
 * pairing. Reads rebuild full objects by looking up the titular through TitularDao and the paso
 * through PasoDao, opening and closing each one around its lookup. Deletions first remove the
 * image file and the paso's images through ImagenesPasoDao, then delete the link row. Lookups by
 * titular or by paso return only the first matching row.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractPaso;
import ixdavo.model.PasoTitular;
import ixdavo.model.Titular;

public class PasoTitularDao extends CofradiaDBCommon {

	/**
	 * Index order read by cursorToPasoTitular: 0 titular_id, 1 paso_id, 2 rutaImagenPaso.
	 */
	private String[] columnas = { "titular_id",
			"paso_id",
			"rutaImagenPaso"};

	/**
	 * These three helper DAOs are created with the same context and opened only around each
	 * individual call.
	 */
	private TitularDao titularDAO;
	private PasoDao pasoDao;
	private ImagenesPasoDao imagenPasoDAO;

	public PasoTitularDao(Context contexto) {
		super(contexto);
		this.titularDAO = new TitularDao(contexto);
		this.pasoDao = new PasoDao(contexto);
		this.imagenPasoDAO = new ImagenesPasoDao(contexto);
	}
	
	/**
	 * Checks for the titular and paso ID pair first, so the same pair is never inserted twice
	 * through this method.
	 */
	public void crearOActualizarPasoTitular(PasoTitular t) {
		boolean existe = existePasoTitular(t);
		if (!existe) {
			this.crearPasoTitular(t);
		} else {
			this.updatePasoTitular(t);
		}
	}

	/**
	 * Only rutaImagenPaso changes; the titular and paso IDs serve only to find the row.
	 */
	public void updatePasoTitular(PasoTitular t) {
		ContentValues values = new ContentValues();
		values.put("rutaImagenPaso", t.getRutaImagenPaso());

		final String[] valores = { ""+t.getTitular().getID(), ""+t.getPaso().getID() };
		String query = "titular_id=? and paso_id=?";

		database.update("PasoTitular", values, query, valores);
	}

	/**
	 * Cleanup runs in this order: the image file, then every ImagenesPasoDao image for the paso,
	 * then the link row. If the file deletion fails, the database cleanup still runs.
	 */
	public void deletePasoTitular(PasoTitular t) {
		
		//Borramos primero la imagen si la hubiera
		if (t.getRutaImagenPaso() != null) {
			File f = new File(t.getRutaImagenPaso());
			if (f.exists()) {
				try{
					f.delete();
				}catch(Exception e){
					
				}
			}
		}
		this.imagenPasoDAO.open();
		this.imagenPasoDAO.eliminarTodasImagenesPaso(t.getPaso());
		this.imagenPasoDAO.close();

		String[] valores = { Integer.toString(t.getTitular().getID()), Long.toString(t.getPaso().getID())};
		String query = "titular_id=? and paso_id=?";

		database.delete("PasoTitular", query, valores);
	}

	/**
	 * Uses the first link found for the paso and does nothing when there is none. After that it
	 * follows the same cleanup order as deletePasoTitular.
	 */
	public void deletePasoTitularParaPaso(AbstractPaso p) {
		PasoTitular t = obtenerPasoTitularParaPaso(p);
		if (t != null) {
			//Borramos primero la imagen si la hubiera
			if (t.getRutaImagenPaso() != null) {
				File f = new File(t.getRutaImagenPaso());
				if (f.exists()) {
					try{
						f.delete();
					}catch(Exception e){
						
					}
				}
			}
			this.imagenPasoDAO.open();
			this.imagenPasoDAO.eliminarTodasImagenesPaso(t.getPaso());
			this.imagenPasoDAO.close();
			
			String[] valores = { Integer.toString(t.getTitular().getID()), Long.toString(t.getPaso().getID())};
			String query = "titular_id=? and paso_id=?";

			database.delete("PasoTitular", query, valores);
		}
	}

	public void crearPasoTitular(PasoTitular t) {
		ContentValues values = new ContentValues();
		values.put("titular_id", t.getTitular().getID());
		values.put("paso_id", t.getPaso().getID());
		values.put("rutaImagenPaso", t.getRutaImagenPaso());

		database.insert("PasoTitular", null, values);
	}

	/**
	 * Only the first matching row is converted. Returns null when the titular has no link.
	 */
	public PasoTitular obtenerPasoTitularParaTitular(Titular t) {
		String[] values = { "" + t.getID() };
		String query = "titular_id=?";

		Cursor cursor = database.query("PasoTitular", columnas,
				query, values, null, null, null);

		PasoTitular returnValue = null;

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			returnValue = cursorToPasoTitular(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return returnValue;
	}
	
	public PasoTitular obtenerPasoTitularParaPaso(AbstractPaso p) {
		String[] values = { "" + p.getID() };
		String query = "paso_id=?";

		Cursor cursor = database.query("PasoTitular", columnas,
				query, values, null, null, null);

		PasoTitular returnValue = null;

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			returnValue = cursorToPasoTitular(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return returnValue;
	}

	/**
	 * True when at least one row has this exact titular and paso pair.
	 */
	public boolean existePasoTitular(PasoTitular pt) {

		String[] values = { "" + pt.getTitular().getID(), "" + pt.getPaso().getID()  };

		String query = "Select count(*) from PasoTitular where titular_id=? and paso_id=?";

		Cursor cursor = database.rawQuery(query, values);
		cursor.moveToFirst();

		boolean returnValue = (cursor.getInt(0) != 0) ? true : false;
		cursor.close();

		return returnValue;
	}
	
	/**
	 * True when any titular is linked to the paso, whatever the image path.
	 */
	public boolean pasoUtilizado(AbstractPaso p) {

		String[] values = { "" + p.getID() };

		String query = "Select count(*) from PasoTitular where paso_id=?";

		Cursor cursor = database.rawQuery(query, values);
		cursor.moveToFirst();

		boolean returnValue = (cursor.getInt(0) != 0) ? true : false;
		cursor.close();

		return returnValue;
	}

	/**
	 * Counts every link row. Returns 0 on an empty table.
	 */
	public int pasosMontados() {
		String query = "Select count(*) from PasoTitular";

		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();

		int returnValue = cursor.getInt(0);
		cursor.close();

		return returnValue;
	}
	
	/**
	 * Each helper DAO is opened just for its lookup. If either lookup finds nothing, that field
	 * ends up null on the returned PasoTitular.
	 */
	private PasoTitular cursorToPasoTitular(Cursor cursor) {
		PasoTitular t = new PasoTitular();
		
		this.titularDAO.open();
		Titular titular = this.titularDAO.obtenerTitularPorId(cursor.getInt(0));
		this.titularDAO.close();
		
		this.pasoDao.open();
		AbstractPaso paso = this.pasoDao.obtenerPaso(cursor.getInt(1));
		this.pasoDao.close();
		
		t.setTitular(titular);
		t.setPaso(paso);
		
		t.setRutaImagenPaso( cursor.getString(2));

		return t;
	}
}
