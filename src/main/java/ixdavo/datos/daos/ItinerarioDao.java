package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Itinerario;

/**
 * Clase para la gestión de itinerarios de procesión.
 */
public class ItinerarioDao extends CofradiaDBCommon {

	/**
	 * The order must match the indexes read in cursorToItinerario.
	 */
	private String[] columnasItinerarios = {
			"_id",
			"puntoInicial",
			"puntoFinal",
			"puntosItinerario",
			"horaSalida", 
			"minutosSalida",
			"puntoActualProcesion"};

	/**
	 * Constructor por defecto.
	 * 
	 * @param contexto
	 *            Contexto de la aplicación.
	 */
	public ItinerarioDao(Context contexto) {
		super(contexto);
	}

	/**
	 * Borra el itinerario indicado.
	 * 
	 * @param itinerario
	 *            Itierario a borrar.
	 */
	public void borrarItinerario(Itinerario itinerario) {
		this.database.delete("Itinerarios", "_id=?",
				new String[] { Long.toString(itinerario.getID())});

	}

	/**
	 * Crea un itinerario para el usuario.
	 * 
	 * @param itinerario
	 *            Itinerario del usuario.
	 */
	public void crearItinerario(Itinerario itinerario) {
		ContentValues values = new ContentValues();

		values.put("puntoInicial", convertIntArrayToString(itinerario.getPuntoInicial()));
		values.put("puntoFinal", convertIntArrayToString(itinerario.getPuntoFinal()));
		values.put("puntosItinerario",
				convertArrayListToString(itinerario.getPuntosItinerario()));
		values.put("horaSalida", itinerario.getHoraSalida());
		values.put("minutosSalida", itinerario.getMinutosSalida());
		// A new itinerary always starts at point 0, whatever the object holds.
		values.put("puntoActualProcesion", 0);

		itinerario.setID(this.database.insert("Itinerarios", null, values));
	}

	/**
	 * Actualiza el itinerario indicado.
	 * 
	 * @param itinerario
	 *            Itinerario a actualizar.
	 */
	public void actualizarItinerario(Itinerario itinerario) {
		ContentValues values = new ContentValues();
		values.put("puntoInicial", convertIntArrayToString(itinerario.getPuntoInicial()));
		values.put("puntoFinal", convertIntArrayToString(itinerario.getPuntoFinal()));
		values.put("horaSalida", itinerario.getHoraSalida());
		values.put("minutosSalida",
				itinerario.getMinutosSalida());
		// Unlike actualizarPuntoActualItinerario, this writes every column, including the encoded
		// points.
		values.put("puntoActualProcesion", itinerario.getPuntoActualProcesion());
		values.put("puntosItinerario",
				convertArrayListToString(itinerario.getPuntosItinerario()));
		String[] where = { itinerario.getID() + "" };

		this.database.update("Itinerarios", values,
				"_id=?", where);

	}

	/**
	 * Actualiza en la BBDD el punto actual de procesión.
	 * 
	 * @param itinerario
	 *            Itinerario procesional.
	 */
	public void actualizarPuntoActualItinerario(Itinerario itinerario) {
		ContentValues values = new ContentValues();
		
		// Only the current point changes. The stored points are left as they are.
		values.put("puntoActualProcesion", itinerario.getPuntoActualProcesion());
		
		String[] where = { itinerario.getID() + "" };
		
		this.database.update("Itinerarios", values, "_id=?",
				where);
	}

	/**
	 * Obtiene el itinerario del usuario.
	 * 
	 * @return Itinerario del usuario.
	 */
	public Itinerario obtenerItinerario() {
		// Returns null when the table is empty, and the last row read when it holds several.
		Itinerario itinerario = null;

		Cursor cursor = this.database.query("Itinerarios",
				this.columnasItinerarios, null, null, null, null, null);

		cursor.moveToFirst();

		// este bucle recorre todos los elementos seleccionados
		while (!cursor.isAfterLast()) {
			itinerario = this.cursorToItinerario(cursor);
			cursor.moveToNext();
		}

		cursor.close();

		return itinerario;
	}

	/**
	 * Crea el itinerario a partir del cursor indicado.
	 * 
	 * @param cursor
	 *            Cursor con los datos del itinerario.
	 * @return Itinerario completo.
	 */
	private Itinerario cursorToItinerario(Cursor cursor) {
		Itinerario itinerario = new Itinerario();
		itinerario.setID(cursor.getInt(0));
		itinerario.setPuntoInicial(this.convertStringToIntArray(cursor.getString(1)));
		itinerario.setPuntoFinal(this.convertStringToIntArray(cursor.getString(2)));
		itinerario.setPuntosItinerario(this.convertStringToArrayList(cursor.getString(3)));
		itinerario.setHoraSalida(cursor.getInt(4));
		itinerario.setMinutosSalida(cursor.getInt(5));
		itinerario.setPuntoActualProcesion(cursor.getInt(6));
		
		return itinerario;
	}

	/**
	 * Convierte un punto del itinerario en un string.
	 * 
	 * @param puntos
	 *            Coordenadas del punto a convertir.
	 * @return Devuelve el punto codificado.
	 */
	private String convertIntArrayToString(int[] puntos) {
		// Each coordinate is followed by '|' and the trailing one is then removed. For example,
		// {3, 7} gives "3|7", and an empty array gives "".
		StringBuilder stringBuilder = new StringBuilder();
		for (int punto : puntos) {
			stringBuilder.append(String.format("%d|", punto));
		}
		String returnValue = stringBuilder.toString();
		if (returnValue.length() != 0) {
			returnValue = stringBuilder.deleteCharAt(
					returnValue.length()-1).toString();
		}
		return returnValue;
	}
	
	/**
	 * Convierte la lista de puntos del itienario en un string.
	 * 
	 * @param puntos
	 *            Lista de puntos del itienario a convertir.
	 * @return Devuelve la lista de puntos codificada.
	 */
	private String convertArrayListToString(ArrayList<int[]> puntos) {
		// Points are joined with '#'. For example, [{1,2},{3,4}] gives "1|2#3|4", and an empty
		// list gives "".
		StringBuilder stringBuilder = new StringBuilder();
		for (int[] punto : puntos) {
			String puntoString = this.convertIntArrayToString(punto);
			stringBuilder.append(String.format("%s#", puntoString));
		}
		
		String returnValue = stringBuilder.toString();
		if (returnValue.length() != 0) {
			returnValue = stringBuilder.deleteCharAt(
					returnValue.length()-1).toString();
		}
		
		return returnValue;
	}
	
	/**
	 * Convierte el string en una lista de puntos del itinerario.
	 * 
	 * @param stringItinerario
	 *            Itinerario codificado.
	 * @return Devuelve el itinerario.
	 */
	private ArrayList<int[]> convertStringToArrayList(String stringItinerario) {
		ArrayList<int[]> returnValue = new ArrayList<int[]>();
		
		// una lista vacía se guarda como cadena vacía
		if (stringItinerario.length() == 0) {
			return returnValue;
		}

		// split drops trailing empty strings, so input ending in '#' adds no extra point.
		String[] puntos = stringItinerario.split("#");
		for (String stringPunto : puntos) {
			int[] punto = this.convertStringToIntArray(stringPunto);
			returnValue.add(punto);
		}

		return returnValue;
	}

	/**
	 * Convierte el string en un punto del itinerario.
	 * 
	 * @param stringItinerario
	 *            Punto codificado.
	 * @return Devuelve las coordenadas del punto.
	 */
	private int[] convertStringToIntArray(String stringItinerario) {
		// Only the first two values are read, so a stored point with more values comes back with
		// two. A string without at least two numbers makes parseInt or the array access throw.
		int[] returnValue = new int[2];
		
		// split takes a regular expression, so '|' has to be escaped.
		String[] puntos = stringItinerario.split("\\|");
		returnValue[0] = Integer.parseInt(puntos[0]);
		returnValue[1] = Integer.parseInt(puntos[1]);

		return returnValue;
	}
}
