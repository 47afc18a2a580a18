/*
 * Persists the Cofradia record in the Cofradias table. The foundation date is stored as dd/MM/yyyy
 * text, the title list as one comma-joined string, and the procesionado flag as a boolean that is
 * read back from an integer. actualizarCofradia also hands the object to GlobalProperties before
 * writing.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import ixdavo.android.GlobalProperties;
import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Cofradia;

public class CofradiaDao extends CofradiaDBCommon {
	private String[] columnasCofradia= {"_id","nombre","dinero","cuota","fechaFundacion","puntos","hermanos","diaSalida","titulos","procesionado"};
	/**
	 * Day and month are two zero-padded digits and the year has four digits, so the stored text
	 * always has the form dd/MM/yyyy.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");

	public CofradiaDao(Context contexto){
		super(contexto);
	}

	public void crearCofradias(Cofradia miCofradia) {
		ContentValues values = new ContentValues();
		values.put("nombre", miCofradia.getNombre());
		values.put("dinero", miCofradia.getDinero());
		values.put("cuota", miCofradia.getCuota());
		values.put("fechaFundacion", dateFormat.format(miCofradia.getFechaFundacion().getTime()));
		values.put("puntos", miCofradia.getPuntos());
		values.put("hermanos", miCofradia.getHermanos());
		values.put("diaSalida",miCofradia.getDiaSalida());
		// Each title is followed by a comma, so titles A and B become "A,B,"; when getTitulos() is
		// null the column is not put at all.
		if (miCofradia.getTitulos()!=null){
			String tit="";
			for (String titulo : miCofradia.getTitulos()) {
				tit+=titulo+",";
			}
			values.put("titulos",tit);
		}
		values.put("procesionado",miCofradia.haProcesionado());
		database.insert("Cofradias", null, values);
	}

	public void actualizarCofradia(Cofradia miCofradia) {
		// The copy in GlobalProperties is replaced before the row is written, even if the update
		// then matches no row.
		GlobalProperties.setCofradia(miCofradia);
		ContentValues values = new ContentValues();
		values.put("nombre", miCofradia.getNombre());
		values.put("dinero", miCofradia.getDinero());
		values.put("cuota", miCofradia.getCuota());
		values.put("fechaFundacion", dateFormat.format(miCofradia.getFechaFundacion().getTime()));
		values.put("puntos", miCofradia.getPuntos());
		values.put("hermanos", miCofradia.getHermanos());
		values.put("diaSalida", miCofradia.getDiaSalida());
		// With a null title list, the titulos column is left out of the update, so the stored
		// titles stay as they were.
		if (miCofradia.getTitulos()!=null){
			String tit="";
			for (String titulo : miCofradia.getTitulos()) {
				tit+=titulo+",";
			}
			values.put("titulos",tit);
		}
		String[] args = {miCofradia.getID() + ""};
		values.put("procesionado",miCofradia.haProcesionado());
		database.update("Cofradias", values, "_id=?", args);
	}

	public Cofradia obtenerCofradiaPorId(int cofradiaId) {
		Cofradia cofradia=null;
		String[] args={cofradiaId+""};
		Cursor cursor = database.query("Cofradias", columnasCofradia, "_id=?", args, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cofradia = cursorToCofradia(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return cofradia;
	}

	public Cofradia obtenerCofradia() {
		Cofradia cofradia = null;
		Cursor cursor = database.query("Cofradias", columnasCofradia, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cofradia = cursorToCofradia(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return cofradia;
	}

	private Cofradia cursorToCofradia(Cursor cursor) {
		Cofradia cofradia= new Cofradia();
		cofradia.setID(cursor.getInt(0));
		cofradia.setNombre(cursor.getString(1));
		cofradia.setDinero((cursor.getInt(2)));
		cofradia.setCuota((cursor.getInt(3)));
		// A date text that fails to parse is only logged; fechaFundacion keeps whatever a new
		// Cofradia holds, and the rest of the row still loads.
		try {
			GregorianCalendar gc=new GregorianCalendar();
			String dateFromDB=cursor.getString(4);
			gc.setTime(sdf.parse(dateFromDB));
			cofradia.setFechaFundacion(gc);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cofradia.setPuntos(cursor.getInt(5));
		cofradia.setHermanos(cursor.getInt(6));
		cofradia.setDiaSalida(cursor.getInt(7));
		String tit= cursor.getString(8);
		// mapear para array de titulos.
		if (tit!= null && !tit.isEmpty()){
			// String.split drops trailing empty strings, so "A,B," yields [A, B] with no empty
			// last title.
			String[] titulos = tit.split(",");
			if (titulos!= null && titulos.length>0){
				ArrayList<String> titulosParaCofradia = new ArrayList<String>();
				for (int i=0 ; i<titulos.length ; i++){
					titulosParaCofradia.add(titulos[i]);
				}
				cofradia.setTitulos(titulosParaCofradia);
			}
		}
		// procesionado was put as a boolean, which the database stores as an integer, so any
		// non-zero value reads back as true.
		cofradia.setProcesionado(cursor.getInt(9) !=0);
		return cofradia;
	}
}
