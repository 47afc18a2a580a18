/*
 * Inserts and deletes workshop items in the table that matches their runtime subclass, using the
 * inherited database handle. Both methods choose the table with the same instanceof chain, so a
 * new subclass has to be added to both chains.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Capa;
import ixdavo.model.Orfebreria;
import ixdavo.model.Ropa;

public class AbstractElementoTallerDao extends CofradiaDBCommon {

	private String[] columnas={"_id","nombre","taller","precio","anho","imagen","puntos"};
	public AbstractElementoTallerDao(Context contexto) {
		super(contexto);
	}

	public void crearElemento(AbstractElementoTaller e){
		// Any item that is not a Capa, Orfebreria or Ropa falls through to the Insignias table,
		// and for those items no imagen_id is put, so that column gets the table's default.
		String tipo="Insignias";
		ContentValues values=new ContentValues();
		if (e instanceof Capa) {
			tipo="Capas";
			values.put("imagen_id", ((Capa)e).getIdImagen());
		}else if (e instanceof Orfebreria) {
			tipo="Orfebreria";
			values.put("imagen_id", ((Orfebreria)e).getIdImagen());
		}else if (e instanceof Ropa) {
			tipo="Ropas";
			values.put("imagen_id", ((Ropa)e).getIdImagen());
		}
		values.put("nombre", e.getNombre());
		values.put("taller", e.getTaller());
		values.put("precio", e.getPrecio());
		values.put("anho", e.getAnho());
		values.put("imagen", e.getImagen());
		values.put("puntos", e.getPuntos());
		database.insert(tipo, null, values);
	}

	public void borrarElemento(AbstractElementoTaller e) {
		String tipo="Insignias";
		if (e instanceof Capa) {
			tipo="Capas";
		}else if (e instanceof Orfebreria) {
			tipo="Orfebreria";
		}else if (e instanceof Ropa) {
			tipo="Ropas";
		}
		String[] args={Long.toString(e.getID())};
		database.delete(tipo, "_id=?", args);
	}




}
