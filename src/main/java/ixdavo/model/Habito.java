/*
 * Holds a habit's integer identifier and one int for each garment part, capirote, tunica, cinturon
 * and capa, with plain accessors and no checks.
 */
package ixdavo.model;

public class Habito {
	
	private int identificador;
	
	private int capirote;
	private int tunica;
	private int cinturon;
	private int capa;
	
	public int getIdentificador() {
		return identificador;
	}
	public void setIdentificador(int identificador) {
		this.identificador = identificador;
	}
	public int getCapirote() {
		return capirote;
	}
	public void setCapirote(int capirote) {
		this.capirote = capirote;
	}
	public int getTunica() {
		return tunica;
	}
	public void setTunica(int tunica) {
		this.tunica = tunica;
	}
	public int getCinturon() {
		return cinturon;
	}
	public void setCinturon(int cinturon) {
		this.cinturon = cinturon;
	}
	public int getCapa() {
		return capa;
	}
	public void setCapa(int capa) {
		this.capa = capa;
	}
	
}
