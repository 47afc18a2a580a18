/*
 * Robolectric tests that drive the band screens through Partida. Partida founds a game, starts it,
 * presses buttons, list rows and dialog buttons, and hands back the next activity each step opens.
 * The static helpers read and write bands and the brotherhood directly through the DAOs, opening
 * and closing a DAO around each call. This lets a test seed the database before a screen opens and
 * check it after the screen closes. Each test starts with Partida.fundar. Screens are reached
 * either from the menu or opened directly with a band in the "banda" extra, and ContratosTest
 * reuses guardarBanda, bandas, cofradia and texto.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.model.Banda;
import ixdavo.model.Banda.TipoBanda;
import ixdavo.model.Cofradia;

/**
 * Las bandas de la cofradía: la lista, la fundación con su uniforme, los detalles, la compra de
 * instrumentos, el cambio de nombre y la disolución.
 */
@RunWith(RobolectricTestRunner.class)
public class BandasTest {

	/** Guarda una banda y la devuelve como queda en la base de datos, con su id. */
	static Banda guardarBanda(String nombre, TipoBanda tipo, int cornetas, int pistones, int percusion, int puntos) {
		Banda banda = new Banda();
		banda.setNombre(nombre);
		banda.setTipoBanda(tipo);
		banda.setCornetas(cornetas);
		banda.setPistones(pistones);
		banda.setPercusion(percusion);
		banda.setPuntos(puntos);
		BandaDao dao = new BandaDao(Partida.contexto());
		dao.open();
		dao.insertarBanda(banda);
		dao.close();
		// The id is assigned on insert, so the band is read back and the last entry is taken as
		// the new one. This assumes getBandas lists the newest band last; the list test also
		// expects bands in insertion order.
		ArrayList<Banda> bandas = bandas();
		return bandas.get(bandas.size() - 1);
	}

	static ArrayList<Banda> bandas() {
		BandaDao dao = new BandaDao(Partida.contexto());
		dao.open();
		ArrayList<Banda> bandas = dao.getBandas();
		dao.close();
		return bandas;
	}

	static Cofradia cofradia() {
		CofradiaDao dao = new CofradiaDao(Partida.contexto());
		dao.open();
		Cofradia cofradia = dao.obtenerCofradia();
		dao.close();
		return cofradia;
	}

	static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/**
	 * A star counts as lit only when its drawable was created from R.drawable.estrellasi. An
	 * ImageView with no drawable reads as unlit instead of throwing.
	 */
	private static boolean estrellaEncendida(View vista, int id) {
		ImageView estrella = (ImageView) vista.findViewById(id);
		return estrella.getDrawable() != null
				&& shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.estrellasi;
	}

	/**
	 * A band with 3500 points shows its third star lit and its fourth dark, and row 0 of the list
	 * is the first band saved.
	 */
	@Test
	public void laListaMuestraLasBandasYAbreSusDetalles() {
		Partida.fundar("Hermandad de la Paz", 3, Cofradia.DomingoRamos, 10000, 600, 100);
		guardarBanda("Cornetas de la Paz", TipoBanda.CCyTT, 20, 10, 10, 3500);
		guardarBanda("Banda de la Paz", TipoBanda.BANDA, 30, 20, 10, 0);
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonGrupos);
		BandasActivity lista = Partida.siguiente();

		View fila = lista.getListView().getChildAt(0);
		assertEquals("Cornetas de la Paz", ((TextView) fila.findViewById(R.id.nombreBandaList)).getText().toString());
		assertTrue(estrellaEncendida(fila, R.id.estrellasBanda3));
		assertFalse(estrellaEncendida(fila, R.id.estrellasBanda4));
		assertEquals("Banda de la Paz",
				((TextView) lista.getListView().getChildAt(1).findViewById(R.id.nombreBandaList)).getText().toString());

		// 600 hermanos dan para dos bandas.
		Partida.pulsar(lista, R.id.buttonFundarBanda);
		assertEquals("No se puede fundar otra banda\nNo dispone de hermanos suficientes para fundar otra banda",
				Partida.textoDialogo());

		// The refusal is only a dialog, so the list is still the current activity when its second
		// row is pressed.
		Partida.pulsarFila(lista, 1);
		DetallesBandaActivity detalles = Partida.siguiente();
		assertEquals("Banda de la Paz", texto(detalles, R.id.nombreBandaDetalles));
	}

	/**
	 * The table places the limits at one band with any number of brothers, a second from 500, a
	 * third from 1000 and a fourth from 2000. With 2000 brothers and four bands, a fifth is
	 * refused.
	 */
	@Test
	public void losHermanosDecidenCuantasBandasSePuedenFundar() {
		Partida.fundar("Hermandad de la Paz", 3, Cofradia.DomingoRamos, 10000, 0, 100);
		// hermanos, bandas que ya tiene, si puede fundar otra
		int[][] casos = { { 499, 0, 1 }, { 499, 1, 0 }, { 500, 1, 1 }, { 999, 2, 0 }, { 1000, 2, 1 },
				{ 1999, 3, 0 }, { 2000, 3, 1 }, { 2000, 4, 0 } };
		for (int[] caso : casos) {
			// Bands are added inside the loop but never removed, so the cases must stay sorted by
			// band count. A case needing fewer bands than the one before would run with too many.
			while (bandas().size() < caso[1]) {
				guardarBanda("Banda " + bandas().size(), TipoBanda.CCyTT, 10, 10, 10, 0);
			}
			// The brotherhood is reread, given the case's brothers and written back before the
			// list opens, so the check uses the new count.
			Cofradia cofradia = cofradia();
			cofradia.setHermanos(caso[0]);
			CofradiaDao dao = new CofradiaDao(Partida.contexto());
			dao.open();
			dao.actualizarCofradia(cofradia);
			dao.close();

			// A new list is opened for each case, so every check starts from the stored values and
			// not from an earlier screen.
			BandasActivity lista = Partida.abrir(BandasActivity.class, new Intent());
			Partida.pulsar(lista, R.id.buttonFundarBanda);
			// getNextStartedActivity takes the intent off the queue, so a CrearBandaActivity
			// started in one case is not seen by the next. A null result means the button only
			// showed the refusal dialog.
			Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			String descripcion = caso[0] + " hermanos y " + caso[1] + " bandas";
			if (caso[2] == 1) {
				assertEquals(descripcion, CrearBandaActivity.class.getName(), abierta.getComponent().getClassName());
			} else {
				assertNull(descripcion, abierta);
				assertTrue(descripcion, Partida.textoDialogo().startsWith("No se puede fundar otra banda"));
			}
		}
	}

	/**
	 * Spinner position 2 is the BANDA type, as the confirmation dialog shows. Founding it takes
	 * 2400 of the 5000 coins, leaving 2600, and raises the brothers from 100 to 130.
	 */
	@Test
	public void fundarUnaBandaDeMusicaConSuUniforme() {
		Partida.fundar("Hermandad del Silencio", 3, Cofradia.JuevesSanto, 5000, 100, 0);
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonGrupos);
		Partida.pulsar(Partida.siguiente(), R.id.buttonFundarBanda);
		CrearBandaActivity crear = Partida.siguiente();

		((EditText) crear.findViewById(R.id.nombreBanda)).setText("Banda Municipal");
		((Spinner) crear.findViewById(R.id.spinnerTipo)).setSelection(2);
		// Partida.esperar lets the pending spinner selection callback run before the SeekBar limit
		// is read, so the check sees the limit for the type just chosen.
		Partida.esperar();
		SeekBar madera = (SeekBar) crear.findViewById(R.id.seekBarCornetas);
		assertEquals(40, madera.getMax());
		// For this type the cornetas control is labelled "Viento Madera", which is why the
		// variable is called madera.
		madera.setProgress(20);
		((SeekBar) crear.findViewById(R.id.seekBarPistones)).setProgress(30);
		((SeekBar) crear.findViewById(R.id.seekBarPercusion)).setProgress(10);
		assertEquals("Viento Madera: 20", texto(crear, R.id.cornetasText));
		assertEquals("Viento Metal: 30", texto(crear, R.id.pistonesText));
		assertEquals("Coste total: 2400", texto(crear, R.id.costeTotal));

		// Ida y vuelta al uniforme: la banda vuelve con su nombre, su tipo y sus músicos.
		Partida.pulsar(crear, R.id.buttonSeleccionarUniforme);
		UniformeBandaActivity uniforme = Partida.siguiente();
		((Spinner) uniforme.findViewById(R.id.spinnerGorras)).setSelection(1);
		Partida.esperar();
		Partida.pulsar(uniforme, R.id.buttonEstablecerUniforme);
		// crear is taken again from Partida.siguiente, because the fields below are read on the
		// activity the uniform screen opened.
		crear = Partida.siguiente();
		assertEquals("Banda Municipal", texto(crear, R.id.nombreBanda));
		assertEquals(2, ((Spinner) crear.findViewById(R.id.spinnerTipo)).getSelectedItemPosition());
		assertEquals("Coste total: 2400", texto(crear, R.id.costeTotal));

		Partida.pulsar(crear, R.id.buttonCrearBanda);
		// The confirmation dialog repeats the name, type and cost. Only its positive button stores
		// the band and returns to BandasActivity.
		assertEquals("Creación de Banda\nNombre: Banda Municipal\nTipo: BANDA\nCoste total: 2400", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		BandasActivity lista = Partida.siguiente();

		assertEquals("Banda Municipal", ((TextView) lista.getListView().getChildAt(0)
				.findViewById(R.id.nombreBandaList)).getText().toString());
		Banda banda = bandas().get(0);
		assertEquals(TipoBanda.BANDA, banda.getTipoBanda());
		assertEquals(20, banda.getCornetas());
		assertEquals(30, banda.getPistones());
		assertEquals(10, banda.getPercusion());
		// Cap position 1, chosen on the uniform screen, is stored with the new band.
		assertEquals(1, banda.getGorra());
		assertEquals(2600, cofradia().getDinero());
		assertEquals(130, cofradia().getHermanos());
	}

	/**
	 * Robolectric's media player shadow needs media info for each data source before a player can
	 * be built from a raw resource. The create listener collects each player's shadow in creation
	 * order, so get(0) and get(1) are the first and second sounds made.
	 */
	@Test
	public void fundarPideNombreYDineroYSuenaSegunElTipo() {
		ArrayList<ShadowMediaPlayer> sonidos = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(sombra));
		Partida.fundar("Hermandad del Silencio", 3, Cofradia.JuevesSanto, 1000, 100, 0);
		Partida.arrancar();
		CrearBandaActivity crear = Partida.abrir(CrearBandaActivity.class, new Intent());

		// Pressing create with an empty name only shows an error dialog.
		Partida.pulsar(crear, R.id.buttonCrearBanda);
		assertEquals("Error\nDebe indicar un nombre", Partida.textoDialogo());

		((EditText) crear.findViewById(R.id.nombreBanda)).setText("Agrupación del Cristo");
		((SeekBar) crear.findViewById(R.id.seekBarCornetas)).setProgress(30);
		((SeekBar) crear.findViewById(R.id.seekBarPistones)).setProgress(5);
		// The type's sound starts when create is pressed, before any confirmation. With the type
		// spinner untouched it is R.raw.agrupa; after choosing position 0 it is R.raw.ccytt.
		Partida.pulsar(crear, R.id.buttonCrearBanda);
		assertEquals(R.raw.agrupa, sonidos.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(0).getState());
		// Confirming a band of 30 and 5 musicians with only 1000 coins is refused: no band is
		// stored and the money stays at 1000.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Imposible\nNo dispone de dinero suficiente", Partida.textoDialogo());
		assertEquals(0, bandas().size());
		assertEquals(1000, cofradia().getDinero());

		((Spinner) crear.findViewById(R.id.spinnerTipo)).setSelection(0);
		Partida.esperar();
		Partida.pulsar(crear, R.id.buttonCrearBanda);
		assertEquals(R.raw.ccytt, sonidos.get(1).getSourceResId());
	}

	/**
	 * The spinner positions on the uniform screen are stored on the band, guerrera 2 and cinturon
	 * 1. Once a belt is chosen its image gets a drawable, while the cap, never chosen, stays
	 * empty.
	 */
	@Test
	public void elUniformeDeUnaBandaSeGuardaYVuelveASusDetalles() {
		Partida.fundar("Hermandad de San Juan", 3, Cofradia.LunesSanto, 1000, 100, 0);
		Banda banda = guardarBanda("Agrupación de San Juan", TipoBanda.AGRUPACION, 10, 20, 10, 0);
		Partida.arrancar();
		DetallesBandaActivity detalles = Partida.abrir(DetallesBandaActivity.class, new Intent().putExtra("banda", banda));

		Partida.pulsar(detalles, R.id.buttonVerUniforme);
		UniformeBandaActivity uniforme = Partida.siguiente();
		((Spinner) uniforme.findViewById(R.id.spinnerGuerreras)).setSelection(2);
		((Spinner) uniforme.findViewById(R.id.spinnerCinturonesBanda)).setSelection(1);
		Partida.esperar();
		assertNotNull(((ImageView) uniforme.findViewById(R.id.cinturonBanda)).getDrawable());
		assertNull(((ImageView) uniforme.findViewById(R.id.gorra)).getDrawable());

		Partida.pulsar(uniforme, R.id.buttonEstablecerUniforme);
		assertEquals("Uniforme Actualizado\nEl Uniforme de la banda Agrupación de San Juan ha sido actualizado",
				Partida.textoDialogo());
		// After the confirmation the screen returns to DetallesBandaActivity for the same band.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Agrupación de San Juan", texto(Partida.<DetallesBandaActivity>siguiente(), R.id.nombreBandaDetalles));
		assertEquals(2, bandas().get(0).getGuerrera());
		assertEquals(1, bandas().get(0).getCinturon());
	}

	/**
	 * With 500 coins, buying 1 cornetas, 1 pistones and 3 percusion costs 170 and leaves 330,
	 * taking the band from 10/10/5 to 11/11/8. Eleven pistones cost more than 500.
	 */
	@Test
	public void comprarInstrumentosParaUnaBandaDeMusica() {
		Partida.fundar("Hermandad de la Esperanza", 3, Cofradia.MartesSanto, 500, 100, 0);
		Banda banda = guardarBanda("Banda de la Esperanza", TipoBanda.BANDA, 10, 10, 5, 3500);
		Partida.arrancar();
		DetallesBandaActivity detalles = Partida.abrir(DetallesBandaActivity.class, new Intent().putExtra("banda", banda));
		assertEquals("BANDA", texto(detalles, R.id.tipoBandaDetalles));
		assertEquals("Viento Madera", texto(detalles, R.id.cornetasText));
		assertEquals("3500 puntos", texto(detalles, R.id.puntosBanda));
		View raiz = detalles.getWindow().getDecorView();
		assertTrue(estrellaEncendida(raiz, R.id.estrellasBandaDetalles3));
		assertFalse(estrellaEncendida(raiz, R.id.estrellasBandaDetalles4));

		Partida.pulsar(detalles, R.id.buttonComprarInstrumentos);
		ComprarInstrumentosActivity compra = Partida.siguiente();
		assertEquals("Viento Madera", texto(compra, R.id.comprarCornetas));
		for (int i = 0; i < 11; i++) {
			Partida.pulsar(compra, R.id.buttonPistonesMas);
		}
		Partida.pulsar(compra, R.id.buttonComprarInstrumentosCompra);
		// Buying first asks for confirmation. Its positive button leads to the lack-of-money
		// dialog, which the next press dismisses while the purchase screen stays open.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Compra de instrumentos\nNo dispone de suficiente dinero", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		for (int i = 0; i < 10; i++) {
			Partida.pulsar(compra, R.id.buttonPistonesMenos);
		}
		Partida.pulsar(compra, R.id.buttonCornetasMas);
		Partida.pulsar(compra, R.id.buttonCornetasMas);
		Partida.pulsar(compra, R.id.buttonCornetasMenos);
		// Percussion starts at zero on this screen, so this minus press leaves it at zero. The
		// three plus presses then give 3, and the band ends with 5 + 3 = 8.
		Partida.pulsar(compra, R.id.buttonPercusionMenos);
		for (int i = 0; i < 3; i++) {
			Partida.pulsar(compra, R.id.buttonPercusionMas);
		}
		assertEquals("1", texto(compra, R.id.cornetasCompra));
		// The total covers the counts on screen: cornetas 1 (two up, one down), pistones 1 (eleven
		// up, ten down) and percusion 3.
		assertEquals("Coste total: 170", texto(compra, R.id.costeTotalCompra));
		Partida.pulsar(compra, R.id.buttonComprarInstrumentosCompra);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Confirming the purchase returns to a DetallesBandaActivity that shows the updated
		// counts.
		detalles = Partida.siguiente();

		assertEquals("11", texto(detalles, R.id.cornetasDetalles));
		assertEquals("11", texto(detalles, R.id.pistonesDetalles));
		assertEquals("8", texto(detalles, R.id.percusionDetalles));
		assertEquals(11, bandas().get(0).getCornetas());
		assertEquals(8, bandas().get(0).getPercusion());
		assertEquals(330, cofradia().getDinero());
	}

	/**
	 * firmar gives the band a contract so the test can show that dissolving removes it too. The
	 * band holds 20 + 10 + 10 instruments; their sale brings 400, taking the money from 1000 to
	 * 1400.
	 */
	@Test
	public void renombrarYDisolverUnaBanda() {
		Partida.fundar("Hermandad de la Estrella", 3, Cofradia.DomingoRamos, 1000, 100, 0);
		Banda banda = guardarBanda("Cornetas de la Estrella", TipoBanda.CCyTT, 20, 10, 10, 0);
		ContratosTest.firmar(banda, 1, 1, 2100);
		Partida.arrancar();
		DetallesBandaActivity detalles = Partida.abrir(DetallesBandaActivity.class, new Intent().putExtra("banda", banda));

		// The rename dialog has a custom view whose first child is the EditText for the new name.
		Partida.pulsar(detalles, R.id.buttonCambiarNombreBanda);
		((EditText) ((ViewGroup) Partida.dialogo().findViewById(android.R.id.custom)).getChildAt(0))
				.setText("Cornetas Nuestra Señora de la Estrella");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		detalles = Partida.siguiente();
		assertEquals("Cornetas Nuestra Señora de la Estrella", texto(detalles, R.id.nombreBandaDetalles));
		assertEquals("Cornetas Nuestra Señora de la Estrella", bandas().get(0).getNombre());

		Partida.pulsar(detalles, R.id.buttonDisolverBanda);
		assertTrue(Partida.textoDialogo().startsWith("Disolver Banda\n"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		String mensaje = Partida.textoDialogo();
		assertTrue(mensaje, mensaje.startsWith("Banda disuelta\nSe ha ganado 400 con la venta de instrumentos\n"));
		// With (?s) the dot also matches line breaks, so the whole message is replaced by the
		// captured number. If the phrase is missing, the text is left as it is and parseInt
		// throws.
		int perdidos = Integer.parseInt(mensaje.replaceAll("(?s).*Se han perdido (\\d+) hermanos", "$1"));
		// The number of lost brothers is only bounded, not fixed, so the stored brothers are
		// checked against 100 minus whatever the message reports.
		assertTrue(perdidos < 40);
		assertEquals(100 - perdidos, cofradia().getHermanos());
		assertEquals(1400, cofradia().getDinero());
		assertEquals(0, bandas().size());
		ContratoBandaDao contratos = new ContratoBandaDao(Partida.contexto());
		contratos.open();
		assertEquals(0, contratos.getContratoBandas().size());
		contratos.close();
		// Dismissing the result dialog leaves the dissolved band's details and goes to
		// BandasActivity.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Partida.siguiente() instanceof BandasActivity);
	}
}
