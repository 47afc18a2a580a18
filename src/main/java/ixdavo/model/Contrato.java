/*
 * Holds one contract offered to a band as a serializable bean, with a getter and setter for each
 * field and no logic of its own.
 */
package ixdavo.model;

import java.io.Serializable;

/**
 * Contrato que se ofrece a una banda. mes va de 0 a 11, o -1 para Semana Santa.
 */
public class Contrato implements Serializable {

	//++++ VARIABLES ++++++++
	private int id;
	private String contratante;
	private int mes;
	/**
	 * The day is kept as text, so nothing relates it to mes.
	 */
	private String dia;
	private String actuacion;
	private String descripcion;
	private int precio;
	/**
	 * Años que dura el contrato.
	 */
	private int anhos;
	private int experiencia;
	private int puntosrequeridos;
	private int componentes;

	//++++ GETTERS & SETTERS ++++

	public int getId() {
		return id;
	}
	/**
	 * id is an int, unlike the long IDs of AbstractElementoTaller and AbstractSede. No equals or
	 * hashCode is defined, so two contracts with the same id stay distinct in any collection.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getContratante() {
		return contratante;
	}
	public void setContratante(String contratante) {
		this.contratante = contratante;
	}
	public int getMes() {
		return mes;
	}
	/**
	 * Any int is stored unchecked, so keeping mes within 0 to 11 or -1 is up to whoever fills the
	 * contract.
	 */
	public void setMes(int mes) {
		this.mes = mes;
	}
	public String getDia() {
		return dia;
	}
	public void setDia(String dia) {
		this.dia = dia;
	}
	public String getActuacion() {
		return actuacion;
	}
	public void setActuacion(String actuacion) {
		this.actuacion = actuacion;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getPrecio() {
		return precio;
	}
	public void setPrecio(int precio) {
		this.precio = precio;
	}
	public int getAnhos() {
		return anhos;
	}
	public void setAnhos(int anhos) {
		this.anhos = anhos;
	}
	public int getExperiencia() {
		return experiencia;
	}
	public void setExperiencia(int experiencia) {
		this.experiencia = experiencia;
	}
	public int getPuntosrequeridos() {
		return puntosrequeridos;
	}
	public void setPuntosrequeridos(int puntosrequeridos) {
		this.puntosrequeridos = puntosrequeridos;
	}
	public int getComponentes() {
		return componentes;
	}
	public void setComponentes(int componentes) {
		this.componentes = componentes;
	}
}
