/*
 * Entry in a tramo that points at either a paso or an insignia. tipo holds PASO (0) or INSIGNIA
 * (1), and elementoID holds that element's ID. Nothing checks that tipo is one of these two
 * values.
 */
package ixdavo.model;

public class Tramo {

	private long ID;
	private int idTramo;
	
	private long elementoID;
	private int tipo;
	
	//==== CONSTANTES===
	public final static int PASO=0;
	public final static int INSIGNIA=1;
	//=================
	
	//====== GETTERS & SETTERS ===
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public int getIdTramo() {
		return idTramo;
	}
	public void setIdTramo(int tramo) {
		this.idTramo = tramo;
	}
	public long getElementoID() {
		return elementoID;
	}
	public void setElementoID(long elementoID) {
		this.elementoID = elementoID;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
}
