package ixdavo.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Actividad base de las pantallas del juego. No pone contenido en onCreate:
 * las subclases piden sus características de ventana antes de setContentView.
 */
public class ParentActivity extends Activity {

	/**
	 * Indica si hay conexión de red, para decidir si se carga el anuncio.
	 * 
	 * @param view
	 *            Vista del anuncio.
	 * @return true si hay una red activa y conectada.
	 */
	public boolean isNetworkConnected(View view) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Libera los drawables de la vista y de sus hijas y vacía los ViewGroup, para
	 * que la actividad destruida no se quede en memoria.
	 * 
	 * @param view
	 *            Vista raíz del layout; puede ser null.
	 */
	public void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
