/*
 * Turns the XML resources bundled with the app into lists of model objects, with one method per
 * resource or family of resources. Every method runs the same pull-parser loop. START_DOCUMENT
 * creates the list, a record start tag creates a fresh object, known field tags inside it are read
 * with nextText and copied through setters, and the record end tag appends the object.
 * obtenerAbstractElementoTallerDesdeXml serves many resources, using its Tipos value both to pick
 * the resource and to choose the class built for each <elemento>. Every method closes its parser
 * in finally and rethrows any failure as a RuntimeException.
 */
package ixdavo.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import ixdavo.android.R;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Capa;
import ixdavo.model.Imagen;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Orfebreria;
import ixdavo.model.Palio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;
import ixdavo.model.Retablo;
import ixdavo.model.Ropa;

public class LeerDatosDesdeXML {
	/**
	 * Returns one Imagen per <Imagen> element, in document order, and reads the R.xml.imagenes
	 * resource again on every call.
	 */
	public static ArrayList<Imagen> obtenerImagenesDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.imagenes);
		ArrayList<Imagen> imagenes = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Imagen imagenActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// The list is created only on START_DOCUMENT, which the pull parser reports before
				// any tag, so the add at the record end tag has a list to append to.
				case XmlPullParser.START_DOCUMENT:
					imagenes = new ArrayList<Imagen>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					// Tag matching is case-sensitive: <Imagen> opens a record, while a lowercase
					// <imagen> inside it is the image field handled below.
					if (nombreEtiqueta.equals("Imagen")) {
						imagenActual = new Imagen();
					} else if (imagenActual != null) {
						// Field tags met before the first record start tag are skipped because
						// imagenActual is still null, and unknown tag names are ignored.
						if (nombreEtiqueta.equals("nombre")) {
							imagenActual.setNombre(parser.nextText());
						} else if (nombreEtiqueta.equals("tipo")) {
							// Numeric fields use Integer.parseInt, so text "2" gives 2, while
							// empty or non-numeric text throws NumberFormatException and aborts
							// the whole list.
							imagenActual.setTipo(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("anho")) {
							imagenActual.setAnho(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							// nextText returns the element's text and leaves the parser on that
							// element's end tag, so the next parser.next() moves past it.
							imagenActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("taller")) {
							imagenActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							imagenActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("puntos")) {
							imagenActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("id")) {
							imagenActual.setID(Integer.parseInt(parser.nextText()));
						}
					}
					break;
				// Only a record end tag appends here, because nextText consumes the end tags of
				// field elements before they can reach this branch.
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("Imagen")
							&& imagenActual != null) {
							imagenes.add(imagenActual);
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parse and number errors alike surface as an unchecked RuntimeException, so callers
			// never receive a partial list.
			throw new RuntimeException(e);
		} finally {
			// Runs on both success and failure, so the resource parser is released before the
			// method returns or throws.
			parser.close();
		}

		// An empty list comes back when the resource holds no <Imagen> records.
		return imagenes;
	}
	
	/**
	 * Same scheme as obtenerImagenesDesdeXml, with <ropa> as the record tag.
	 */
	public static ArrayList<Ropa> obtenerRopasDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.ropa_imagenes);
		ArrayList<Ropa> ropas = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Ropa ropaActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ropas = new ArrayList<Ropa>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					if (nombreEtiqueta.equals("ropa")) {
						ropaActual = new Ropa();
					} else if (ropaActual != null) {
						if (nombreEtiqueta.equals("id")) {
							ropaActual.setID(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("idImagen")) {
							ropaActual.setIdImagen(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("taller")) {
							ropaActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							ropaActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							ropaActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("puntos")) {
							ropaActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("tipo")) {
							// The type number is stored as a plain int through setTipoRopa, with
							// no range check at this point.
							int tipo = Integer.parseInt(parser.nextText());
							ropaActual.setTipoRopa(tipo);
						} else if (nombreEtiqueta.equals("nombre")) {
							ropaActual.setNombre(parser.nextText());
						} else if (nombreEtiqueta.equals("anho")) {
							ropaActual.setAnho(Integer.parseInt(parser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("ropa")
							&& ropaActual != null) {
							// ropaActual is not reset after it is added, and the next <ropa> start
							// tag replaces it with a new object.
							ropas.add(ropaActual);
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

		return ropas;
	}
	
	/**
	 * Same scheme as obtenerImagenesDesdeXml, with <capa> as the record tag. The tipo field is
	 * turned into a Capa.TipoCapa constant.
	 */
	public static ArrayList<Capa> obtenerCapasDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.capa_imagenes);
		ArrayList<Capa> capas = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Capa capaActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					capas = new ArrayList<Capa>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					if (nombreEtiqueta.equals("capa")) {
						capaActual = new Capa();
					} else if (capaActual != null) {
						if (nombreEtiqueta.equals("id")) {
							capaActual.setID(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("idImagen")) {
							capaActual.setIdImagen(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("taller")) {
							capaActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							capaActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							capaActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("anho")) {
							capaActual.setAnho(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("puntos")) {
							capaActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("tipo")) {
							int tipo = Integer.parseInt(parser.nextText());
							// The number is used as an index into TipoCapa.values(), so 0 maps to
							// the first declared constant. A value outside the constant count
							// throws ArrayIndexOutOfBoundsException, which is wrapped and rethrown
							// like any parse error.
							capaActual.setTipoCapa(Capa.TipoCapa.values()[tipo]);
						} else if (nombreEtiqueta.equals("nombre")) {
							capaActual.setNombre(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("capa")
							&& capaActual != null) {
							capas.add(capaActual);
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

		return capas;
	}
	
	/**
	 * Same scheme as obtenerImagenesDesdeXml, with <orfebreria> as the record tag. The type is kept
	 * as a raw int.
	 */
	public static ArrayList<Orfebreria> obtenerOrfebreriaDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.orfebreria_imagenes);
		ArrayList<Orfebreria> orfebrerias = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Orfebreria orfebreriaActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					orfebrerias = new ArrayList<Orfebreria>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					if (nombreEtiqueta.equals("orfebreria")) {
						orfebreriaActual = new Orfebreria();
					} else if (orfebreriaActual != null) {
						if (nombreEtiqueta.equals("id")) {
							orfebreriaActual.setID(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("idImagen")) {
							orfebreriaActual.setIdImagen(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("taller")) {
							orfebreriaActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							orfebreriaActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							orfebreriaActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("puntos")) {
							orfebreriaActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("tipo")) {
							int tipo = Integer.parseInt(parser.nextText());
							// Unlike the capa loader, this value is passed on as a plain int with
							// no mapping or range check.
							orfebreriaActual.setTipoOrfebreria(tipo);
						} else if (nombreEtiqueta.equals("anho")) {
							orfebreriaActual.setAnho(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("nombre")) {
							orfebreriaActual.setNombre(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("orfebreria")
							&& orfebreriaActual != null) {
							orfebrerias.add(orfebreriaActual);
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

		return orfebrerias;
	}
	
	/**
	 * Same scheme as obtenerImagenesDesdeXml, with <retablo> as the record tag and no type or
	 * idImagen field.
	 */
	public static ArrayList<Retablo> obtenerRetablosDesdeXml(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.retablos);
		ArrayList<Retablo> retablos = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			Retablo retabloActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					retablos = new ArrayList<Retablo>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					if (nombreEtiqueta.equals("retablo")) {
						retabloActual = new Retablo();
					} else if (retabloActual != null) {
						if (nombreEtiqueta.equals("id")) {
							retabloActual.setID(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("taller")) {
							retabloActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							retabloActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							retabloActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("puntos")) {
							retabloActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("anho")) {
							retabloActual.setAnho(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("nombre")) {
							retabloActual.setNombre(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("retablo")
							&& retabloActual != null) {
							retablos.add(retabloActual);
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

		return retablos;
	}
	
	/**
	 * <p>Obtiene una lista de elementos a partir de un XML.</p>
	 * <p>Si no se admite el tipo de dato se lanzará una excepción;</p>
	 * 
	 * <p>Si en efecto se admite el tipo pero por algún error en el XML
	 * no se puede obtener estos datos se lanzará una excepción.</p>
	 */
	public static ArrayList<AbstractElementoTaller> obtenerAbstractElementoTallerDesdeXml(Context context, Tipos tipoParte) {
		// Starts as null because the resource is chosen by tipoParte below, and the finally block
		// checks it before closing.
		XmlResourceParser parser = null;
		// Each Tipos value opens its own XML resource. The two misterio kinds map to the resources
		// named cristo, so LucesMisterio reads R.xml.luces_cristo.
		switch(tipoParte){
		case Caidas:
			parser = context.getResources().getXml(
					R.xml.caidas);
			break;
		case RespiraderosMisterio:
			parser = context.getResources().getXml(
					R.xml.respiraderos_cristo);
			break;
		case RespiraderosPalio:
			parser = context.getResources().getXml(
					R.xml.respiraderos_palio);
			break;
		case LucesMisterio:
			parser = context.getResources().getXml(
					R.xml.luces_cristo);
			break;
		case LucesPalio:
			parser = context.getResources().getXml(
					R.xml.luces_palio);
			break;
		case Canastillas:
			parser = context.getResources().getXml(
					R.xml.canastillas);
			break;
		case Palios:
			parser = context.getResources().getXml(
					R.xml.palios);
			break;
		case Banderas:
			parser = context.getResources().getXml(
					R.xml.insignias_banderas_simpecados);
			break;
		case Guiones:
			parser = context.getResources().getXml(
					R.xml.insignias_guiones_estandartes);
			break;
		case Varas:
			parser = context.getResources().getXml(
					R.xml.insignias_varas_palermos);
			break;
		case LibrosYbocinas:
			parser = context.getResources().getXml(
					R.xml.insignias_libros_bocinas);
			break;
		case Cruces:
			parser = context.getResources().getXml(
					R.xml.insignias_cruces_faroles);
			break;
		case Acolitos:
			parser = context.getResources().getXml(
					R.xml.insignias_acolitos);
			break;
		// All thirteen Tipos constants have a case above, so no current value reaches this branch.
		default:
			
		}
		ArrayList<AbstractElementoTaller> elementos = null;
		try {
			// Averiguar el tipo de evento actual
			int eventType = parser.getEventType();
			// Iterar por las diferentes etiquetas hasta
			// llegar al final del documento XML
			AbstractElementoTaller elementoActual = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					elementos = new ArrayList<AbstractElementoTaller>();
					break;
				case XmlPullParser.START_TAG:
					String nombreEtiqueta = parser.getName();
					// Every resource here uses <elemento> as its record tag, and the concrete
					// class depends on tipoParte, not on anything in the XML.
					if (nombreEtiqueta.equals("elemento")) {
						switch(tipoParte){
						case Caidas:
							elementoActual = new Caidas();
							break; 
						case RespiraderosMisterio:
							elementoActual = new Respiraderos();
							break;
						case RespiraderosPalio:
							elementoActual = new RespiraderosPalio();
							break;
						case LucesMisterio:
							elementoActual = new Luces();
							break;
						case LucesPalio:
							elementoActual = new LucesPalio();
							break;
						case Canastillas:
							elementoActual = new Canastilla();
							break;
						case Palios:
							elementoActual = new Palio();
							break;
						// Banderas, Guiones, Varas, LibrosYbocinas, Cruces and Acolitos have no
						// case of their own and are built as the base AbstractElementoTaller.
						default:
							elementoActual = new AbstractElementoTaller();
						}
					} else if (elementoActual != null) {
						// Only fields declared on AbstractElementoTaller are read, so subclass
						// objects are filled with just these seven fields by this method.
						if (nombreEtiqueta.equals("id")) {
							elementoActual.setID(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("taller")) {
							elementoActual.setTaller(parser.nextText());
						} else if (nombreEtiqueta.equals("precio")) {
							elementoActual.setPrecio(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("imagen")) {
							elementoActual.setImagen(parser.nextText());
						} else if (nombreEtiqueta.equals("puntos")) {
							elementoActual.setPuntos(Integer.parseInt(parser.nextText()));
						} else if (nombreEtiqueta.equals("nombre")) {
							elementoActual.setNombre(parser.nextText());
						} else if (nombreEtiqueta.equals("anho")) {
							elementoActual.setAnho(Integer.parseInt(parser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Records are stored under the AbstractElementoTaller type, so reaching
					// Palio-specific members of a Tipos.Palios result takes a cast to the subclass
					// picked above.
					if (parser.getName().equals("elemento")
							&& elementoActual != null) {
							elementos.add(elementoActual);
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Guarded because parser is assigned only inside the resource switch cases.
			if (parser != null)
				parser.close();
		}

		// Like the other loaders, this returns an empty list when the chosen resource holds no
		// <elemento> records.
		return elementos;
	}
	
	/**
	 * Each constant selects both the XML resource opened and the class built for each <elemento>
	 * in obtenerAbstractElementoTallerDesdeXml. A new constant needs its own resource case there,
	 * while the class switch falls back to the base class for it.
	 */
	public static enum Tipos{
		Caidas,
		RespiraderosMisterio,
		RespiraderosPalio,
		LucesMisterio,
		LucesPalio,
		Canastillas,
		Palios,
		Banderas,
		Guiones,
		Varas,
		LibrosYbocinas,
		Cruces,
		Acolitos
	}
}
