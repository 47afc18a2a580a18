/*
 * Buys from the three workshops (imaginería, orfebrería and carpintería) the way a player does.
 * Each test founds a cofradía with a given sum, walks the menus button by button and confirms the
 * dialogs. It then reads money, points and stored items back through the DAOs and the Mayordomía
 * screens. Catalogue pages are compared with the XML catalogues by turning both into sorted lines
 * of name, workshop, year, price and drawable name, so their order never matters. The helpers
 * chain together: pasar and atras return the screen that opens, comprar confirms a purchase and
 * returns the screen it goes back to, and comprarParte adds the colour check for parts of a paso.
 */
package ixdavo.android;

import static ixdavo.android.Partida.abrir;
import static ixdavo.android.Partida.arrancar;
import static ixdavo.android.Partida.contexto;
import static ixdavo.android.Partida.dialogo;
import static ixdavo.android.Partida.esperar;
import static ixdavo.android.Partida.fundar;
import static ixdavo.android.Partida.pulsar;
import static ixdavo.android.Partida.pulsarDialogo;
import static ixdavo.android.Partida.siguiente;
import static ixdavo.android.Partida.textoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.PasoCristo;
import ixdavo.model.Titular;
import ixdavo.util.ElementoTallerPagerAdapter;
import ixdavo.xml.LeerDatosDesdeXML;
import ixdavo.xml.LeerDatosDesdeXML.Tipos;

/**
 * Los talleres: imágenes titulares y secundarias, insignias, partes de paso, retablos y parihuelas,
 * comprados desde el menú como los compra el jugador.
 */
@RunWith(RobolectricTestRunner.class)
public class TalleresTest {

	/**
	 * Runs before every test, since tests read the photos as soon as the pages exist.
	 */
	@Before
	public void fotosSinEsperar() {
		// Las fotos de las páginas se decodifican en un AsyncTask: aquí corre en el mismo hilo.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void menuTalleresAbreCadaTallerYBackVuelve() {
		Activity talleres = talleres(1000);
		int[] botones = { R.id.buttonGoToImaginero, R.id.buttonGoToOrfebres, R.id.buttonGoToCarpinteria };
		Class<?>[] destinos = { TallerImagineriaActivity.class, TallerOrfebreriaActivity.class,
				TallerCarpinteriaActivity.class };
		for (int i = 0; i < botones.length; i++) {
			// Each pass opens a fresh workshop menu with abrir, while the one reached from the
			// main menu is kept for the last check.
			pulsar(abrir(MenuTalleresActivity.class, new Intent()), botones[i]);
			Activity taller = siguiente();
			assertEquals(destinos[i], taller.getClass());
			// Back from any workshop lands on the workshop menu.
			assertEquals(MenuTalleresActivity.class, atras(taller).getClass());
		}
		// The menu reached from the main menu goes back to it.
		assertEquals(MenuActivity.class, atras(talleres).getClass());
	}

	@Test
	public void compraDeUnaImagenTitular() {
		Activity talleres = talleres(20000);
		int[] botones = { R.id.buttonComprarCristos, R.id.buttonComprarVirgenes, R.id.buttonComprarSantos };
		int[] tipos = { Imagen.Cristo, Imagen.Virgen, Imagen.Santo };
		for (int i = 0; i < botones.length; i++) {
			Activity imaginero = pasar(pasar(talleres, R.id.buttonGoToImaginero), botones[i]);
			List<AbstractElementoTaller> delTipo = new ArrayList<AbstractElementoTaller>();
			// The expected pages are every XML image of this type.
			for (Imagen imagen : LeerDatosDesdeXML.obtenerImagenesDesdeXml(contexto())) {
				if (imagen.getTipo() == tipos[i]) {
					delTipo.add(imagen);
				}
			}
			assertEquals(catalogo(delTipo), paginas(imaginero, R.id.viewPagerImaginero));
			// Back from the list returns to the workshop menu, which opens imaginería again on the
			// next pass.
			talleres = atras(imaginero);
			assertEquals(MenuTalleresActivity.class, talleres.getClass());
		}

		// The buy button acts on the page in view.
		Activity imaginero = pasar(pasar(talleres, R.id.buttonGoToImaginero), R.id.buttonComprarVirgenes);
		pulsar(imaginero, R.id.buttonComprar);
		assertEquals("Compra de la Imagen\nIntroduzca el nombre para su titular", textoDialogo());
		escribir("Esperanza");
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Only the first line of the success dialog is checked.
		assertEquals("Titular creado.", textoDialogo().split("\n")[0]);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// With both dialogs accepted, the game returns to the workshop menu.
		assertEquals(MenuTalleresActivity.class, siguiente().getClass());

		// Virgen de la Esperanza: 6000 monedas y 120 puntos.
		assertEquals(14000, cofradia().getDinero());
		// Founded with 0 points, so the purchase alone gives the 120.
		assertEquals(120, cofradia().getPuntos());
		Activity titulares = pasar(abrir(MenuActivity.class, new Intent()), R.id.buttonTitulares);
		// textos walks the whole window, so a titular is found wherever it appears in the list.
		assertTrue(textos(titulares.getWindow().getDecorView(), R.id.nombreTitular).contains("Esperanza"));
	}

	@Test
	public void nombreVacioORepetidoDelTitularSeRechaza() {
		fundar("Cofradía", 5, 0, 20000, 100, 0);
		arrancar();
		// The extras TipoImagen and Tipo open the Cristo imaginería directly, without the menus.
		Intent cristos = new Intent().putExtra("TipoImagen", Imagen.Cristo).putExtra("Tipo", 1);
		// An empty name, the name of the titular that founding creates, a new name, and that new
		// name again.
		String[] nombres = { "", "Titular de Cofradía", "Nuevo", "Nuevo" };
		String[] avisos = { "Error en el nombre\nDebe introducir un nombre",
				"Error en el nombre\nYa existe un titular con este nombre",
				"Titular creado.\nTitular: Nuevo\nNo olvide realizar los cultos inmediatamente para bendecir la imagen.",
				"Error en el nombre\nYa existe un titular con este nombre" };
		// Only the third pass buys; the others stop at a name error.
		for (int i = 0; i < nombres.length; i++) {
			pulsar(abrir(ImagineroActivity.class, cristos), R.id.buttonComprar);
			escribir(nombres[i]);
			pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
			assertEquals(avisos[i], textoDialogo());
		}

		TitularDao titularDao = new TitularDao(contexto());
		titularDao.open();
		List<String> guardados = new ArrayList<String>();
		for (Titular titular : titularDao.obtenerTitulares()) {
			guardados.add(titular.getNombre());
		}
		titularDao.close();
		// Rejected names store nothing; the titular from founding comes first.
		assertEquals(List.of("Titular de Cofradía", "Nuevo"), guardados);
		// Only one purchase is charged: 20000 - 15000 = 5000 for the Cristo in view.
		assertEquals(15000, cofradia().getDinero());
	}

	@Test
	public void trasComprarUnaParihuelaUnNombreGuardadoSigueOcupado() {
		Activity parihuela = pasar(pasar(talleres(20000), R.id.buttonGoToCarpinteria), R.id.buttonComprarParihuela);
		pulsar(parihuela, R.id.buttonComprarParihuelaMisterio);
		// The first dialog confirms the purchase and the second is the notice.
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Two steps back reach the workshop menu from the parihuela screen.
		Activity imaginero = pasar(pasar(atras(atras(parihuela)), R.id.buttonGoToImaginero), R.id.buttonComprarCristos);
		pulsar(imaginero, R.id.buttonComprar);
		escribir("Titular de Cofradía");
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// The founding titular's name is still taken after the parihuela purchase.
		assertEquals("Error en el nombre\nYa existe un titular con este nombre", textoDialogo());
	}

	@Test
	public void compraQueElDineroNoCubreSeRechaza() {
		// 1500 is too little for the Santo in view, the retablo in view or a misterio parihuela.
		Activity talleres = talleres(1500);
		Activity imaginero = pasar(pasar(talleres, R.id.buttonGoToImaginero), R.id.buttonComprarSantos);
		pulsar(imaginero, R.id.buttonComprar);
		assertEquals("Dinero insuficiente\nSu hermandad no dispone de dinero suficiente para comprar esta imagen",
				textoDialogo());

		// Back from imaginería reaches the workshop menu, which then opens carpintería.
		Activity carpinteria = pasar(atras(imaginero), R.id.buttonGoToCarpinteria);
		pulsar(pasar(carpinteria, R.id.buttonComprarRetablos), R.id.buttonComprar);
		assertEquals("Dinero insuficiente\nSu hermandad no dispone de dinero suficiente para comprar este elemento",
				textoDialogo());

		// The parihuela shop is reached from a carpintería opened with abrir.
		Activity parihuela = pasar(abrir(TallerCarpinteriaActivity.class, new Intent()), R.id.buttonComprarParihuela);
		pulsar(parihuela, R.id.buttonComprarParihuelaMisterio);
		assertEquals("Dinero insuficiente\nSu hermandad no dispone de dinero suficiente para comprar este elemento",
				textoDialogo());

		// No purchase was charged, none opened a new screen and no retablo was stored.
		assertEquals(1500, cofradia().getDinero());
		assertNull(siguiente());
		RetabloDao retabloDao = new RetabloDao(contexto());
		retabloDao.open();
		assertEquals(0, retabloDao.obtenerRetablos().size());
		retabloDao.close();
	}

	@Test
	public void compraDeImagenesSecundariasVuelveAImagineria() {
		Activity imagineria = pasar(talleres(5000), R.id.buttonGoToImaginero);
		Activity lista = pasar(imagineria, R.id.buttonComprarSecundarias);
		List<AbstractElementoTaller> sayones = new ArrayList<AbstractElementoTaller>();
		for (Imagen imagen : LeerDatosDesdeXML.obtenerImagenesDesdeXml(contexto())) {
			if (imagen.getTipo() == Imagen.Sayon) {
				sayones.add(imagen);
			}
		}
		// The secondary list offers every sayón in the XML.
		assertEquals(catalogo(sayones), paginas(lista, R.id.viewPagerEnseresComprar));
		imagineria = atras(lista);
		assertEquals(TallerImagineriaActivity.class, imagineria.getClass());

		lista = pasar(imagineria, R.id.buttonComprarSecundarias);
		// Buying returns to imaginería, not to the list.
		assertEquals(TallerImagineriaActivity.class, comprar(lista).getClass());
		ImagenDao imagenDao = new ImagenDao(contexto());
		imagenDao.open();
		List<Imagen> guardadas = imagenDao.obtenerImagenesSecundarias();
		imagenDao.close();
		assertEquals(1, guardadas.size());
		assertEquals("Sayón del martillo", guardadas.get(0).getNombre());
		assertEquals(Imagen.Sayon, guardadas.get(0).getTipo());
		// 5000 - 3500 = 1500 for the bought sayón.
		assertEquals(3500, cofradia().getDinero());

		Activity mostradas = pasar(mayordomia(), R.id.buttonImagenesSecundariasHdad);
		// Mayordomía shows only the bought sayón, the first of the XML list.
		assertEquals(catalogo(sayones.subList(0, 1)), paginas(mostradas, R.id.viewPagerEnseresComprar));
	}

	@Test
	public void compraDeInsigniasDeCadaCatalogo() {
		Activity orfebreria = pasar(talleres(20000), R.id.buttonGoToOrfebres);
		int[] botones = { R.id.buttonComprarVaras, R.id.buttonComprarLibros, R.id.buttonComprarGuiones,
				R.id.buttonComprarBanderas, R.id.buttonComprarCruces, R.id.buttonComprarAcolitos };
		// A button and the catalogue at the same index belong together.
		Tipos[] catalogos = { Tipos.Varas, Tipos.LibrosYbocinas, Tipos.Guiones, Tipos.Banderas, Tipos.Cruces,
				Tipos.Acolitos };
		List<AbstractElementoTaller> compradas = new ArrayList<AbstractElementoTaller>();
		for (int i = 0; i < botones.length; i++) {
			List<AbstractElementoTaller> catalogo = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(
					contexto(), catalogos[i]);
			Activity lista = pasar(orfebreria, botones[i]);
			assertEquals(catalogo(catalogo), paginas(lista, R.id.viewPagerEnseresComprar));
			orfebreria = atras(lista);
			assertEquals(TallerOrfebreriaActivity.class, orfebreria.getClass());
			// The list is opened again and its first page bought; the purchase returns to
			// orfebrería.
			orfebreria = comprar(pasar(orfebreria, botones[i]));
			assertEquals(TallerOrfebreriaActivity.class, orfebreria.getClass());
			compradas.add(catalogo.get(0));
		}
		InsigniaDao insigniaDao = new InsigniaDao(contexto());
		insigniaDao.open();
		// Both sides are sorted, so the stored insignias match the six first elements in any
		// order.
		assertEquals(catalogo(compradas), catalogo(insigniaDao.obtenerInsignias()));
		insigniaDao.close();

		Activity mostradas = pasar(mayordomia(), R.id.buttonInsigniasHdad);
		ViewPager pager = (ViewPager) mostradas.findViewById(R.id.viewPagerEnseresComprar);
		// The adapter counts all six insignias, but paginas reads only the pages the pager has
		// created as child views, hence containsAll below.
		assertEquals(6, pager.getAdapter().getCount());
		assertTrue(catalogo(compradas).containsAll(paginas(mostradas, R.id.viewPagerEnseresComprar)));
	}

	@Test
	public void compraDePartesDelPasoDeMisterio() {
		Activity misterio = pasar(pasar(talleres(20000), R.id.buttonGoToCarpinteria),
				R.id.buttonComprarMisterios);
		// Only the caídas carry a colour; for the other parts comprarParte checks that no colour
		// spinner shows.
		misterio = comprarParte(misterio, R.id.buttonComprarCaidasMisterio, Tipos.Caidas, "Verde");
		misterio = comprarParte(misterio, R.id.buttonComprarRespiraderosMisterio, Tipos.RespiraderosMisterio, null);
		misterio = comprarParte(misterio, R.id.buttonComprarCanastillas, Tipos.Canastillas, null);
		misterio = comprarParte(misterio, R.id.buttonComprarLucesMisterio, Tipos.LucesMisterio, null);
		assertEquals(TallerCarpinteriaActivity.class, atras(misterio).getClass());

		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(contexto());
		elementoPasoDao.open();
		// The stored caídas keep the chosen colour in their drawable name.
		assertEquals("caidas1_verde", elementoPasoDao.obtenerCaidas().get(0).getImagen());
		assertEquals("Respiraderos tallados", elementoPasoDao.obtenerRespiraderos().get(0).getNombre());
		assertEquals("Canastilla tallada", elementoPasoDao.obtenerCanastillas().get(0).getNombre());
		assertEquals("Candelabros de guardabrisas", elementoPasoDao.obtenerLuces().get(0).getNombre());
		elementoPasoDao.close();
		// Four purchases charged in turn: 20000 - 6700 leaves 13300.
		assertEquals(20000 - 1500 - 1200 - 3000 - 1000, cofradia().getDinero());

		// Las caídas compradas se ofrecen, con su color, al montar una parihuela de misterio.
		Activity parihuela = pasar(abrir(TallerCarpinteriaActivity.class, new Intent()), R.id.buttonComprarParihuela);
		pulsar(parihuela, R.id.buttonComprarParihuelaMisterio);
		// Only the confirmation dialog is accepted here.
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		Activity pasos = pasar(mayordomia(), R.id.buttonListaPasosMisterio);
		// From the misterio pasos list, assembling a paso leads to a caídas list made of what was
		// bought.
		Activity caidas = pasar(pasar(pasos, R.id.buttonIrAMontarPaso), R.id.buttonCaidas);
		// The bought caídas (price 1500, drawable caidas1_verde) are the only page.
		assertEquals(List.of("Caídas lisas, Bordados del Sur, 1930, 1500, caidas1_verde"),
				paginas(caidas, R.id.viewPagerElementosPaso));
	}

	@Test
	public void compraDePartesDelPasoDePalio() {
		Activity palio = pasar(pasar(talleres(20000), R.id.buttonGoToCarpinteria), R.id.buttonComprarPalios);
		// The same button id opens the palio shop from carpintería and the palio list inside it.
		palio = comprarParte(palio, R.id.buttonComprarPalios, Tipos.Palios, "Azul");
		palio = comprarParte(palio, R.id.buttonComprarCaidasPalio, Tipos.Caidas, "Negro");
		palio = comprarParte(palio, R.id.buttonComprarRespiraderosPalio, Tipos.RespiraderosPalio, null);
		palio = comprarParte(palio, R.id.buttonComprarLucesPalio, Tipos.LucesPalio, null);
		assertEquals(TallerCarpinteriaActivity.class, atras(palio).getClass());

		ElementoPasoDao elementoPasoDao = new ElementoPasoDao(contexto());
		elementoPasoDao.open();
		// Palio and caídas keep their own colours, Azul and Negro.
		assertEquals("palio1_azul", elementoPasoDao.obtenerPalios().get(0).getImagen());
		assertEquals("caidas1_negro", elementoPasoDao.obtenerCaidas().get(0).getImagen());
		assertEquals("Respiraderos de alpaca", elementoPasoDao.obtenerRespiraderosPalios().get(0).getNombre());
		assertEquals("Candelería de alpaca", elementoPasoDao.obtenerLucesPalio().get(0).getNombre());
		elementoPasoDao.close();
	}

	/** Cada página de una lista con partes de varios tipos muestra el color según su propia parte. */
	@Test
	public void enUnaListaMixtaCadaPaginaMuestraOnoSuColor() {
		fundar("Cofradía", 5, 0, 5000, 100, 0);
		ArrayList<AbstractElementoTaller> partes = new ArrayList<AbstractElementoTaller>();
		partes.add(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(contexto(), Tipos.Caidas).get(0));
		partes.add(LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(contexto(), Tipos.RespiraderosPalio).get(0));
		// The list holds one caídas part and one palio respiraderos part.
		Activity lista = abrir(ListaEnseresCompraActivity.class, new Intent().putExtra("Elementos", partes).putExtra("Tipo", 1));
		ViewPager pager = (ViewPager) lista.findViewById(R.id.viewPagerEnseresComprar);
		for (int i = 0; i < 2; i++) {
			// Pages carry the tag pos followed by their index.
			Spinner colores = (Spinner) pager.findViewWithTag("pos" + i).findViewById(R.id.spinnerColoresEnser);
			// Only page 0, the caídas, shows its colour spinner.
			assertEquals(i == 0, colores.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void compraDeUnRetabloVuelveACarpinteria() {
		Activity carpinteria = pasar(talleres(5000), R.id.buttonGoToCarpinteria);
		Activity lista = pasar(carpinteria, R.id.buttonComprarRetablos);
		List<AbstractElementoTaller> retablos = new ArrayList<AbstractElementoTaller>(
				LeerDatosDesdeXML.obtenerRetablosDesdeXml(contexto()));
		assertEquals(catalogo(retablos), paginas(lista, R.id.viewPagerEnseresComprar));
		carpinteria = atras(lista);
		assertEquals(TallerCarpinteriaActivity.class, carpinteria.getClass());

		lista = pasar(carpinteria, R.id.buttonComprarRetablos);
		assertEquals(TallerCarpinteriaActivity.class, comprar(lista).getClass());
		// 5000 - 1000 = 4000 for the first retablo.
		assertEquals(1000, cofradia().getDinero());
		Activity mostrados = pasar(mayordomia(), R.id.buttonRetablosHdad);
		// Only the bought retablo appears in mayordomía.
		assertEquals(catalogo(retablos.subList(0, 1)), paginas(mostrados, R.id.viewPagerEnseresComprar));
	}

	@Test
	public void compraDeParihuelasGuardaPasosVacios() {
		Activity carpinteria = pasar(talleres(5000), R.id.buttonGoToCarpinteria);
		Activity parihuela = pasar(carpinteria, R.id.buttonComprarParihuela);
		// Both kinds of parihuela, each with its confirmation and notice dialog.
		for (int boton : new int[] { R.id.buttonComprarParihuelaMisterio, R.id.buttonComprarParihuelaPalio }) {
			pulsar(parihuela, boton);
			assertEquals("Compra de parihuela", textoDialogo().split("\n")[0]);
			pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
			assertEquals("Taller Carpintería\nParihuela Comprada. Vaya a mayordomía al menú de pasos para montar el paso",
					textoDialogo());
			pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		}
		// The two parihuelas together cost 4000.
		assertEquals(1000, cofradia().getDinero());
		assertEquals(TallerCarpinteriaActivity.class, atras(parihuela).getClass());

		PasoDao pasoDao = new PasoDao(contexto());
		pasoDao.open();
		List<PasoCristo> misterios = pasoDao.obtenerPasosCristo();
		assertEquals(1, pasoDao.obtenerPasosPalio().size());
		pasoDao.close();
		assertEquals(1, misterios.size());
		// A bought parihuela becomes a paso with no caídas and no canastilla yet.
		assertNull(misterios.get(0).getCaidas());
		assertNull(misterios.get(0).getCanastilla());

		Activity palios = pasar(mayordomia(), R.id.buttonListaPasosPalio);
		// The palio list holds the one palio paso.
		assertEquals(1, ((ViewPager) palios.findViewById(R.id.viewPagerListaPasos)).getAdapter().getCount());
	}

	@Test
	public void cambiarLaFotoDeLaPaginaQueSeVeLaCambiaEnEsaPagina() {
		Activity palios = pasar(pasar(talleres(20000), R.id.buttonGoToCarpinteria), R.id.buttonComprarPalios);
		ViewPager pager = (ViewPager) pasar(palios, R.id.buttonComprarPalios).findViewById(R.id.viewPagerEnseresComprar);
		// Waits so the page 0 view exists before its photo is changed.
		esperar();
		((ElementoTallerPagerAdapter) pager.getAdapter()).cambiarImagen("palio1_azul", 0);
		// The page tagged pos0 now shows the new drawable.
		assertEquals("palio1_azul", dibujo((ImageView) pager.findViewWithTag("pos0").findViewById(R.id.Photo)));
	}

	/** Funda una cofradía con ese dinero, arranca el juego y entra en Talleres desde el menú. */
	private static Activity talleres(int dinero) {
		// Name Cofradía, 100 members and 0 points; founding also creates the titular named Titular
		// de Cofradía.
		fundar("Cofradía", 5, 0, dinero, 100, 0);
		return pasar(arrancar(), R.id.buttonTalleres);
	}

	private static Activity mayordomia() {
		// A fresh main menu opened with abrir, then its Mayordomía button.
		return pasar(abrir(MenuActivity.class, new Intent()), R.id.buttonMayordomia);
	}

	/** Pulsa el botón y devuelve la pantalla que abre. */
	private static Activity pasar(Activity actividad, int boton) {
		pulsar(actividad, boton);
		return siguiente();
	}

	private static Activity atras(Activity actividad) {
		// Back, then the screen that takes its place.
		actividad.onBackPressed();
		return siguiente();
	}

	/** Compra el elemento de la página que se ve y devuelve la pantalla a la que vuelve. */
	private static Activity comprar(Activity lista) {
		pulsar(lista, R.id.buttonComprar);
		// The confirmation dialog's title is checked before accepting it.
		assertEquals("Comprar elemento", textoDialogo().split("\n")[0]);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		return siguiente();
	}

	/**
	 * Abre con el botón la lista de un catálogo, comprueba sus páginas, que Back vuelve a la tienda y,
	 * con un color, que la foto pasa a ese color; compra el primero y devuelve la tienda a la que vuelve.
	 */
	private static Activity comprarParte(Activity tienda, int boton, Tipos tipo, String color) {
		// The catalogue read once serves both the page check and the expected drawable.
		List<AbstractElementoTaller> catalogo = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(contexto(), tipo);
		Activity lista = pasar(tienda, boton);
		assertEquals(catalogo(catalogo), paginas(lista, R.id.viewPagerEnseresComprar));
		Activity vuelta = atras(lista);
		// Back has to return to the same kind of shop, compared by class.
		assertEquals(tienda.getClass(), vuelta.getClass());

		lista = pasar(vuelta, boton);
		// The first page, tag pos0, is the one in view and so the one bought.
		View pagina = ((ViewPager) lista.findViewById(R.id.viewPagerEnseresComprar)).findViewWithTag("pos0");
		Spinner colores = (Spinner) pagina.findViewById(R.id.spinnerColoresEnser);
		assertEquals(color != null, colores.getVisibility() == View.VISIBLE);
		if (color != null) {
			// Picks the item equal to the colour, so case matters; if several match, the last one
			// wins.
			for (int i = 0; i < colores.getCount(); i++) {
				if (colores.getItemAtPosition(i).equals(color)) {
					colores.setSelection(i);
				}
			}
			esperar();
			// Expected drawable: the first image's name up to the first underscore plus the colour
			// in lower case, so a palio1_ image with Azul gives palio1_azul.
			String dibujo = catalogo.get(0).getImagen().split("_")[0] + "_" + color.toLowerCase();
			assertEquals(dibujo, dibujo((ImageView) pagina.findViewById(R.id.Photo)));
		}
		// The purchase is made with the colour still selected.
		Activity despues = comprar(lista);
		assertEquals(tienda.getClass(), despues.getClass());
		return despues;
	}

	/** Nombre, taller, año, precio y dibujo de cada elemento, como los muestran las páginas. */
	private static List<String> catalogo(List<? extends AbstractElementoTaller> elementos) {
		List<String> lineas = new ArrayList<String>();
		for (AbstractElementoTaller e : elementos) {
			lineas.add(e.getNombre() + ", " + e.getTaller() + ", " + e.getAnho() + ", " + e.getPrecio() + ", "
					+ e.getImagen());
		}
		// Sorting makes the comparison ignore catalogue order.
		Collections.sort(lineas);
		return lineas;
	}

	/** Nombre, taller, año, precio y dibujo mostrados en cada página creada del pager. */
	private static List<String> paginas(Activity actividad, int idPager) {
		// Waits first so the pages and their photos are in place.
		esperar();
		ViewGroup pager = (ViewGroup) actividad.findViewById(idPager);
		List<String> lineas = new ArrayList<String>();
		// Only child views count, that is the pages the pager has created.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			lineas.add(texto(p, R.id.nombre) + ", " + texto(p, R.id.imaginero) + ", " + texto(p, R.id.anho) + ", "
					+ texto(p, R.id.precio) + ", " + dibujo((ImageView) p.findViewById(R.id.Photo)));
		}
		Collections.sort(lineas);
		return lineas;
	}

	private static String texto(View pagina, int id) {
		return ((TextView) pagina.findViewById(id)).getText().toString();
	}

	/** Nombre del drawable del que sale la foto, o null si no hay foto. */
	private static String dibujo(ImageView foto) {
		// Any drawable that is not a BitmapDrawable, including none at all, gives null.
		if (!(foto.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		// Robolectric records which resource each bitmap was decoded from; id 0 means none.
		int id = shadowOf(((BitmapDrawable) foto.getDrawable()).getBitmap()).getCreatedFromResId();
		return id == 0 ? null : contexto().getResources().getResourceEntryName(id);
	}

	private static List<String> textos(View raiz, int id) {
		List<String> lista = new ArrayList<String>();
		// Any view with this id is read as a TextView.
		if (raiz.getId() == id) {
			lista.add(((TextView) raiz).getText().toString());
		}
		if (raiz instanceof ViewGroup) {
			// Depth first, so texts come in tree order.
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				lista.addAll(textos(((ViewGroup) raiz).getChildAt(i), id));
			}
		}
		return lista;
	}

	/** Escribe en el campo de texto del diálogo abierto. */
	private static void escribir(String texto) {
		// The open dialog must hold an EditText; the first one found gets the text.
		campo(dialogo().getWindow().getDecorView()).setText(texto);
	}

	private static EditText campo(View vista) {
		if (vista instanceof EditText) {
			return (EditText) vista;
		}
		// Depth first: the first EditText reached is returned, and null if the tree has none.
		for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
			EditText campo = campo(((ViewGroup) vista).getChildAt(i));
			if (campo != null) {
				return campo;
			}
		}
		return null;
	}

	private static Cofradia cofradia() {
		// Read anew on every call, so money and points reflect the latest purchase.
		CofradiaDao cofradiaDao = new CofradiaDao(contexto());
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		return cofradia;
	}
}
