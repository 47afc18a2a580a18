/*
 * Links a Banda to a Contrato with a number of years and the year of the band's next performance.
 * All four values are stored through setters that accept anything.
 */
package ixdavo.model;

import java.io.Serializable;

public class ContratoBanda implements Serializable {
	
	private Banda banda;
	private Contrato contrato;
	private int anhos;
	
	
	//Para saber en qué año realizamos otra vez el servicio
	private int anhoproximaactuacion;
	
	public int getAnhos() {
		return anhos;
	}
	public void setAnhos(int anhos) {
		this.anhos = anhos;
	}
	public Banda getBanda() {
		return banda;
	}
	public void setBanda(Banda banda) {
		this.banda = banda;
	}
	public Contrato getContrato() {
		return contrato;
	}
	public void setContrato(Contrato contrato) {
		this.contrato = contrato;
	}
	
	/**
	 * This accessor pair uses mixed-case names, but both read and write the lowercase field
	 * anhoproximaactuacion.
	 */
	public int getAnhoProximaActuacion()
	{
		return anhoproximaactuacion;
	}
	
	public void setAnhoProximaActuacion(int anhoproximaactuacion)
	{
		this.anhoproximaactuacion=anhoproximaactuacion;
	}
	
}
