/*
 * Tests for the treasury screen, driven through Partida from the main menu: changing the quota,
 * taking loans, donating, and a set of special entries typed into the donation field. Each test
 * founds a game with its own starting money, opens the screen with tesoreria and types into
 * dialogs with pedir. It then checks the screen's texts and reads the stored cofradía and loans
 * back through their DAOs. Several actions reopen the screen, so the test takes the new activity
 * from Partida.siguiente before it reads any view.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.PrestamoDao;
import ixdavo.model.Cofradia;
import ixdavo.model.Prestamo;

@RunWith(RobolectricTestRunner.class)
public class TesoreriaTest {

	/**
	 * Starts the game, presses the treasury button on the first screen and returns the activity
	 * that opens. Every test calls it only after fundar, so the screen shows the founded cofradía.
	 */
	private static Activity tesoreria() {
		Partida.pulsar(Partida.arrancar(), R.id.buttonTesoreria);
		return Partida.siguiente();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stored cofradía, opening and closing the DAO around the single read. Assertions
	 * therefore check what was saved, not what the screen shows.
	 */
	private static Cofradia guardada() {
		CofradiaDao dao = new CofradiaDao(Partida.contexto());
		dao.open();
		Cofradia cofradia = dao.obtenerCofradia();
		dao.close();
		return cofradia;
	}

	private static ArrayList<Prestamo> prestamos() {
		PrestamoDao dao = new PrestamoDao(Partida.contexto());
		dao.open();
		ArrayList<Prestamo> prestamos = dao.obtenerPrestamos();
		dao.close();
		return prestamos;
	}

	/** Pulsa el botón, escribe en el diálogo y acepta. */
	private static void pedir(Activity actividad, int boton, String texto) {
		Partida.pulsar(actividad, boton);
		Partida.escribirDialogo(texto);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Finds "label: digits" in the dialog text and fails with the whole text as the message if it
	 * is missing. "Interés: 7" gives 7. Since \d+ stops at a dot, "1.084" would give 1.
	 */
	private static int dato(String mensaje, String etiqueta) {
		Matcher m = Pattern.compile(etiqueta + ": (\\d+)").matcher(mensaje);
		assertTrue(mensaje, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void cuotaDosPrestamosYdonaciones() {
		// The expected income equals the quota times the fifth argument of fundar: 5 × 120 = 600
		// here, and 8 × 120 = 960 after the change.
		Partida.fundar("Prueba", 5, 2, 1000, 120, 50);
		Activity t = tesoreria();
		assertEquals("1000", texto(t, R.id.tesoro));
		assertEquals("600", texto(t, R.id.ingresos));

		// 11 is refused with an error dialog that must be closed before the next request. 8 is
		// accepted and the screen reopens, which is why t is fetched again.
		pedir(t, R.id.buttonCambiarCuota, "11");
		assertEquals("Cuota no válida", Partida.textoDialogo().split("\n")[0]);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonCambiarCuota, "8");
		t = Partida.siguiente();
		assertEquals("8", texto(t, R.id.cuotas));
		assertEquals("960", texto(t, R.id.ingresos));

		// Each loan first shows its conditions, which the second positive press accepts. 1000 +
		// 10000 + 5000 gives the 16000 asserted below.
		pedir(t, R.id.buttonPrestamo, "10000");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		t = Partida.siguiente();
		pedir(t, R.id.buttonPrestamo, "5000");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		t = Partida.siguiente();
		assertEquals("16000", texto(t, R.id.tesoro));
		TableLayout tabla = (TableLayout) t.findViewById(R.id.tablaPrestamos);
		// Three rows for two loans. The row at index 2 is the second loan, and its first cell
		// shows 5000.
		assertEquals(3, tabla.getChildCount());
		assertEquals("5000", ((TextView) ((TableRow) tabla.getChildAt(2)).getChildAt(0)).getText());

		// 16001 is one more than the 16000 treasury and is refused. 3001 then leaves 16000 − 3001
		// = 12999.
		pedir(t, R.id.buttonDonacion, "16001");
		assertEquals("Donación Imposible\nNo dispone de dinero suficiente", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonDonacion, "3001");
		t = Partida.siguiente();
		assertEquals("12999", texto(t, R.id.tesoro));
		// Points go from the founding 50 to 50 + 1501, and the donation leaves both loans stored.
		assertEquals(50 + 1501, guardada().getPuntos());
		assertEquals(2, prestamos().size());
	}

	@Test
	public void prestamoSobreElMaximoOsinDineroSeRechazaYlasCuentasDelPrestamo() {
		// The treasury starts at 1, so the later donation of 1034 only fits because of the
		// accepted 1033 loan.
		Partida.fundar("Prueba", 5, 2, 1, 120, 50);
		Activity t = tesoreria();
		pedir(t, R.id.buttonPrestamo, "35001");
		assertEquals("Préstamo imposible\nEl máximo es de 35.000", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonPrestamo, "1033");
		String condiciones = Partida.textoDialogo();
		// Rate and term are random within the bounds checked below, so the expected figures are
		// rebuilt from what the dialog shows. For example, at 5 over 4 months: 1033 × 5 / 100 = 51
		// in integer division, total 1084, monthly 1084 / 4 = 271.
		int interes = dato(condiciones, "Interés");
		int meses = dato(condiciones, "Cuotas");
		assertTrue(interes >= 2 && interes <= 11 && meses >= 2 && meses <= 13);
		int total = 1033 * interes / 100 + 1033;
		assertEquals(total, dato(condiciones, "Cuantía total"));
		assertEquals(total / meses, dato(condiciones, "Cuota mensual"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// The stored loan keeps the 1033 requested as its amount, not the total with interest,
		// plus the monthly payment and term from the dialog.
		Prestamo prestamo = prestamos().get(0);
		assertEquals(1033, prestamo.getCuantiaTotal());
		assertEquals(total / meses, prestamo.getPagoMensual());
		assertEquals(meses, prestamo.getMesesFaltantes());

		// Se puede donar todo el tesoro; sin dinero no se presta
		pedir(Partida.siguiente(), R.id.buttonDonacion, "1034");
		// 1 + 1033 = 1034 empties the treasury to exactly 0. At 0 the loan button answers straight
		// away with "Préstamo Imposible".
		t = Partida.siguiente();
		assertEquals("0", texto(t, R.id.tesoro));
		Partida.pulsar(t, R.id.buttonPrestamo);
		assertEquals("Préstamo Imposible", Partida.textoDialogo().split("\n")[0]);
	}

	@Test
	public void codigosDelCampoDeDonacion() {
		// Money starts at -300. Each entry below is digits with leading zeros and ends in a dialog
		// that the positive press closes. After each one the stored cofradía shows: money 0, then
		// 150 hermanos, then money 1000, then 150 points.
		Partida.fundar("Prueba", 5, 2, -300, 120, 50);
		Activity t = tesoreria();
		pedir(t, R.id.buttonDonacion, "007");
		assertEquals(0, guardada().getDinero());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonDonacion, "000");
		assertEquals(150, guardada().getHermanos());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonDonacion, "00700");
		assertEquals(1000, guardada().getDinero());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pedir(t, R.id.buttonDonacion, "009");
		assertEquals(150, guardada().getPuntos());
	}
}
