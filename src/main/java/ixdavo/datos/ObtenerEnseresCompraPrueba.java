/*
 * Gives purchase catalogs of Ropa, Orfebreria and Capa for one Imagen, plus the Retablo catalog,
 * all read from XML through LeerDatosDesdeXML with the stored Android Context. Each per-image
 * method rereads the full XML list on every call and keeps, in read order, the entries whose
 * getIdImagen equals the given id.
 */
package ixdavo.datos;

import android.content.Context;

import java.util.ArrayList;

import ixdavo.model.Capa;
import ixdavo.model.Orfebreria;
import ixdavo.model.Retablo;
import ixdavo.model.Ropa;
import ixdavo.xml.LeerDatosDesdeXML;

public class ObtenerEnseresCompraPrueba {

	/**
	 * Set once by the constructor and passed to every LeerDatosDesdeXML read.
	 */
	Context context;
	
	public ObtenerEnseresCompraPrueba(Context context){
		this.context =  context;
	}
	
	public ArrayList<Ropa> obtenerRopaParaImagenCompra(long idImagen){
		ArrayList<Ropa> ropas = new ArrayList<Ropa>();
		ArrayList<Ropa> ropasAux = LeerDatosDesdeXML.obtenerRopasDesdeXml(context);
		for(Ropa ropa:ropasAux){
			// Ids are compared as primitives; an id with no match yields an empty list, never
			// null.
			if(ropa.getIdImagen() == idImagen){
				ropas.add(ropa);
			}
		}
		return ropas;
	}

	public ArrayList<Orfebreria> obtenerOrfebreriaParaImagenCompra(long idImagen){
		ArrayList<Orfebreria> orfebrerias = new ArrayList<Orfebreria>();
		ArrayList<Orfebreria> orfebreriasAux = LeerDatosDesdeXML.obtenerOrfebreriaDesdeXml(context);
		for(Orfebreria orfebreria:orfebreriasAux){
			if(orfebreria.getIdImagen() == idImagen){
				orfebrerias.add(orfebreria);
			}
		}
		return orfebrerias;
	}
	
	public ArrayList<Capa> obtenerCapaParaImagenCompra(long idImagen){
		ArrayList<Capa> capas = new ArrayList<Capa>();
		ArrayList<Capa> capasAux = LeerDatosDesdeXML.obtenerCapasDesdeXml(context);
		for(Capa capa:capasAux){
			if(capa.getIdImagen() == idImagen){
				capas.add(capa);
			}
		}
		return capas;
	}
	
	/**
	 * Returns the XML list as it comes back, with no filtering by image.
	 */
	public ArrayList<Retablo> obtenerRetablosCompra(){
		return LeerDatosDesdeXML.obtenerRetablosDesdeXml(context);
	}
	
}
