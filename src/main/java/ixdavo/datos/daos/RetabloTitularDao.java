/*
 * Links each titular to the retablo it sits in through the RetabloTitular table, keyed by
 * titular_id. Writes and deletes find rows by titular_id alone. That is why
 * crearOActualizarRetabloTitular first looks the titular up and then inserts or updates, which
 * keeps one row per titular for callers that go through it. Reads turn the stored ids back into
 * full objects through TitularDao and RetabloDao, each opened and closed around its single lookup.
 * The count queries answer whether a given pair, or a given retablo, appears in any row.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Retablo;
import ixdavo.model.RetabloTitular;
import ixdavo.model.Titular;

public class RetabloTitularDao extends CofradiaDBCommon{
	
	/**
	 * Order matters: cursorToRetabloTitular reads index 0 as the titular id and index 1 as the
	 * retablo id.
	 */
	private String[] columnas = {"titular_id", 
			"retablo_id"};
	
	/**
	 * Built with the same context; opened only for the length of each lookup in
	 * cursorToRetabloTitular.
	 */
	private TitularDao titularDao;
	private RetabloDao retabloDao;
	
	public RetabloTitularDao(Context contexto)
	{
		super(contexto);
		titularDao = new TitularDao(contexto);
		retabloDao = new RetabloDao(contexto);
	}

	/**
	 * A titular has one retablo: when it already has a row, that row takes the new retablo.
	 */
	public void crearOActualizarRetabloTitular(RetabloTitular retabloTitular)
	{
		// A non-null result means the titular already has a row, whatever retablo it holds; the
		// retablo in the argument is not compared here.
		boolean existe = obtenerRetabloTitularParaTitular(retabloTitular.getTitular()) != null;
		if (!existe)
			crearRetabloTitular(retabloTitular);
		else
			updateRetabloTitular(retabloTitular);
	}
	
	public void updateRetabloTitular(RetabloTitular retabloTitular) {
		ContentValues values = new ContentValues();
		values.put("retablo_id", retabloTitular.getRetablo().getID());
		String[] args = {Long.toString(retabloTitular.getTitular().getID())};		
		// Matches on titular_id only, so every row of that titular gets the new retablo; if the
		// titular has no row, nothing changes.
		database.update("RetabloTitular", values, 
				"titular_id=?", args);
	}
	
	public void deleteRetabloTitular(RetabloTitular retabloTitular) {
	    String[] args = {Long.toString(retabloTitular.getTitular().getID())};
	    // Removes all rows of the titular, whichever retablo the argument holds.
	    database.delete("RetabloTitular", "titular_id=?", args);
	}


	public void crearRetabloTitular(RetabloTitular retabloTitular) {
		ContentValues values = new ContentValues();
		values.put("titular_id", retabloTitular.getTitular().getID());
		values.put("retablo_id", retabloTitular.getRetablo().getID());
		// Inserts without checking, so calling it for a titular that already has a row gives a
		// second row; crearOActualizarRetabloTitular avoids this.
		database.insert("RetabloTitular", null, values);
	}
	
	public RetabloTitular obtenerRetabloTitularParaTitular(Titular titular)
	{
	    String[] args = {Integer.toString(titular.getID())};				

		// Only the first matching row is mapped, and the cursor is closed on both branches before
		// returning.
		Cursor cursor = database.query("RetabloTitular", columnas, 
				"titular_id=?", args, null, null, null);
		
		RetabloTitular retabloTitular;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			retabloTitular = cursorToRetabloTitular(cursor);
			cursor.close();
		}
		else
		{
			// No row for the titular gives null, which crearOActualizarRetabloTitular reads as
			// "insert".
			retabloTitular = null;
			cursor.close();
		}
				
		return retabloTitular;
	}

	
	public boolean existeRetabloTitular(RetabloTitular retabloTitular) {
	    // Both ids must match, so true means this exact titular and retablo pair is stored.
	    String[] args = {Integer.toString(retabloTitular.getTitular().getID()), Long.toString(retabloTitular.getRetablo().getID())};				

		Cursor cursor = database.rawQuery("Select count(*) from RetabloTitular"
	    		+ " where titular_id=?"
	    		+ " and retablo_id=?", args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    // count(*) returns exactly one row even when nothing matches, so moveToFirst always lands
	    // on it; any count above zero gives true.
	    return (returnValue != 0);
	}
	
	/**
	 * True when at least one titular is linked to the retablo: a count of 0 gives false, a count
	 * of 2 gives true.
	 */
	public boolean retabloUtilizado(Retablo retablo)
	{
	    String[] args = {Long.toString(retablo.getID())};		

		Cursor cursor = database.rawQuery("Select count(*) from RetabloTitular"
	    		+ " where retablo_id=?", args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    return (returnValue != 0);
	}

	
	public boolean pasoRetablo(Retablo retablo)
	{
	    // Runs the same count as retabloUtilizado; here the id becomes text by concatenation
	    // instead of Long.toString.
	    String[] args = {retablo.getID() + ""};

		Cursor cursor = database.rawQuery("Select count(*) from RetabloTitular"
	    		+ " where retablo_id=?",
	    		args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    return !(returnValue == 0);
	}
	
	/**
	 * Each row costs two more queries, one to the titular DAO and one to the retablo DAO, each
	 * opened and closed around its call; a missing id gives whatever those lookups return.
	 */
	private RetabloTitular cursorToRetabloTitular(Cursor cursor) {

		RetabloTitular elemento = new RetabloTitular();
		
		titularDao.open();
		Titular titular = titularDao.obtenerTitularPorId(cursor.getInt(0));
		titularDao.close();
		
		retabloDao.open();
		Retablo retablo = retabloDao.obtenerRetabloPorId(cursor.getInt(1));
		retabloDao.close();
		
		elemento.setTitular(titular);
		elemento.setRetablo(retablo);
		
		return elemento;
	}

}
