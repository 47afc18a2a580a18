/*
 * Persists AbstractPaso objects in the Pasos table and rebuilds them from it. Each row keeps a
 * tipo flag (0 for PasoCristo, 1 for PasoPalio) and four element IDs, with -1 for an empty slot.
 * On read, cursorToElemento resolves those IDs through ElementoPasoDao and copies each result into
 * the concrete element class that the paso type needs. The shared database handle comes from
 * CofradiaDBCommon. Callers in this code open the DAO before querying and close it afterwards, as
 * PasoTitularDao does with its PasoDao.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Palio;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;

public class PasoDao extends CofradiaDBCommon {

	/**
	 * The order sets the cursor indexes that cursorToElemento reads: 0 _id, 1 tipo, 2 respiradero,
	 * 3 luces, 4 caidas, 5 elemento3. Reordering this array without changing those indexes mixes
	 * up the slots.
	 */
	private String[] columnas = { "_id",
			                      "tipo", 
			                      "respiradero",
			                      "luces",
			                      "caidas",
			                      "elemento3"
	                            };
	/**
	 * Resolves the stored element IDs into element objects. cursorToElemento opens and closes it
	 * once for each row it converts.
	 */
	private ElementoPasoDao elementoPasoDao;

	public PasoDao(Context contexto) {
		super(contexto);
		this.elementoPasoDao = new ElementoPasoDao(contexto);
	}

	/**
	 * Each slot stores the element's ID, or -1 when the paso has no element there. elemento3 holds
	 * the canastilla for a PasoCristo and the palio for a PasoPalio, and tipo records which of the
	 * two was written. Any other AbstractPaso subclass gets only caidas and no tipo. Returns the
	 * value from SQLiteDatabase.insert, which is the new row ID or -1 on error.
	 */
	public long crearPaso(AbstractPaso paso) {
		ContentValues values = new ContentValues();
		// Both paso types have caidas, so it is written before the type branch.
		values.put("caidas", (paso.getCaidas() != null) ? paso.getCaidas().getID() : -1L );
		if (paso instanceof PasoCristo) {
			values.put("luces", (((PasoCristo) paso).getLuces() != null) ? ((PasoCristo) paso).getLuces().getID() : -1L);
			values.put("respiradero", (((PasoCristo) paso).getRespiradero() != null) ? ((PasoCristo) paso).getRespiradero().getID() : -1L);
			values.put("elemento3", (((PasoCristo) paso).getCanastilla() != null) ? ((PasoCristo) paso).getCanastilla().getID() : -1L);
			values.put("tipo", 0);
		} else {
			if (paso instanceof PasoPalio) {
				values.put("respiradero", (((PasoPalio) paso).getRespiradero() != null) ? ((PasoPalio) paso).getRespiradero().getID() : -1L);
				values.put("luces", (((PasoPalio) paso).getLuces() != null) ? ((PasoPalio) paso).getLuces().getID() : -1L);
				values.put("elemento3", (((PasoPalio) paso).getPalio() != null) ? ((PasoPalio) paso).getPalio().getID() : -1L);
				values.put("tipo", 1);
			}
		}
		return database.insert("Pasos", null,
				values);
	}

	/**
	 * The same ID is bound to all four placeholders, so a match in any slot counts. For example,
	 * element 7 used as luces in one paso gives count 1, so the result is true.
	 */
	public boolean elementoUtilizadoEnPaso(AbstractElementoTaller elemento) {
		String[] values = {
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()) };

		String query = "Select count(*) from Pasos where respiradero=? or luces=? or elemento3=? or caidas=?";

		Cursor cursor = database.rawQuery(query, values);
		cursor.moveToFirst();

		boolean utilizado = cursor.getInt(0) != 0;
		cursor.close();

		return utilizado;
	}

	/**
	 * Every matching row is converted, but each one overwrites the previous, so the last row the
	 * cursor returns wins. Returns null when no paso references the element.
	 */
	public AbstractPaso pasoQueUtilizaElemento(AbstractElementoTaller elemento) {
		String[] values = {
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()),
				Long.toString(elemento.getID()) };

		String query = "respiradero=? or luces=? or elemento3=? or caidas=?";
		Cursor cursor = database.query("Pasos",
				columnas, query, values, null, null, null);

		AbstractPaso paso = null;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			paso = cursorToElemento(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return paso;
	}

	/**
	 * Returns null when no row has this _id. If several rows matched, the last one would be kept.
	 */
	public AbstractPaso obtenerPaso(long idPaso) {
		String[] values = { ""+idPaso };
		String query = "_id=?";
		Cursor cursor = database.query("Pasos",
				columnas, query, values, null, null, null);

		AbstractPaso paso = null;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			paso = cursorToElemento(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return paso;
	}

	/**
	 * Writes the same columns as crearPaso, tipo included, so a saved paso can change type in
	 * place. Returns the affected row count from update, which is 0 when the ID is not found.
	 */
	public long actualizarPaso(AbstractPaso paso) {
		ContentValues values = new ContentValues();
		values.put("caidas", (paso.getCaidas() != null) ? paso.getCaidas().getID() : -1L );
		if (paso instanceof PasoCristo) {
			values.put("respiradero", (((PasoCristo) paso).getRespiradero() != null) ? ((PasoCristo) paso).getRespiradero().getID() : -1L);
			values.put("luces", (((PasoCristo) paso).getLuces() != null) ? ((PasoCristo) paso).getLuces().getID() : -1L);
			values.put("elemento3", (((PasoCristo) paso).getCanastilla() != null) ? ((PasoCristo) paso).getCanastilla().getID() : -1L);
			values.put("tipo", 0);
		} else {
			if (paso instanceof PasoPalio) {
				values.put("respiradero", (((PasoPalio) paso).getRespiradero() != null) ? ((PasoPalio) paso).getRespiradero().getID() : -1L);
				values.put("luces", (((PasoPalio) paso).getLuces() != null) ? ((PasoPalio) paso).getLuces().getID() : -1L);
				values.put("elemento3", (((PasoPalio) paso).getPalio() != null) ? ((PasoPalio) paso).getPalio().getID() : -1L);
				values.put("tipo", 1);
			}
		}

		// updating row
		String[] values2 = { "" + paso.getID() };
		String query = "_id=?";
		return database.update("Pasos", values, query, values2);
	}

	/**
	 * The cast is valid because cursorToElemento builds a PasoPalio for every tipo other than 0,
	 * and tipo 1 rows always qualify.
	 */
	public ArrayList<PasoPalio> obtenerPasosPalio() {

		ArrayList<PasoPalio> pasos = new ArrayList<>();
		String[] values = { "1" };
		String query = "tipo=?";

		Cursor cursor = database.query("Pasos",
				columnas, query, values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PasoPalio paso = (PasoPalio) cursorToElemento(cursor);
			pasos.add(paso);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return pasos;
	}

	/**
	 * Returns rows of both types mixed, in the order the query returns them. The list is empty
	 * when the table has no rows.
	 */
	public ArrayList<AbstractPaso> obtenerPasos() {

		ArrayList<AbstractPaso> pasos = new ArrayList<>();

		Cursor cursor = database.query("Pasos",
				columnas, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AbstractPaso paso = cursorToElemento(cursor);
			pasos.add(paso);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return pasos;
	}

	/**
	 * Rows with tipo 0 always become PasoCristo in cursorToElemento, so the cast cannot fail.
	 */
	public ArrayList<PasoCristo> obtenerPasosCristo() {
		ArrayList<PasoCristo> pasos = new ArrayList<>();
		String[] values = { "0" };
		String query = "tipo=?";

		Cursor cursor = database.query("Pasos",
				columnas, query, values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PasoCristo paso = (PasoCristo) cursorToElemento(cursor);
			pasos.add(paso);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		return pasos;

	}

	/**
	 * Runs four ID lookups and copies each found element into the class the paso type expects:
	 * Respiraderos, Luces and Canastilla for tipo 0, and RespiraderosPalio, LucesPalio and Palio
	 * otherwise. Caidas is the same for both types. The lookup returns an AbstractElementoTaller,
	 * so the seven shared properties are copied by hand into a new instance. A null lookup leaves
	 * that slot null on the paso.
	 */
	private AbstractPaso cursorToElemento(Cursor cursor) {

		// 0 = paso de Cristo, otro valor = paso de palio
		int tipo = cursor.getInt(1);

		// Opened once for all four lookups and closed below, before the objects are built. This
		// method runs once per cursor row, so the open and close must stay paired.
		elementoPasoDao.open();
		// IDs are written as long but read back here with getInt.
		AbstractElementoTaller respiradero = this.elementoPasoDao
				.obtenerElementoPorId(cursor.getInt(2));
		Respiraderos resp = null;
		RespiraderosPalio respP = null;
		// tipo decides which of the two respiradero variables gets filled; the other stays null.
		if (tipo == 0) {
			if (respiradero != null) {
				resp = new Respiraderos();
				resp.setID(respiradero.getID());
				resp.setAnho(respiradero.getAnho());
				resp.setImagen(respiradero.getImagen());
				resp.setNombre(respiradero.getNombre());
				resp.setPrecio(respiradero.getPrecio());
				resp.setPuntos(respiradero.getPuntos());
				resp.setTaller(respiradero.getTaller());
			}
		} else {
			if (respiradero != null) {
				respP = new RespiraderosPalio();
				respP.setID(respiradero.getID());
				respP.setAnho(respiradero.getAnho());
				respP.setImagen(respiradero.getImagen());
				respP.setNombre(respiradero.getNombre());
				respP.setPrecio(respiradero.getPrecio());
				respP.setPuntos(respiradero.getPuntos());
				respP.setTaller(respiradero.getTaller());
			}
		}
		AbstractElementoTaller luces = this.elementoPasoDao
				.obtenerElementoPorId(cursor.getInt(3));
		Luces luz = null;
		LucesPalio luzp = null;
		if (tipo == 0) {
			if (luces != null) {
				luz = new Luces();
				luz.setID(luces.getID());
				luz.setAnho(luces.getAnho());
				luz.setImagen(luces.getImagen());
				luz.setNombre(luces.getNombre());
				luz.setPrecio(luces.getPrecio());
				luz.setPuntos(luces.getPuntos());
				luz.setTaller(luces.getTaller());
			}
		} else {
			if (luces != null) {
				luzp = new LucesPalio();
				luzp.setID(luces.getID());
				luzp.setAnho(luces.getAnho());
				luzp.setImagen(luces.getImagen());
				luzp.setNombre(luces.getNombre());
				luzp.setPrecio(luces.getPrecio());
				luzp.setPuntos(luces.getPuntos());
				luzp.setTaller(luces.getTaller());
			}
		}
		// Caidas has no palio variant, so no tipo check is needed.
		AbstractElementoTaller caida = this.elementoPasoDao
				.obtenerElementoPorId(cursor.getInt(4));
		Caidas caidas = null;
		if (caida != null) {
			caidas = new Caidas();
			caidas.setID(caida.getID());
			caidas.setAnho(caida.getAnho());
			caidas.setImagen(caida.getImagen());
			caidas.setNombre(caida.getNombre());
			caidas.setPrecio(caida.getPrecio());
			caidas.setPuntos(caida.getPuntos());
			caidas.setTaller(caida.getTaller());
		}
		AbstractElementoTaller element3 = this.elementoPasoDao
				.obtenerElementoPorId(cursor.getInt(5));

		// Closed after the last lookup. Everything below uses only the copied objects and the
		// Pasos cursor.
		this.elementoPasoDao.close();
		AbstractPaso paso;
		if (tipo == 0) {
			Canastilla canastilla = null;
			if (element3 != null) {
				canastilla = new Canastilla();
				canastilla.setID(element3.getID());
				canastilla.setAnho(element3.getAnho());
				canastilla.setImagen(element3.getImagen());
				canastilla.setNombre(element3.getNombre());
				canastilla.setPrecio(element3.getPrecio());
				canastilla.setPuntos(element3.getPuntos());
				canastilla.setTaller(element3.getTaller());
			}
			PasoCristo cristo = new PasoCristo();
			paso = cristo;
			cristo.setRespiradero(resp);
			cristo.setLuces(luz);
			cristo.setCaidas(caidas);
			// The paso's own ID comes from column 0, _id.
			cristo.setID(cursor.getInt(0));
			cristo.setCanastilla(canastilla);
		} else {
			Palio palio = null;
			if (element3 != null) {
				palio = new Palio();
				palio.setID(element3.getID());
				palio.setAnho(element3.getAnho());
				palio.setImagen(element3.getImagen());
				palio.setNombre(element3.getNombre());
				palio.setPrecio(element3.getPrecio());
				palio.setPuntos(element3.getPuntos());
				palio.setTaller(element3.getTaller());
			}
			PasoPalio pasoPalio = new PasoPalio();
			paso = pasoPalio;
			pasoPalio.setRespiradero(respP);
			pasoPalio.setLuces(luzp);
			pasoPalio.setCaidas(caidas);
			pasoPalio.setID(cursor.getInt(0));
			pasoPalio.setPalio(palio);
		}
		return paso;
	}
}
