/*
 * Robolectric tests of the Diputado Mayor screens reached from the menu: the weather report, the
 * procession sections and the tickets with their prices. diputado founds a brotherhood on day 0
 * with two insignias, optionally adds a band, and opens the Diputado screen. The other helpers
 * find the first EditText in a dialog, enter a price, and read which insignia TramoDao stores for
 * a section.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.TramoDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;

/**
 * Diputado Mayor: el parte meteorológico, el cortejo y las papeletas de sitio.
 */
@RunWith(RobolectricTestRunner.class)
public class DiputadoTest {

	/** Una cofradía de tantos hermanos, con dos insignias y una banda de 10 músicos si se pide. */
	private static Activity diputado(int hermanos, boolean banda) {
		// Day 0 is Cofradia.Dias[0], which the weather title then shows.
		Partida.fundar("Vera Cruz", 10, 0, 5000, hermanos, 0);
		InsigniaDao insigniaDao = new InsigniaDao(Partida.contexto());
		insigniaDao.open();
		for (String imagen : new String[] { "vara1", "palermo1" }) {
			AbstractElementoTaller insignia = new AbstractElementoTaller();
			insignia.setNombre("Insignia " + imagen);
			insignia.setImagen(imagen);
			insigniaDao.crearInsignia(insignia);
		}
		insigniaDao.close();
		if (banda) {
			Banda nueva = new Banda();
			nueva.setNombre("Banda");
			// Only cornetas is set, so the band has 10 musicians, and the tickets screen shows 100
			// brothers as 90.
			nueva.setTipoBanda(Banda.TipoBanda.values()[0]);
			nueva.setCornetas(10);
			BandaDao bandaDao = new BandaDao(Partida.contexto());
			bandaDao.open();
			bandaDao.insertarBanda(nueva);
			bandaDao.close();
		}
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonDiputado);
		return Partida.siguiente();
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first EditText in the view tree, or null when there is
	 * none.
	 */
	private static EditText campo(View vista) {
		if (vista instanceof EditText) {
			return (EditText) vista;
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				EditText campo = campo(((ViewGroup) vista).getChildAt(i));
				if (campo != null) {
					return campo;
				}
			}
		}
		return null;
	}

	/** Pulsa el botón de un precio, lo escribe y acepta. */
	private static void precio(Activity papeletas, int boton, String precio) {
		Partida.pulsar(papeletas, boton);
		// An open dialog with an EditText is required here; the positive button submits the typed
		// text.
		campo(Partida.dialogo().getWindow().getDecorView()).setText(precio);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
	}

	private static long insigniaDelTramo(int tramo) {
		TramoDao dao = new TramoDao(Partida.contexto());
		dao.open();
		// Returns -1 when no section row exists for that number, as before any insignia is set or
		// after one is released.
		long id = dao.existeTramoPorId(tramo) ? dao.obtenerTramoPorIdTramo(tramo).getElementoID() : -1;
		dao.close();
		return id;
	}

	@Test
	public void elParteDaElPronosticoDelDiaDeSalida() {
		Activity diputado = diputado(100, false);
		Partida.pulsar(diputado, R.id.buttonGoToMeteorologia);
		Activity parte = Partida.siguiente();
		assertEquals("Pronóstico para el " + Cofradia.Dias[0], texto(parte, R.id.pronosticoTituloDia));
		assertEquals(GlobalProperties.getPronostico().getPronostico(), texto(parte, R.id.pronostico));
		assertEquals(GlobalProperties.getPronostico().getProbabilidadLluvia() + " %", texto(parte, R.id.probabilidadLluvia));
		assertNotNull(((ImageView) parte.findViewById(R.id.photoPronostico)).getDrawable());
	}

	@Test
	public void cadaTramoLlevaLaInsigniaQueSeLeDa() {
		// AsyncTasks run inline on the calling thread, so the cortejo screen's background work
		// finishes before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// 75 hermanos sin músicos: dos tramos
		Activity diputado = diputado(75, false);
		Partida.pulsar(diputado, R.id.buttonGoToCortejo);
		Activity cortejo = Partida.siguiente();
		// Section buttons use view ids from 0, labelled from "Tramo 1", and their images use ids
		// from 1000. So id 1 is the second section and id 2 does not exist.
		assertEquals("Tramo 2", ((TextView) cortejo.findViewById(1)).getText().toString());
		assertNull(cortejo.findViewById(2));

		// Insignia 1, the first in the spinner, goes to section 1, whose image 1001 is then shown
		// while image 1000 stays empty.
		Partida.pulsar(cortejo, 1);
		ListaInsigniasActivity lista = Partida.siguiente();
		assertEquals(2, ((Spinner) lista.findViewById(R.id.spinnerInsignias)).getCount());
		Partida.pulsar(lista, R.id.buttonEstablecerTramo);
		cortejo = Partida.siguiente();
		Partida.esperar();
		assertEquals(1, insigniaDelTramo(1));
		assertNull(((ImageView) cortejo.findViewById(1000)).getDrawable());
		assertNotNull(((ImageView) cortejo.findViewById(1001)).getDrawable());

		// Al tramo 1 sólo le queda la insignia libre
		Partida.pulsar(cortejo, 0);
		lista = Partida.siguiente();
		// The only insignia left, id 2, goes to section 0.
		Partida.pulsar(lista, R.id.buttonEstablecerTramo);
		assertEquals(2, insigniaDelTramo(0));

		// Sin insignias libres, el tramo 2 ve la suya elegida y la libera
		Partida.pulsar(Partida.siguiente(), 1);
		lista = Partida.siguiente();
		Spinner insignias = (Spinner) lista.findViewById(R.id.spinnerInsignias);
		assertEquals("Insignia vara1", ((AbstractElementoTaller) insignias.getSelectedItem()).getNombre());
		// Releasing removes the section's stored insignia and returns to CortejoActivity.
		Partida.pulsar(lista, R.id.buttonLiberarTramo);
		assertEquals(-1, insigniaDelTramo(1));
		assertEquals(CortejoActivity.class, Partida.siguiente().getClass());
	}

	/** Con la lista de insignias vacía no hay nada elegido, y Establecer no guarda nada. */
	@Test
	public void conLaListaVaciaEstablecerNoGuardaNada() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 75, 0);
		Intent intent = new Intent().putExtra("ListaInsignias", new ArrayList<AbstractElementoTaller>());
		Activity lista = Partida.abrir(ListaInsigniasActivity.class, intent.putExtra("IdTramo", 1));
		Partida.pulsar(lista, R.id.buttonEstablecerTramo);
		assertEquals(-1, insigniaDelTramo(1));
	}

	@Test
	public void lasPapeletasSeGuardanYVuelven() {
		Activity diputado = diputado(100, true);
		Partida.pulsar(diputado, R.id.buttonGoToPapeletas);
		Activity papeletas = Partida.siguiente();
		// 100 brothers minus the band's 10 musicians give 90, and with 2 insignias the cirio
		// forecast starts at 88.
		assertEquals("90", texto(papeletas, R.id.hermanospapeletas));
		assertEquals("2", texto(papeletas, R.id.insignias));
		assertEquals("88", texto(papeletas, R.id.previsionPapeletasCirio));

		// A negative price shows an error dialog that must be dismissed before the next price
		// dialog opens.
		precio(papeletas, R.id.buttonPapeletaCirio, "-3");
		assertEquals("Precio no válido\nEl valor debe ser mayor que 0", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		precio(papeletas, R.id.buttonPapeletaCirio, "12");
		precio(papeletas, R.id.buttonPapeletaInsignia, "22");
		// Raising the cirio price to 12 lowers its forecast from 88 to 87.
		assertEquals("87", texto(papeletas, R.id.previsionPapeletasCirio));
		Partida.pulsar(papeletas, R.id.buttonGuardarPapeletas);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// Going back and reopening reads the saved prices and forecasts back from storage.
		papeletas.onBackPressed();
		Partida.pulsar(Partida.siguiente(), R.id.buttonGoToPapeletas);
		papeletas = Partida.siguiente();
		assertEquals("12", texto(papeletas, R.id.papeletaCirio));
		assertEquals("22", texto(papeletas, R.id.papeletaInsignias));
		assertEquals("87", texto(papeletas, R.id.previsionPapeletasCirio));
		assertEquals("2", texto(papeletas, R.id.previsionPapeletasInsignia));
	}

	/**
	 * A cirio price of 15 still gives 84 but 16 gives 0; for insignias 25 gives 2 and 26 gives 0.
	 * From 12 to 15 the cirio forecast drops by one for each coin, from 87 to 84.
	 */
	@Test
	public void laPrevisionBajaEnSuFranjaYPorEncimaEsCero() {
		Activity diputado = diputado(100, true);
		Partida.pulsar(diputado, R.id.buttonGoToPapeletas);
		Activity papeletas = Partida.siguiente();
		precio(papeletas, R.id.buttonPapeletaCirio, "15");
		assertEquals("84", texto(papeletas, R.id.previsionPapeletasCirio));
		precio(papeletas, R.id.buttonPapeletaCirio, "16");
		assertEquals("0", texto(papeletas, R.id.previsionPapeletasCirio));
		precio(papeletas, R.id.buttonPapeletaInsignia, "25");
		assertEquals("2", texto(papeletas, R.id.previsionPapeletasInsignia));
		precio(papeletas, R.id.buttonPapeletaInsignia, "26");
		assertEquals("0", texto(papeletas, R.id.previsionPapeletasInsignia));
	}
}
