/*
 * Manages the Titulares table, where each titular points by id to one image and, optionally, to a
 * robe, a cape and a piece of silverwork. A value of -1 marks a missing link. Writes store only
 * these ids, and reads rebuild a full Titular by opening each helper DAO around a single lookup.
 * Deleting a titular cascades: its image goes only when no other titular shares it, and only if
 * that succeeds are the image's robes, capes and silverwork deleted too. Any generated image file
 * on disk is also removed.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Capa;
import ixdavo.model.Imagen;
import ixdavo.model.Orfebreria;
import ixdavo.model.Ropa;
import ixdavo.model.Titular;

public class TitularDao extends CofradiaDBCommon{
	
	/**
	 * Created per instance; opened only around each call that uses them.
	 */
	private ImagenDao imagenDao;
	private RopaDao ropaDao;
	private CapaDao capaDao;
	private OrfebreriaDao orfebreriaDao;
	/**
	 * Turns the acquisition date into day/month/four-digit-year text when writing.
	 */
	private SimpleDateFormat dateFormat;

	
	/**
	 * Index order used by cursorToTitular; the ids for image, robe, cape and silverwork sit at 4
	 * to 7.
	 */
	private String[] columnas = {"_id", "nombre", 
			"mesCultos", "fechaAdquisicion",
			"imagen_id", "ropa_id", 
			"capa_id", "orfebreria_id", 
			"rutaImagenGenerada", "cultoRealizado"};
	
	public TitularDao(Context contexto)
	{
		super(contexto);
		imagenDao = new ImagenDao(contexto);
		ropaDao = new RopaDao(contexto);
		capaDao = new CapaDao(contexto);
		orfebreriaDao = new OrfebreriaDao(contexto);
		dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	}
	
	/**
	 * True when any titular uses the element as its cape; the three checks that follow differ only
	 * in the column they count.
	 */
	public boolean capaUtilizada(AbstractElementoTaller capa)
	{
	    String[] args = {Long.toString(capa.getID())};		

		Cursor cursor = database.rawQuery("Select count(*) from Titulares"
	    		+ " where capa_id=?",
	    		args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    return (returnValue != 0);
	}
	
	public boolean orfebreriaUtilizada(AbstractElementoTaller orfebreria)
	{
	    String[] args = {Long.toString(orfebreria.getID())};		

		Cursor cursor = database.rawQuery("Select count(*) from Titulares"
	    		+ " where orfebreria_id=?",
	    		args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    return (returnValue != 0);
	}
	
	public boolean ropaUtilizada(AbstractElementoTaller ropa)
	{
	    String[] args = {Long.toString(ropa.getID())};		

		Cursor cursor = database.rawQuery("Select count(*) from Titulares"
	    		+ " where ropa_id=?",
	    		args);
	    cursor.moveToFirst();
	    int returnValue = cursor.getInt(0);
	    cursor.close();
	    return (returnValue != 0);
	}

	public void eliminarTitular(Titular titular) 
	{
		boolean imagenBorrada = false;
		Imagen imagen = titular.getImagen();
		// Counts the titulares using the image, this one included, so a count of 1 means no other
		// titular shares it.
		int vecesUsadaImagen = this.titularesConMismaImagen(imagen);
		if (vecesUsadaImagen == 1)
		{
			imagenDao.open();
			imagenBorrada = imagenDao.borrarElemento(titular.getImagen());
			imagenDao.close();
		}
		
		// Removes the generated image file; any exception during deletion is swallowed, and the
		// row is still deleted.
		if (titular.getRutaImagenGenerada() != null)
		{
		    File file = new File(titular.getRutaImagenGenerada());
		    if (file.exists())
		    {
		    	try
		    	{
                   file.delete();
		    	}
		    	catch (Exception e)
		    	{
		    	
		    	}
		    }
		}
		
		// The workshop items hang off the image, so they are removed only when the image row
		// itself was deleted.
		if (imagenBorrada)
		{
			ropaDao.open();
			ropaDao.borrarElementosParaImagen(imagen);
			ropaDao.close();
			capaDao.open();
			capaDao.borrarElementosParaImagen(imagen);
			capaDao.close();
			orfebreriaDao.open();
			orfebreriaDao.borrarElementosParaImagen(imagen);
			orfebreriaDao.close();
		}
		
		String[] args = {titular.getID()+""};
		// The titular row is removed last, whether or not the image or the file went.
		database.delete("Titulares", "_id=?", args);
	}

	public void crearTitular(Titular titular) 
	{
		imagenDao.open();
		// Reuses an existing image row or creates one, and stores the id returned.
		long idImagen = imagenDao.crearImagenSiNoExiste(titular.getImagen());
		imagenDao.close();
		
		ContentValues values = new ContentValues();
		values.put("nombre", titular.getNombre());
		values.put("mesCultos", titular.getMesCultos());
		values.put("fechaAdquisicion", 
				dateFormat.format(titular.getFechaAdquisicion().getTime()));
		
		values.put("imagen_id", idImagen);
		// A null robe, cape or silverwork is stored as -1, which cursorToTitular reads as no link.
		values.put("ropa_id", 
				(titular.getRopa() != null) ? titular.getRopa().getID() : -1L);
		values.put("capa_id", 
				(titular.getCapa() != null) ? titular.getCapa().getID() : -1L);
		values.put("orfebreria_id", 
				(titular.getOrfebreria() != null) ? titular.getOrfebreria().getID() : -1L);
		// A null path becomes an empty string, not SQL null.
		values.put("rutaImagenGenerada", 
				(titular.getRutaImagenGenerada() != null) ? titular.getRutaImagenGenerada() : "");
		// The flag is stored as 1 or 0; reading treats only 1 as true.
		values.put("cultoRealizado", (titular.isCultosRealizados()) ? 1 : 0);
		
		database.insert("Titulares", null, values);
	}

	//Nos devuelve el número de veces que se utiliza una imagen entre todos los titulares
	public int titularesConMismaImagen(Imagen imagen) 
	{
		String[] args = {imagen.getID()+""};
		Cursor cursor = database.rawQuery("Select count(*) from Titulares"
				+ " where imagen_id=?",
				args);
		cursor.moveToFirst();
		int returnValue = cursor.getInt(0);
		cursor.close();
		return returnValue;
	}
	
	public void actualizarTitular(Titular titular) 
	{
		ContentValues values = new ContentValues();
		values.put("nombre", titular.getNombre());
		values.put("mesCultos", titular.getMesCultos());
		values.put("fechaAdquisicion", 
				dateFormat.format(titular.getFechaAdquisicion().getTime()));
		
		// Unlike crearTitular, this takes the image id as it is, so the image must already be
		// stored.
		values.put("imagen_id", titular.getImagen().getID());
		values.put("ropa_id", 
				(titular.getRopa() != null) ? titular.getRopa().getID() : -1L);
		values.put("capa_id", 
				(titular.getCapa() != null) ? titular.getCapa().getID() : -1L);
		values.put("orfebreria_id", 
				(titular.getOrfebreria() != null) ? titular.getOrfebreria().getID() : -1L);
		values.put("rutaImagenGenerada", 
				(titular.getRutaImagenGenerada() != null) ? titular.getRutaImagenGenerada() : "");
		values.put("cultoRealizado", (titular.isCultosRealizados()) ? 1 : 0);
		
		String[] args = {"" + titular.getID()};
		// Matches on the titular's own id; an id with no row updates nothing.
		database.update("Titulares", values, 
				"_id=?", args);
	}
	
	public ArrayList<Titular> obtenerTitulares()
	{
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		
		Cursor cursor = database.query("Titulares", columnas, 
				null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Titular titular = cursorToTitular(cursor);
			titulares.add(titular);
			cursor.moveToNext();
		}
		cursor.close();
		return titulares;
	}
	
	/**
	 * Filtering happens in Java after every row is fully loaded with its linked objects, not in
	 * the query.
	 */
	public ArrayList<Titular> obtenerTitularesPorTipo(int tipoImagen)
	{
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		Cursor cursor = database.query("Titulares", columnas, 
				null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Titular titular = cursorToTitular(cursor);
			if (titular.getImagen().getTipo() == tipoImagen)
				titulares.add(titular);
			cursor.moveToNext();
		}
		cursor.close();
		return titulares;
	}
	
	public ArrayList<Titular> obtenerTitularesExceptoActual(int id)
	{
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		
		String[] args = {Integer.toString(id)};			
		// Returns every titular except the one with this id; an id with no row returns them all.
		Cursor cursor = database.query("Titulares", columnas, 
				"_id!=?", args, null, null, null, null);
				
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Titular titular = cursorToTitular(cursor);
			titulares.add(titular);
			cursor.moveToNext();
		}
		cursor.close();
		return titulares;
	}
	
	public Titular obtenerTitularPorId(int TitularId)
	{
		// Stays null when no row has the id; cursorToRetabloTitular passes that null on.
		Titular titular = null;
		
	    String[] args = {TitularId + ""};
		Cursor cursor = database.query("Titulares", columnas, 
				"_id=?", args, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			titular = new Titular();
			titular = cursorToTitular(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return titular;
	}
	
	private Titular cursorToTitular(Cursor cursor) 
	{
		Titular titular = new Titular();
		titular.setID(cursor.getInt(0));
		titular.setNombre(cursor.getString(1));
		titular.setMesCultos(cursor.getInt(2));
		try {
			GregorianCalendar gc = new GregorianCalendar();
			String dateFromDB = cursor.getString(3);
			// If the stored date can't be parsed, the error is printed and the acquisition date
			// stays unset.
			gc.setTime(sdf.parse(dateFromDB));
			titular.setFechaAdquisicion(gc);
		} catch (ParseException e) {
			e.printStackTrace();
		}
 
		// Each present id costs one more query through its helper DAO, opened and closed around
		// it; -1 skips the lookup and leaves the field unset.
		int imagenId = cursor.getInt(4);
		if (imagenId != -1)
		{
			imagenDao.open();
			Imagen imagen = imagenDao.obtenerImagenPorId(imagenId);
			imagenDao.close();
			titular.setImagen(imagen);
		}
		int ropaId = cursor.getInt(5);
		if (ropaId != -1)
		{
			ropaDao.open();
			Ropa ropa = ropaDao.obtenerRopaPorId(ropaId);
			ropaDao.close();
			titular.setRopa(ropa);
		}
		int capaId = cursor.getInt(6);
		if (capaId != -1)
		{
			capaDao.open();
			Capa capa = capaDao.obtenerCapaPorId(capaId);
			capaDao.close();
			titular.setCapa(capa);
		}
		int orfebreriaId = cursor.getInt(7);
		if (orfebreriaId != -1)
		{
			orfebreriaDao.open();
			Orfebreria orfebreria = orfebreriaDao.obtenerOrfebreriaPorId(orfebreriaId);
			orfebreriaDao.close();
			titular.setOrfebreria(orfebreria);
		}
		titular.setRutaImagenGenerada(cursor.getString(8));
		// Any stored value other than 1 reads as false.
		titular.setCultosRealizados((cursor.getInt(9) == 1) ? true : false);
		return titular;
	}

	/**
	 * Call only when this DAO is finished with: after it, any method that reaches a helper DAO
	 * throws a NullPointerException.
	 */
	public void disposeElements()
	{
		imagenDao = null;
		ropaDao = null;
		capaDao = null;
		orfebreriaDao = null;
	}
}
