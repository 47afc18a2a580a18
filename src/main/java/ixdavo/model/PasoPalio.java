/*
 * Paso variant whose parts are a Palio, a RespiraderosPalio and a LucesPalio. getRespiradero,
 * setRespiradero, getLuces and setLuces use the same names as in PasoCristo but take the
 * palio-specific types.
 */
package ixdavo.model;

import java.io.Serializable;

public class PasoPalio extends AbstractPaso implements Serializable {
	
	private Palio palio;
	private RespiraderosPalio respiraderosPalio;
	private LucesPalio luces;
	
	//GETTERS & SETTERS
	public Palio getPalio() {
		return palio;
	}
	public void setPalio(Palio palio) {
		this.palio = palio;
	}
	public RespiraderosPalio getRespiradero() {
		return respiraderosPalio;
	}
	public void setRespiradero(RespiraderosPalio respiradero) {
		this.respiraderosPalio = respiradero;
	}
	public LucesPalio getLuces() {
		return luces;
	}
	public void setLuces(LucesPalio luces) {
		this.luces = luces;
	}
	
	
}
