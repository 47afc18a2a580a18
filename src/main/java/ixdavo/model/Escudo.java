/*
 * Stores a shield as integer values for each part: crown, right and left ovals, centre, small
 * centre and surround, plus a long id. It offers plain getters and setters with no checks.
 */
package ixdavo.model;

public class Escudo {
	
	//Parte del escudo: Corona, óvalo derecho e izquierdo, centro
	private int corona;
	private int ovaloder;
	private int ovaloizq;
	private int centro;
	/**
	 * The small centre and the surround are separate parts from the ones grouped in the note
	 * above.
	 */
	private int centrochico;
	
	private int alrededor;
	private long ID;
	
	public int getCorona()
	{
		return corona;
	}
	public void setCorona(int corona) {
		this.corona = corona;
	}
	public int getAlrededor() {
		return alrededor;
	}
	public void setAlrededor(int alrededor) {
		this.alrededor = alrededor;
	}
	public int getCentro() {
		return centro;
	}
	public void setCentro(int centro) {
		this.centro = centro;
	}
	public int getCentrochico() {
		return centrochico;
	}
	public void setCentrochico(int centrochico) {
		this.centrochico = centrochico;
	}
	public int getOvaloizq() {
		return ovaloizq;
	}
	public void setOvaloizq(int ovaloizq) {
		this.ovaloizq = ovaloizq;
	}
	public int getOvaloder() {
		return ovaloder;
	}
	public void setOvaloder(int ovaloder) {
		this.ovaloder = ovaloder;
	}
	
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}
}
