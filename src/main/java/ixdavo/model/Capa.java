/*
 * Extends AbstractElementoTaller with a cape kind, Manto or Mantolin, and an integer image id;
 * both are stored through plain setters.
 */
package ixdavo.model;

import java.io.Serializable;

public class Capa extends AbstractElementoTaller implements Serializable{
	public enum TipoCapa
	{
		Manto,
		Mantolin
	}
	
	private TipoCapa tipoCapa;
	private int idImagen;
	
	public TipoCapa getTipoCapa() {
		return tipoCapa;
	}
	public void setTipoCapa(TipoCapa tipoCapa) {
		this.tipoCapa = tipoCapa;
	}
	public int getIdImagen() {
		return idImagen;
	}
	public void setIdImagen(int idImagen) {
		this.idImagen = idImagen;
	}
	
}
