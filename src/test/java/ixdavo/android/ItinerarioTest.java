/*
 * Checks route drawing on the town plan, and the timing derived from a route. Touch events are
 * built by hand with `tocar` and `arrastrar` and sent to the plan view, and the result is checked
 * through the save dialogs, the stored `Itinerario` and the colours of rendered pixels. `tiempo`
 * is shared by every event in a test so that their times keep rising. Several tests reach the
 * route screen the same way: they found a brotherhood, open Diputado Mayor from the menu and then
 * open the route screen. The last two tests check the departure and return times, both on the
 * schedule screen and on a bare `Itinerario`.
 */
package ixdavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.model.Itinerario;
import ixdavo.util.PuebloView;

/**
 * El itinerario dibujado sobre el plano del pueblo y el horario de la procesión.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItinerarioTest {

	/**
	 * Opaque ARGB colours: the route is painted red and the empty plan renders grey.
	 */
	private static final int ROJO = 0xFFFF0000, GRIS = 0xFF999999;
	/**
	 * Every event moves this forward by 20 ms while the down time stays at 1000, so each event is
	 * later than the one before.
	 */
	private long tiempo = 1000;

	/** Un toque con un dedo por cada par de coordenadas. */
	private void tocar(View vista, int accion, float... xy) {
		// Each x,y pair becomes one pointer, with ids 0, 1, … in the order given.
		int dedos = xy.length / 2;
		PointerProperties[] propiedades = new PointerProperties[dedos];
		PointerCoords[] coordenadas = new PointerCoords[dedos];
		for (int i = 0; i < dedos; i++) {
			propiedades[i] = new PointerProperties();
			propiedades[i].id = i;
			coordenadas[i] = new PointerCoords();
			coordenadas[i].x = xy[2 * i];
			coordenadas[i].y = xy[2 * i + 1];
		}
		tiempo += 20;
		// Pressure and size are 1, and the event is recycled once it has been dispatched.
		MotionEvent evento = MotionEvent.obtain(1000, tiempo, accion, dedos, propiedades, coordenadas, 0, 0, 1, 1, 0, 0, 0, 0);
		vista.dispatchTouchEvent(evento);
		evento.recycle();
	}

	/** Arrastra un dedo en pasos de 15 píxeles: dx y dy dan los pasos de cada tramo. */
	private float[] arrastrar(View vista, float x, float y, int... pasos) {
		tocar(vista, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < pasos.length; i += 2) {
			for (int j = 0; j < 4; j++) {
				x += 15 * pasos[i];
				y += 15 * pasos[i + 1];
				tocar(vista, MotionEvent.ACTION_MOVE, x, y);
			}
		}
		tocar(vista, MotionEvent.ACTION_UP, x, y);
		return new float[] { x, y };
	}

	/**
	 * Renders the whole view into a new bitmap on every call and reads back one pixel.
	 */
	private int pixel(View vista, float x, float y) {
		Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		return imagen.getPixel((int) x, (int) y);
	}

	private static Itinerario itinerarioGuardado() {
		ItinerarioDao dao = new ItinerarioDao(Partida.contexto());
		dao.open();
		Itinerario itinerario = dao.obtenerItinerario();
		dao.close();
		return itinerario;
	}

	private static Activity diputado() {
		Activity menu = Partida.arrancar();
		Partida.pulsar(menu, R.id.buttonDiputado);
		return Partida.siguiente();
	}

	@Test
	public void rutaDibujadaSeGuardaCerradaSeCargaSeBorraYSeAmplia() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Activity diputado = diputado();
		Partida.pulsar(diputado, R.id.buttonGoToItinerario);
		ItinerarioActivity pantalla = Partida.siguiente();
		View plano = pantalla.viewZoom;
		// La sede (120, 100 en el plano de 480x320) es donde empieza y acaba la ruta
		float sedeX = 120f * plano.getWidth() / 480, sedeY = 100f * plano.getHeight() / 320;

		pantalla.pintar.performClick();
		// Three sides of a 60-pixel square leave the finger 60 pixels below the seat, so saving is
		// refused.
		float[] fin = arrastrar(plano, sedeX, sedeY, 1, 0, 0, 1, -1, 0);
		pantalla.guardar.performClick();
		assertEquals("Imposible guardar\nDebe finalizar el itinerario en su sede", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		// The fourth leg, drawn as a separate drag, closes the square at the seat. Four legs of 60
		// make 240 metres, and the 17 points are the start plus four moves on each of the four
		// legs.
		arrastrar(plano, fin[0], fin[1], 0, -1);
		pantalla.guardar.performClick();
		assertEquals("Guardar Itinerario\nEl itinerario tiene una longitud total de 240 metros. ¿Desea guardarlo?",
				Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Itinerario\nEl itinerario ha sido guardado", Partida.textoDialogo());
		assertEquals(17, itinerarioGuardado().getPuntosItinerario().size());
		assertEquals(240, itinerarioGuardado().calcularDistancia());

		// El borde de arriba de la ruta, a mitad de camino
		float x = sedeX + 30, y = sedeY;
		// `borrar` clears the drawn route from the view, and `cargar` brings the stored one back.
		pantalla.borrar.performClick();
		assertEquals(GRIS, pixel(plano, x, y));
		pantalla.cargar.performClick();
		assertEquals(ROJO, pixel(plano, x, y));

		// Pellizco con el segundo dedo: la separación pasa de 192 a 288, el plano crece x1,5
		assertEquals(GRIS, pixel(plano, x * 1.5f, y * 1.5f));
		tocar(plano, MotionEvent.ACTION_DOWN, 100, 100);
		// The second pointer's index is shifted into the action bits so that the event is a
		// pointer-down for finger 1.
		tocar(plano, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 225);
		// Spacing between the fingers: at (220,250) it is √(120²+150²) ≈ 192, and at (280,325) it
		// is √(180²+225²) ≈ 288, a ratio of 1.5.
		tocar(plano, MotionEvent.ACTION_MOVE, 100, 100, 220, 250);
		tocar(plano, MotionEvent.ACTION_MOVE, 100, 100, 250, 287);
		tocar(plano, MotionEvent.ACTION_MOVE, 100, 100, 280, 325);
		tocar(plano, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 280, 325);
		tocar(plano, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(ROJO, pixel(plano, x * 1.5f, y * 1.5f));

		// Ya ampliado, arrastrar mueve el plano
		tocar(plano, MotionEvent.ACTION_DOWN, 150, 150);
		tocar(plano, MotionEvent.ACTION_MOVE, 130, 130);
		tocar(plano, MotionEvent.ACTION_MOVE, 110, 110);
		tocar(plano, MotionEvent.ACTION_UP, 110, 110);
		assertEquals(ROJO, pixel(plano, x * 1.5f - 40, y * 1.5f - 40));
	}

	/** Desde Diputado Mayor, dibuja un cuadrado de 60 píxeles desde la sede y lo guarda. */
	private ItinerarioActivity guardarCuadrado() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Partida.pulsar(diputado(), R.id.buttonGoToItinerario);
		ItinerarioActivity pantalla = Partida.siguiente();
		View plano = pantalla.viewZoom;
		pantalla.pintar.performClick();
		arrastrar(plano, 120f * plano.getWidth() / 480, 100f * plano.getHeight() / 320, 1, 0, 0, 1, -1, 0, 0, -1);
		pantalla.guardar.performClick();
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		return pantalla;
	}

	@Test
	public void unaSegundaRutaEnLaMismaVisitaSustituyeALaPrimera() {
		ItinerarioActivity pantalla = guardarCuadrado();
		assertEquals("Itinerario\nEl itinerario ha sido guardado", Partida.textoDialogo());
		View plano = pantalla.viewZoom;
		pantalla.borrar.performClick();
		// Six legs of 60 pixels: 360 metres, and 25 points (the start plus 24 moves).
		arrastrar(plano, 120f * plano.getWidth() / 480, 100f * plano.getHeight() / 320, 1, 0, 1, 0, 0, 1, -1, 0, -1, 0, 0, -1);
		pantalla.guardar.performClick();
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// A route already exists from earlier in this visit, so the message says it was updated
		// instead of saved.
		assertEquals("Itinerario\nEl itinerario ha sido actualizado", Partida.textoDialogo());
		assertEquals(25, itinerarioGuardado().getPuntosItinerario().size());
		assertEquals(360, itinerarioGuardado().calcularDistancia());
	}

	@Test
	public void unaRutaEnDiagonalMideLaSumaDeSusTramos() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Partida.pulsar(diputado(), R.id.buttonGoToItinerario);
		ItinerarioActivity pantalla = Partida.siguiente();
		View plano = pantalla.viewZoom;
		pantalla.pintar.performClick();
		// Un rombo de 16 pasos en diagonal de 15 por 15 píxeles: 16 x 21,21 = 339,4
		arrastrar(plano, 120f * plano.getWidth() / 480, 100f * plano.getHeight() / 320, 1, 1, 1, -1, -1, -1, -1, 1);
		pantalla.guardar.performClick();
		assertEquals("Guardar Itinerario\nEl itinerario tiene una longitud total de 339 metros. ¿Desea guardarlo?",
				Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		// The 339.4 of the diagonal rhombus is both shown and stored as 339.
		assertEquals(339, itinerarioGuardado().calcularDistancia());
	}

	@Test
	public void laProcesionPintaLaRutaSobreElMismoSitioDelPlano() {
		ItinerarioActivity pantalla = guardarCuadrado();
		View plano = pantalla.viewZoom;
		// Back to Diputado Mayor to save a departure time of 20:00 before opening the procession
		// screen.
		pantalla.onBackPressed();
		Partida.pulsar(Partida.siguiente(), R.id.buttonGoToHorarios);
		HorariosActivity horarios = Partida.siguiente();
		Partida.pulsar(horarios, R.id.buttonTimepicker);
		((TimePickerDialog) Partida.dialogo()).updateTime(20, 0);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		Partida.pulsar(horarios, R.id.buttonGuardarHorario);
		horarios.onBackPressed();
		Partida.pulsar(Partida.siguiente(), R.id.buttonGoToProcesion);
		View procesion = Partida.<ProcesionActivity>siguiente().viewProcesion;

		// El borde de abajo del cuadrado, a mitad de camino, en el mismo punto del plano del pueblo
		float x = (120f * plano.getWidth() / 480 + 30) * procesion.getWidth() / plano.getWidth();
		float y = (100f * plano.getHeight() / 320 + 60) * procesion.getHeight() / plano.getHeight();
		assertEquals(ROJO, pixel(procesion, x, y));
	}

	@Test
	public void arrastrarElPlanoSinAmpliarNoDesplazaLaRuta() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Partida.pulsar(diputado(), R.id.buttonGoToItinerario);
		ItinerarioActivity pantalla = Partida.siguiente();
		View plano = pantalla.viewZoom;
		// Dragging before enabling painting, with the plan not zoomed, must not shift the route
		// that is drawn afterwards, so it still measures 240 metres.
		arrastrar(plano, 100, 100, 1, 0, 1, 0);
		pantalla.pintar.performClick();
		arrastrar(plano, 120f * plano.getWidth() / 480, 100f * plano.getHeight() / 320, 1, 0, 0, 1, -1, 0, 0, -1);
		pantalla.guardar.performClick();
		assertEquals("Guardar Itinerario\nEl itinerario tiene una longitud total de 240 metros. ¿Desea guardarlo?",
				Partida.textoDialogo());
	}

	@Test
	public void elPlanoDelPuebloSeBorraSinFallar() {
		// `borrar` on a new plan view with nothing drawn must complete without throwing.
		new PuebloView(Partida.contexto()).borrar();
	}

	@Test
	public void horarioFijaLaSalidaYLaRecogida() {
		Partida.fundar("Vera Cruz", 10, 0, 5000, 100, 0);
		Itinerario itinerario = new Itinerario();
		// The route goes out 300 and comes back 300, for 600 metres. At 500 per hour that is 72
		// minutes, shown as 1 hour 12 minutes.
		ArrayList<int[]> puntos = new ArrayList<int[]>();
		puntos.add(new int[] { 100, 100 });
		puntos.add(new int[] { 400, 100 });
		puntos.add(new int[] { 100, 100 });
		itinerario.setPuntosItinerario(puntos);
		itinerario.setPuntoInicial(puntos.get(0));
		itinerario.setPuntoFinal(puntos.get(0));
		ItinerarioDao dao = new ItinerarioDao(Partida.contexto());
		dao.open();
		dao.crearItinerario(itinerario);
		dao.close();

		Activity diputado = diputado();
		Partida.pulsar(diputado, R.id.buttonGoToHorarios);
		HorariosActivity horarios = Partida.siguiente();
		assertEquals("600 metros", ((TextView) horarios.findViewById(R.id.metrosItinerario)).getText().toString());
		assertEquals("1 horas y 12 minutos", ((TextView) horarios.findViewById(R.id.horasProcesion)).getText().toString());
		// "-:-" is shown until a departure time is chosen.
		assertEquals("-:-", ((TextView) horarios.findViewById(R.id.horaSalida)).getText().toString());
		assertEquals("-:-", ((TextView) horarios.findViewById(R.id.horaEntrada)).getText().toString());

		Partida.pulsar(horarios, R.id.buttonTimepicker);
		((TimePickerDialog) Partida.dialogo()).updateTime(23, 40);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals("23:40", ((TextView) horarios.findViewById(R.id.horaSalida)).getText().toString());
		// 23:40 plus 72 minutes crosses midnight, so the return time shows as 00:52.
		assertEquals("00:52", ((TextView) horarios.findViewById(R.id.horaEntrada)).getText().toString());

		Partida.pulsar(horarios, R.id.buttonGuardarHorario);
		assertEquals("Horarios actualizados\nLos horarios han sido actualizados", Partida.textoDialogo());
		assertEquals("23:40", itinerarioGuardado().getHoraSalidaString());
	}

	@Test
	public void duracionYRecogidaCuentanMinutosEnteros() {
		Itinerario itinerario = new Itinerario();
		ArrayList<int[]> puntos = new ArrayList<int[]>();
		// 750 metres at 500 per hour is 90 minutes.
		puntos.add(new int[] { 0, 0 });
		puntos.add(new int[] { 750, 0 });
		itinerario.setPuntosItinerario(puntos);
		itinerario.setHoraSalida(23);
		itinerario.setMinutosSalida(40);
		// 23:40 y hora y media: 1510 minutos, la una y diez
		assertArrayEquals(new int[] { 1, 30 }, itinerario.getHorasYminutosItinerario());
		assertEquals("01:10", itinerario.getHoraRecogidaString());

		// 525 metros a 500 por hora son 63 minutos
		puntos.set(1, new int[] { 525, 0 });
		assertArrayEquals(new int[] { 1, 3 }, itinerario.getHorasYminutosItinerario());
		assertEquals("00:43", itinerario.getHoraRecogidaString());
	}
}
