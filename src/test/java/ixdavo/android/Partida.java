package ixdavo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.TemploDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.Titular;
import ixdavo.xml.LeerDatosDesdeXML;
import ixdavo.xml.LeerPueblosYtemplosDesdeXML;

/**
 * Ayudas de los tests: una partida guardada, y el paso de una pantalla a otra tal como las abre el
 * juego (cada pantalla arranca la siguiente con startActivity).
 */
public final class Partida {

	private Partida() {
	}

	public static Context contexto() {
		return RuntimeEnvironment.getApplication();
	}

	/** GlobalProperties vuelve a como está en un proceso nuevo. */
	public static void reiniciar() {
		GlobalProperties.setAnho(null);
		GlobalProperties.setCofradia(null);
		GlobalProperties.setPronostico(null);
	}

	/**
	 * Guarda una cofradía fundada en el mes de juego actual, como al establecerse en
	 * DetallesIglesiaActivity: el año, la cofradía, su sede (la primera iglesia del primer pueblo)
	 * y un titular de la primera imagen de imagenes.xml.
	 */
	public static Cofradia fundar(String nombre, int cuota, int dia, int dinero, int hermanos, int puntos) {
		Context c = contexto();
		reiniciar();
		Anho anho = Anho.obtenerAnhoActualSegunTiempoPasado(Anho.fechaBase(),
				Anho.obtenerIntervalosDeDoceHorasEntreFechas(Anho.fechaBase(), new GregorianCalendar()));
		AnhoDao anhoDao = new AnhoDao(c);
		anhoDao.open();
		anhoDao.crearAnho(anho);
		anhoDao.close();

		Cofradia cofradia = new Cofradia();
		cofradia.setNombre(nombre);
		cofradia.setCuota(cuota);
		cofradia.setDiaSalida(dia);
		cofradia.setDinero(dinero);
		cofradia.setHermanos(hermanos);
		cofradia.setPuntos(puntos);
		cofradia.setFechaFundacion(anho.obtenerAnhoEnFormatoCalendar());
		cofradia.setSede(LeerPueblosYtemplosDesdeXML.obtenerIglesiasDesdeXml(c,
				LeerPueblosYtemplosDesdeXML.obtenerPueblosDesdeXml(c).get(0).getNombre()).get(0));
		CofradiaDao cofradiaDao = new CofradiaDao(c);
		cofradiaDao.open();
		cofradiaDao.crearCofradias(cofradia);
		cofradiaDao.close();
		TemploDao temploDao = new TemploDao(c);
		temploDao.open();
		temploDao.crearSede(cofradia.getSede());
		temploDao.close();

		Titular titular = new Titular();
		titular.setNombre("Titular de " + nombre);
		titular.setImagen(LeerDatosDesdeXML.obtenerImagenesDesdeXml(c).get(0));
		titular.setFechaAdquisicion(new GregorianCalendar());
		TitularDao titularDao = new TitularDao(c);
		titularDao.open();
		titularDao.crearTitular(titular);
		titularDao.close();
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		titulares.add(titular);
		cofradia.setTitulares(titulares);
		return cofradia;
	}

	/** Arranca InitActivity, como el lanzador, y sigue las pantallas que abre: devuelve la última. */
	public static Activity arrancar() {
		Activity actividad = Robolectric.buildActivity(InitActivity.class).setup().get();
		Activity otra;
		while ((otra = siguiente()) != null) {
			actividad = otra;
		}
		return actividad;
	}

	/** Crea la pantalla que se abrió la última con startActivity, o null si no se abrió ninguna. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T siguiente() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(clase, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Arranca una pantalla con sus extras. */
	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent.setClass(contexto(), clase)).setup().get();
	}

	/** Pulsa la vista de ese id y deja correr lo que quede en la cola principal. */
	public static void pulsar(Activity actividad, int id) {
		actividad.findViewById(id).performClick();
		esperar();
	}

	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** El último diálogo abierto, si sigue a la vista. */
	public static Dialog dialogo() {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		return dialogo != null && dialogo.isShowing() ? dialogo : null;
	}

	/** Título y mensaje del último diálogo abierto. */
	public static String textoDialogo() {
		Dialog dialogo = dialogo();
		if (dialogo == null) {
			return null;
		}
		TextView mensaje = (TextView) dialogo.findViewById(android.R.id.message);
		return shadowOf(dialogo).getTitle() + "\n" + (mensaje == null ? "" : mensaje.getText());
	}

	/** Pulsa un botón (AlertDialog.BUTTON_POSITIVE, ...) del último diálogo abierto. */
	public static void pulsarDialogo(int boton) {
		((AlertDialog) dialogo()).getButton(boton).performClick();
		esperar();
	}

	/** Pulsa la fila de esa posición de una pantalla de lista (ListActivity). */
	public static void pulsarFila(Activity actividad, int posicion) {
		((android.app.ListActivity) actividad).getListView().performItemClick(null, posicion, posicion);
		esperar();
	}

	/** Escribe el texto en el campo (EditText) del último diálogo abierto. */
	public static void escribirDialogo(String texto) {
		campo(dialogo().getWindow().getDecorView()).setText(texto);
	}

	private static android.widget.EditText campo(android.view.View vista) {
		if (vista instanceof android.widget.EditText) {
			return (android.widget.EditText) vista;
		}
		if (vista instanceof android.view.ViewGroup) {
			android.view.ViewGroup grupo = (android.view.ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				android.widget.EditText campo = campo(grupo.getChildAt(i));
				if (campo != null) {
					return campo;
				}
			}
		}
		return null;
	}
}
