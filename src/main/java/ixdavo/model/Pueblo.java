package ixdavo.model;

import java.io.Serializable;

/**
 * Pueblo donde puede estar la sede; imagen es el drawable de su plano.
 */
public class Pueblo implements Serializable {

	//++++ VARIABLES ++++++++
	private String nombre;
	private String imagen;
	private String descripcion;

	//++++ GETTERS & SETTERS ++++

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
