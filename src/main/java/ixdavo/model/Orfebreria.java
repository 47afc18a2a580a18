/*
 * Workshop element that a Titular holds as its metalwork, adding a kind code and an image id.
 * tipoOrfebreria is used as a position in the TipoOrfebreria label array. setTipoOrfebreria stores
 * any int without checking it against the array's two entries.
 */
package ixdavo.model;

import java.io.Serializable;

/**
 * ORFEBRERIA: coronas, potencias. Titulares poseen orfebrerias.
 */
public class Orfebreria extends AbstractElementoTaller  implements Serializable{

	//+++++++++++++ OTROS ++++++++++
	private int idImagen;
	
	
	//++++++++ CONSTANTES +++++++++++
	
	public static String[] TipoOrfebreria = {"Corona", "Potencias"};
	
	
	//++++++++ VARIABLES ++++++++
	private int tipoOrfebreria;

	/*Corona:0. Potencias:1
	 */
	
	
	//++++++++++ GETTERS & SETTERS ++++++
	public int getTipoOrfebreria() {
		return tipoOrfebreria;
	}

	public void setTipoOrfebreria(int tipoOrfebreria) {
		this.tipoOrfebreria = tipoOrfebreria;
	}
	
	public int getIdImagen() {
		return idImagen;
	}

	public void setIdImagen(int idImagen) {
		this.idImagen = idImagen;
	}
	
	
}
