/*
 * Checks the secretary screen of the game. It covers the cofradía data shown, renaming together
 * with a change of departure day, moving to another temple through the province list, town map and
 * church screens, and setting the coat of arms twice in a row. Each test founds a cofradía and
 * reaches the screen from the main menu. It then checks both what the views show and what the DAOs
 * read back.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.EscudoDao;
import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.Escudo;
import ixdavo.model.Itinerario;
import ixdavo.model.Titular;
import ixdavo.util.ImageMap;

@RunWith(RobolectricTestRunner.class)
public class SecretariaTest {

	private static Activity secretaria() {
		Partida.pulsar(Partida.arrancar(), R.id.buttonSecretaria);
		return Partida.siguiente();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	private static void elegir(Activity actividad, int spinner, int posicion) {
		((Spinner) actividad.findViewById(spinner)).setSelection(posicion);
		// A Spinner reports a new selection to its listener after setSelection returns, so the
		// helper waits for that to run before the caller reads the screen.
		Partida.esperar();
	}

	private static void tocar(ImageMap mapa, float x, float y) {
		// A single ACTION_UP event with the same down and event time, in view coordinates and with
		// no meta state; no ACTION_DOWN comes before it.
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Partida.esperar();
	}

	@Test
	public void datosDiaDeSalidaYnombre() {
		Cofradia fundada = Partida.fundar("Prueba", 5, 2, 1000, 130, 70);
		Activity menu = Partida.arrancar();
		TitularDao titularDao = new TitularDao(Partida.contexto());
		titularDao.open();
		Titular titular = titularDao.obtenerTitulares().get(0);
		// With the titular's cult month set one before the current month, its name appears in the
		// messages view.
		titular.setMesCultos(GlobalProperties.getAnho().getMesActual() - 1);
		titularDao.actualizarTitular(titular);
		titularDao.close();
		Partida.pulsar(menu, R.id.buttonSecretaria);
		Activity s = Partida.siguiente();

		// The fundar arguments 130 and 70 come back as members and points.
		assertEquals("Prueba", texto(s, R.id.nombreCofradia));
		assertEquals("130", texto(s, R.id.hermanos));
		assertEquals("70", texto(s, R.id.puntos));
		assertEquals("Domingo de Ramos", texto(s, R.id.dia));
		assertEquals("Titular de Prueba\n", texto(s, R.id.mensajes));
		assertEquals(fundada.getSede().getNombre(), texto(s, R.id.templo));
		assertNotNull(((ImageView) s.findViewById(R.id.PhotoTemplo2)).getDrawable());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(fundada.getFechaFundacion().getTime()),
				texto(s, R.id.fechaFundacion));
		// Months are numbered from 1 and Anho.meses is indexed from 0, hence the minus one.
		assertEquals(Anho.meses[GlobalProperties.getAnho().getSemanaSanta() - 1], texto(s, R.id.semanaSanta));

		// Position 7 of the day spinner, shown below as Madrugá and stored as diaSalida 7.
		elegir(s, R.id.spinnerDias2, 7);
		Partida.pulsar(s, R.id.buttonRenombrarHdad);
		Partida.escribirDialogo("Nueva");
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// Accepting the new name opens the secretary screen again, so the views are read from the
		// new activity.
		s = Partida.siguiente();
		assertEquals("Nueva", texto(s, R.id.nombreCofradia));
		assertEquals("Madrugá", texto(s, R.id.dia));
		CofradiaDao dao = new CofradiaDao(Partida.contexto());
		dao.open();
		assertEquals(7, dao.obtenerCofradia().getDiaSalida());
		dao.close();
	}

	@Test
	public void cambiarDeTemploBorraElItinerario() {
		Partida.fundar("Prueba", 5, 2, 1000, 130, 70);
		Itinerario itinerario = new Itinerario();
		itinerario.setPuntoInicial(new int[] { 1, 2 });
		itinerario.setPuntoFinal(new int[] { 3, 4 });
		itinerario.setPuntosItinerario(new java.util.ArrayList<int[]>());
		ItinerarioDao itinerarioDao = new ItinerarioDao(Partida.contexto());
		itinerarioDao.open();
		itinerarioDao.crearItinerario(itinerario);
		itinerarioDao.close();

		Partida.pulsar(secretaria(), R.id.buttonCambiarTemplo);
		ListActivity provincia = Partida.siguiente();
		// Item at position 1 of the province list.
		shadowOf(provincia.getListView()).performItemClick(1);
		Activity pueblo = Partida.siguiente();
		// La Parroquia de San Miguel está en (140, 200) de la imagen del pueblo
		ImageMap mapa = (ImageMap) pueblo.findViewById(R.id.pueblomap);
		float[] punto = { 140, 200 };
		// The image matrix turns the point from image coordinates into view coordinates, which are
		// what the touch event takes.
		mapa.getImageMatrix().mapPoints(punto);
		tocar(mapa, punto[0], punto[1]);
		// The map is drawn once between the two touches, on a bitmap of its own size.
		mapa.draw(new Canvas(Bitmap.createBitmap(mapa.getWidth(), mapa.getHeight(), Bitmap.Config.ARGB_8888)));
		// The second touch lands 30 dp above the first, turned into pixels by the screen density;
		// the church screen opens only after it.
		tocar(mapa, punto[0], punto[1] - 30 * pueblo.getResources().getDisplayMetrics().density);
		Activity iglesia = Partida.siguiente();
		Partida.pulsar(iglesia, R.id.buttonEstablecerse);

		Activity s = Partida.siguiente();
		// Establishing returns straight to the secretary screen.
		assertEquals(SecretariaActivity.class, s.getClass());
		assertEquals("Parroquia de San Miguel", texto(s, R.id.templo));
		itinerarioDao.open();
		// Moving to another temple deletes the stored itinerary.
		assertNull(itinerarioDao.obtenerItinerario());
		itinerarioDao.close();
	}

	@Test
	public void dosEscudosSeguidos() {
		Partida.fundar("Prueba", 5, 2, 1000, 130, 70);
		Activity s = secretaria();
		// Two passes: corona 2 with centro 1, then corona 0 with centro 3.
		for (int corona = 2; corona >= 0; corona -= 2) {
			Partida.pulsar(s, R.id.buttonCambiarEscudo);
			Activity e = Partida.siguiente();
			elegir(e, R.id.spinnerCorona, corona);
			elegir(e, R.id.spinnerCentro, 3 - corona);
			// Corona 0 leaves the crown view without a drawable, here and on the secretary screen
			// alike.
			assertEquals(corona != 0, ((ImageView) e.findViewById(R.id.corona)).getDrawable() != null);
			Partida.pulsar(e, R.id.buttonEstablecerEscudo);
			assertEquals("Escudo\nEl Escudo de su hermandad ha sido actualizado", Partida.textoDialogo());
			e.onBackPressed();
			// Back from the shield screen reopens the secretary screen, which has to show what was
			// just stored.
			s = Partida.siguiente();
			// The new secretary activity serves as the DAO's context.
			EscudoDao dao = new EscudoDao(s);
			dao.open();
			Escudo escudo = dao.getEscudo();
			dao.close();
			assertEquals(corona, escudo.getCorona());
			assertEquals(3 - corona, escudo.getCentro());
			assertEquals(corona != 0, ((ImageView) s.findViewById(R.id.corona)).getDrawable() != null);
			assertNotNull(((ImageView) s.findViewById(R.id.centro)).getDrawable());
		}
	}
}
