package ixdavo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Diálogos de aviso comunes a todas las pantallas.
 */
public class DialogUtil {

	/**
	 * Muestra un diálogo con título, mensaje y un botón Aceptar que lo cierra.
	 */
	public static void dibujarDialogoSimple(Context context, String titulo, String mensaje) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(titulo);
		alertDialog.setMessage(mensaje);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
