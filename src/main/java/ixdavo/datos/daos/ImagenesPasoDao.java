package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Imagen;
import ixdavo.model.ImagenPaso;
import ixdavo.model.Titular;

/**
 * Clase para la gestión de imágenes paso.
 */
public class ImagenesPasoDao extends CofradiaDBCommon {

	/**
	 * DAO para la gestión de imágenes.
	 */
	private ImagenDao imagenDao;

	/**
	 * DAO para la gestión de titulares.
	 */
	private TitularDao titularDao;

	/**
	 * Atributos de ImagenPaso.
	 */
	private String[] columnas = {"_id", "paso_id", "imagen_id",
			"posicionX", "posicionY", "posicion", "rotado",
			"titular_id"};

	/**
	 * Constructor por defecto.
	 * 
	 * @param contexto
	 *            Contexto de la aplicación.
	 */
	public ImagenesPasoDao(Context contexto) {
		// The helper DAOs get the same context but are opened and closed separately around the
		// calls that read through them.
		super(contexto);
		this.imagenDao = new ImagenDao(contexto);
		this.titularDao = new TitularDao(contexto);
	}

	/**
	 * Elimina las imagenes paso asociadas al titular.
	 * 
	 * @param titular
	 *            Titular del que se quieren eliminar las imagenes paso.
	 */
	public void eliminarImagenPasoDeTitular(Titular titular) {
		// Removes every placement of this titular on any paso. Nothing happens when no row
		// matches.
		String[] where = {Long.toString(titular.getID())};
		this.database.delete("ImagenesPasos", "titular_id =?", where);
	}
	/**
	 * Elimina las imagenes para las imagenes.
	 * 
	 * @param imagen
	 *            Imagen de la que se quieren eliminar las referencias en imagenes pasos.
	 */
	public void eliminarImagenPasoSecundaria(Imagen imagen) {
		String[] where = {Long.toString(imagen.getID())};
		this.database.delete("ImagenesPasos", "imagen_id =?", where);
	}

	/**
	 * Borra de todos los pasos de todas las imagenes.
	 * 
	 * @param paso
	 *            Paso del que se quieren borrar todas las imagenes.
	 */
	public void eliminarTodasImagenesPaso(AbstractPaso paso) {
		String[] where = {Long.toString(paso.getID())};
		this.database.delete("ImagenesPasos", "paso_id =?",
				where);
	}
	/**
	 * Para saber si la imagen ya se está utilizando.
	 * 
	 * @param titular
	 *            Titular que se desea saber si ya fue asignado.
	 * @return Resultado de la búsqueda.
	 */
	public boolean imagenTitularUtilizada(Titular  titular) {
		Cursor cursor = null;
		String[] where = {Long.toString(titular.getID())};

		cursor = this.database.rawQuery(
				"Select count(*) from ImagenesPasos where titular_id=?", where);
		cursor.moveToFirst();
		// count(*) always yields exactly one row, so moveToFirst cannot land on an empty cursor.
		// The result is true when at least one row references the titular.
		boolean existe = cursor.getInt(0) != 0;
		cursor.close();
		return existe;
	}
	/**
	 * Para saber si la imagen ya se está utilizando.
	 * 
	 * @param imagen
	 *            Imagen paso que se desea saber si ya fue asignada.
	 * @return Resultado de la búsqueda.
	 */
	public boolean imagenNoTitularUtilizada(Imagen imagen) {
		Cursor cursor = null;
		String[] where = {Long.toString(imagen.getID())};

		cursor = this.database.rawQuery(
				"Select count(*) from ImagenesPasos where imagen_id=?", where);
		cursor.moveToFirst();
		boolean existe = cursor.getInt(0) != 0;
		cursor.close();
		return existe;
	}

	/**
	 * Método para crear o actualizar en la bbdd la imagen paso introducida.
	 * 
	 * @param paso
	 *            Paso en el que se debe añadir la imagen paso.
	 * @param imagenPaso
	 *            Imagen paso que vas a ser creada o actualizada.
	 */
	public void crearOActualizarImagenPasoDao(AbstractPaso paso,
			ImagenPaso imagenPaso) {
		// imagenDao must be open here because cursorToElemento loads the Imagen through it. It is
		// closed again before the insert or update, which only use this.database.
		this.imagenDao.open();
		ImagenPaso imagenPasoBDD = this.obtenerImagenPaso(paso, imagenPaso);
		this.imagenDao.close();
		// A placement is identified by the pair (paso_id, imagen_id), not by _id. An image is
		// therefore stored at most once per paso by this method.
		if (imagenPasoBDD == null) {
			this.crearImagenDao(paso, imagenPaso);
		} else {
			this.updateImagenDao(paso, imagenPaso);
		}
	}

	/**
	 * Método de actualización de imagen paso.
	 * 
	 * @param paso
	 *            Paso en el que se encuentra la imagen paso.
	 * @param imagenPaso
	 *            Imagen de paso que va a ser actualizada.
	 */
	public void updateImagenDao(AbstractPaso paso, ImagenPaso imagenPaso) {
		ContentValues cv = new ContentValues();
		cv.put("posicionX",
				imagenPaso.getX());
		cv.put("posicionY",
				imagenPaso.getY());
		cv.put("posicion",
				imagenPaso.getPosicion());
		// rotado is stored as 1 or 0. cursorToElemento treats only 1 as true.
		cv.put("rotado",
				(imagenPaso.isRotado() == true) ? 1 : 0);
		cv.put("titular_id",
				imagenPaso.getTitularId());

		// paso_id and imagen_id act only as the key and are not rewritten. If no row has this
		// pair, nothing is changed, which is why crearOActualizarImagenPasoDao checks first.
		String[] where = {"" + paso.getID(),
				"" + imagenPaso.getImagen().getID()};

		this.database.update("ImagenesPasos", cv,
				"paso_id=? and imagen_id=?", where);
	}

	/**
	 * Método para crear una nueva imagen paso en una base de datos.
	 * 
	 * @param paso
	 *            Paso en el que se va a añadir la imagen paso.
	 * @param imagenPaso
	 *            Imagen paso que se va a crear.
	 */
	public void crearImagenDao(AbstractPaso paso, ImagenPaso imagenPaso) {
		ContentValues values = new ContentValues();
		values.put("paso_id",
				paso.getID());
		values.put("imagen_id",
				imagenPaso.getImagen().getID());
		values.put("posicionX",
				imagenPaso.getX());
		values.put("posicionY",
				imagenPaso.getY());
		values.put("posicion",
				imagenPaso.getPosicion());
		values.put("rotado",
				(imagenPaso.isRotado() == true) ? 1 : 0);
		values.put("titular_id",
				imagenPaso.getTitularId());

		// _id is not supplied, so the database assigns it.
		this.database.insert("ImagenesPasos", null, values);
	}

	/**
	 * Método que devuelve la imagen paso indicada, que será devuelta con todos
	 * los parámetros rellenada.
	 * 
	 * @param paso
	 *            Paso en el que se encuentra la iamgen paso buscada.
	 * @param imagenPaso
	 *            Imagen paso que se va a buscar.
	 * @return Devuelve la ImagenPaso buscada. Si no existe, se devolverá null.
	 */
	public ImagenPaso obtenerImagenPaso(AbstractPaso paso,
			ImagenPaso imagenPaso) {
		ImagenPaso pasoReturn = null;
		String[] whereParam = {"" + paso.getID(),
				"" + imagenPaso.getImagen().getID()};

		Cursor cursor = this.database.query("ImagenesPasos", columnas,
				"paso_id=? and imagen_id=?", whereParam, null, null, null);

		cursor.moveToFirst();

		// The cursor is closed on both branches. If several rows share the pair, only the first is
		// returned.
		if (!cursor.isAfterLast()) {
			pasoReturn = cursorToElemento(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return pasoReturn;

	}

	/**
	 * Método que devuelve todas las imagenes paso para el paso indicado.
	 * 
	 * @param paso
	 *            Paso para el que se buscarán imagenes paso.
	 * @return Devuelve todas las imagenes paso para el paso introducido, que
	 *         estén en memoria.
	 */
	public ArrayList<ImagenPaso> obtenerImagenesPasoParaPaso(AbstractPaso paso) {
		ArrayList<ImagenPaso> pasos = new ArrayList<ImagenPaso>();
		ImagenPaso imagenPaso;

		String[] whereArgs = {"" + paso.getID()};
		String whereStatement = "paso_id=?";

		Cursor cursor = this.database.query("ImagenesPasos", columnas,
				whereStatement, whereArgs, null, null, null);

		cursor.moveToFirst();

		// imagenDao stays open for the whole loop because each row's Imagen is loaded through it.
		this.imagenDao.open();
		while (!cursor.isAfterLast()) {
			imagenPaso = cursorToElemento(cursor);
			pasos.add(imagenPaso);
			cursor.moveToNext();
		}

		this.imagenDao.close();
		cursor.close();
		return pasos;
	}

	/**
	 * Método auxiliar para convertir un cursor a una ImagenPaso.
	 * 
	 * @param cursor
	 *            Cursor que se quiere convertir.
	 * @return Devuelve la ImagenPaso completa.
	 */
	private ImagenPaso cursorToElemento(Cursor cursor) {
		String path = null;
		// The indexes follow the order of the columnas array, so reordering that array changes
		// what each getInt reads. For example, index 2 is imagen_id and index 7 is titular_id.
		Imagen imagenBDD = imagenDao.obtenerImagenPorId(cursor.getInt(2));
		int posicionX = cursor.getInt(3);
		int posicionY = cursor.getInt(4);
		int posicion = cursor.getInt(5);
		boolean rotado = cursor.getInt(6) == 1;
		int titularId = cursor.getInt(7);
		// un titularId de -1 indica que la imagen no es de un titular
		if (titularId != -1) {
			// titularDao is opened and closed once per row that has a titular. A paso with n such
			// rows opens it n times.
			this.titularDao.open();
			Titular titular = titularDao.obtenerTitularPorId(titularId);
			path = titular.getRutaImagenGenerada();
			this.titularDao.close();
		}
		// titularId is passed on even when it is -1, with path left null.
		return new ImagenPaso(imagenBDD, posicionX, posicionY,
				posicion, rotado, path, titularId);
	}
}
