/*
 * Filters the Imagen purchase catalog by type, rereading the whole list from XML through
 * LeerDatosDesdeXML on every call.
 */
package ixdavo.datos;

import android.content.Context;

import java.util.ArrayList;

import ixdavo.model.Imagen;
import ixdavo.xml.LeerDatosDesdeXML;

public class ObtenerImagenesCompraPrueba {

	Context context;
	
	public ObtenerImagenesCompraPrueba(Context context){
		this.context = context;
	}
	
	public ArrayList<Imagen> obtenerImagenesCompra(int tipo){
		ArrayList<Imagen> imagenes = LeerDatosDesdeXML.obtenerImagenesDesdeXml(this.context);
		ArrayList<Imagen> imagenesReturn = new ArrayList<Imagen>();
		for(Imagen imagen:imagenes){
			// Types are compared as ints; a type with no match returns an empty list, never null.
			if(imagen.getTipo() == tipo){
				imagenesReturn.add(imagen);
			}
		}
		return imagenesReturn;
	}
	
	/**
	 * Same filter as obtenerImagenesCompra with the type fixed to Imagen.Sayon, so it equals
	 * calling that method with that constant.
	 */
	public ArrayList<Imagen> obtenerImagenesSecundariasCompra(){
		ArrayList<Imagen> secundarias = new ArrayList<Imagen>();
		for(Imagen imagen:LeerDatosDesdeXML.obtenerImagenesDesdeXml(this.context)){
			if(imagen.getTipo() == Imagen.Sayon){
				secundarias.add(imagen);
			}
		}
		return secundarias;
	}
	
}
