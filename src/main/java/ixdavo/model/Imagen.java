package ixdavo.model;

import java.io.Serializable;

/**
 * Imagen de talla: titular (Cristo o Virgen) o secundaria (Santo o Sayón).
 */
public class Imagen extends AbstractElementoTaller implements Serializable {

	/**
	 * Valores de tipo; son los mismos números que usan los archivos de datos.
	 */
	public static int Cristo = 0, Virgen = 1, Santo = 2, Sayon = 3;

	//++++ VARIABLES ++++++++
	private int tipo;

	//++++ GETTERS & SETTERS ++++

	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	/**
	 * Texto que muestran los spinners de imágenes.
	 */
	@Override
	public String toString() {
		return getNombre();
	}
}
