/*
 * Plays the brotherhood founding flow end to end through Robolectric, driving the screens with the
 * Partida helpers and then reading the results back through the DAOs. `Partida.reiniciar` starts
 * each test from a clean game, and `Partida.siguiente` hands over whichever activity the last
 * action started. The main path runs from quota validation to the image maker, the province list,
 * the town map and the church, and then to the confirmation that stores the brotherhood, its seat
 * and its first image. The other two tests check quota limits and the image maker's refusals by
 * setting the shared `GlobalProperties` brotherhood directly.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.TemploDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.Titular;
import ixdavo.util.ImageMap;

@RunWith(RobolectricTestRunner.class)
public class FundacionTest {

	@Test
	public void fundarUnaCofradiaDesdeElArranque() {
		Partida.reiniciar();
		Activity crear = Partida.arrancar();
		assertEquals(CrearCofradiaActivity.class, crear.getClass());
		// The creation screen opens with a dialog already showing, and it has to be accepted
		// before the form can be filled in.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		((EditText) crear.findViewById(R.id.insertarNombreCofradia)).setText("Santa Cruz");
		((Spinner) crear.findViewById(R.id.spinnerDias)).setSelection(3);
		// 11 is one above the highest accepted quota, so the warning must appear and the flow must
		// stay on this screen.
		escribirCuota(crear, "11");
		assertTrue(Partida.textoDialogo().startsWith("Cuota no válida"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		escribirCuota(crear, "4");

		// Imaginero: un nombre vacío se rechaza, después se compra el primer Cristo (5000)
		Activity imaginero = Partida.siguiente();
		// The image maker screen also opens with a dialog of its own, which is dismissed before
		// pressing buy.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		Partida.pulsar(imaginero, R.id.buttonComprar);
		// The name prompt is accepted with its field still empty, which produces the "Debe
		// introducir un nombre" error.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error en el nombre\nDebe introducir un nombre", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		Partida.pulsar(imaginero, R.id.buttonComprar);
		// The prompt's text field is reached by walking the dialog's view tree, because it is only
		// found by type.
		campoDeTexto(Partida.dialogo().getWindow().getDecorView()).setText("Cristo de la Cruz");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Partida.textoDialogo().startsWith("Titular creado."));
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// Provincia → primer pueblo → la iglesia de San Pedro (360, 220 en el plano) → su bocadillo
		ListActivity provincia = Partida.siguiente();
		shadowOf(provincia.getListView()).performItemClick(0);
		Activity pueblo = Partida.siguiente();
		ImageMap mapa = (ImageMap) pueblo.findViewById(R.id.pueblomap);
		// The first touch selects the church at its plan point, and the second lands 30 screen
		// pixels higher, where its bubble is drawn.
		tocar(mapa, 360, 220, 0);
		tocar(mapa, 360, 220, -30);
		Activity iglesia = Partida.siguiente();
		assertEquals("Iglesia de San Pedro", texto(iglesia, R.id.nombreTemplo));
		assertEquals("Siglo XVIII", texto(iglesia, R.id.anhoTemplo));
		assertEquals("3", texto(iglesia, R.id.capillasTemplo));

		// Cancelar la confirmación no guarda nada; Aceptar funda la cofradía
		Partida.pulsar(iglesia, R.id.buttonEstablecerse);
		// The confirmation summarises the name, the quota and the chosen temple that were entered
		// earlier in the flow.
		assertTrue(Partida.textoDialogo().contains("Hermandad de Santa Cruz \nCuotas: 4 \nTemplo: Iglesia de San Pedro"));
		Partida.pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
		TemploDao temploDao = new TemploDao(Partida.contexto());
		temploDao.open();
		// Cancelling the confirmation must leave no seat stored.
		assertNull(temploDao.getSede());
		temploDao.close();
		Partida.pulsar(iglesia, R.id.buttonEstablecerse);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Accepting goes through InitActivity, which then opens the main menu.
		assertEquals(InitActivity.class, Partida.siguiente().getClass());
		Activity menu = Partida.siguiente();

		AnhoDao anhoDao = new AnhoDao(Partida.contexto());
		anhoDao.open();
		Anho anho = anhoDao.getAnho();
		anhoDao.close();
		// `Anho.meses` is indexed from 0 and the current month counts from 1, hence the `- 1`.
		assertEquals(Anho.meses[anho.getMesActual() - 1] + " " + anho.getAnhoActual(), texto(menu, R.id.fecha));
		CofradiaDao cofradiaDao = new CofradiaDao(Partida.contexto());
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		assertEquals("Santa Cruz", cofradia.getNombre());
		assertEquals(4, cofradia.getCuota());
		assertEquals(3, cofradia.getDiaSalida());
		// This is the money left after the first Cristo, bought for 5000 earlier in the flow.
		assertEquals(15000, cofradia.getDinero());
		assertEquals(100, cofradia.getPuntos());
		temploDao.open();
		assertEquals("Iglesia de San Pedro", temploDao.getSede().getNombre());
		temploDao.close();
		TitularDao titularDao = new TitularDao(Partida.contexto());
		titularDao.open();
		ArrayList<Titular> titulares = titularDao.obtenerTitulares();
		titularDao.close();
		assertEquals(1, titulares.size());
		assertEquals("Cristo de la Cruz", titulares.get(0).getNombre());
	}

	/** La cuota es un entero de 0 a 10: fuera de eso, o con decimales o vacía, el aviso y no se sigue. */
	@Test
	public void cuotaFueraDeLimites() {
		Partida.reiniciar();
		// One case each for a negative value, a value above 10, a decimal and an empty field.
		for (String cuota : new String[] { "-1", "11", "3.0", "" }) {
			// Each case opens a fresh creation screen, so no earlier input is carried over.
			Activity crear = Partida.abrir(CrearCofradiaActivity.class, new android.content.Intent());
			escribirCuota(crear, cuota);
			assertEquals(cuota, "Cuota no válida", Partida.textoDialogo().split("\n")[0]);
			// A null from `siguiente` means no activity was started, so the form did not move on.
			assertNull(cuota, Partida.siguiente());
		}
		for (String cuota : new String[] { "0", "10" }) {
			Activity crear = Partida.abrir(CrearCofradiaActivity.class, new android.content.Intent());
			escribirCuota(crear, cuota);
			assertEquals(cuota, ImagineroActivity.class, Partida.siguiente().getClass());
			// An accepted quota is already stored on the global brotherhood when the image maker
			// opens.
			assertEquals(Integer.parseInt(cuota), GlobalProperties.getCofradia().getCuota());
		}
	}

	/**
	 * Atrás desde la provincia vuelve al imaginero de la fundación, que rechaza el nombre de un titular
	 * ya comprado y una imagen que no se puede pagar.
	 */
	@Test
	public void imagineroRechazaNombreRepetidoYFaltaDeDinero() {
		Partida.reiniciar();
		// The brotherhood is built in memory with one image named "Cristo de la Cruz" and 6000 of
		// money, so the name check and the price check both have something to fail on.
		Titular titular = new Titular();
		titular.setNombre("Cristo de la Cruz");
		ArrayList<Titular> titulares = new ArrayList<Titular>();
		titulares.add(titular);
		Cofradia cofradia = new Cofradia();
		cofradia.setDinero(6000);
		cofradia.setTitulares(titulares);
		GlobalProperties.setCofradia(cofradia);
		// The province is opened with the "Tipo" extra set to 0, and pressing back must return to
		// the image maker.
		Partida.abrir(ProvinciaActivity.class, new android.content.Intent().putExtra("Tipo", 0)).onBackPressed();
		Activity imaginero = Partida.siguiente();
		// Coming back shows the image maker's "Segundo paso" dialog again.
		assertTrue(Partida.textoDialogo().startsWith("Segundo paso"));
		Partida.pulsar(imaginero, R.id.buttonComprar);
		campoDeTexto(Partida.dialogo().getWindow().getDecorView()).setText("Cristo de la Cruz");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error en el nombre\nYa existe un titular con este nombre", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// La segunda imagen cuesta 8000
		((android.support.v4.view.ViewPager) imaginero.findViewById(R.id.viewPagerImaginero)).setCurrentItem(1, false);
		Partida.pulsar(imaginero, R.id.buttonComprar);
		// 8000 is more than the 6000 available, so the purchase is refused.
		assertTrue(Partida.textoDialogo().startsWith("Dinero insuficiente"));
		// Neither refusal may change the money or the list of images.
		assertEquals(6000, cofradia.getDinero());
		assertEquals(1, cofradia.getTitulares().size());
	}

	/**
	 * Typing alone is not enough: the quota is only checked when `buttonPaso1` is pressed.
	 */
	private static void escribirCuota(Activity crear, String cuota) {
		((EditText) crear.findViewById(R.id.insertarcuota)).setText(cuota);
		Partida.pulsar(crear, R.id.buttonPaso1);
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth first in child order and returns the first `EditText` it finds, or null when
	 * the tree has none.
	 */
	private static EditText campoDeTexto(View vista) {
		if (vista instanceof EditText)
			return (EditText) vista;
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				EditText campo = campoDeTexto(((ViewGroup) vista).getChildAt(i));
				if (campo != null)
					return campo;
			}
		return null;
	}

	/** Toca el mapa en ese punto del plano (desplazado dy píxeles en pantalla), tras dibujarlo como lo haría un fotograma. */
	private static void tocar(ImageMap mapa, float x, float y, float dy) {
		// Drawing once into a throwaway bitmap makes the view lay out its image as it would on
		// screen, so `getImageMatrix` is current before it is used.
		mapa.draw(new Canvas(Bitmap.createBitmap(mapa.getWidth(), mapa.getHeight(), Bitmap.Config.ARGB_8888)));
		float[] p = { x, y };
		// Maps the plan point to screen pixels. `dy` is added after mapping, so the offset is in
		// screen pixels, not plan units.
		mapa.getImageMatrix().mapPoints(p);
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1] + dy, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1] + dy, 0));
		// Lets the work posted by the touch run before the caller checks which activity opened.
		Partida.esperar();
	}
}
