package ixdavo.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * La pantalla de prueba de AndEngine, arrancada por su nombre como en el lanzador: dos nazarenos
 * que se arrastran con el dedo.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperPruebaAndEngineTest {

	/** Dónde dibuja la escena cada sprite (coordenadas de la cámara), en el orden de dibujo. */
	private static ArrayList<RectF> sprites(View vista) {
		final ArrayList<RectF> sitios = new ArrayList<RectF>();
		vista.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect origen, RectF destino, Paint paint) {
				sitios.add(new RectF(destino));
			}
		});
		return sitios;
	}

	/** Arrastra el dedo de un punto a otro de la cámara de 720x480, que la vista muestra a escala. */
	private static void arrastrar(View vista, float x0, float y0, float x1, float y1) {
		float escala = Math.min(vista.getWidth() / 720f, vista.getHeight() / 480f);
		float dx = (vista.getWidth() - 720 * escala) / 2, dy = (vista.getHeight() - 480 * escala) / 2;
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + x0 * escala, dy + y0 * escala, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx + x1 * escala, dy + y1 * escala, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx + x1 * escala, dy + y1 * escala, 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cadaNazarenoSigueAlDedoQueLoArrastra() throws Exception {
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName("ixdavo.util.SuperPruebaAndEngine");
		Activity pantalla = Robolectric.buildActivity(clase).setup().get();
		assertEquals("Touch & Drag the face!", ShadowToast.getTextOfLatestToast());
		View vista = ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
		ArrayList<RectF> antes = sprites(vista);
		assertEquals(2, antes.size());
		float x = antes.get(1).centerX(), y = antes.get(1).centerY();

		// Los dos empiezan en el mismo sitio: el dedo coge el de encima (el segundo) y lo lleva
		// fuera de donde estaba.
		arrastrar(vista, x, y, 600, 100);
		ArrayList<RectF> despues = sprites(vista);
		assertEquals(antes.get(0), despues.get(0));
		assertEquals(600, despues.get(1).centerX(), 0.5f);
		assertEquals(100, despues.get(1).centerY(), 0.5f);
		assertEquals(antes.get(1).width(), despues.get(1).width(), 0.01f);

		arrastrar(vista, x, y, 120, 380);
		despues = sprites(vista);
		assertEquals(120, despues.get(0).centerX(), 0.5f);
		assertEquals(380, despues.get(0).centerY(), 0.5f);
		assertEquals(600, despues.get(1).centerX(), 0.5f);
	}
}
