/*
 * Describes one titular: its name, cultos month, acquisition date and Imagen, plus three pieces
 * held in ropa, capa and orfebreria. It also keeps a generated image path and a flag for whether
 * its cultos are done. Every value is stored as given by a plain setter.
 */
package ixdavo.model;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class Titular implements Serializable {

	//++++ CONSTANTES +++++++
	public static final int ORFEBRERIA=0;
	public static final int CAPA=1;
	public static final int TUNICA=2;

	//++++ VARIABLES ++++++++
	private int ID;
	private String nombre;
	private int mesCultos;
	/**
	 * The getter returns the stored GregorianCalendar itself, so a caller that changes the
	 * returned object also changes this Titular's date.
	 */
	private GregorianCalendar fechaAdquisicion;
	private Imagen imagen;
		private Ropa ropa;
		private Capa capa;
		private Orfebreria orfebreria;
	private String rutaImagenGenerada;
	/**
	 * Stays false until setCultosRealizados(true) is called.
	 */
	private boolean cultosRealizados;
	
	//++++ GETTERS & SETTERS ++++
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getMesCultos() {
		return mesCultos;
	}
	public void setMesCultos(int mesCultos) {
		this.mesCultos = mesCultos;
	}
	public GregorianCalendar getFechaAdquisicion() {
		return fechaAdquisicion;
	}
	public void setFechaAdquisicion(GregorianCalendar fechaAdquisicion) {
		this.fechaAdquisicion = fechaAdquisicion;
	}
	public Imagen getImagen() {
		return imagen;
	}
	public void setImagen(Imagen imagen) {
		this.imagen = imagen;
	}
	public Ropa getRopa() {
		return ropa;
	}
	public void setRopa(Ropa ropa) {
		this.ropa = ropa;
	}
	public Capa getCapa() {
		return capa;
	}
	public void setCapa(Capa capa) {
		this.capa = capa;
	}
	public Orfebreria getOrfebreria() {
		return orfebreria;
	}
	public void setOrfebreria(Orfebreria orfebreria) {
		this.orfebreria = orfebreria;
	}
	
	public String getRutaImagenGenerada() {
		return rutaImagenGenerada;
	}
	public void setRutaImagenGenerada(String rutaImagenGenerada) {
		this.rutaImagenGenerada = rutaImagenGenerada;
	}
	public boolean isCultosRealizados() {
		return cultosRealizados;
	}
	public void setCultosRealizados(boolean cultosRealizados) {
		this.cultosRealizados = cultosRealizados;
	}
	

	@Override
	public String toString() {
		return nombre;
	}
	
}
