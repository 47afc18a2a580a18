/*
 * Paso variant made of three workshop elements: a Canastilla, a Respiraderos and a Luces. Each
 * starts null and is set and read on its own, and nothing here keeps the three consistent with
 * each other.
 */
package ixdavo.model;

import java.io.Serializable;

public class PasoCristo extends AbstractPaso implements Serializable{

	//++++++++ VARIABLES ++++++++
	private Canastilla canastilla;
	private Respiraderos respiradero;
	private Luces luces;

	
	//++++++++++ GETTERS & SETTERS ++++++
	public Canastilla getCanastilla() {
		return canastilla;
	}
	public void setCanastilla(Canastilla canastilla) {
		this.canastilla = canastilla;
	}
	public Respiraderos getRespiradero() {
		return respiradero;
	}
	public void setRespiradero(Respiraderos respiradero) {
		this.respiradero = respiradero;
	}
	public Luces getLuces() {
		return luces;
	}
	public void setLuces(Luces luces) {
		this.luces = luces;
	}
	
	
	
}
