package ixdavo.model;

import java.io.Serializable;

/**
 * Base for every paso type. Serializing a paso also serializes its Caidas.
 */
public class AbstractPaso implements Serializable{

	private long ID;
	private Caidas caidas; //aquí se guardarán las caidas del paso en cuestion independientemente de su tipo.

	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public Caidas getCaidas() {
		return caidas;
	}
	public void setCaidas(Caidas caidas) {
		this.caidas = caidas;
	}
	
}
