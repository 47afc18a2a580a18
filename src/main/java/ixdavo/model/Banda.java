/*
 * Holds one band: its name, kind, points, integer values for uniform pieces and details, and
 * counts for three instrument groups. It is a plain serializable bean whose setters store any
 * value without checks. The only derived value is the musician total, taken from the instrument
 * counts.
 */
package ixdavo.model;

import java.io.Serializable;

public class Banda implements Serializable{
	/**
	 * Kind of band; the names are used as they stand.
	 */
	public enum TipoBanda
	{
		CCyTT,
		AGRUPACION,
		BANDA
	}
	
	private int id;
	private String nombre;
	private TipoBanda tipoBanda;
	private int guerrera;
	private int pantalon;
	private int cinturon;
	private int gorra;
	private int cornetas;
	private int percusion;
	private int pistones;
	private int puntos;
	private int hombreras;
	private int detalles;
	
	public int getID() {
		return id;
	}
	public void setID(int id) {
		this.id = id;
	}
	
	public int getGuerrera() {
		return guerrera;
	}
	public void setGuerrera(int guerrera) {
		this.guerrera = guerrera;
	}
	
	public int getPantalon() {
		return pantalon;
	}
	public void setPantalon(int pantalon) {
		this.pantalon = pantalon;
	}
	
	public int getCinturon() {
		return cinturon;
	}
	public void setCinturon(int cinturon) {
		this.cinturon = cinturon;
	}
	
	public int getGorra() {
		return gorra;
	}
	public void setGorra(int gorra) {
		this.gorra = gorra;
	}
	
	
	public int getCornetas() {
		return cornetas;
	}
	
	public void setCornetas(int cornetas) {
		this.cornetas = cornetas;
	}
	public int getPercusion() {
		return percusion;
	}	
	
	public void setPercusion(int tambores) {
		this.percusion = tambores;
	}
	
	public int getPistones() {
		return pistones;
	}
	
	/**
	 * The parameter name differs, but the value goes into pistones.
	 */
	public void setPistones(int cornetinesSinValvula) {
		this.pistones = cornetinesSinValvula;
	}
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombreBanda) {
		this.nombre = nombreBanda;
	}
	
	public TipoBanda getTipoBanda() {
		return tipoBanda;
	}
	public void setTipoBanda(TipoBanda tipoBanda) {
		this.tipoBanda = tipoBanda;
	}
	public int getPuntos() {
		return puntos;
	}
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
	
	public int getHombreras() {
		return hombreras;
	}
	
	public void setHombreras(int hombreras) {
		this.hombreras = hombreras;
	}
	
	public int getDetalles() {
		return detalles;
	}
	
	public void setDetalles(int detalles) {
		this.detalles = detalles;
	}
	
	/**
	 * Adds cornetas, percusion and pistones only, so 10 + 6 + 4 gives 20; the uniform fields and
	 * points are not counted, and a very large sum wraps as int arithmetic does.
	 */
	public int getMusicosTotales() {
		return cornetas+percusion+pistones;
	}
	
	
}
