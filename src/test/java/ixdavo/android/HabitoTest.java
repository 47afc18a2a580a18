/*
 * Founds a brotherhood directly with `Partida.fundar`, opens the habit screen from the menu,
 * changes the four spinners and saves them. It then leaves and reopens the screen to check that
 * the choices and the missing cape image came back.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HabitoTest {

	private static Spinner spinner(Activity actividad, int id) {
		return (Spinner) actividad.findViewById(id);
	}

	@Test
	public void elHabitoElegidoSeGuardaYvuelve() {
		Partida.fundar("Prueba", 5, 2, 1000, 130, 70);
		Partida.pulsar(Partida.arrancar(), R.id.buttonHabito);
		Activity habito = Partida.siguiente();
		// Before any change, the cape view shows an image.
		assertNotNull(((ImageView) habito.findViewById(R.id.capa)).getDrawable());
		// La capa 7 es "sin capa"
		spinner(habito, R.id.spinnerCapas).setSelection(7);
		spinner(habito, R.id.spinnerCapirotes).setSelection(1);
		spinner(habito, R.id.spinnerTunicas).setSelection(3);
		spinner(habito, R.id.spinnerCinturones).setSelection(2);
		// Lets the spinner selection listeners run, so the previews update before the cape view is
		// checked.
		Partida.esperar();
		assertNull(((ImageView) habito.findViewById(R.id.capa)).getDrawable());
		Partida.pulsar(habito, R.id.buttonEstablecerHabito);
		assertEquals("Hábito nazareno\nEl hábito nazareno de su hermandad ha sido actualizado", Partida.textoDialogo());

		// Back returns to the menu, and the habit screen is opened again from there, so the
		// selections have to come from storage.
		habito.onBackPressed();
		Partida.pulsar(Partida.siguiente(), R.id.buttonHabito);
		habito = Partida.siguiente();
		assertEquals(7, spinner(habito, R.id.spinnerCapas).getSelectedItemPosition());
		assertEquals(1, spinner(habito, R.id.spinnerCapirotes).getSelectedItemPosition());
		assertEquals(3, spinner(habito, R.id.spinnerTunicas).getSelectedItemPosition());
		assertEquals(2, spinner(habito, R.id.spinnerCinturones).getSelectedItemPosition());
		assertNull(((ImageView) habito.findViewById(R.id.capa)).getDrawable());
	}
}
