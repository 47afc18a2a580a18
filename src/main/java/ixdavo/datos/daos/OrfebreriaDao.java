package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Imagen;
import ixdavo.model.Orfebreria;

/**
 * Clase para la gestión de orfebrería de procesión.
 */
public class OrfebreriaDao extends CofradiaDBCommon {

	/**
	 * The order must match the indexes read in cursorToOrfebreria, where 8 is imagen_id.
	 */
	private String[] columnasOrfebreria = { "_id", "nombre",
			"taller", "precio", "anho", "tipo",
			"imagen", "puntos", "imagen_id" };

	/**
	 * Constructor por defecto.
	 * 
	 * @param contexto
	 *            Contexto de la aplicación.
	 */
	public OrfebreriaDao(Context contexto) {
		super(contexto);
	}

	/**
	 * Crea una orfebrería asociada al usuario.
	 * 
	 * @param orfebreria
	 *            Orfebrería a asociar.
	 */
	public void crearOrfebreria(Orfebreria orfebreria) {
		ContentValues values = new ContentValues();
		values.put("nombre", orfebreria.getNombre());
		values.put("taller", orfebreria.getTaller());
		values.put("precio", orfebreria.getPrecio());
		values.put("anho", orfebreria.getAnho());
		values.put("tipo", orfebreria.getTipoOrfebreria());
		values.put("imagen", orfebreria.getImagen());
		values.put("puntos", orfebreria.getPuntos());
		// imagen_id links the piece to an Imagen. obtenerOrfebreriaParaImagen and
		// borrarElementosParaImagen select by it.
		values.put("imagen_id", orfebreria.getIdImagen());

		// _id is not supplied, so the database assigns it.
		this.database.insert("Orfebreria", null, values);
	}

	/**
	 * Devuelve todas las orfebrerías.
	 * 
	 * @return Lista de orfebrerías.
	 */
	public ArrayList<Orfebreria> obtenerOrfebreria() {
		ArrayList<Orfebreria> orfebrerias = new ArrayList<Orfebreria>();
		Orfebreria orfebreria;

		Cursor cursor = this.database.query("Orfebreria",
				this.columnasOrfebreria, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			orfebreria = this.cursorToOrfebreria(cursor);
			orfebrerias.add(orfebreria);
			cursor.moveToNext();
		}

		cursor.close();

		return orfebrerias;
	}

	/**
	 * Devuelve la orfebrería del id indicado.
	 * 
	 * @param orfebreriaId
	 *            Id de la orfebrería a buscar.
	 * @return Orfebrería buscada.
	 */
	public Orfebreria obtenerOrfebreriaPorId(int orfebreriaId) {
		// When no row has this id, an empty Orfebreria is returned instead of null.
		Orfebreria orfebreria = new Orfebreria();

		String[] params = { orfebreriaId + "" };
		Cursor cursor = this.database.query("Orfebreria",
				this.columnasOrfebreria, "_id=?", params, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			orfebreria = this.cursorToOrfebreria(cursor);
			cursor.moveToNext();
		}

		cursor.close();

		return orfebreria;
	}

	/**
	 * Devuelve las orfebrerías asociadas a la imagen indicada.
	 * 
	 * @param imagenId
	 *            Id de la imagen.
	 * @return Lista de orfebrerías de la imagen.
	 */
	public ArrayList<Orfebreria> obtenerOrfebreriaParaImagen(long imagenId) {
		// Returns an empty list when the image has no orfebrería.
		ArrayList<Orfebreria> orfebrerias = new ArrayList<Orfebreria>();
		Orfebreria orfebreria;

		String[] params = { imagenId + "" };
		Cursor cursor = this.database.query("Orfebreria",
				columnasOrfebreria, "imagen_id=?", params, null, null,
				null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			orfebreria = this.cursorToOrfebreria(cursor);
			orfebrerias.add(orfebreria);
			cursor.moveToNext();
		}

		cursor.close();

		return orfebrerias;
	}
	
	/**
	 * Obtiene la orfebrería a partir del cursor indicado.
	 * 
	 * @param cursor
	 *            Cursor a partir del cual obtener la orfebrería.
	 * @return Orfebrería obtenida a partir del cursor.
	 */
	private Orfebreria cursorToOrfebreria(Cursor cursor) {
		Orfebreria orfebreria = new Orfebreria();

		orfebreria.setID(cursor.getInt(0));
		orfebreria.setNombre(cursor.getString(1));
		orfebreria.setTaller(cursor.getString(2));
		orfebreria.setPrecio(cursor.getInt(3));
		orfebreria.setAnho(cursor.getInt(4));
		orfebreria.setTipoOrfebreria(cursor.getInt(5));
		orfebreria.setImagen(cursor.getString(6));
		orfebreria.setPuntos(cursor.getInt(7));
		orfebreria.setIdImagen(cursor.getInt(8));

		return orfebreria;
	}
	
	/**
	 * Borra las orfebrerías relacionadas con la imagen buscada.
	 * 
	 * @param elemento
	 *            Elemento del que borar todos aquellos campos con ese elemento.
	 * @return Resultado de la operación. True si ha ido bien.
	 */
	public boolean borrarElementosParaImagen(Imagen elemento) {
		String table = "Orfebreria";
		String whereClause = "imagen_id=?";
		String[] whereArgs = { Long.toString(elemento.getID()) };
		
		// delete returns the number of rows removed.
		int count = this.database.delete(table, whereClause, whereArgs);
		
		boolean returnValue = false;
		// False only means no row referenced the image. It is not an error.
		if (count != 0) {
			returnValue = true;
		}
		
		return returnValue;
	}
}
