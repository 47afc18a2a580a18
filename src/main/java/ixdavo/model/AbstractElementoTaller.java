package ixdavo.model;

import java.io.Serializable;

/**
 * Elemento que se compra en un taller: imágenes, ajuar, retablos, insignias y
 * partes del paso. Las subclases sólo añaden su tipo; las insignias se usan
 * directamente como AbstractElementoTaller.
 */
public class AbstractElementoTaller implements Serializable {

	//++++ VARIABLES ++++++++
	private long ID;
	private String nombre;
	private String taller;
	private int precio;
	private int anho;
	/**
	 * Nombre del drawable del elemento.
	 */
	private String imagen;
	private int puntos;

	//++++ GETTERS & SETTERS ++++

	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getTaller() {
		return taller;
	}
	public void setTaller(String taller) {
		this.taller = taller;
	}
	public int getPrecio() {
		return precio;
	}
	public void setPrecio(int precio) {
		this.precio = precio;
	}
	public int getAnho() {
		return anho;
	}
	public void setAnho(int anho) {
		this.anho = anho;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public int getPuntos() {
		return puntos;
	}
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	/**
	 * Dos elementos son el mismo si son de la misma clase y tienen el mismo ID,
	 * que es la clave de su tabla. Así un elemento leído de la BBDD se encuentra
	 * en una lista que ha pasado por los extras de un Intent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return ID == ((AbstractElementoTaller) o).ID;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + Long.hashCode(ID);
	}
}
