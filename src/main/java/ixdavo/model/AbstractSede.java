package ixdavo.model;

import java.io.Serializable;

/**
 * Sede de la cofradía en un pueblo; x e y son la posición del templo en el
 * plano del pueblo.
 */
public abstract class AbstractSede implements Serializable {

	//++++ VARIABLES ++++++++
	private long ID;
	private String nombre;
	/**
	 * Año de construcción, tal como viene en los datos.
	 */
	private String anho;
	private int capillas;
	private String descripcion;
	private String imagen;
	private int x;
	private int y;
	private Pueblo pueblo;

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
	public String getAnho() {
		return anho;
	}
	public void setAnho(String anho) {
		this.anho = anho;
	}
	public int getCapillas() {
		return capillas;
	}
	public void setCapillas(int capillas) {
		this.capillas = capillas;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public Pueblo getPueblo() {
		return pueblo;
	}
	public void setPueblo(Pueblo pueblo) {
		this.pueblo = pueblo;
	}
}
