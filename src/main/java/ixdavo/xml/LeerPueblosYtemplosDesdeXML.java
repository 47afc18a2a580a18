package ixdavo.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import ixdavo.android.R;
import ixdavo.model.AbstractSede;
import ixdavo.model.Iglesia;
import ixdavo.model.Pueblo;

public class LeerPueblosYtemplosDesdeXML {

	/**
	 * This is a linear search that returns the first pueblo whose name matches exactly. It returns
	 * null when the list is null or nothing matches.
	 */
	public static Pueblo obtenerPuebloPorNombre(String nombre,
			ArrayList<Pueblo> pueblos) {
		boolean encontrado = false;
		Pueblo p = null;
		int cont = 0;
		if (pueblos != null) {
			while (cont < pueblos.size() && !encontrado) {
				Pueblo aux = pueblos.get(cont);
				if (aux.getNombre().compareTo(nombre) == 0) {
					p = aux;
					encontrado = true;
				} else {
					cont++;
				}
			}
		}
		return p;
	}

	public static ArrayList<Pueblo> obtenerPueblosDesdeXml(Context c) {
		ArrayList<Pueblo> pueblos = null;
		XmlResourceParser parser = c.getResources().getXml(R.xml.pueblos);
		try {
			// nos situamos en el inicio del documento
			int evento = parser.getEventType();
			Pueblo pueblo = null;

			while (evento != XmlPullParser.END_DOCUMENT) {
				switch (evento) {
				// si es el inicio del documento
				case XmlPullParser.START_DOCUMENT:

					// The list is only created at START_DOCUMENT. A fresh parser starts on that
					// event, so the list exists before any add.
					pueblos = new ArrayList<Pueblo>();
					break;

				// si es una etiqueta
				case XmlPullParser.START_TAG:

					// obtenemos la etiqueta actual.
					String etiqueta = parser.getName();

					// si es la etiqueta "pueblo", iniciamos el objeto
					if (etiqueta.equals("pueblo")) {
						pueblo = new Pueblo();

					} else {
						// Child tags that appear before the first pueblo element are ignored,
						// because pueblo is still null.
						if (pueblo != null) {
							// si es la etiqueta "nombre", lo asignamos
							if (etiqueta.equals("nombre")) {
								// nextText moves the parser past this element's closing tag, so
								// the END_TAG branch never sees nombre, imagen or descripcion.
								pueblo.setNombre(parser.nextText());
								// si es la etiqueta "imagen", lo asignamos
							} else if (etiqueta.equals("imagen")) {
								pueblo.setImagen(parser.nextText());
								// si es la etiqueta "descripcion" de pueblo,
								// lo asignamos
							} else if (etiqueta.equals("descripcion")) {
								pueblo.setDescripcion(parser.nextText());
							}
						}
					}
					break;

				// si es una etiqueta de cierre
				case XmlPullParser.END_TAG:

					// obtenemos la etiqueta final actual.
					String etiqueta2 = parser.getName();

					// si es la etiqueta "pueblo", añadimos al array de
					// pueblos
					if (etiqueta2.equals("pueblo")) {
						if (pueblo != null)
							pueblos.add(pueblo);
					}

					break;
				}
				// avanzamos al siguiente evento; al terminar el documento
				// se para el while.
				evento = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		return pueblos;
	}

	public static ArrayList<AbstractSede> obtenerIglesiasDesdeXml(Context c,
			String nombrePueblo) {
		ArrayList<AbstractSede> iglesias = null;
		XmlResourceParser parser = c.getResources().getXml(R.xml.iglesias);
		try {
			// nos situamos en el inicio del documento
			int evento = parser.getEventType();
			AbstractSede iglesia = null;

			while (evento != XmlPullParser.END_DOCUMENT) {
				switch (evento) {
				// si es el inicio del documento
				case XmlPullParser.START_DOCUMENT:

					iglesias = new ArrayList<AbstractSede>();
					break;

				// si es una etiqueta
				case XmlPullParser.START_TAG:

					// obtenemos la etiqueta actual.
					String etiqueta = parser.getName();

					// si es la etiqueta "iglesia", iniciamos el objeto
					if (etiqueta.equals("iglesia")) {
						iglesia = new Iglesia();

					} else {
						// Child tags that appear before the first iglesia element are ignored in
						// the same way.
						if (iglesia != null) {
							// si es la etiqueta "capillas", lo asignamos
							if (etiqueta.equals("capillas")) {
								// The capillas, x and y elements must contain plain integer text,
								// or parseInt throws.
								iglesia.setCapillas(Integer.parseInt(parser
										.nextText()));
								// si es la etiqueta "imagen", lo asignamos
							} else if (etiqueta.equals("imagen")) {
								iglesia.setImagen(parser.nextText());
								// si es la etiqueta "nombre" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("nombre")) {
								iglesia.setNombre(parser.nextText());
								// si es la etiqueta "historia" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("historia")) {
								((Iglesia) iglesia).setHistoria(parser
										.nextText());
								// si es la etiqueta "descripcion" de iglesia,
								// lo asignamos
							} else if (etiqueta.equals("descripcion")) {
								iglesia.setDescripcion(parser.nextText());
								// si es la etiquete "anho" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("anho")) {
								iglesia.setAnho(parser.nextText());

								// si es la etiqueta "x" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("x")) {
								iglesia.setX(Integer.parseInt(parser.nextText()));
								// si es la etiqueta "y" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("y")) {
								iglesia.setY(Integer.parseInt(parser.nextText()));
								// si es la etiqute "pueblo" de iglesia, lo
								// asignamos
							} else if (etiqueta.equals("pueblo")) {
								// The church gets a new Pueblo holding only the name text. It is
								// not the object read from the pueblos resource.
								Pueblo p = new Pueblo();
								p.setNombre(parser.nextText());
								iglesia.setPueblo(p);
							}
						}
					}
					break;

				// si es una etiqueta de cierre
				case XmlPullParser.END_TAG:

					// obtenemos la etiqueta final actual.
					String etiqueta2 = parser.getName();

					// si es la etiqueta "iglesia" del pueblo pedido,
					// añadimos al array de iglesias
					if (etiqueta2.equals("iglesia") && iglesia != null) {
						// Only churches whose pueblo name exactly equals nombrePueblo are kept;
						// compareTo returning 0 means a case-sensitive match with no trimming.
						if (nombrePueblo.compareTo(iglesia.getPueblo()
								.getNombre()) == 0) {
							iglesias.add(iglesia);
						}
					}

					break;
				}
				// avanzamos al siguiente evento; al terminar el documento
				// se para el while.
				evento = parser.next();
			}
		} catch (Exception e) {
			// Any parsing failure aborts the whole read and is rethrown unchecked. This includes
			// non-numeric text in capillas, x or y, so the caller never gets a partial list.
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		return iglesias;
	}

}
