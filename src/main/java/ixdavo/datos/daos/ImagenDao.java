/*
 * Reads and writes Imagen rows in the Imagenes table, where, unlike the other tables here, the
 * caller supplies the _id. crearImagenSiNoExiste checks obtenerImagenPorId before calling
 * crearImagen, and actualizarImagen rewrites a row by id. The list methods select all rows or only
 * those with given tipo values. Every read goes through cursorToImagen, whose column positions
 * follow columnasImagen.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Imagen;

public class ImagenDao extends CofradiaDBCommon
{
	/** Table columns */
	private String[] columnasImagen = {"_id", "nombre", "taller", "precio", "anho", "tipo", "imagen", "puntos"};

	public ImagenDao(Context contexto)
	{
		super(contexto);
	}
	
	/**
	 * When imagen's ID is already stored, returns that row's id and leaves the row unchanged.
	 * Otherwise it inserts imagen and returns insert's result, which is -1 if the insert fails.
	 */
	public long crearImagenSiNoExiste(Imagen imagen) 
	{
		Imagen c = obtenerImagenPorId(imagen.getID());
		
		if (c == null)
		{
			return crearImagen(imagen);
		}
		else
		{
			return (c.getID());
		}
	}
	
	public long crearImagen(Imagen imagen)
	{
		ContentValues values = new ContentValues();
		
		// The _id is written explicitly, so the stored row keeps the caller's ID rather than one
		// chosen by the database.
		values.put("_id", imagen.getID());
		values.put("nombre", imagen.getNombre());
		values.put("taller", imagen.getTaller());
		values.put("precio", imagen.getPrecio());
		values.put("anho", imagen.getAnho());
		values.put("tipo", imagen.getTipo());
		values.put("imagen", imagen.getImagen());
		values.put("puntos", imagen.getPuntos()); 

		return database.insert("Imagenes", null, values);
	}
	
	public long actualizarImagen(Imagen imagen)
	{
		String filtro = imagen.getID() + "";
		
		ContentValues values = new ContentValues();
		values.put("_id", imagen.getID());
		values.put("nombre", imagen.getNombre());
		values.put("taller", imagen.getTaller());
		values.put("precio", imagen.getPrecio());
		values.put("anho", imagen.getAnho());
		values.put("tipo", imagen.getTipo());
		values.put("imagen", imagen.getImagen());
		values.put("puntos", imagen.getPuntos()); 

		// Returns the number of rows changed, widened to long, which is 0 when no row has this ID.
		// The _id in values is the same ID, so it stays unchanged.
		return database.update("Imagenes", values, "_id=?", new String[] { filtro });
	}
	
	
	
	public ArrayList<Imagen> obtenerImagenes()
	{
		ArrayList<Imagen> lista= new ArrayList<Imagen>();
		Imagen imagen = null;
		
		Cursor cursor = database.query(
				"Imagenes", 
				columnasImagen, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			imagen = cursorToImagen(cursor);
			lista.add(imagen);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	public Imagen obtenerImagenPorId(long imagenId)
	{
		Imagen c = null;    	
		String filtro = imagenId + "";
		
		Cursor cursor = database.query(
				"Imagenes", 
				columnasImagen, "_id=?", new String[] { filtro }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			c = cursorToImagen(cursor);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();

		return c;
	}
	
	public ArrayList<Imagen> obtenerImagenesSecundarias(int tipoImagen)
	{
		// The int is bound as text; for example, tipoImagen 2 becomes "2", which the tipo=? filter
		// compares against.
		String filtro = "" + tipoImagen;
		ArrayList<Imagen> lista = new ArrayList<Imagen>();
		Imagen d;
		
		Cursor cursor = database.query(
				"Imagenes", 
				columnasImagen, "tipo=?", new String[] { filtro }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToImagen(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	
	public ArrayList<Imagen> obtenerImagenesSecundarias()
	{
		String sayonStr = Imagen.Sayon + "";
		String santoStr = Imagen.Santo + "";
		
		ArrayList<Imagen> lista = new ArrayList<Imagen>();
		Imagen d;
		
		// The two placeholders are bound in order to Imagen.Sayon and Imagen.Santo, so rows of
		// either tipo come back in one list.
		Cursor cursor = database.query("Imagenes", 
				columnasImagen, "tipo=? or tipo=?", new String[] { sayonStr, santoStr }, null, null, null);

		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			d = cursorToImagen(cursor);
			lista.add(d);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return lista;
	}
	
	
	
	/**
	 * Positions follow columnasImagen, where tipo sits at 5 and imagen at 6. This order differs
	 * from the columns used for paso elements.
	 */
	private Imagen cursorToImagen(Cursor cursor) 
	{
		Imagen imagen = new Imagen();
		imagen.setID(cursor.getInt(0));
		imagen.setNombre(cursor.getString(1));
		imagen.setTaller(cursor.getString(2));
		imagen.setPrecio(cursor.getInt(3));
		imagen.setAnho(cursor.getInt(4));
		imagen.setTipo(cursor.getInt(5));
		imagen.setImagen(cursor.getString(6));
		imagen.setPuntos(cursor.getInt(7));
		return imagen;
	}

	//Metodo que borre una imagen dado su id
	public boolean borrarElemento(Imagen c)
	{
		long id = c.getID();
		
		String[] filtro = {Long.toString(id)};
		// delete returns the count of removed rows, so the method returns true when at least one
		// row had this _id.
		int deleted = database.delete("Imagenes", "_id=?", filtro);
		
		if (deleted != 0) 
			return true;
		else
			return false;
	}
}
