/*
 * Robolectric tests of the main menu that drive it the way a player would. Each test saves a fresh
 * game with Partida.fundar in the current game month and launches it with Partida.arrancar, which
 * follows every started screen and returns the last one. The test then clicks a menu button, a
 * dialog button or Back, and checks three things: the dialog text, whether the menu finishes, and
 * which activity Partida.siguiente builds from the next started intent.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.TitularDao;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Sin ningún mes pasado el arranque abre el menú directamente; cada botón abre su pantalla. */
	@Test
	public void cadaBotonAbreSuPantalla() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		Activity menu = Partida.arrancar();
		assertEquals(MenuActivity.class, menu.getClass());
		// arrancar has already walked past InitActivity, so a null here means no dialog was left
		// showing on the way to the menu.
		assertNull(Partida.dialogo());
		// botones and pantallas are parallel arrays: index i of one must match index i of the
		// other, so buttonGrupos at index 7 expects BandasActivity, and a new button needs its
		// screen at the same position.
		int[] botones = { R.id.buttonTalleres, R.id.buttonTitulares, R.id.buttonMayordomia, R.id.buttonTesoreria,
				R.id.buttonSecretaria, R.id.buttonHabito, R.id.buttonDiputado, R.id.buttonGrupos, R.id.buttonAyuda };
		Class<?>[] pantallas = { MenuTalleresActivity.class, TitularesActivity.class, MayordomiaActivity.class,
				TesoreriaActivity.class, SecretariaActivity.class, HabitoActivity.class, DiputadoActivity.class,
				BandasActivity.class, AyudaActivity.class };
		for (int i = 0; i < botones.length; i++) {
			Partida.pulsar(menu, botones[i]);
			assertTrue(menu.isFinishing());
			assertEquals(pantallas[i], Partida.siguiente().getClass());
			// The old menu is finishing and cannot be clicked again, so a new MenuActivity is
			// built with an empty Intent for the next button.
			menu = Partida.abrir(MenuActivity.class, new Intent());
		}
	}

	@Test
	public void titularesSinTitularesAvisa() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		TitularDao titularDao = new TitularDao(Partida.contexto());
		titularDao.open();
		// fundar stores exactly one titular, so removing element 0 leaves the brotherhood with
		// none.
		titularDao.eliminarTitular(titularDao.obtenerTitulares().get(0));
		titularDao.close();
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonTitulares);
		assertEquals("Advertencia\nNo dispone de titulares en su hermandad", Partida.textoDialogo());
		// The warning replaces navigation: the menu stays open and no intent is queued.
		assertFalse(menu.isFinishing());
		assertNull(Partida.siguiente());
	}

	/** Reiniciar pregunta dos veces (Cancelar no borra nada); después borra la partida y se vuelve a fundar. */
	@Test
	public void reiniciarPreguntaDosVeces() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonReiniciar);
		assertTrue(Partida.textoDialogo().startsWith("ATENCIÓN\n"));
		// Cancel on the first confirmation leaves the saved brotherhood untouched, which
		// cofradiaGuardada checks by name.
		Partida.pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		assertEquals("Santa Cruz", cofradiaGuardada());

		Partida.pulsar(menu, R.id.buttonReiniciar);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Partida.textoDialogo().startsWith("ADVERTENCIA\n"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertNull(cofradiaGuardada());
		// Building the InitActivity that the reset started makes it start CrearCofradiaActivity,
		// because no brotherhood is saved; the second siguiente picks that up.
		assertEquals(InitActivity.class, Partida.siguiente().getClass());
		assertEquals(CrearCofradiaActivity.class, Partida.siguiente().getClass());
	}

	@Test
	public void atrasPreguntaAntesDeSalir() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		Activity menu = Partida.arrancar();
		menu.onBackPressed();
		assertTrue(Partida.textoDialogo().startsWith("Salir del juego\n"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		// Confirming exit only finishes the menu; nothing else is started.
		assertNull(Partida.siguiente());
	}

	private static String cofradiaGuardada() {
		CofradiaDao cofradiaDao = new CofradiaDao(Partida.contexto());
		cofradiaDao.open();
		// Returns null when nothing is stored; obtenerCofradia is called a second time to read the
		// name.
		String nombre = cofradiaDao.obtenerCofradia() == null ? null : cofradiaDao.obtenerCofradia().getNombre();
		cofradiaDao.close();
		return nombre;
	}
}
