/*
 * Holds a route as a list of [x, y] points with a departure time, and derives a travel length and
 * an arrival time from it. calcularDistancia sums the segments between consecutive points.
 * getHorasYminutosItinerario converts that length to hours and minutes, and
 * getHoraYminutosRecogida adds the result to the departure time. The String methods format these
 * values as HH:MM.
 */
package ixdavo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Itinerario implements Serializable{
	
	//Informacion Itinerario
	private long ID;
	private int[] puntoInicial;
	private int[] puntoFinal;
	private int horaSalida=NULLVALUE;
	private int minutosSalida=NULLVALUE;
	/**
	 * Order matters: each segment is measured from one point to the next. puntoInicial and
	 * puntoFinal are not part of the sum.
	 */
	private ArrayList<int[]> puntosItinerario; //nodo= x, y
	private int puntoActualProcesion;
	
	public static int NULLVALUE=-1;
	
	
	public ArrayList<int[]> getPuntosItinerario() {
		return puntosItinerario;
	}
	public void setPuntosItinerario(ArrayList<int[]> puntosItinerario) {
		this.puntosItinerario = puntosItinerario;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public int[] getPuntoInicial() {
		return puntoInicial;
	}
	public void setPuntoInicial(int[] inicio) {
		this.puntoInicial = inicio;
	}
	public int[] getPuntoFinal() {
		return puntoFinal;
	}
	public void setPuntoFinal(int[] puntoFinal) {
		this.puntoFinal = puntoFinal;
	}

	/**
	 * With fewer than two points the loop never runs and 0 is returned; a null list throws
	 * NullPointerException.
	 */
	public int calcularDistancia(){

		double distancia=0;
		int i=0;//nodo de partida
		int j=0;//nodo de llegada
		j=i+1;
		
		while (i<puntosItinerario.size()-1){
	         // The sum keeps the fractions and is truncated once at the end: segments 3.5 and 3.5
	         // give 7.
	         distancia+=Math.sqrt(Math.pow(puntosItinerario.get(j)[0]-puntosItinerario.get(i)[0], 2) +Math.pow(puntosItinerario.get(j)[1]-puntosItinerario.get(i)[1], 2));
	         i++;
	         j=i+1;
		}
		
		return (int)distancia;
	}
	
	public int getHoraSalida() {
		return horaSalida;
	}
	public void setHoraSalida(int horaSalida) {
		this.horaSalida = horaSalida;
	}
	public int getMinutosSalida() {
		return minutosSalida;
	}
	public void setMinutosSalida(int minutosSalida) {
		this.minutosSalida = minutosSalida;
	}
	
	/**
	 * Tiempo del itinerario a razon de 500 px por hora
	 * @return: tiempo estimado de recogida en array[hora, minutos]
	 */
	public int[] getHorasYminutosItinerario(){
		float tiempoEnHoras = (float)calcularDistancia()/500;
		
		// Example: a length of 1250 gives 2.5 hours, truncated to 2; the next line gives
		// 1250*60/500 = 150 and 150 % 60 = 30, so [2, 30].
		int horasItinerario = (int) tiempoEnHoras;
		int minutosItinerario = calcularDistancia()*60/500%60;
		
		return new int[] {horasItinerario, minutosItinerario};
	}
	
	public int[] getHoraYminutosRecogida(){
		int minutosRecogida=0, horasRecogida=0;
		
		int[] horasItinerario;
		horasItinerario= getHorasYminutosItinerario();
		
		// Example: departure 22:45 with a route of [2, 30] gives (22+2)*60+30+45 = 1515 minutes;
		// 1515/60 = 25 wraps to 1 and 1515 % 60 = 15, giving [1, 15].
		minutosRecogida = (horaSalida+ horasItinerario[0])*60 + horasItinerario[1] + minutosSalida ;
		horasRecogida = (minutosRecogida/60)%24;
		int minutosRecogidaArreglado = minutosRecogida%60;
		return new int[] {horasRecogida, minutosRecogidaArreglado };
		
	}
	
	public String getHoraRecogidaString(){
		int[] recogidas = getHoraYminutosRecogida();
		return String.format("%s:%s",pad(recogidas[0]), pad(recogidas[1]));
	}
	
	public String getHoraSalidaString(){
		return String.format("%s:%s", pad(horaSalida), pad(minutosSalida));
	}
	
	/**
	 * Adds a leading zero below 10, so 5 becomes "05" and 12 stays "12".
	 */
	private static String pad(int c) {
	    
		if (c >= 10)
	       return String.valueOf(c);
	    else
	       return "0" + String.valueOf(c);
	}
	
	public int getPuntoActualProcesion() {
		return puntoActualProcesion;
	}
	public void setPuntoActualProcesion(int puntoActualProcesion) {
		this.puntoActualProcesion = puntoActualProcesion;
	}

	
}
