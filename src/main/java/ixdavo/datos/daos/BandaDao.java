/*
 * Maps Banda objects to rows of the Bandas table and back: it inserts, lists all, fetches by id,
 * updates and deletes, and cursorToBanda turns a row into an object by column position. The band
 * type is stored as its enum ordinal and rebuilt from it, so the order of the Banda.TipoBanda
 * constants must stay fixed once rows exist.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Banda;

public class BandaDao extends CofradiaDBCommon{

	/**
	 * cursorToBanda's indexes 0 to 12 depend on this order; note that hombrera comes before
	 * detalle.
	 */
	private String[] columnasBanda={"_id","nombre","cornetas","percusion","pistones","puntos","tipo","guerrera","pantalon","gorra","cinturon","hombrera","detalle"};

	public BandaDao(Context contexto) {
		super(contexto);
	}

	public void insertarBanda(Banda banda){
		
		ContentValues values=new ContentValues();
		values.put("nombre",banda.getNombre());
		values.put("cornetas",banda.getCornetas());
		values.put("percusion",banda.getPercusion());
		values.put("pistones",banda.getPistones());
		values.put("puntos",banda.getPuntos());
		values.put("tipo",banda.getTipoBanda().ordinal());
		values.put("guerrera",banda.getGuerrera());
		values.put("pantalon",banda.getPantalon());
		values.put("gorra",banda.getGorra());
		values.put("cinturon",banda.getCinturon());
		values.put("detalle",banda.getDetalles());
		values.put("hombrera",banda.getHombreras());
		database.insert("Bandas", null, values);
	}

	public ArrayList<Banda> getBandas(){
		ArrayList<Banda> bandas=new ArrayList<Banda>();

		Cursor c=database.query("Bandas", columnasBanda, null, null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Banda banda=cursorToBanda(c);
			bandas.add(banda);
			c.moveToNext();
		}
		c.close();
		return bandas;
	}

	/**
	 * Returns null when no row has that _id; when a row matches, the loop leaves its object in
	 * principal.
	 */
	public Banda getBanda(int idBandaActual){
		Banda principal=null;
		String[] args={idBandaActual+""};
		Cursor c=database.query("Bandas", columnasBanda, "_id=?", args,null,null,null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			principal=cursorToBanda(c);
			c.moveToNext();
		}
		c.close();
		return principal;
	}

	private Banda cursorToBanda(Cursor c) {
		Banda banda=new Banda();
		banda.setID(c.getInt(0));
		banda.setNombre(c.getString(1));
		banda.setCornetas(c.getInt(2));
		banda.setPercusion(c.getInt(3));
		banda.setPistones(c.getInt(4));
		banda.setPuntos(c.getInt(5));
		// Example: a stored tipo of 1 becomes TipoBanda.values()[1], and a value outside the
		// enum's range throws ArrayIndexOutOfBoundsException.
		banda.setTipoBanda(Banda.TipoBanda.values()[c.getInt(6)]);
		banda.setGuerrera(c.getInt(7));
		banda.setPantalon(c.getInt(8));
		banda.setGorra(c.getInt(9));
		banda.setCinturon(c.getInt(10));
		banda.setHombreras(c.getInt(11));
		banda.setDetalles(c.getInt(12));
		return banda;
	}

	/**
	 * Writes every column except tipo and _id, so a band keeps the type it was inserted with; the
	 * row is chosen by getID().
	 */
	public void updateBanda(Banda banda){
		ContentValues values=new ContentValues();
		values.put("cornetas",banda.getCornetas());
		values.put("percusion",banda.getPercusion());
		values.put("pistones",banda.getPistones());
		values.put("puntos",banda.getPuntos());
		values.put("nombre",banda.getNombre());
		values.put("guerrera",banda.getGuerrera());
		values.put("gorra",banda.getGorra());
		values.put("pantalon",banda.getPantalon());
		values.put("hombrera",banda.getHombreras());
		values.put("detalle",banda.getDetalles());
		values.put("cinturon",banda.getCinturon());
		String[] args={banda.getID()+""};
		database.update("Bandas", values, "_id=?", args);
	}

	public void deleteBanda(Banda banda){
		String[] args={banda.getID()+""};
		database.delete("Bandas", "_id=?", args);
	}
}
