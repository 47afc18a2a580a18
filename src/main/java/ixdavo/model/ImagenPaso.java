package ixdavo.model;

import java.io.Serializable;

/**
 * Imagen colocada en un paso: su posición en el lienzo (centro), el orden de
 * dibujo y si está volteada.
 */
public class ImagenPaso implements Serializable {

	//++++ VARIABLES ++++++++
	private Imagen imagen;
	private int x;
	private int y;
	/**
	 * Orden de dibujo, de 0 a n-1.
	 */
	private int posicion;
	private boolean rotado;
	/**
	 * Ruta del archivo generado del titular; null o vacío para usar el drawable
	 * de la imagen.
	 */
	private String archivoImagen;
	/**
	 * ID del titular, o -1 si la imagen no es de un titular.
	 */
	private int titularId;

	public ImagenPaso(Imagen imagen, int x, int y, int posicion, boolean rotado, String archivoImagen, int titularId) {
		this.imagen = imagen;
		this.x = x;
		this.y = y;
		this.posicion = posicion;
		this.rotado = rotado;
		this.archivoImagen = archivoImagen;
		this.titularId = titularId;
	}

	//++++ GETTERS & SETTERS ++++

	public Imagen getImagen() {
		return imagen;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getPosicion() {
		return posicion;
	}
	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}
	public boolean isRotado() {
		return rotado;
	}
	public void setRotado(boolean rotado) {
		this.rotado = rotado;
	}
	public String getArchivoImagen() {
		return archivoImagen;
	}
	public int getTitularId() {
		return titularId;
	}
}
