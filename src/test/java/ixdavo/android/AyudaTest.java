/*
 * Robolectric test that founds a game and opens help from the menu. It checks each of the nine
 * help texts against its string resource, then checks that Back closes help and leads to the menu.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

	/** La ayuda muestra sus nueve textos; Atrás la cierra y vuelve al menú. */
	@Test
	public void ayudaMuestraSusTextosYVuelveAlMenu() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		Partida.pulsar(Partida.arrancar(), R.id.buttonAyuda);
		Activity ayuda = Partida.siguiente();
		// Each pair maps a view id to the string resource that view must show.
		int[][] textos = { { R.id.ayudaInicial, R.string.ayudaIntroduccion },
				{ R.id.ayudaSecretaria, R.string.ayudaSecretaria }, { R.id.ayudaTesoreria, R.string.ayudaTesoreria },
				{ R.id.ayudaTitulares, R.string.ayudaTitulares }, { R.id.ayudaMayordomia, R.string.ayudaMayordomia },
				{ R.id.ayudaTalleres, R.string.ayudaTalleres }, { R.id.ayudaBandas, R.string.ayudaBandas },
				{ R.id.ayudaDiputado, R.string.ayudaDiputado }, { R.id.ayudaImagenes, R.string.ayudaImagenes } };
		for (int[] texto : textos) {
			String mostrado = ((TextView) ayuda.findViewById(texto[0])).getText().toString();
			// This check fails if a resource is itself empty, which the equality check below would
			// still pass.
			assertTrue(mostrado.length() > 0);
			assertEquals(ayuda.getString(texto[1]), mostrado);
		}
		ayuda.onBackPressed();
		assertTrue(ayuda.isFinishing());
		// The class check shows that Back opens the menu and does not only close help.
		assertEquals(MenuActivity.class, Partida.siguiente().getClass());
	}
}
