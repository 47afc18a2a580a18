package ixdavo.datos;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ixdavo.model.PronosticoMeteorologico;

public class ObtenerPronosticosPrueba {

	private String[] pronosticos = {
			"Soleado", "Intervalos Nubosos", "Nuboso",
			"Chubascos", "Lluvia"
	};
	
	public ObtenerPronosticosPrueba(){
		
	}
	
	public PronosticoMeteorologico obtenerPronosticoMeteorologico(int sumarDias){
		
		// Day of the month of today plus sumarDias, modulo 5, gives an index from 0 to 4. It matches
		// the five pronosticos entries and the images meteo0 to meteo4. For example, day 17 gives
		// 2: "Nuboso", 30% rain.
		GregorianCalendar dia = new GregorianCalendar();
		dia.add(Calendar.DATE, sumarDias);
		int tipoTiempo = dia.get(Calendar.DATE) % 5;
		
		PronosticoMeteorologico pronostico = new PronosticoMeteorologico();
		pronostico.setImagen("meteo"+tipoTiempo);
		pronostico.setPronostico(pronosticos[tipoTiempo]);
		pronostico.setProbabilidadLluvia(obtenerProbabilidadLluvia(tipoTiempo));
		
		return pronostico;
	}
	
	public PronosticoMeteorologico resultadoPronosticoMeteorologico(int sumarDias){
		return null;
	}
	
	/**
	 * Any index outside 0 to 4 falls through the switch and returns 0.
	 */
	private int obtenerProbabilidadLluvia(int tipoTiempo){
		int value = 0;
		switch(tipoTiempo){
		case 0: value = 0; break;
		case 1: value = 0; break;
		case 2: value = 30; break;
		case 3: value = 40; break;
		case 4: value = 100; break;
		}
		return value;
	}
	
}
