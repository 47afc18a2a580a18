/*
 * Supplies the purchase catalog for seven kinds of paso part, all read from XML. Each method calls
 * LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml with the stored Context and one
 * LeerDatosDesdeXML.Tipos constant. The methods differ only in that constant, and each returns a
 * general AbstractElementoTaller list rather than a specific part type.
 */
package ixdavo.datos;

import android.content.Context;

import java.util.ArrayList;

import ixdavo.model.AbstractElementoTaller;
import ixdavo.xml.LeerDatosDesdeXML;

public class ObtenerPartesPasoCompra {
	
	/**
	 * Kept from the constructor and passed to every XML read.
	 */
	private Context context;
	
	public ObtenerPartesPasoCompra(Context contexto){
		this.context = contexto;
	}
	
	public ArrayList<AbstractElementoTaller> obtenerCanastillasCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.Canastillas);
	}

	public ArrayList<AbstractElementoTaller> obtenerPaliosCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.Palios);
	}
	
	/**
	 * The Misterio and Palio variants of respiraderos and luces map to separate Tipos constants,
	 * so each comes back as its own list.
	 */
	public ArrayList<AbstractElementoTaller> obtenerRespiraderosMisterioCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.RespiraderosMisterio);
	}
	
	public ArrayList<AbstractElementoTaller> obtenerLucesMisterioCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.LucesMisterio);
	}
	
	public ArrayList<AbstractElementoTaller> obtenerRespiraderosPalioCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.RespiraderosPalio);
	}
	

	public ArrayList<AbstractElementoTaller> obtenerLucesPalioCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.LucesPalio);
	}
	
	public ArrayList<AbstractElementoTaller> obtenerCaidasCompra(){
		return LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(context, LeerDatosDesdeXML.Tipos.Caidas);
	}
	
}
