/*
 * Stores paso elements of several model classes in the single ElementosPaso table, telling them
 * apart by a short code in the tipo column. crearElementoPaso works out that code from the
 * object's runtime class and inserts a row. Each obtener* list method queries by one code and maps
 * every row through the matching cursorTo* helper into that class. All reads use the columnas
 * projection, so the positional getters in the cursorTo* helpers depend on its order.
 * obtenerElementoPorId and borrarElemento work by _id alone.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Palio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;

public class ElementoPasoDao extends CofradiaDBCommon
{
	/**
	 * Type codes written to "tipo", one for each model class of paso element.
	 */
	private static String tipoRespiraderos = "R";
	private static String tipoRespiraderosPalio = "RP";
	private static String tipoCanastilla = "C";
	private static String tipoCaidas = "CA";
	private static String tipoPalio = "P";
	private static String tipoLuces = "L";
	private static String tipoLucesPalio = "LP";

	/** Table columns */
	private String[] columnas = { "_id", "nombre", "taller", "precio", "anho", "imagen", "puntos" };

	public ElementoPasoDao(Context contexto)
	{
		super(contexto);
	}

	/**
	 * Copies the six data fields of elemento into a new row and adds the tipo code chosen below.
	 * That code is the only thing that lets obtenerLuces, obtenerPalios and the other lists find
	 * the row again.
	 */
	public void crearElementoPaso(AbstractElementoTaller elemento)
	{
		ContentValues values = new ContentValues();

		values.put("nombre", elemento.getNombre());
		values.put("taller", elemento.getTaller());
		values.put("precio", elemento.getPrecio());
		values.put("anho", elemento.getAnho());
		values.put("imagen", elemento.getImagen());
		values.put("puntos", elemento.getPuntos()); 

		//Establecemos el tipo de elemento

		String tipo="";
		
		// This test stands apart from the else-if chain that follows. The chain is still evaluated
		// for a Respiraderos, and any match there replaces the R code.
		if (elemento instanceof Respiraderos) {
			tipo=tipoRespiraderos;
		}
		// Within this chain only the first matching instanceof sets the code. A class that matches
		// none leaves tipo at its initial value, which equals none of the seven codes, so no
		// obtener* list returns that row.
		if (elemento instanceof RespiraderosPalio) {
			tipo=tipoRespiraderosPalio;
		} else if (elemento instanceof Canastilla) {
			tipo=tipoCanastilla;
		} else if (elemento instanceof Luces) {
			tipo=tipoLuces;
		} else if (elemento instanceof LucesPalio) {
			tipo=tipoLucesPalio;
		} else if (elemento instanceof Palio) {
			tipo=tipoPalio;
		} else if (elemento instanceof Caidas) {
			tipo=tipoCaidas;
		}
		
		values.put("tipo", tipo);
		// The row id returned by insert is not kept, so elemento's ID is left as it was.
		database.insert("ElementosPaso", null, values);        
	}
	
	/**
	 * Returns the row with this _id as a plain AbstractElementoTaller, or null when none exists.
	 * Because columnas has no tipo column, the concrete subclass is not restored here; the typed
	 * obtener* lists do that.
	 */
	public AbstractElementoTaller obtenerElementoPorId(int id)
	{
		AbstractElementoTaller c = null;    	
		String[] filtro = {id + ""};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "_id=?", filtro, null, null, null);

		cursor.moveToFirst();
		// Each pass overwrites c, so if several rows matched, the last one would be returned.
		while (!cursor.isAfterLast()) 
		{
			c = cursorToElemento(cursor);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();

		return c;
	}
	
	/**
	 * Lists every row whose tipo is L as Luces objects. With no such rows, isAfterLast is true
	 * right after moveToFirst and an empty list comes back.
	 */
	public ArrayList<Luces> obtenerLuces()
	{
		ArrayList<Luces> lista= new ArrayList<Luces>();
		Luces d;
		
		String[] filtro = {tipoLuces};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToLuces(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
/**
 * Same pattern as obtenerLuces with code LP; mapping through cursorToLucesPalio gives each result
 * its concrete class.
 */
public ArrayList<LucesPalio> obtenerLucesPalio()
	{
		ArrayList<LucesPalio> lista= new ArrayList<LucesPalio>();
		LucesPalio d;
		
		String[] filtro = {tipoLucesPalio};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToLucesPalio(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	/**
	 * Same pattern with code CA, producing Caidas objects.
	 */
	public ArrayList<Caidas> obtenerCaidas()
	{
		ArrayList<Caidas> lista= new ArrayList<Caidas>();
		Caidas d;
		
		String[] filtro = {tipoCaidas};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToCaidas(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	/**
	 * Same pattern with code P, producing Palio objects.
	 */
	public ArrayList<Palio> obtenerPalios()
	{
		ArrayList<Palio> lista= new ArrayList<Palio>();
		Palio d;
		
		String[] filtro = {tipoPalio};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToPalio(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	/**
	 * Same pattern with code C, producing Canastilla objects.
	 */
	public ArrayList<Canastilla> obtenerCanastillas()
	{
		ArrayList<Canastilla> lista= new ArrayList<Canastilla>();
		Canastilla d;
		
		String[] filtro = {tipoCanastilla};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToCanastilla(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	/**
	 * Same pattern with code R, producing Respiraderos objects.
	 */
	public ArrayList<Respiraderos> obtenerRespiraderos()
	{
		ArrayList<Respiraderos> lista= new ArrayList<Respiraderos>();
		Respiraderos d;
		
		String[] filtro = {tipoRespiraderos};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToRespiraderos(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	

	/**
	 * Same pattern with code RP, producing RespiraderosPalio objects.
	 */
	public ArrayList<RespiraderosPalio> obtenerRespiraderosPalios()
	{
		ArrayList<RespiraderosPalio> lista= new ArrayList<RespiraderosPalio>();
		RespiraderosPalio d;
		
		String[] filtro = {tipoRespiraderosPalio};
		
		Cursor cursor = database.query(
				"ElementosPaso", 
				columnas, "tipo=?", filtro, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToRespiraderosPalio(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
        
        

	/**
	 * Column indexes 0 to 6 follow the order of columnas: _id, nombre, taller, precio, anho,
	 * imagen, puntos. Reordering that array without changing these getters would put values into
	 * the wrong fields. precio and anho are read with getInt.
	 */
	private AbstractElementoTaller cursorToElemento(Cursor cursor) 
	{
		AbstractElementoTaller elemento = new AbstractElementoTaller();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	/**
	 * Same mapping as cursorToElemento, differing only in the class instantiated; the same holds
	 * for each cursorTo* helper below.
	 */
	private Canastilla cursorToCanastilla(Cursor cursor) 
	{
		Canastilla elemento = new Canastilla();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	private Luces cursorToLuces(Cursor cursor) 
	{
		Luces elemento = new Luces();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	private LucesPalio cursorToLucesPalio(Cursor cursor) 
	{
		LucesPalio elemento = new LucesPalio();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	private Caidas cursorToCaidas(Cursor cursor) 
	{
		Caidas elemento = new Caidas();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	private Respiraderos cursorToRespiraderos(Cursor cursor) 
	{
		Respiraderos elemento = new Respiraderos();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}

	private RespiraderosPalio cursorToRespiraderosPalio(Cursor cursor) 
	{
		RespiraderosPalio elemento = new RespiraderosPalio();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}
	
	private Palio cursorToPalio(Cursor cursor)
	{
		Palio elemento = new Palio();
		elemento.setID(cursor.getInt(0));
		elemento.setNombre(cursor.getString(1));
		elemento.setTaller(cursor.getString(2));
		elemento.setPrecio(cursor.getInt(3));
		elemento.setAnho(cursor.getInt(4));
		elemento.setImagen(cursor.getString(5));
		elemento.setPuntos(cursor.getInt(6));
		return elemento;
	}


	/**
	 * Deletes the row whose _id equals c's ID, using nothing else from c. If no row has that ID,
	 * delete removes nothing and the method returns normally.
	 */
	public void borrarElemento(AbstractElementoTaller c) {
		long id = c.getID();
		
		String[] filtro = {Long.toString(id)};
		
		database.delete("ElementosPaso", "_id=?", filtro);

	}

}
