/*
 * Drives the procession screen of the game under Robolectric with native graphics, so drawing the
 * plan view really runs. Each test founds a cofradía and stores an itinerary through the DAOs,
 * plus papeletas where money is checked. It then opens the procession from the Diputado Mayor
 * screen. After the salir button, each draw of the plan view moves the stored point on by one, as
 * the checks on puntoGuardado show. Pressing recogerse ends the procession and writes points and
 * money back to the cofradía. State passes between steps only through that database and
 * GlobalProperties, with each DAO opened and closed around a single read or write.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.datos.daos.PapeletasDao;
import ixdavo.model.Cofradia;
import ixdavo.model.Itinerario;
import ixdavo.model.Papeletas;

/**
 * La procesión: sale, recorre el itinerario punto a punto y se recoge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcesionTest {

	/** Un cuadrado de 17 puntos y 800 metros alrededor de la sede: 1 h 36 min, 338 s por punto. */
	private static void guardarItinerario(int hora) {
		Itinerario itinerario = new Itinerario();
		ArrayList<int[]> puntos = new ArrayList<int[]>();
		// Four sides of four 50-unit steps each (right, down, left, up), so the path closes on its
		// start and holds 1 + 16 = 17 points.
		int[][] pasos = { { 50, 0 }, { 0, 50 }, { -50, 0 }, { 0, -50 } };
		int x = 80, y = 116;
		puntos.add(new int[] { x, y });
		for (int[] paso : pasos) {
			for (int i = 0; i < 4; i++) {
				x += paso[0];
				y += paso[1];
				puntos.add(new int[] { x, y });
			}
		}
		itinerario.setPuntosItinerario(puntos);
		// Start and end are the same point, the first of the list.
		itinerario.setPuntoInicial(puntos.get(0));
		itinerario.setPuntoFinal(puntos.get(0));
		itinerario.setHoraSalida(hora);
		// With no hour the minutes are NULLVALUE too, leaving the itinerary with no departure time
		// at all; otherwise it departs at hora:00, 20:00 in these tests.
		itinerario.setMinutosSalida(hora == Itinerario.NULLVALUE ? Itinerario.NULLVALUE : 0);
		ItinerarioDao dao = new ItinerarioDao(Partida.contexto());
		dao.open();
		dao.crearItinerario(itinerario);
		dao.close();
	}

	/** La cofradía en Diputado Mayor, con un pronóstico sin lluvia. */
	private static Activity diputado() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Activity menu = Partida.arrancar();
		// The forecast is set once the game is running and before the Diputado screen opens.
		GlobalProperties.getPronostico().setProbabilidadLluvia(0);
		Partida.pulsar(menu, R.id.buttonDiputado);
		return Partida.siguiente();
	}

	private static ProcesionActivity procesion(Activity diputado) {
		Partida.pulsar(diputado, R.id.buttonGoToProcesion);
		return Partida.siguiente();
	}

	/** El plano se pinta n veces, como en n fotogramas de la pantalla. */
	private static void fotogramas(View plano, int n) {
		// createBitmap needs a width and height above zero, so the plan view must already be laid
		// out; each pass draws on a new Canvas over the same bitmap and then lets pending work
		// run.
		Bitmap imagen = Bitmap.createBitmap(plano.getWidth(), plano.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++) {
			plano.draw(new Canvas(imagen));
			Partida.esperar();
		}
	}

	private static Cofradia cofradiaGuardada() {
		CofradiaDao dao = new CofradiaDao(Partida.contexto());
		dao.open();
		Cofradia cofradia = dao.obtenerCofradia();
		dao.close();
		return cofradia;
	}

	private static int puntoGuardado() {
		ItinerarioDao dao = new ItinerarioDao(Partida.contexto());
		dao.open();
		int punto = dao.obtenerItinerario().getPuntoActualProcesion();
		dao.close();
		return punto;
	}

	@Test
	public void sinItinerarioNiHoraDeSalidaNoHayProcesion() {
		Activity diputado = diputado();
		Partida.pulsar(diputado, R.id.buttonGoToProcesion);
		// With no stored itinerary the button only shows a warning.
		assertTrue(Partida.textoDialogo().startsWith("Itinerario inexistente\n"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// An itinerary whose hour is NULLVALUE passes the first check and stops at the second, and
		// no screen opens.
		guardarItinerario(Itinerario.NULLVALUE);
		Partida.pulsar(diputado, R.id.buttonGoToProcesion);
		assertTrue(Partida.textoDialogo().startsWith("Horario inexistente\n"));
		assertEquals(null, Partida.siguiente());
	}

	@Test
	public void unItinerarioSinPuntosMuestraElPlanoYLoAvisa() {
		Itinerario itinerario = new Itinerario();
		itinerario.setPuntosItinerario(new ArrayList<int[]>());
		itinerario.setPuntoInicial(new int[] { 80, 116 });
		itinerario.setPuntoFinal(new int[] { 80, 116 });
		itinerario.setHoraSalida(20);
		itinerario.setMinutosSalida(0);
		ItinerarioDao dao = new ItinerarioDao(Partida.contexto());
		dao.open();
		dao.crearItinerario(itinerario);
		dao.close();
		ProcesionActivity pantalla = procesion(diputado());
		// The empty list of points is reported when the plan first draws, not when the screen
		// opens.
		fotogramas(pantalla.viewProcesion, 1);
		assertEquals("Atención\nNo hay itinerarios almacenados", Partida.textoDialogo());
	}

	@Test
	public void laProcesionRecorreElItinerarioYSeRecoge() {
		guardarItinerario(20);
		Activity diputado = diputado();
		PapeletasDao papeletasDao = new PapeletasDao(Partida.contexto());
		Papeletas papeletas = new Papeletas();
		// Cirios 5 × 40 = 200 and insignias 20 × 2 = 40 make the 240 paid by papeletas, and 5000 +
		// 240 the 5240 checked below.
		papeletas.setPrecioCirio(5);
		papeletas.setPrevisionCirio(40);
		papeletas.setPrecioInsignia(20);
		papeletas.setPrevisionInsignia(2);
		papeletasDao.open();
		papeletasDao.crearPapeletas(papeletas);
		papeletasDao.close();
		ProcesionActivity pantalla = procesion(diputado);

		pantalla.salir.performClick();
		// Seventeen frames take the procession through the seventeen points of the square.
		fotogramas(pantalla.viewProcesion, 17);
		assertEquals(17, puntoGuardado());
		// One frame more at the last point brings the warning to collect.
		fotogramas(pantalla.viewProcesion, 1);
		assertEquals("De recogida\nLa cofradía está en la puerta del templo. Debes recoger ya la cofradía",
				Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		pantalla.recogerse.performClick();
		assertEquals("Resultados procesión\nLa procesión se ha desarrollado correctamente.\nPuntos ganados: 200\n"
				+ "Dinero obtenido por papeletas: 240", Partida.textoDialogo());
		assertEquals(200, cofradiaGuardada().getPuntos());
		assertEquals(5240, cofradiaGuardada().getDinero());
		// Collecting sets the stored point back to 0.
		assertEquals(0, puntoGuardado());
	}

	@Test
	public void unaProcesionDejadaEnLaCalleSigueDondeIba() {
		guardarItinerario(20);
		ProcesionActivity pantalla = procesion(diputado());
		pantalla.salir.performClick();
		fotogramas(pantalla.viewProcesion, 5);
		// Back leaves the procession in the street and returns to the Diputado screen, from which
		// it is opened again.
		pantalla.onBackPressed();

		pantalla = procesion(Partida.<Activity>siguiente());
		// salir stays disabled because the procession is already out, and the next frame goes on
		// from point 5 to 6.
		assertFalse(pantalla.salir.isEnabled());
		fotogramas(pantalla.viewProcesion, 1);
		assertEquals(6, puntoGuardado());
	}

	@Test
	public void recogerAntesDeLlegarOMuyTardeQuitaPuntos() {
		guardarItinerario(20);
		ProcesionActivity pantalla = procesion(diputado());
		pantalla.salir.performClick();
		// Ten frames leave the procession halfway, so collecting costs 50 points; with no
		// papeletas stored it brings no money.
		fotogramas(pantalla.viewProcesion, 10);
		pantalla.recogerse.performClick();
		assertEquals("Resultados procesión\nHas recogido la cofradía demasiado pronto. Los hermanos están descontentos.\n"
				+ "Puntos perdidos: 50\nDinero obtenido por papeletas: 0", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-50, cofradiaGuardada().getPuntos());

		// Al final del recorrido el reloj sigue con cada fotograma del plano: 10 más de 338 s pasan
		// la hora prevista en más de una hora
		pantalla.salir.performClick();
		// Seventeen frames to reach the end from point 0 again, and one more for the collect
		// warning, as in the full run.
		fotogramas(pantalla.viewProcesion, 18);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		fotogramas(pantalla.viewProcesion, 10);
		pantalla.recogerse.performClick();
		assertTrue(Partida.textoDialogo().contains("con mucho tiempo de retraso"));
		// The late collection takes another 50 points, from -50 to -100.
		assertEquals(-100, cofradiaGuardada().getPuntos());
	}
}
