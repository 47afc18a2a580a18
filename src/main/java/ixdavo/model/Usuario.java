package ixdavo.model;

import java.util.GregorianCalendar;

/**
 * Usuario del juego y fecha de su última entrada, con la que se calcula el
 * tiempo transcurrido.
 */
public class Usuario {

	//++++ VARIABLES ++++++++
	private String nombre;
	private String password;
	private GregorianCalendar ultimaEntrada;

	//++++ GETTERS & SETTERS ++++

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public GregorianCalendar getUltimaEntrada() {
		return ultimaEntrada;
	}
	public void setUltimaEntrada(GregorianCalendar ultimaEntrada) {
		this.ultimaEntrada = ultimaEntrada;
	}
}
