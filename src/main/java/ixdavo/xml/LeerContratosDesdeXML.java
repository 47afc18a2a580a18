/*
 * Loads the contract records of the R.xml.contratos resource into Contrato objects and filters
 * them by month. obtenerContratosDesdeXml walks the pull-parser events once. It opens an object at
 * each <contrato> start tag, fills it from the known child tags and appends it at the matching end
 * tag. obtenerContratosPorMes calls it afresh, so each call reparses the whole resource.
 */
package ixdavo.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import ixdavo.android.R;
import ixdavo.model.Contrato;

public class LeerContratosDesdeXML {
	public static ArrayList<Contrato> obtenerContratosDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.contratos);
		ArrayList<Contrato> contratos = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Contrato contratoActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					contratos = new ArrayList<Contrato>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					if (nombreEtiqueta.equals("contrato")) {
						contratoActual = new Contrato();
					} else if (contratoActual != null) {
						// Field tags met before the first <contrato> are skipped while
						// contratoActual is still null, and unknown tag names match no branch.
						if (nombreEtiqueta.equals("contratante")) {
							contratoActual.setContratante(parser.nextText());
						} else if (nombreEtiqueta.equals("mes")) {
							// Numeric fields go through Integer.parseInt, so empty or non-numeric
							// text throws, and the catch below turns that into a RuntimeException
							// for the whole load.
							contratoActual.setMes(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("actuacion")) {
							contratoActual.setActuacion(parser.nextText());
						} else if (nombreEtiqueta.equals("descripcion")) {
							contratoActual.setDescripcion(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							contratoActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("anhos")) {
							contratoActual.setAnhos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("experiencia")) {
							contratoActual.setExperiencia(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("puntosrequeridos")) {
							contratoActual.setPuntosrequeridos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("dia")) {
							contratoActual.setDia(parser.nextText());
						} else if (nombreEtiqueta.equals("componentes")) {
							contratoActual.setComponentes(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("id")) {
							contratoActual.setId(Integer.parseInt(parser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("contrato")
							&& contratoActual != null) {
							// Only record end tags arrive here, because nextText already moved the
							// parser onto each field's end tag before the next call to next().
							contratos.add(contratoActual);
					}
					break;
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		
		return contratos;
	}
	
	/**
	 * Example: with mes 3, only contracts whose getMes() returns 3 are copied, keeping their XML
	 * order, and no match gives an empty list.
	 */
	public static ArrayList<Contrato> obtenerContratosPorMes(Context context, int mes){
		ArrayList<Contrato> returnList = new ArrayList<Contrato>();
		ArrayList<Contrato> contratos = obtenerContratosDesdeXml(context);
		for(Contrato contrato : contratos){
			if(contrato.getMes() == mes){
				returnList.add(contrato);
			}
		}
		
		return returnList;
	}
}
