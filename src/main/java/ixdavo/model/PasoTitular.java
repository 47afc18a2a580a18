/*
 * Links one paso to the Titular it carries, together with a path string for the paso's image. paso
 * accepts any AbstractPaso subclass, such as PasoCristo or PasoPalio.
 */
package ixdavo.model;

import java.io.Serializable;

public class PasoTitular implements Serializable {
	
	
	private AbstractPaso paso;
	private Titular titular;
	private String rutaImagenPaso;
	
	public AbstractPaso getPaso() {
		return paso;
	}
	public void setPaso(AbstractPaso paso) {
		this.paso = paso;
	}
	public Titular getTitular() {
		return titular;
	}
	public void setTitular(Titular titular) {
		this.titular = titular;
	}
	public String getRutaImagenPaso() {
		return rutaImagenPaso;
	}
	public void setRutaImagenPaso(String rutaImagen) {
		this.rutaImagenPaso = rutaImagen;
	}
	
	
}
