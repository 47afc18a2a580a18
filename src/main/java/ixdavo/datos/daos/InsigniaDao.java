package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;

/**
 * Clase para la gestión de insignias de procesión.
 */
public class InsigniaDao extends CofradiaDBCommon {

	/**
	 * The order must match the indexes read in cursorToAbstractElementoTaller, where 0 is _id and
	 * 6 is puntos.
	 */
	private String[] columnasInsignias = { "_id", "nombre",
			"taller", "precio", "anho", "imagen",
			"puntos" };

	/**
	 * Constructor por defecto.
	 * 
	 * @param contexto
	 *            Contexto de la aplicación.
	 */
	public InsigniaDao(Context contexto) {
		super(contexto);
	}

	/**
	 * Crea una insignia asociada al usuario.
	 * 
	 * @param insignia
	 *            Insignia a asociar.
	 */
	public void crearInsignia(AbstractElementoTaller insignia) {
		ContentValues values = new ContentValues();
		values.put(
				"nombre",
				insignia.getNombre());
		values.put(
				"taller",
				insignia.getTaller());
		values.put(
				"precio",
				insignia.getPrecio());
		values.put(
				"anho",
				insignia.getAnho());
		values.put(
				"imagen",
				insignia.getImagen());
		values.put(
				"puntos",
				insignia.getPuntos());

		// _id is not put, so the database assigns a new one. The ID held by the insignia object is
		// ignored.
		this.database.insert(
				"Insignias",
				null, values);
	}

	/**
	 * Devuelve todas las insignias asociadas al usuario.
	 * 
	 * @return Lista de insignias.
	 */
	public ArrayList<AbstractElementoTaller> obtenerInsignias() {
		ArrayList<AbstractElementoTaller> insignias = new ArrayList<AbstractElementoTaller>();
		AbstractElementoTaller abstractElementoTaller;

		Cursor cursor = this.database.query(
				"Insignias",
				this.columnasInsignias, null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			abstractElementoTaller = this.cursorToAbstractElementoTaller(cursor);
			insignias.add(abstractElementoTaller);
			cursor.moveToNext();
		}

		cursor.close();

		return insignias;
	}

	/**
	 * Obtiene el elemento de taller con el id indicado.
	 * 
	 * @param id
	 *            Identificador.
	 * @return Elemento de taller con el id indicado.
	 */
	public AbstractElementoTaller obtenerAbstractElementoTallerPorId(long id) {
		// When no row matches, an empty AbstractElementoTaller is returned instead of null.
		AbstractElementoTaller abstractElementoTaller = new AbstractElementoTaller();
		String[] params = { id + "" };

		Cursor cursor = this.database.query(
				"Insignias",
				this.columnasInsignias, "_id=?", params, null, null,
				null);

		cursor.moveToFirst();

		// If more than one row matched, the last one read would be returned.
		while (!cursor.isAfterLast()) {
			abstractElementoTaller = this.cursorToAbstractElementoTaller(cursor);
			cursor.moveToNext();
		}

		cursor.close();

		return abstractElementoTaller;
	}

	/**
	 * Método auxiliar para obtener un elemento de taller a partir de un cursor.
	 * 
	 * @param cursor
	 *            Cursor a partir del cual obtener el elemento de taller.
	 * @return Elemento de taller obtenido a partir del cursor.
	 */
	private AbstractElementoTaller cursorToAbstractElementoTaller(Cursor cursor) {
		AbstractElementoTaller abstractElementoTaller = new AbstractElementoTaller();
		abstractElementoTaller.setID(cursor.getInt(0));
		abstractElementoTaller.setNombre(cursor.getString(1));
		abstractElementoTaller.setTaller(cursor.getString(2));
		abstractElementoTaller.setPrecio(cursor.getInt(3));
		abstractElementoTaller.setAnho(cursor.getInt(4));
		abstractElementoTaller.setImagen(cursor.getString(5));
		abstractElementoTaller.setPuntos(cursor.getInt(6));

		return abstractElementoTaller;
	}

	/**
	 * Borra la insignia indicada.
	 * 
	 * @param insignia
	 *            Insignia a borrar.
	 */
	public void borrarInsignia(AbstractElementoTaller insignia) {
		String[] where = { Long.toString(insignia.getID()) };
		// Only the insignia's ID is used to pick the row.
		this.database.delete(
				"Insignias",
				"_id=?", where);
	}
}
