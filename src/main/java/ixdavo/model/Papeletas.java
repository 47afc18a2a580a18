/*
 * Holds a price and a prevision value for cirio papeletas and for insignia papeletas, keyed by a
 * long ID. Every field is a plain int that starts at 0. The setters store zero or negative values
 * as given, and no value is derived from another.
 */
package ixdavo.model;

import java.io.Serializable;

public class Papeletas implements Serializable{
	
	private long ID;
	private int precioCirio;
	private int previsionCirio;
	private int precioInsignia;
	private int previsionInsignia;
	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public int getPrecioCirio() {
		return precioCirio;
	}
	public void setPrecioCirio(int precioCirio) {
		this.precioCirio = precioCirio;
	}
	public int getPrevisionCirio() {
		return previsionCirio;
	}
	public void setPrevisionCirio(int previsionCirio) {
		this.previsionCirio = previsionCirio;
	}
	public int getPrecioInsignia() {
		return precioInsignia;
	}
	public void setPrecioInsignia(int precioInsignia) {
		this.precioInsignia = precioInsignia;
	}
	public int getPrevisionInsignia() {
		return previsionInsignia;
	}
	public void setPrevisionInsignia(int previsionInsignia) {
		this.previsionInsignia = previsionInsignia;
	}
	
	
	
}
