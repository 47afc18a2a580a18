/*
 * Builds one fixed Cofradia in memory: set fee, money, brothers and points, the DomingoRamos exit
 * day, an Iglesia as its seat, and a single Titular holding one Imagen of the Cristo type.
 */
package ixdavo.datos;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import ixdavo.model.AbstractSede;
import ixdavo.model.Cofradia;
import ixdavo.model.Iglesia;
import ixdavo.model.Imagen;
import ixdavo.model.Titular;

public class ObtenerCofradiaPrueba {
	
	public static Cofradia obtenerCofradiaPrueba(){
		Cofradia cofradia = new Cofradia();
		cofradia.setCuota(10);
		cofradia.setDiaSalida(Cofradia.DomingoRamos);
		cofradia.setDinero(10000);
		// new GregorianCalendar() holds the current date and time, so the foundation date is the
		// moment this runs, not a fixed day.
		cofradia.setFechaFundacion(new GregorianCalendar());
		cofradia.setHermanos(100);
		cofradia.setNombre("papapapapapa");
		cofradia.setPuntos(300);
		AbstractSede iglesia = new Iglesia();
		iglesia.setNombre("San pedro");
		Imagen imagen = new Imagen();
		imagen.setImagen("nazareno1");
		imagen.setNombre("mmmm");
		imagen.setTipo(Imagen.Cristo);
		Titular titular = new Titular();
		titular.setNombre("Cristo");
		titular.setFechaAdquisicion(new GregorianCalendar());
		titular.setImagen(imagen);
		titular.setMesCultos(2);
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		titulares.add(titular);
		// Each call creates new objects, including this one-element list, so changes a caller
		// makes to the result do not carry over to the next call.
		cofradia.setTitulares(titulares);
		cofradia.setSede(iglesia);
		return cofradia;
	}
	
}
