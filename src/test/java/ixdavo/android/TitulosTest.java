/*
 * Robolectric tests for requesting a brotherhood's titles. Each test founds a brotherhood with
 * Partida.fundar, reaches the titles menu through titulos() and requests titles with pedir,
 * checking the dialog texts. Between requests the tests change points, members and foundation date
 * directly on the Cofradia held by GlobalProperties, so a screen's answer depends on the values at
 * the moment of each request.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Cofradia;

@RunWith(RobolectricTestRunner.class)
public class TitulosTest {

	private static final String CONCEDIDO = "Petición Aceptada";
	private static final String NO_CUMPLE = "Petición rechazada\nNo cumple los requisitos mínimos";

	/**
	 * Presses Secretaría and then the title request button, taking each following screen from
	 * Partida.siguiente(), so the presses and calls must stay in this order.
	 */
	private static Activity titulos() {
		Partida.pulsar(Partida.arrancar(), R.id.buttonSecretaria);
		Partida.pulsar(Partida.siguiente(), R.id.buttonSolicitarTitulo);
		return Partida.siguiente();
	}

	/** Pide el título con su botón, acepta los requisitos y devuelve la respuesta, que cierra. */
	private static String pedir(Activity actividad, int boton) {
		Partida.pulsar(actividad, boton);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// The text is read between the two presses, so it is the reply to the request, not the
		// requirements text shown first.
		String respuesta = Partida.textoDialogo();
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		return respuesta;
	}

	@Test
	public void realConcedidoMedallaNoYcoronacionPendiente() {
		// 1600 and 12000 exceed Real's 1500 members and 10000 points but fall short of the
		// Ayuntamiento's 3000 and 20000, so the first request is granted and the second refused.
		Partida.fundar("Prueba", 5, 2, 1000, 1600, 12000);
		Activity menu = titulos();
		Partida.pulsar(menu, R.id.buttonCasaReal);
		assertEquals("Solicitud Título de Real \nRequisitos necesarios \n Puntos: 10000 Hermanos: 1500",
				Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Petición Aceptada\nSe le ha concedido su petición de: Título de Real", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// A title already held is refused with its own message, not with the requirements one.
		assertEquals("Petición rechazada\nYa dispone de este título", pedir(menu, R.id.buttonCasaReal));
		assertEquals(NO_CUMPLE, pedir(menu, R.id.buttonAyuntamiento));

		Partida.pulsar(menu, R.id.buttonObispado);
		Activity obispado = Partida.siguiente();
		Partida.pulsar(obispado, R.id.buttonCoronacion);
		assertEquals("Paciencia\nTodavía esta parte no está lista. Aparecerá en siguientes versiones",
				Partida.textoDialogo());
		// Backing out of the Obispado and the menu leads back to Secretaría, whose name now has
		// the granted title in front: "Real Prueba".
		obispado.onBackPressed();
		Partida.<Activity>siguiente().onBackPressed();
		Activity secretaria = Partida.siguiente();
		assertEquals("Real Prueba", ((TextView) secretaria.findViewById(R.id.nombreCofradia)).getText());
	}

	@Test
	public void cadaTituloPideSusPuntosYhermanos() {
		// Starting from zero, each title's requirements are set on the shared Cofradia just before
		// it is requested.
		Partida.fundar("Prueba", 5, 2, 1000, 0, 0);
		Activity pantalla = titulos();
		Cofradia cofradia = GlobalProperties.getCofradia();
		// botón, puntos, hermanos, título guardado; los dos primeros en el menú, el resto en el Obispado
		Object[][] titulos = { { R.id.buttonCasaReal, 10000, 1500, "Real" },
				{ R.id.buttonAyuntamiento, 20000, 3000, "Medalla de la Ciudad" },
				{ R.id.buttonHumilde, 1000, 200, "Humilde" }, { R.id.buttonFervorosa, 1500, 500, "Fervorosa" },
				{ R.id.buttonVenerable, 1500, 200, "Venerable" }, { R.id.buttonIlustre, 5000, 1000, "Ilustre" },
				{ R.id.buttonSacramental, 10000, 1500, "Sacramental" } };
		for (Object[] t : titulos) {
			// Humilde is the first Obispado title, so the loop enters the Obispado once and stays
			// there for the remaining five.
			if (t[0].equals(R.id.buttonHumilde)) {
				Partida.pulsar(pantalla, R.id.buttonObispado);
				pantalla = Partida.siguiente();
			}
			int boton = (Integer) t[0], puntos = (Integer) t[1], hermanos = (Integer) t[2];
			Partida.pulsar(pantalla, boton);
			// The requirements text is passed as the failure message, so a mismatch shows the
			// whole dialog.
			assertTrue(Partida.textoDialogo(), Partida.textoDialogo().endsWith("Puntos: " + puntos + " Hermanos: " + hermanos));
			Partida.pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
			// One point short, then one member short, must each be refused, and the exact figures
			// granted, so the limits are inclusive: for Humilde, 999 points are refused and 1000
			// points with 200 members succeed.
			cofradia.setPuntos(puntos - 1);
			cofradia.setHermanos(hermanos);
			assertEquals(NO_CUMPLE, pedir(pantalla, boton));
			cofradia.setPuntos(puntos);
			cofradia.setHermanos(hermanos - 1);
			assertEquals(NO_CUMPLE, pedir(pantalla, boton));
			cofradia.setHermanos(hermanos);
			assertTrue(pedir(pantalla, boton).startsWith(CONCEDIDO));
		}
		// A new DAO reads the stored brotherhood, so this checks that the titles were saved, in
		// the order they were granted.
		CofradiaDao dao = new CofradiaDao(Partida.contexto());
		dao.open();
		assertEquals("[Real, Medalla de la Ciudad, Humilde, Fervorosa, Venerable, Ilustre, Sacramental]",
				dao.obtenerCofradia().getTitulos().toString());
		dao.close();
	}

	@Test
	public void antiguaPideMasDeVeinteAnhos() {
		// Members and points already meet Antigua's 1500 and 8000, so only the age of the
		// brotherhood fails at first.
		Partida.fundar("Prueba", 5, 2, 1000, 1500, 8000);
		Partida.pulsar(titulos(), R.id.buttonObispado);
		Activity obispado = Partida.siguiente();
		Cofradia cofradia = GlobalProperties.getCofradia();
		cofradia.getFechaFundacion().add(Calendar.YEAR, -20);
		assertEquals(NO_CUMPLE, pedir(obispado, R.id.buttonAntigua));
		// Exactly 20 years back is still refused, and 21 years back is accepted once points and
		// members are restored.
		cofradia.getFechaFundacion().add(Calendar.YEAR, -1);
		cofradia.setPuntos(7999);
		assertEquals(NO_CUMPLE, pedir(obispado, R.id.buttonAntigua));
		cofradia.setPuntos(8000);
		cofradia.setHermanos(1499);
		assertEquals(NO_CUMPLE, pedir(obispado, R.id.buttonAntigua));
		cofradia.setHermanos(1500);
		assertEquals("Petición Aceptada\nSe le ha concedido su petición de: Título de Antigua",
				pedir(obispado, R.id.buttonAntigua));
		assertEquals("Petición rechazada\nYa dispone de este título", pedir(obispado, R.id.buttonAntigua));
	}
}
