/*
 * Dialogs for requesting a title or medal for a cofradia. solicitarTituloOMedalla shows the
 * required points and hermanos; on Aceptar it rejects a title already held, grants it when both
 * thresholds are met, and rejects it otherwise. All three outcome messages go through
 * DialogUtil.dibujarDialogoSimple.
 */
package ixdavo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Cofradia;

public class TitulosUtil {
	public static void tituloYaConcedido(Context context){
		String mensaje = "Ya dispone de este título";
		String titulo = "Petición rechazada";
		
		DialogUtil.dibujarDialogoSimple(context, titulo, mensaje);
	}
	public static void tituloNoConcedido(Context context){
		String mensaje = "No cumple los requisitos mínimos";
		String titulo = "Petición rechazada";
		
		DialogUtil.dibujarDialogoSimple(context, titulo, mensaje);
	}
	public static void tituloConcedido(String titulo, Context context){
		String mensaje = String.format("Se le ha concedido su petición de: %s", titulo);
		// The parameter is reused: the request name goes into the message, and the dialog title
		// becomes a fixed text.
		titulo = "Petición Aceptada";
		DialogUtil.dibujarDialogoSimple(context, titulo, mensaje);
	}
	
	
	public static void solicitarTituloOMedalla(final Context context, final Cofradia cofradia, final CofradiaDao cofradiaDao, final int puntos, final int hermanos, final String solicitud, final String titulo){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(String.format("Solicitud %s ", solicitud));
		// The int thresholds are formatted through %s as plain decimals.
		alertDialog.setMessage(String.format("Requisitos necesarios \n Puntos: %s Hermanos: %s", puntos, hermanos));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Aceptar", new DialogInterface.OnClickListener() {
			
			// The held-title check runs first, so a cofradia that already has the title is told so
			// even if it no longer meets the thresholds. The thresholds are inclusive: with puntos
			// 100 and hermanos 10, exactly 100 points and 10 hermanos are enough.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Se procesa la petición...
				
				if (cofradia.getTitulos()!=null && cofradia.getTitulos().contains(titulo)){
					tituloYaConcedido(context);
				}else if (cofradia.getHermanos()>=hermanos && cofradia.getPuntos()>=puntos){
					// A null title list is created here so the add below has a list to work on.
					if (cofradia.getTitulos()==null){
						cofradia.setTitulos(new ArrayList<String>());
					}
					
					// The title is added to the in-memory cofradia and then written back through
					// cofradiaDao, which is opened and closed around the update.
					cofradia.getTitulos().add(titulo);
					
					cofradiaDao.open();
					cofradiaDao.actualizarCofradia(cofradia);
					cofradiaDao.close();
					
					// The message names the request (solicitud), while the stored value is titulo.
					tituloConcedido(solicitud, context);

				}else{
					tituloNoConcedido(context);
				}
				
				
			}
		});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
		
	}
}
