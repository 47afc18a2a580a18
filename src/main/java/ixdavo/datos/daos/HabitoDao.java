/*
 * Stores and reads Habito rows in the Habitos table, which hold four integer parts plus an _id.
 * getHabito returns only the first row read, and updateHabito always rewrites the row with _id 1,
 * so the code works with a single Habito.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Habito;

public class HabitoDao extends CofradiaDBCommon
{
	/** Table columns */
	private String[] allColumnsHabito      = new String[] { "_id", "capirote", "tunica", "cinturon", "capa" };

	public HabitoDao(Context contexto)
	{
		super(contexto);
	}
	
	public void insertarHabito(Habito habito)
	{
		ContentValues habitoValues = new ContentValues();

		habitoValues.put("capirote", habito.getCapirote());
		habitoValues.put("tunica", habito.getTunica());
		habitoValues.put("cinturon", habito.getCinturon());
		habitoValues.put("capa", habito.getCapa());

		database.insert("Habitos", null, habitoValues);
	}
	
	public Habito getHabito()
	{
		ArrayList<Habito> habitos = new ArrayList<Habito>();
		    	
		Cursor cursor = database.query(
				"Habitos", 
				allColumnsHabito , null, null, null, null, null);

		Habito ret = null;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			ret = cursorToHabito(cursor);
			habitos.add(ret);
			
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();

		// The loop leaves ret at the last row; this line replaces it with the first. For example,
		// if the cursor yields ids 1 then 2, the result is row 1. With no rows, ret stays null.
		if(habitos.size() > 0) ret = habitos.get(0); //se devuelve el primer habito
		
		return ret;
	
	}
	
	


	
	private Habito cursorToHabito(Cursor cursor)
	{
		Habito habito = new Habito();

		habito.setIdentificador(cursor.getInt(0));
		habito.setCapirote(cursor.getInt(1));
		habito.setTunica(cursor.getInt(2));
		habito.setCinturon(cursor.getInt(3));
		habito.setCapa(cursor.getInt(4));
		
		return habito;
	}

	public void updateHabito(Habito habito)
	{
		ContentValues values = new ContentValues();

		values.put("capirote", habito.getCapirote());
		values.put("tunica", habito.getTunica());
		values.put("cinturon", habito.getCinturon());
		values.put("capa", habito.getCapa());
		
		// The target is fixed at _id 1, whatever identificador habito carries. If no row has that
		// _id, nothing is updated.
		String[] filtro = { "1" };
		database.update("Habitos", values, "_id=?", filtro);
	}
}
