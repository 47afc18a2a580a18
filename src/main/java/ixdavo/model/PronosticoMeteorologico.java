/*
 * Weather forecast record holding a rain probability, a numeric forecast kind, a forecast text and
 * an image string. Each value is set and read on its own. No range is enforced on
 * probabilidadLluvia, and no constants for tipoPronostico are defined here.
 */
package ixdavo.model;

import java.io.Serializable;

public class PronosticoMeteorologico implements Serializable{
	
	private int probabilidadLluvia;
	private int tipoPronostico;
	private String pronostico;
	private String imagen;
	
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public int getTipoPronostico() {
		return tipoPronostico;
	}
	public void setTipoPronostico(int tipoPronostico) {
		this.tipoPronostico = tipoPronostico;
	}
	public String getPronostico() {
		return pronostico;
	}
	public void setPronostico(String pronostico) {
		this.pronostico = pronostico;
	}
	public int getProbabilidadLluvia() {
		return probabilidadLluvia;
	}
	public void setProbabilidadLluvia(int probabilidadLluvia) {
		this.probabilidadLluvia = probabilidadLluvia;
	}
	
	
}
