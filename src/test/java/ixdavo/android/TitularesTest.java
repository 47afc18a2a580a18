/*
 * Robolectric tests for the titulares screens: paging between holy images, renaming, selling,
 * cultos, dressing, buying the ajuar and retablos, and building a paso in the MainGamePanel
 * editor. preparar seeds the database through the DAOs. The tests then walk the app through
 * Partida's pulsar, siguiente and dialog helpers, and read the database back to check what was
 * saved. The paso editor draws on its own thread, so the Superficie shadow stands in for the
 * screen: it reports the surface as created, hands out canvases and counts frames.
 * esperarFotograma and esperarDialogo poll until that thread has drawn or saved.
 * Superficie.sinLienzo is static, and only the test that sets it resets it.
 */
package ixdavo.android;

import static ixdavo.android.Partida.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import ixdavo.customsurface.MainGamePanel;
import ixdavo.datos.ObtenerEnseresCompraPrueba;
import ixdavo.datos.ObtenerEnseresPrueba;
import ixdavo.datos.daos.AbstractElementoTallerDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.datos.daos.RetabloTitularDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Capa;
import ixdavo.model.Cofradia;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.PasoTitular;
import ixdavo.model.Retablo;
import ixdavo.model.RetabloTitular;
import ixdavo.model.Titular;
import ixdavo.xml.LeerDatosDesdeXML;

/**
 * Los titulares desde el menú: ver, renombrar, vender, cultos, vestir, comprar el ajuar, el retablo
 * y el paso con sus imágenes. La partida (preparar) tiene un Cristo (página 0) y una Virgen
 * (página 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TitularesTest.Superficie.class)
public class TitularesTest {

	/**
	 * Hace de pantalla para el SurfaceView del editor de pasos, como un móvil: al unirse a la
	 * ventana avisa de que la superficie existe, y lockCanvas da un lienzo (cada 16 ms) donde
	 * dibuja el hilo del panel. La sombra de Robolectric no hace ni una cosa ni otra.
	 */
	@Implements(SurfaceView.class)
	public static class Superficie extends ShadowSurfaceView {
		/**
		 * The single 320×380 bitmap that every canvas handed out draws into. Its pixels are never
		 * read.
		 */
		private final Bitmap pantalla = Bitmap.createBitmap(320, 380, Bitmap.Config.ARGB_8888);
		/** Mientras valga true, lockCanvas no da lienzo, como con la superficie aún sin preparar. */
		static volatile boolean sinLienzo;
		/** Lienzos ya dibujados: el primero carga las capas del paso, que guardar necesita. */
		private volatile int fotogramas;
		/**
		 * Each frame is a lockCanvas/unlockCanvasAndPost pair. Only the unlock counts, so a null
		 * canvas while sinLienzo is set adds no frame.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				fotogramas++;
			}

			@Override
			public Canvas lockCanvas() {
				// The 16 ms sleep paces the drawing thread to about 60 frames a second instead of
				// spinning, and restores the interrupt flag so the thread can still be stopped.
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sinLienzo ? null : new Canvas(pantalla);
			}
		};

		/**
		 * Returning this holder makes the panel register its callbacks here, which
		 * onAttachedToWindow then calls.
		 */
		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		@Implementation
		protected void onAttachedToWindow() {
			// Iterates over a copy, so a callback that adds or removes callbacks inside
			// surfaceCreated cannot break the loop.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		}
	}

	/**
	 * Una cofradía con 20000 monedas y 1000 puntos, dos titulares (el Cristo de fundar y una
	 * Virgen), el ajuar de la Virgen (dos capas, dos ropas y dos coronas), dos retablos, un paso de
	 * misterio y uno de palio, y un sayón.
	 */
	private static void preparar() {
		// 20000 money and 1000 points, as the sale, cultos and purchase tests assume. The Cristo
		// from fundar is stored first, so it is titular 0 and page 0, and the Virgin is titular 1
		// and page 1.
		fundar("Prueba", 10, 0, 20000, 100, 1000);
		Context c = contexto();
		crearTitular("Virgen de Prueba", 2, null);
		ObtenerEnseresCompraPrueba catalogo = new ObtenerEnseresCompraPrueba(c);
		ArrayList<AbstractElementoTaller> ajuar = new ArrayList<AbstractElementoTaller>();
		ajuar.addAll(catalogo.obtenerCapaParaImagenCompra(3));
		ajuar.addAll(catalogo.obtenerRopaParaImagenCompra(3));
		ajuar.addAll(catalogo.obtenerOrfebreriaParaImagenCompra(3));
		AbstractElementoTallerDao elementoDao = new AbstractElementoTallerDao(c);
		elementoDao.open();
		for (AbstractElementoTaller pieza : ajuar) {
			elementoDao.crearElemento(pieza);
		}
		elementoDao.close();
		RetabloDao retabloDao = new RetabloDao(c);
		retabloDao.open();
		for (Retablo retablo : catalogo.obtenerRetablosCompra()) {
			retabloDao.crearRetablo(retablo);
		}
		retabloDao.close();
		PasoDao pasoDao = new PasoDao(c);
		pasoDao.open();
		pasoDao.crearPaso(new PasoCristo());
		pasoDao.crearPaso(new PasoPalio());
		pasoDao.close();
		ImagenDao imagenDao = new ImagenDao(c);
		imagenDao.open();
		// The image at index 6 of imagenes.xml is stored as one more image that a paso can use.
		imagenDao.crearImagen(LeerDatosDesdeXML.obtenerImagenesDesdeXml(c).get(6));
		imagenDao.close();
	}

	/** Guarda un titular de la imagen de imagenes.xml en esa posición, con esa capa o ninguna. */
	private static void crearTitular(String nombre, int imagen, AbstractElementoTaller capa) {
		// The image comes from its position in imagenes.xml. A null capa passes the cast, leaving
		// the titular undressed.
		Titular titular = new Titular();
		titular.setNombre(nombre);
		titular.setImagen(LeerDatosDesdeXML.obtenerImagenesDesdeXml(contexto()).get(imagen));
		// Giving a capa here is how unaPiezaQueLlevaOtroTitularNoSePone makes a piece already worn
		// by another titular.
		titular.setCapa((Capa) capa);
		titular.setFechaAdquisicion(new GregorianCalendar());
		TitularDao titularDao = new TitularDao(contexto());
		titularDao.open();
		titularDao.crearTitular(titular);
		titularDao.close();
	}

	/**
	 * Opens a DAO for this one read and closes it. Tests index the result by creation order: 0 is
	 * the Cristo, 1 the Virgin.
	 */
	private static ArrayList<Titular> titularesGuardados() {
		TitularDao titularDao = new TitularDao(contexto());
		titularDao.open();
		ArrayList<Titular> titulares = titularDao.obtenerTitulares();
		titularDao.close();
		return titulares;
	}

	private static Cofradia cofradiaGuardada() {
		CofradiaDao cofradiaDao = new CofradiaDao(contexto());
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		return cofradia;
	}

	/**
	 * Returns null once the titular has no paso, which the reassignment and unassignment tests
	 * assert.
	 */
	private static PasoTitular pasoDe(Titular titular) {
		PasoTitularDao pasoTitularDao = new PasoTitularDao(contexto());
		pasoTitularDao.open();
		PasoTitular pasoTitular = pasoTitularDao.obtenerPasoTitularParaTitular(titular);
		pasoTitularDao.close();
		return pasoTitular;
	}

	private static ArrayList<ImagenPaso> imagenesDe(PasoTitular pasoTitular) {
		ImagenesPasoDao imagenesPasoDao = new ImagenesPasoDao(contexto());
		imagenesPasoDao.open();
		ArrayList<ImagenPaso> imagenes = imagenesPasoDao.obtenerImagenesPasoParaPaso(pasoTitular.getPaso());
		imagenesPasoDao.close();
		return imagenes;
	}

	/** Del menú a Titulares, y a la página de ese titular. */
	private static TitularesActivity titulares(int pagina) {
		pulsar(arrancar(), R.id.buttonTitulares);
		TitularesActivity titulares = siguiente();
		// Moves straight to the page without scrolling, then calls esperar before the caller reads
		// the page.
		pasarA(titulares, R.id.viewPagerTitulares, pagina);
		return titulares;
	}

	private static void pasarA(Activity actividad, int pager, int pagina) {
		((ViewPager) actividad.findViewById(pager)).setCurrentItem(pagina, false);
		esperar();
	}

	private static int paginaActual(Activity actividad, int pager) {
		return ((ViewPager) actividad.findViewById(pager)).getCurrentItem();
	}

	/** La vista de la página que se ve en el pager. */
	private static View paginaVisible(Activity actividad, int pager) {
		// The ViewPager keeps neighbouring pages as children. The visible one starts where the
		// pager has scrolled to: with pages 320 wide, page 1 has left 320 and scrollX is 320.
		ViewPager viewPager = (ViewPager) actividad.findViewById(pager);
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
				return viewPager.getChildAt(i);
			}
		}
		// Null when no child lines up, for example before the pager has been laid out.
		return null;
	}

	private static String texto(View pagina, int id) {
		return ((TextView) pagina.findViewById(id)).getText().toString();
	}

	private static void tocar(View vista, int accion, int x, int y) {
		// Down time and event time are the same instant, with no meta keys. A drag is built from
		// three such events.
		long ahora = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, x, y, 0));
	}

	/** Toca una imagen del panel en (x, y) y la arrastra a (x2, y2). */
	private static void arrastrar(View panel, int x, int y, int x2, int y2) {
		// Down then up at the same point (as with 50,50 → 50,50) only selects the image under the
		// finger, which the editor buttons then act on.
		tocar(panel, MotionEvent.ACTION_DOWN, x, y);
		tocar(panel, MotionEvent.ACTION_MOVE, x2, y2);
		tocar(panel, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Como un jugador, que ve el paso antes de tocar nada: espera al primer dibujo del panel. */
	private static void esperarFotograma(View panel) throws InterruptedException {
		// Shadow.extract returns the Superficie because @Config registers it for SurfaceView.
		Superficie superficie = Shadow.extract(panel);
		// Polls for up to 500 × 20 ms = 10 s. A timeout returns quietly, and the test then fails
		// on its next assertion.
		for (int i = 0; i < 500 && superficie.fotogramas == 0; i++) {
			Thread.sleep(20);
		}
	}

	/** El hilo de dibujo del panel guarda y luego avisa en la cola principal. */
	private static void esperarDialogo() throws InterruptedException {
		// Each round also calls esperar so the dialog posted from the drawing thread is shown. It
		// gives up after 500 rounds, as esperarFotograma does.
		for (int i = 0; i < 500 && dialogo() == null; i++) {
			Thread.sleep(20);
			esperar();
		}
	}

	@Test
	public void cadaTitularTieneSuPaginaYSeVuelveASuPagina() {
		preparar();
		// The Virgin is given a capa and updated, so her page has both photos to assert.
		Titular virgen = titularesGuardados().get(1);
		virgen.setCapa(new ObtenerEnseresPrueba(contexto()).obtenerCapaParaImagen(3).get(0));
		TitularDao titularDao = new TitularDao(contexto());
		titularDao.open();
		titularDao.actualizarTitular(virgen);
		titularDao.close();

		TitularesActivity titulares = titulares(1);
		// One page per stored titular.
		assertEquals(2, ((ViewPager) titulares.findViewById(R.id.viewPagerTitulares)).getAdapter().getCount());
		View pagina = paginaVisible(titulares, R.id.viewPagerTitulares);
		assertEquals("Virgen de Prueba", texto(pagina, R.id.nombreTitular));
		assertEquals("1700", texto(pagina, R.id.anhoTitular));
		assertEquals("Taller de Sevilla", texto(pagina, R.id.imagineroTitular));
		assertNotNull(((ImageView) pagina.findViewById(R.id.PhotoTitular)).getDrawable());
		assertNotNull(((ImageView) pagina.findViewById(R.id.PhotoCapa)).getDrawable());

		// Al retablo y de vuelta: la misma página.
		pulsar(titulares, R.id.buttonRetablo);
		// Back from the retablo screen must reopen Titulares on the page it came from, not page 0.
		siguiente().onBackPressed();
		assertEquals(1, paginaActual(siguiente(), R.id.viewPagerTitulares));
	}

	@Test
	public void renombrarGuardaElNombreYVuelveAlTitular() {
		preparar();
		TitularesActivity titulares = titulares(1);
		pulsar(titulares, R.id.buttonRenombrar);
		((EditText) shadowOf((AlertDialog) dialogo()).getView()).setText("Nuestra Señora");
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// The new name is stored, and the reopened screen shows it on the same page.
		assertEquals("Nuestra Señora", titularesGuardados().get(1).getNombre());
		titulares = siguiente();
		assertEquals(1, paginaActual(titulares, R.id.viewPagerTitulares));
		assertEquals("Nuestra Señora", texto(paginaVisible(titulares, R.id.viewPagerTitulares), R.id.nombreTitular));
	}

	@Test
	public void venderDaLaMitadDelPrecioQuitaLosPuntosYElUltimoNoSeVende() {
		preparar();
		TitularesActivity titulares = titulares(1);
		pulsar(titulares, R.id.buttonVenderTitular);
		// The first positive press confirms the sale. The second closes the results dialog.
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(textoDialogo().startsWith("Resultados"));
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// La Virgen costó 6000 y daba 120 puntos; se pierden hasta 19 de los 100 hermanos.
		Cofradia cofradia = cofradiaGuardada();
		assertEquals(23000, cofradia.getDinero());
		assertEquals(880, cofradia.getPuntos());
		// The hermanos start at 100 and the loss is random, so only the range 81 to 100 is
		// checked.
		assertTrue(cofradia.getHermanos() > 80 && cofradia.getHermanos() <= 100);
		assertEquals(1, titularesGuardados().size());

		Activity menu = siguiente();
		pulsar(menu, R.id.buttonTitulares);
		pulsar(siguiente(), R.id.buttonVenderTitular);
		// With one titular left, selling is refused, and the count stays at 1.
		assertTrue(textoDialogo().startsWith("Imposible vender"));
		assertEquals(1, titularesGuardados().size());
	}

	@Test
	public void losCultosSeHacenUnaVezAlAnhoYElMesSeGuarda() {
		preparar();
		TitularesActivity titulares = titulares(1);
		pulsar(titulares, R.id.buttonCultos);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pulsar(titulares, R.id.buttonCultos);
		// The second request in the same year is refused. The 200 money and 100 points below are
		// charged and given once: 19800 and 1100.
		assertEquals("Cultos\nLos cultos ya han sido realizados este año", textoDialogo());

		Cofradia cofradia = cofradiaGuardada();
		assertEquals(19800, cofradia.getDinero());
		assertEquals(1100, cofradia.getPuntos());
		// Only the Virgin, whose page was used, is marked.
		assertTrue(titularesGuardados().get(1).isCultosRealizados());
		assertFalse(titularesGuardados().get(0).isCultosRealizados());

		((Spinner) paginaVisible(titulares, R.id.viewPagerTitulares).findViewById(R.id.spinnerMeses)).setSelection(3);
		// Picking month 3 on the spinner saves it immediately, with no save button.
		esperar();
		assertEquals(3, titularesGuardados().get(1).getMesCultos());
	}

	@Test
	public void vestirPoneLaPiezaElegidaYLaGuarda() {
		preparar();
		pulsar(titulares(1), R.id.buttonVestirTitular);
		VestirTitularActivity vestir = siguiente();
		// The Virgin starts without a capa, so the photo appears only after choosing one.
		assertNull(((ImageView) vestir.findViewById(R.id.PhotoCapa)).getDrawable());
		pulsar(vestir, R.id.buttonCapa);
		Activity lista = siguiente();
		// The piece on page 1 of the list is the one asserted by name below.
		pasarA(lista, R.id.viewPagerEnseresVestir, 1);
		pulsar(lista, R.id.buttonComprar);

		vestir = siguiente();
		assertNotNull(((ImageView) vestir.findViewById(R.id.PhotoCapa)).getDrawable());
		pulsar(vestir, R.id.buttonGuardarVestir);
		assertEquals("Imagen guardada\nEl titular ha sido vestido", textoDialogo());
		Titular virgen = titularesGuardados().get(1);
		assertEquals("Manto verde de salida", virgen.getCapa().getNombre());
		// Saving also writes a generated picture of the dressed image to the path stored on the
		// titular.
		assertTrue(new File(virgen.getRutaImagenGenerada()).exists());

		vestir.onBackPressed();
		assertEquals(1, paginaActual(siguiente(), R.id.viewPagerTitulares));
	}

	@Test
	public void unaPiezaQueLlevaOtroTitularNoSePone() {
		preparar();
		// The first capa for image 3 is given to a new titular. The list opens on page 0, which is
		// the manto now in use.
		AbstractElementoTaller manto = new ObtenerEnseresPrueba(contexto()).obtenerCapaParaImagen(3).get(0);
		crearTitular("Otra Virgen", 2, manto);
		pulsar(titulares(1), R.id.buttonVestirTitular);
		pulsar(siguiente(), R.id.buttonCapa);
		Activity lista = siguiente();
		pulsar(lista, R.id.buttonComprar);
		assertEquals("Vestidor\nEste elemento del ajuar ya está siendo utilizado en un titular", textoDialogo());
		// No screen opens after the refusal.
		assertNull(siguiente());
	}

	@Test
	public void comprarAjuarGuardaLaPiezaDeLaImagenYVuelve() {
		preparar();
		pulsar(titulares(1), R.id.buttonComprarAjuar);
		pulsar(siguiente(), R.id.buttonComprarOrfebreria);
		pulsar(siguiente(), R.id.buttonComprar);
		// Confirms the purchase of the first crown. 20000 − 4000 = 16000, and 1000 + 90 = 1090.
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// La primera corona de la Virgen: 4000 monedas y 90 puntos.
		assertEquals(16000, cofradiaGuardada().getDinero());
		assertEquals(1090, cofradiaGuardada().getPuntos());
		// The two crowns from preparar plus the one bought.
		assertEquals(3, new ObtenerEnseresPrueba(contexto()).obtenerOrfebreriaParaImagen(3).size());
		Activity ajuar = siguiente();
		assertEquals(ComprarAjuarImagenActivity.class, ajuar.getClass());
		ajuar.onBackPressed();
		assertEquals(1, paginaActual(siguiente(), R.id.viewPagerTitulares));

		// Una imagen sin ajuar a la venta.
		Titular santo = new Titular();
		santo.setImagen(LeerDatosDesdeXML.obtenerImagenesDesdeXml(contexto()).get(4));
		// Opened directly with the titular in the "Titular" extra, since this titular is not
		// stored.
		pulsar(abrir(ComprarAjuarImagenActivity.class, new Intent().putExtra("Titular", santo)), R.id.buttonComprarManto);
		assertEquals("Enseres no disponibles\nNo hay capas/mantolines para esta imagen", textoDialogo());
	}

	@Test
	public void elegirOtroRetabloLoCambiaYUnoAjenoSeRechaza() {
		preparar();
		pulsar(titulares(1), R.id.buttonRetablo);
		// Choosing page 0 assigns the first retablo and returns to the Virgin's page, now showing
		// the retablo photo.
		pulsar(siguiente(), R.id.buttonComprar);
		TitularesActivity titulares = siguiente();
		assertEquals(1, paginaActual(titulares, R.id.viewPagerTitulares));
		assertNotNull(((ImageView) paginaVisible(titulares, R.id.viewPagerTitulares).findViewById(R.id.PhotoRetablo)).getDrawable());

		pulsar(titulares, R.id.buttonRetablo);
		Activity retablos = siguiente();
		pasarA(retablos, R.id.viewPagerRetablos, 1);
		pulsar(retablos, R.id.buttonComprar);
		RetabloTitularDao retabloTitularDao = new RetabloTitularDao(contexto());
		retabloTitularDao.open();
		// The choice on page 1 replaces the first retablo rather than adding a second.
		RetabloTitular retabloTitular = retabloTitularDao.obtenerRetabloTitularParaTitular(titularesGuardados().get(1));
		retabloTitularDao.close();
		assertEquals("Retablo neoclásico", retabloTitular.getRetablo().getNombre());

		// El Cristo no puede tomar el retablo de la Virgen.
		titulares = siguiente();
		pasarA(titulares, R.id.viewPagerTitulares, 0);
		pulsar(titulares, R.id.buttonRetablo);
		retablos = siguiente();
		pasarA(retablos, R.id.viewPagerRetablos, 1);
		// The Cristo tries the retablo the Virgin now holds.
		pulsar(retablos, R.id.buttonComprar);
		assertEquals("No se puede asignar retablo\nEste retablo ya está siendo utilizado por otro titular", textoDialogo());
	}

	@Test
	public void sinRetablosOSinTitularLaPantallaLoDice() {
		fundar("Prueba", 10, 0, 20000, 100, 1000);
		// Only fundar runs here, so no retablos exist. Closing the notice returns to Titulares.
		pulsar(titulares(0), R.id.buttonRetablo);
		siguiente();
		assertTrue(textoDialogo().startsWith("No hay Retablos"));
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals(TitularesActivity.class, siguiente().getClass());

		// Sin titular, el aviso es una ventana de la pantalla (con la de la aplicación no se abre).
		abrir(SeleccionarRetabloActivity.class, new Intent());
		assertEquals("Error\nEl titular es nulo", textoDialogo());
		// Without a titular the screen shows its own dialog. The non-null token shows the dialog
		// is attached to the activity's window.
		assertNotNull(dialogo().getWindow().getAttributes().token);
	}

	@Test
	public void montarElPasoDelTitularConOtrasImagenesYGuardarlo() throws Exception {
		preparar();
		pulsar(titulares(0), R.id.buttonAsignarPaso);
		ListaPasosActivity pasos = siguiente();
		// The Cristo's list holds one of the two seeded pasos.
		assertEquals(1, ((ViewPager) pasos.findViewById(R.id.viewPagerListaPasos)).getAdapter().getCount());
		pulsar(pasos, R.id.buttonIrAMontarPaso);

		// Un sayón y la Virgen, a través de las dos listas.
		Activity editor = siguiente();
		// The negative answer leads to the list of other images and the positive answer to the
		// list of titulares. Choosing in each adds one image.
		pulsar(editor, R.id.buttonAddImagen);
		pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
		pulsar(siguiente(), R.id.buttonComprar);
		editor = siguiente();
		pulsar(editor, R.id.buttonAddImagen);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		pulsar(siguiente(), R.id.buttonComprar);
		editor = siguiente();
		assertEquals(MontarImagenesPasoActivity.class, editor.getClass());
		MainGamePanel panel = (MainGamePanel) editor.findViewById(R.id.mainGamePanel);
		// The Cristo plus the two images added.
		assertEquals(3, panel.obtenerListaImagenes().size());
		// Touches must wait for the first frame, because the drawing thread loads the layers that
		// saving needs.
		esperarFotograma(panel);

		// El Cristo (20,20) a otro sitio; el sayón (el primero en 50,50) fuera; la Virgen atrás y
		// volteada.
		arrastrar(panel, 20, 20, 200, 250);
		// The first tap selects the image at 50,50 for deletion. After the deletion, the second
		// tap finds the Virgin there.
		arrastrar(panel, 50, 50, 50, 50);
		pulsar(editor, R.id.buttonEliminarImagenPaso);
		arrastrar(panel, 50, 50, 50, 50);
		pulsar(editor, R.id.buttonMoverAtras);
		pulsar(editor, R.id.buttonRotar);
		pulsar(editor, R.id.buttonGuardarImagenesPaso);
		esperarDialogo();
		assertEquals("Paso Guardado\nEl paso ha sido guardado", textoDialogo());

		// Moving the Virgin back gives her position 0 and pushes the Cristo to 1. Titular ids 1
		// and 2 follow creation order.
		PasoTitular pasoTitular = pasoDe(titularesGuardados().get(0));
		assertTrue(new File(pasoTitular.getRutaImagenPaso()).exists());
		ArrayList<ImagenPaso> imagenes = imagenesDe(pasoTitular);
		assertEquals(2, imagenes.size());
		ImagenPaso cristo = imagenes.get(0), virgen = imagenes.get(1);
		assertEquals(1, cristo.getTitularId());
		assertEquals(200, cristo.getX());
		assertEquals(250, cristo.getY());
		assertEquals(1, cristo.getPosicion());
		assertEquals(2, virgen.getTitularId());
		assertEquals(0, virgen.getPosicion());
		assertTrue(virgen.isRotado());
		editor.onBackPressed();
	}

	@Test
	public void elTitularPrincipalNoSeBorraYRotarDosVecesLaDejaComoEstaba() throws Exception {
		preparar();
		pulsar(titulares(0), R.id.buttonAsignarPaso);
		pulsar(siguiente(), R.id.buttonIrAMontarPaso);
		Activity editor = siguiente();
		esperarFotograma(editor.findViewById(R.id.mainGamePanel));
		// No image has been selected, and deleting is refused as long as the main titular is the
		// only image.
		pulsar(editor, R.id.buttonEliminarImagenPaso);
		assertEquals("Eliminar imagen\nNo se puede eliminar el Titular principal del paso", textoDialogo());
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Two rotations cancel out, so the saved image is not flipped.
		pulsar(editor, R.id.buttonRotar);
		pulsar(editor, R.id.buttonRotar);
		pulsar(editor, R.id.buttonGuardarImagenesPaso);
		esperarDialogo();

		ArrayList<ImagenPaso> imagenes = imagenesDe(pasoDe(titularesGuardados().get(0)));
		assertEquals(1, imagenes.size());
		assertFalse(imagenes.get(0).isRotado());
		editor.onBackPressed();
	}

	@Test
	public void trasBorrarLaUltimaImagenRotarYEnviarAtrasActuanSobreElTitular() throws Exception {
		preparar();
		ArrayList<Titular> titulares = titularesGuardados();
		// The Cristo's paso is stored with the Virgin as a second image, so the editor opens
		// through the modify button with both.
		montar(titulares.get(0), pasosGuardados().get(0), titulares.get(1));
		pulsar(titulares(0), R.id.buttonAsignarPaso);
		pulsar(siguiente(), R.id.buttonModificarImagenes);
		Activity editor = siguiente();
		View panel = editor.findViewById(R.id.mainGamePanel);
		esperarFotograma(panel);
		arrastrar(panel, 20, 20, 200, 250);
		// Selects the Virgin at 50,50 and deletes her. The next buttons then act on the remaining
		// Cristo, which is saved rotated.
		arrastrar(panel, 50, 50, 50, 50);
		pulsar(editor, R.id.buttonEliminarImagenPaso);
		pulsar(editor, R.id.buttonRotar);
		pulsar(editor, R.id.buttonMoverAtras);
		pulsar(editor, R.id.buttonGuardarImagenesPaso);
		esperarDialogo();

		ArrayList<ImagenPaso> imagenes = imagenesDe(pasoDe(titulares.get(0)));
		assertEquals(1, imagenes.size());
		assertTrue(imagenes.get(0).isRotado());
		editor.onBackPressed();
	}

	/** Sin la lista de titulares en el intent, la pantalla busca los que el paso aún no usa. */
	@Test
	public void sinTitularesEnElIntentLaListaLosBuscaEnLaBase() {
		preparar();
		ArrayList<Titular> titulares = titularesGuardados();
		// The intent carries only the type and the PasoTitular. Of the two titulares, only the
		// Virgin is not the paso's own, hence one page.
		PasoTitular pasoTitular = new PasoTitular();
		pasoTitular.setTitular(titulares.get(0));
		pasoTitular.setPaso(pasosGuardados().get(0));
		Intent intent = new Intent().putExtra("Tipo", 0).putExtra("PasoTitular", pasoTitular);
		Activity lista = abrir(ListaImagenesTitularesPasoActivity.class, intent);
		assertEquals(1, ((ViewPager) lista.findViewById(R.id.viewPagerImagenesSecundarias)).getAdapter().getCount());
	}

	/** Del menú al editor del paso del Cristo, aún sin montar. */
	private static Activity editorDelCristo() {
		// The Cristo has no paso yet, so this is the build path, not the modify path.
		pulsar(titulares(0), R.id.buttonAsignarPaso);
		pulsar(siguiente(), R.id.buttonIrAMontarPaso);
		return siguiente();
	}

	@Test
	public void unosFotogramasSinLienzoNoParanElEditor() throws Exception {
		preparar();
		// About 100 / 16 ≈ 6 lockCanvas calls return null before canvases come back. The flag must
		// be reset here, because it is static.
		Superficie.sinLienzo = true;
		Activity editor = editorDelCristo();
		Thread.sleep(100);
		Superficie.sinLienzo = false;
		esperarFotograma(editor.findViewById(R.id.mainGamePanel));
		pulsar(editor, R.id.buttonGuardarImagenesPaso);
		esperarDialogo();
		assertEquals("Paso Guardado\nEl paso ha sido guardado", textoDialogo());
		editor.onBackPressed();
	}

	@Test
	public void alDestruirseLaSuperficieElEditorDejaDeDibujar() throws Exception {
		preparar();
		Activity editor = editorDelCristo();
		MainGamePanel panel = (MainGamePanel) editor.findViewById(R.id.mainGamePanel);
		esperarFotograma(panel);
		Superficie superficie = Shadow.extract(panel);
		// Called directly, as the system would. The frame count taken after the call must not grow
		// during 100 ms, which is about 6 frame periods.
		panel.surfaceDestroyed(panel.getHolder());
		int fotogramas = superficie.fotogramas;
		Thread.sleep(100);
		assertEquals(fotogramas, superficie.fotogramas);
		editor.onBackPressed();
	}

	@Test
	public void siLaFotoDelPasoNoSePuedeEscribirLoAvisaYGuardaElPaso() throws Exception {
		preparar();
		// Donde iría la foto hay una carpeta
		new File(contexto().getFilesDir(), "paso_" + titularesGuardados().get(0).getID() + ".png").mkdirs();
		Activity editor = editorDelCristo();
		esperarFotograma(editor.findViewById(R.id.mainGamePanel));
		pulsar(editor, R.id.buttonGuardarImagenesPaso);
		esperarDialogo();
		assertEquals("Paso Guardado\nEl paso ha sido guardado", textoDialogo());
		// The photo cannot be written, and a toast reports it. The paso is still saved with its
		// one image.
		assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("problem combining images"));
		assertEquals(1, imagenesDe(pasoDe(titularesGuardados().get(0))).size());
		editor.onBackPressed();
	}

	/** Guarda el titular en ese paso (con una foto de 40x30), y el otro titular como imagen del paso. */
	private static PasoTitular montar(Titular titular, AbstractPaso paso, Titular otro) throws Exception {
		// Uses the same paso_<id>.png name in the files directory as the photo path tested
		// elsewhere. The 40×30 size is what the paso screen test checks.
		PasoTitular pasoTitular = new PasoTitular();
		pasoTitular.setPaso(paso);
		pasoTitular.setTitular(titular);
		File foto = new File(contexto().getFilesDir(), "paso_" + titular.getID() + ".png");
		// The stream is closed before the path is stored. The quality value does not matter for
		// PNG, which is lossless.
		try (FileOutputStream salida = new FileOutputStream(foto)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		pasoTitular.setRutaImagenPaso(foto.getAbsolutePath());
		PasoTitularDao pasoTitularDao = new PasoTitularDao(contexto());
		pasoTitularDao.open();
		pasoTitularDao.crearPasoTitular(pasoTitular);
		pasoTitularDao.close();
		ImagenesPasoDao imagenesPasoDao = new ImagenesPasoDao(contexto());
		imagenesPasoDao.open();
		// The titular is stored at (20,20) as position 0 and the other at (50,50) as position 1.
		// These are the points the drag tests touch.
		imagenesPasoDao.crearImagenDao(paso, new ImagenPaso(titular.getImagen(), 20, 20, 0, false, null, titular.getID()));
		imagenesPasoDao.crearImagenDao(paso, new ImagenPaso(otro.getImagen(), 50, 50, 1, false, null, otro.getID()));
		imagenesPasoDao.close();
		return pasoTitular;
	}

	private static ArrayList<AbstractPaso> pasosGuardados() {
		PasoDao pasoDao = new PasoDao(contexto());
		pasoDao.open();
		ArrayList<AbstractPaso> pasos = pasoDao.obtenerPasos();
		pasoDao.close();
		return pasos;
	}

	@Test
	public void unPasoAjenoOUnTitularYaMontadoDanAElegir() throws Exception {
		preparar();
		ArrayList<Titular> titulares = titularesGuardados();
		// The Cristo's paso also holds the Virgin. The Virgin has no paso, so her list offers both
		// seeded pasos.
		PasoTitular pasoDelCristo = montar(titulares.get(0), pasosGuardados().get(0), titulares.get(1));
		pulsar(titulares(1), R.id.buttonAsignarPaso);
		ListaPasosActivity pasos = siguiente();
		assertEquals(2, ((ViewPager) pasos.findViewById(R.id.viewPagerListaPasos)).getAdapter().getCount());

		// El de palio está libre, pero la Virgen ya está en el del Cristo.
		pasarA(pasos, R.id.viewPagerListaPasos, 1);
		pulsar(pasos, R.id.buttonIrAMontarPaso);
		// Confirming takes the Virgin off the Cristo's paso, leaving its one image.
		assertTrue(textoDialogo().startsWith("Imagen utilizada"));
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, imagenesDe(pasoDelCristo).size());

		// El de misterio es del Cristo.
		pasarA(pasos, R.id.viewPagerListaPasos, 0);
		pulsar(pasos, R.id.buttonIrAMontarPaso);
		assertTrue(textoDialogo().startsWith("Paso utilizado"));
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Confirming removes the Cristo's assignment. The next press on the same paso opens the
		// editor.
		assertNull(pasoDe(titulares.get(0)));

		pulsar(pasos, R.id.buttonIrAMontarPaso);
		Activity editor = siguiente();
		assertEquals(CopyOfMontarImagenesPasoActivity.class, editor.getClass());
		editor.onBackPressed();
	}

	@Test
	public void elPasoDelTitularSeVeSeCambiaSeModificaYSeDesasigna() throws Exception {
		preparar();
		ArrayList<Titular> titulares = titularesGuardados();
		// The Virgin has the palio paso with the Cristo as second image, so her paso screen opens
		// instead of the list.
		PasoTitular pasoDeLaVirgen = montar(titulares.get(1), pasosGuardados().get(1), titulares.get(0));
		pulsar(titulares(1), R.id.buttonAsignarPaso);
		Activity paso = siguiente();
		ImageView foto = (ImageView) paso.findViewById(R.id.PhotoTitularPaso);
		// 40 is the width of the photo montar wrote.
		assertEquals(40, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());

		// Cambiar paso: la lista de pasos; atrás, atrás, y en Titulares la página de la Virgen.
		pulsar(paso, R.id.buttonCambiarPaso);
		ListaPasosActivity pasos = siguiente();
		assertEquals(2, ((ViewPager) pasos.findViewById(R.id.viewPagerListaPasos)).getAdapter().getCount());
		pasos.onBackPressed();
		// Two backs, from the list and then from the paso screen, return to Titulares on the
		// Virgin's page.
		siguiente().onBackPressed();
		TitularesActivity pagina = siguiente();
		assertEquals(1, paginaActual(pagina, R.id.viewPagerTitulares));

		// Modificar imágenes: el editor con las dos imágenes guardadas.
		pulsar(pagina, R.id.buttonAsignarPaso);
		pulsar(siguiente(), R.id.buttonModificarImagenes);
		Activity editor = siguiente();
		// Both stored images are loaded into the editor.
		assertEquals(2, ((MainGamePanel) editor.findViewById(R.id.mainGamePanel)).obtenerListaImagenes().size());
		editor.onBackPressed();

		// Desasignar, tras confirmarlo.
		pagina = siguiente();
		pasarA(pagina, R.id.viewPagerTitulares, 1);
		pulsar(pagina, R.id.buttonAsignarPaso);
		pulsar(siguiente(), R.id.buttonDesasignarPaso);
		pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertNull(pasoDe(titulares.get(1)));
		// Unassigning also deletes the paso photo file and returns to the Virgin's page.
		assertFalse(new File(pasoDeLaVirgen.getRutaImagenPaso()).exists());
		assertEquals(1, paginaActual(siguiente(), R.id.viewPagerTitulares));
	}
}
