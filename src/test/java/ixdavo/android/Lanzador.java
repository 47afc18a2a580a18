/*
 * Not a normal test: `main` runs this class through JUnitCore, so the Robolectric runner sets up
 * an Android environment for the app to run in. The single method builds the starting activity and
 * keeps building each activity that the previous one started until none is pending. It then prints
 * the visible non-empty text of the final screen and of any dialog that is showing, and saves each
 * of them as a PNG.
 */
package ixdavo.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ejemplo de arranque (no es un test): Robolectric hace aquí de anfitrión de la aplicación.
 * Arranca InitActivity (o la actividad que indique la propiedad "actividad"), sigue las
 * actividades que se van abriendo, imprime lo que muestra la pantalla (y el diálogo abierto)
 * y guarda una imagen de ella en target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

	public static void main(String[] args) {
		// Going through JUnitCore lets the `RunWith` runner prepare the environment that
		// `arrancar` needs.
		Result resultado = JUnitCore.runClasses(Lanzador.class);
		for (Failure fallo : resultado.getFailures()) {
			System.err.println(fallo.getTrace());
		}
		// The exit status is 0 only when the run produced no failures.
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void arrancar() throws Exception {
		// Without the "actividad" system property, or with it empty, the run starts at
		// InitActivity.
		String nombre = System.getProperty("actividad", "");
		Class<? extends Activity> clase = (Class<? extends Activity>) Class
				.forName(nombre.isEmpty() ? "ixdavo.android.InitActivity" : nombre);
		Activity actividad = Robolectric.buildActivity(clase).setup().get();
		Intent siguiente;
		// Each pending intent is consumed and passed to the next build, so its extras reach that
		// activity. When the loop ends, `actividad` is the last screen reached.
		while ((siguiente = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			actividad = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(siguiente.getComponent().getClassName()), siguiente)
					.setup().get();
		}
		System.out.println("== Pantalla: " + actividad.getClass().getSimpleName());
		View raiz = actividad.getWindow().getDecorView();
		imprimir(raiz);
		guardar(raiz, "pantalla");
		// Only the most recent dialog is reported, and only while it is showing.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("== Dialogo:");
			imprimir(dialogo.getWindow().getDecorView());
			guardar(dialogo.getWindow().getDecorView(), "dialogo");
		}
	}

	private static void imprimir(View vista) {
		// A view that is not visible is skipped together with all of its children.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
			System.out.println("[" + vista.getClass().getSimpleName() + "] " + ((TextView) vista).getText());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}

	private static void guardar(View vista, String nombre) throws Exception {
		// Both sizes are forced to at least 1, because `Bitmap.createBitmap` does not accept zero
		// for a view that was never laid out.
		Bitmap imagen = Bitmap.createBitmap(Math.max(vista.getWidth(), 1), Math.max(vista.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		// The path is relative to the working directory, and `FileOutputStream` throws if `target`
		// does not exist.
		File archivo = new File("target/" + nombre + ".png");
		try (FileOutputStream salida = new FileOutputStream(archivo)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("== Imagen: " + archivo.getPath());
	}
}
