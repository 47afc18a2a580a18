/*
 * Checks the Mayordomía screens against stock written straight into the database. `surtir` fills
 * the database from the XML catalogues, and the screens are then walked with `abrirCon`,
 * `Partida.pulsar` and `Partida.siguiente`. The results are read from images, page counts, dialog
 * texts, the DAOs and the global brotherhood. The tests cover the warnings when there is nothing
 * to show, the page counts of each list, mounting and unmounting pieces, and selling pieces,
 * altarpieces, insignias and secondary images along with their money and point changes.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.ImagenPaso;
import ixdavo.model.Palio;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.Retablo;
import ixdavo.xml.LeerDatosDesdeXML;
import ixdavo.xml.LeerDatosDesdeXML.Tipos;

/**
 * Mayordomía: el menú del patrimonio, la lista de pasos, el montaje de un paso y la venta de sus
 * piezas, retablos, insignias e imágenes secundarias.
 */
@RunWith(RobolectricTestRunner.class)
public class MayordomiaTest {

	/**
	 * One context shared by every helper and DAO in the test instance.
	 */
	private final Context c = Partida.contexto();

	/**
	 * Guarda un paso de misterio y uno de palio, las dos piezas de cada clase de los talleres, los
	 * dos retablos, dos insignias y las cuatro imágenes secundarias.
	 */
	private void surtir() {
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		pasoDao.crearPaso(new PasoCristo());
		pasoDao.crearPaso(new PasoPalio());
		pasoDao.close();
		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(c);
		elementoPasoDao.open();
		// Every piece that the XML gives for each of these seven types is stored.
		for (Tipos tipo : new Tipos[] { Tipos.Palios, Tipos.Canastillas, Tipos.Caidas, Tipos.RespiraderosMisterio,
				Tipos.RespiraderosPalio, Tipos.LucesMisterio, Tipos.LucesPalio }) {
			for (AbstractElementoTaller pieza : LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, tipo)) {
				elementoPasoDao.crearElementoPaso(pieza);
			}
		}
		elementoPasoDao.close();
		RetabloDao retabloDao = new RetabloDao(c);
		retabloDao.open();
		for (Retablo retablo : LeerDatosDesdeXML.obtenerRetablosDesdeXml(c)) {
			retabloDao.crearRetablo(retablo);
		}
		retabloDao.close();
		InsigniaDao insigniaDao = new InsigniaDao(c);
		insigniaDao.open();
		// Only the first flag and the first guion are stored, which makes two insignias.
		insigniaDao.crearInsignia(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, Tipos.Banderas).get(0));
		insigniaDao.crearInsignia(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, Tipos.Guiones).get(0));
		insigniaDao.close();
		ImagenDao imagenDao = new ImagenDao(c);
		imagenDao.open();
		for (Imagen imagen : LeerDatosDesdeXML.obtenerImagenesDesdeXml(c)) {
			// Only Santo and Sayon images are stored; images of any other type are left out.
			if (imagen.getTipo() == Imagen.Santo || imagen.getTipo() == Imagen.Sayon) {
				imagenDao.crearImagen(imagen);
			}
		}
		imagenDao.close();
	}

	/** Del menú a Mayordomía, como el jugador. */
	private static Activity mayordomia() {
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonMayordomia);
		return Partida.siguiente();
	}

	/** Pulsa el botón y crea la pantalla que abre. */
	private static <T extends Activity> T abrirCon(Activity actividad, int boton) {
		// `esperar` runs after the new activity is created, so work it posted is done before the
		// caller looks at it. `T` is whatever type the caller expects, and it is not checked.
		Partida.pulsar(actividad, boton);
		T siguiente = Partida.siguiente();
		Partida.esperar();
		return siguiente;
	}

	/** Recurso del que sale la imagen que muestra la vista, o 0 si no muestra ninguna. */
	private static int imagen(Activity actividad, int id) {
		Drawable d = ((ImageView) actividad.findViewById(id)).getDrawable();
		// The drawable is assumed to be a `BitmapDrawable`; the Robolectric shadow reports which
		// resource the bitmap was decoded from.
		return d == null ? 0 : shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
	}

	private static int paginas(Activity actividad, int pager) {
		// The number of pages the pager's adapter holds.
		return ((ViewPager) actividad.findViewById(pager)).getAdapter().getCount();
	}

	private int drawable(String nombre) {
		// `getIdentifier` returns 0 when no drawable has that name.
		return c.getResources().getIdentifier(nombre, "drawable", c.getPackageName());
	}

	/**
	 * Reads the first palio paso back from the database, so it reflects only what has been saved.
	 */
	private PasoPalio palioGuardado() {
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		PasoPalio paso = pasoDao.obtenerPasosPalio().get(0);
		pasoDao.close();
		return paso;
	}

	private Cofradia cofradiaGuardada() {
		CofradiaDao cofradiaDao = new CofradiaDao(c);
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		return cofradia;
	}

	@Test
	public void sinPatrimonioNiPiezasCadaBotonDaSuAviso() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		Activity mayordomia = mayordomia();
		int[] botones = { R.id.buttonListaPasosMisterio, R.id.buttonListaPasosPalio, R.id.buttonRetablosHdad,
				R.id.buttonInsigniasHdad, R.id.buttonImagenesSecundariasHdad };
		// Each warning is matched by substring to the button at the same index.
		String[] avisos = { "parihuela de misterio", "parihuela de palio", "No dispone de retablos",
				"No dispone de insignias", "No dispone de imágenes secundarias" };
		for (int i = 0; i < botones.length; i++) {
			Partida.pulsar(mayordomia, botones[i]);
			assertTrue(Partida.textoDialogo(), Partida.textoDialogo().contains(avisos[i]));
			Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
			// No new screen may open after a warning.
			assertNull(Partida.siguiente());
		}

		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		// An empty palio paso lets the list and the mounting screen open while there are still no
		// pieces.
		pasoDao.crearPaso(new PasoPalio());
		pasoDao.close();
		Activity lista = abrirCon(mayordomia, R.id.buttonListaPasosPalio);
		Activity montar = abrirCon(lista, R.id.buttonIrAMontarPaso);
		botones = new int[] { R.id.buttonPalioCanastilla, R.id.buttonRespiradero, R.id.buttonCaidas, R.id.buttonLuces };
		avisos = new String[] { "No hay ningún elemento de este tipo", "No dispone de Respiraderos",
				"No dispone de caídas", "No dispone de luces" };
		for (int i = 0; i < botones.length; i++) {
			Partida.pulsar(montar, botones[i]);
			assertTrue(Partida.textoDialogo(), Partida.textoDialogo().contains(avisos[i]));
			Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
			assertNull(Partida.siguiente());
		}
	}

	@Test
	public void mayordomiaAbreCadaListaConLoQueTieneLaHermandad() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		surtir();
		Activity mayordomia = mayordomia();
		// Each row gives the button, the pager to count and the expected number of pages. There is
		// one paso of each kind, two altarpieces, two insignias and four secondary images, as
		// stored by `surtir`.
		int[][] casos = { { R.id.buttonListaPasosMisterio, R.id.viewPagerListaPasos, 1 },
				{ R.id.buttonListaPasosPalio, R.id.viewPagerListaPasos, 1 },
				{ R.id.buttonRetablosHdad, R.id.viewPagerEnseresComprar, 2 },
				{ R.id.buttonInsigniasHdad, R.id.viewPagerEnseresComprar, 2 },
				{ R.id.buttonImagenesSecundariasHdad, R.id.viewPagerEnseresComprar, 4 } };
		for (int[] caso : casos) {
			Activity lista = abrirCon(mayordomia, caso[0]);
			assertEquals(caso[2], paginas(lista, caso[1]));
			// Back creates a new Mayordomía activity, so `mayordomia` is replaced on each round.
			lista.onBackPressed();
			mayordomia = Partida.siguiente();
			assertEquals(MayordomiaActivity.class, mayordomia.getClass());
		}
	}

	@Test
	public void listaDePasosMuestraLaMesaYLasPiezasMontadasYLlevaAMontarlo() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		surtir();
		PasoPalio palio = palioGuardado();
		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(c);
		elementoPasoDao.open();
		// The first stored palio is mounted on the paso in the database before any screen opens.
		palio.setPalio(elementoPasoDao.obtenerPalios().get(0));
		elementoPasoDao.close();
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		pasoDao.actualizarPaso(palio);
		pasoDao.close();
		// AsyncTasks run immediately on the calling thread, so images loaded by them are already
		// set when they are checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Activity mayordomia = mayordomia();
		ListaPasosActivity lista = abrirCon(mayordomia, R.id.buttonListaPasosMisterio);
		assertEquals(drawable("mesapaso"), imagen(lista, R.id.PhotoMesa));
		lista.onBackPressed();
		lista = abrirCon(Partida.siguiente(), R.id.buttonListaPasosPalio);
		assertEquals(drawable("mesapasopalio"), imagen(lista, R.id.PhotoMesa));
		assertEquals(drawable("palio1_rojo"), imagen(lista, R.id.PhotoPalio));
		// No falls are mounted, so that view shows nothing.
		assertEquals(0, imagen(lista, R.id.PhotoCaidas));

		MontarPasoActivity montar = abrirCon(lista, R.id.buttonIrAMontarPaso);
		// On a palio paso the first piece button is labelled "Palio".
		assertEquals("Palio", ((Button) montar.findViewById(R.id.buttonPalioCanastilla)).getText());
		assertEquals(drawable("palio1_rojo"), imagen(montar, R.id.PhotoPalio));
		montar.onBackPressed();
		assertEquals(MayordomiaActivity.class, Partida.siguiente().getClass());
	}

	@Test
	public void montarPasoEligePiezasLasGuardaYLoDesmonta() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		surtir();
		Activity mayordomia = mayordomia();
		Activity montar = abrirCon(abrirCon(mayordomia, R.id.buttonListaPasosPalio), R.id.buttonIrAMontarPaso);
		int[] botones = { R.id.buttonPalioCanastilla, R.id.buttonRespiradero, R.id.buttonCaidas, R.id.buttonLuces };
		// Each piece list has two pages, because `surtir` stored two of each kind. Pressing buy
		// takes the current page and returns to the mounting screen.
		for (int boton : botones) {
			Activity piezas = abrirCon(montar, boton);
			assertEquals(2, paginas(piezas, R.id.viewPagerElementosPaso));
			montar = abrirCon(piezas, R.id.buttonComprar);
		}
		assertEquals(drawable("palio1_rojo"), imagen(montar, R.id.PhotoPalio));
		// The choices are only shown on screen; nothing reaches the database until the paso is
		// saved.
		assertNull(palioGuardado().getPalio());

		Partida.pulsar(montar, R.id.buttonGuardarPaso);
		assertEquals("Montar paso\nPaso guardado", Partida.textoDialogo());
		PasoPalio guardado = palioGuardado();
		assertEquals("Palio de malla", guardado.getPalio().getNombre());
		assertEquals("Caídas lisas", guardado.getCaidas().getNombre());
		assertEquals("Respiraderos de alpaca", guardado.getRespiradero().getNombre());
		assertEquals("Candelería de alpaca", guardado.getLuces().getNombre());

		// Las caídas ya están en el paso de palio: el de misterio no puede usarlas.
		montar.onBackPressed();
		montar = abrirCon(abrirCon(Partida.siguiente(), R.id.buttonListaPasosMisterio), R.id.buttonIrAMontarPaso);
		Activity caidas = abrirCon(montar, R.id.buttonCaidas);
		Partida.pulsar(caidas, R.id.buttonComprar);
		assertEquals("Elemento usado\nEste elemento está siendo utilizado en otro paso", Partida.textoDialogo());
		assertNull(Partida.siguiente());

		// Two backs lead to Mayordomía, and from there the palio paso is opened again.
		caidas.onBackPressed();
		Partida.siguiente().onBackPressed();
		montar = abrirCon(abrirCon(Partida.siguiente(), R.id.buttonListaPasosPalio), R.id.buttonIrAMontarPaso);
		// Unmounting is stored straight away, and all four piece slots end up empty.
		Partida.pulsar(montar, R.id.buttonDesmontarTotalmentePaso);
		assertEquals("Montar paso\nPaso desmontado", Partida.textoDialogo());
		guardado = palioGuardado();
		assertNull(guardado.getPalio());
		assertNull(guardado.getCaidas());
		assertNull(guardado.getRespiradero());
		assertNull(guardado.getLuces());
	}

	@Test
	public void venderUnaPiezaDevuelveLaMitadQuitaSusPuntosYLaDesmonta() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		surtir();
		PasoPalio paso = palioGuardado();
		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(c);
		elementoPasoDao.open();
		Palio palio = elementoPasoDao.obtenerPalios().get(0);
		elementoPasoDao.close();
		paso.setPalio(palio);
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		pasoDao.actualizarPaso(paso);
		pasoDao.close();

		Activity mayordomia = mayordomia();
		Activity montar = abrirCon(abrirCon(mayordomia, R.id.buttonListaPasosPalio), R.id.buttonIrAMontarPaso);
		Activity palios = abrirCon(montar, R.id.buttonPalioCanastilla);
		// The figures before the sale are taken from the global brotherhood, because the sale
		// updates it as well as the database.
		int dinero = GlobalProperties.getCofradia().getDinero();
		int puntos = GlobalProperties.getCofradia().getPuntos();
		Partida.pulsar(palios, R.id.buttonVenderTaller);
		assertEquals("Vender elemento\nRecibirá 2000 por la venta de este elemento y perderá 80 puntos. ¿Desea venderlo?"
				+ "\nLa venta de este elemento provocará su desmontaje en el paso que lo utiliza", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// After the sale the mounting screen opens again, without the sold palio.
		montar = Partida.siguiente();
		assertEquals(0, imagen(montar, R.id.PhotoPalio));
		assertNull(palioGuardado().getPalio());
		elementoPasoDao.open();
		ArrayList<Palio> quedan = elementoPasoDao.obtenerPalios();
		elementoPasoDao.close();
		// Only the other palio remains.
		assertEquals(1, quedan.size());
		assertEquals("Palio bordado en oro", quedan.get(0).getNombre());
		Cofradia guardada = cofradiaGuardada();
		// Money and points change in the database, and the money also changes in the global
		// brotherhood.
		assertEquals(dinero + 2000, guardada.getDinero());
		assertEquals(puntos - 80, guardada.getPuntos());
		assertEquals(dinero + 2000, GlobalProperties.getCofradia().getDinero());
	}

	@Test
	public void venderUnaPiezaMontadaEnOtroPasoLaDesmontaDeEse() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		pasoDao.crearPaso(new PasoPalio());
		pasoDao.crearPaso(new PasoPalio());
		pasoDao.close();
		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(c);
		elementoPasoDao.open();
		elementoPasoDao.crearElementoPaso(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, Tipos.RespiraderosPalio).get(0));
		elementoPasoDao.crearElementoPaso(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, Tipos.LucesPalio).get(0));
		elementoPasoDao.close();

		// Respiradero y candelería en el segundo paso, guardado.
		Activity lista = abrirCon(mayordomia(), R.id.buttonListaPasosPalio);
		((ViewPager) lista.findViewById(R.id.viewPagerListaPasos)).setCurrentItem(1, false);
		Activity montar = abrirCon(lista, R.id.buttonIrAMontarPaso);
		montar = abrirCon(abrirCon(montar, R.id.buttonRespiradero), R.id.buttonComprar);
		montar = abrirCon(abrirCon(montar, R.id.buttonLuces), R.id.buttonComprar);
		Partida.pulsar(montar, R.id.buttonGuardarPaso);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// Desde el primero se vende la candelería, y luego se compra un palio.
		montar.onBackPressed();
		montar = abrirCon(abrirCon(Partida.siguiente(), R.id.buttonListaPasosPalio), R.id.buttonIrAMontarPaso);
		// The candle set is sold from the first paso's screen. The warning about unmounting still
		// appears, because the second paso uses it.
		Partida.pulsar(abrirCon(montar, R.id.buttonLuces), R.id.buttonVenderTaller);
		assertTrue(Partida.textoDialogo().endsWith("provocará su desmontaje en el paso que lo utiliza"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		elementoPasoDao.open();
		elementoPasoDao.crearElementoPaso(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(c, Tipos.Palios).get(0));
		elementoPasoDao.close();

		pasoDao.open();
		// Index 1 is the second paso: its candle set has been removed, while its ventilation
		// panels stay mounted.
		PasoPalio segundo = pasoDao.obtenerPasosPalio().get(1);
		pasoDao.close();
		assertNull(segundo.getLuces());
		assertEquals("Respiraderos de alpaca", segundo.getRespiradero().getNombre());
	}

	@Test
	public void venderRetablosInsigniasEImagenesDevuelveLaMitadYLosBorra() {
		Partida.fundar("Hermandad del Silencio", 10, Cofradia.JuevesSanto, 20000, 100, 500);
		surtir();
		ImagenDao imagenDao = new ImagenDao(c);
		imagenDao.open();
		Imagen sanJuan = imagenDao.obtenerImagenesSecundarias().get(0);
		imagenDao.close();
		ImagenesPasoDao imagenesPasoDao = new ImagenesPasoDao(c);
		imagenesPasoDao.open();
		imagenesPasoDao.crearImagenDao(palioGuardado(), new ImagenPaso(sanJuan, 20, 20, 0, false, null, -1));
		imagenesPasoDao.close();

		Activity mayordomia = mayordomia();
		int dinero = GlobalProperties.getCofradia().getDinero();
		int puntos = GlobalProperties.getCofradia().getPuntos();
		// Primera página de cada lista: el retablo barroco (4000), la bandera (600) y San Juan (3000).
		int[] botones = { R.id.buttonRetablosHdad, R.id.buttonInsigniasHdad, R.id.buttonImagenesSecundariasHdad };
		for (int boton : botones) {
			Activity lista = abrirCon(mayordomia, boton);
			Partida.pulsar(lista, R.id.buttonVenderTaller);
			Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
			mayordomia = Partida.siguiente();
			assertEquals(MayordomiaActivity.class, mayordomia.getClass());
		}

		Cofradia guardada = cofradiaGuardada();
		// Each refund is half of the price given in the comment above: 2000, 300 and 1500.
		assertEquals(dinero + 2000 + 300 + 1500, guardada.getDinero());
		// Each point loss is 2% of that price: 80, 12 and 60.
		assertEquals(puntos - 80 - 12 - 60, guardada.getPuntos());
		RetabloDao retabloDao = new RetabloDao(c);
		retabloDao.open();
		// Once the baroque altarpiece is sold, the neoclassical one is the only one left.
		assertEquals("Retablo neoclásico", retabloDao.obtenerRetablos().get(0).getNombre());
		assertEquals(1, retabloDao.obtenerRetablos().size());
		retabloDao.close();
		InsigniaDao insigniaDao = new InsigniaDao(c);
		insigniaDao.open();
		assertEquals(1, insigniaDao.obtenerInsignias().size());
		insigniaDao.close();
		imagenDao.open();
		assertEquals(3, imagenDao.obtenerImagenesSecundarias().size());
		assertNull(imagenDao.obtenerImagenPorId(sanJuan.getID()));
		imagenDao.close();
		imagenesPasoDao.open();
		// Selling San Juan also removes its placement on the palio paso.
		assertFalse(imagenesPasoDao.imagenNoTitularUtilizada(sanJuan));
		imagenesPasoDao.close();
	}
}
