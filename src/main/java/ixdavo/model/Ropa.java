/*
 * Workshop element that a Titular holds as its robe, adding a kind code and an image id. tipoRopa
 * is used as a position in the TipoRopa label array. setTipoRopa stores any int without checking
 * it against the array's two entries.
 */
package ixdavo.model;

import java.io.Serializable;

/**
 * TUNICA O SAYA
 *
 */
public class Ropa extends AbstractElementoTaller implements Serializable{

	public static String[] TipoRopa = {"Túnica", "Saya"};
	
	/*Tipo 0 = tunica, 1=saya.
	 * 
	 */
	/**++++ VARIABLES +++++
	 * 
	 */
	private int tipoRopa;
	
	/**+++++++ OTROS +++++++
	 * 
	 */
	private int idImagen;
	

	
	//++++ GETTERS & SETTERS++++
	
	public int getTipoRopa() {
		return tipoRopa;
	}

	public void setTipoRopa(int tipoRopa) {
		this.tipoRopa = tipoRopa;
	}
	
	public int getIdImagen() {
		return idImagen;
	}

	public void setIdImagen(int idImagen) {
		this.idImagen = idImagen;
	}
	
}
