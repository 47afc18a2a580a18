/*
 * Shows the brotherhood's treasury and lets the player change the fee, donate, or take out a loan.
 * onCreate loads the single Cofradia and the loan list through their DAOs, fills the text views
 * and the loan table, then wires the three buttons. Each button opens a dialog whose accept
 * handler edits the in-memory cofradia and writes it back with an open/update/close cycle on the
 * DAO. After a fee change, a normal donation or an accepted loan the activity finishes and
 * restarts itself, because the views are filled only in onCreate. Parse errors in any dialog are
 * swallowed, so bad input just closes the dialog with no change.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.PrestamoDao;
import ixdavo.model.Cofradia;
import ixdavo.model.Prestamo;
import ixdavo.util.DialogUtil;

public class TesoreriaActivity extends ParentActivity {
	
	/**
	 * Loaded once in onCreate and then changed by the dialog handlers; each change is written back
	 * through cofradiaDao before the activity restarts or shows its message.
	 */
	Cofradia cofradia;
	/**
	 * The DAOs are opened just before each use and closed just after, rather than held open for
	 * the activity's lifetime.
	 */
	CofradiaDao cofradiaDao;
	PrestamoDao prestamoDao;
	TextView tesoro;
	TextView cuotas;
	TextView ingresos;
	Button cambiarCuotas;
	Button prestamo;
	Button donacion;
	TableLayout tablaPrestamos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_tesoreria);
		
		// The ad view starts hidden and becomes visible only once an ad has loaded; without a
		// connection no request is made and it stays gone.
		final AdView adView = (AdView) findViewById(R.id.adView);
	    adView.setVisibility(View.GONE);
	    if (isNetworkConnected(adView)) {
		    adView.setAdListener(new AdListener() {
		      @Override
		      public void onAdLoaded() {
		        adView.setVisibility(View.VISIBLE);
		      }
		    });
		    
			/* initiate an Ad Request and load it to the Ad View */
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		
		
		prestamoDao = new PrestamoDao(this);
		cofradiaDao = new CofradiaDao(this);
		cofradiaDao.open();
		// Everything below dereferences the returned Cofradia, so a stored brotherhood must exist
		// when this screen opens.
		cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		tesoro = (TextView) findViewById(R.id.tesoro);
		cuotas = (TextView) findViewById(R.id.cuotas);
		ingresos = (TextView) findViewById(R.id.ingresos);
		cambiarCuotas = (Button) findViewById(R.id.buttonCambiarCuota);
		donacion = (Button) findViewById(R.id.buttonDonacion);
		prestamo = (Button) findViewById(R.id.buttonPrestamo);
		tablaPrestamos = (TableLayout) findViewById(R.id.tablaPrestamos);
		tesoro.setText(String.format("%s",Integer.toString(cofradia.getDinero())));
		cuotas.setText(String.format("%s",Integer.toString(cofradia.getCuota())));
		// Monthly income is members times fee, e.g. 120 hermanos at cuota 5 shows 600.
		ingresos.setText(String.format("%s",Integer.toString(cofradia.getHermanos() * cofradia.getCuota())));
		prestamoDao.open();
		ArrayList<Prestamo> prestamos = prestamoDao.obtenerPrestamos();
		prestamoDao.close();
		// Called once per creation; the table is only ever appended to, so refreshing it depends
		// on recreating the activity.
		mostrarTablaPrestamos(prestamos);
	
		funcionesBotones();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tesoreria, menu);
		return true;
	}
	
	@Override
    public void onBackPressed() {
		// Back always goes to MenuActivity, finishing this screen, instead of returning to
		// whatever screen was below it.
		Intent intent = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(intent);
	}
	
	// Funcion que da pie a operaciones con cada boton
	public void funcionesBotones(){
		
		cambiarCuotas.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cambiarCuota();
			}
		});
		
		donacion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				realizarDonacion();
			}
		});
		
		prestamo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				solicitarPrestamo(); 
			}
		});				
	}
	
	private void solicitarPrestamo(){
		try{
			// A treasury of zero or less blocks any new loan before the amount dialog is even
			// shown.
			if(cofradia.getDinero() <= 0){
				DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "Préstamo Imposible", "Su hermandad ya debe dinero, por lo que los bancos no nos fiamos de usted");
			}
			else{
				// Creación del alert dialog
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Solicitar Préstamo");
				dialog.setMessage("Un préstamo le proporciona dinero rápidamente, pero deberá devolverlo mensualmente con intereses. Introduzca la cuantía solicitada. El máximo es 35.000");
				// Configuración y montaje de la vista
				final EditText totalPrestamo = new EditText(this); 
				totalPrestamo.setInputType(InputType.TYPE_CLASS_NUMBER);
				dialog.setView(totalPrestamo);
				dialog.setButton(Dialog.BUTTON_POSITIVE,"Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						try{
							Date date = new Date();
							// Seeded from the current time in milliseconds, so each acceptance
							// draws fresh terms.
							Random random = new Random(date.getTime());
							// An empty or non-numeric field throws here and the catch below drops
							// it, so no terms dialog appears.
							int prestamoPedido = Integer.parseInt(totalPrestamo.getText().toString());
							// Amounts up to and including 35000 go on to the terms dialog.
							if(prestamoPedido > 35000){
								DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "Préstamo imposible", "El máximo es de 35.000");
							}
							else{
								int interes = random.nextInt(10) + 2;// Entre 2 y 11 
								int meses = random.nextInt(12) + 2; // Entre 2 y 13
								condicionesPrestamo(prestamoPedido,interes,meses);
							}
						}catch(Exception e){}
					}				
				});
				dialog.setButton(Dialog.BUTTON_NEGATIVE,"Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();	
			}
		}catch(Exception e){}
	}
	
	/**
	 * Builds the loan table row by row: a single message row when the list is null or empty,
	 * otherwise a header row plus one row per loan with its total, monthly payment and months
	 * remaining.
	 */
	private void mostrarTablaPrestamos(ArrayList<Prestamo> prestamos){
		if(prestamos == null || prestamos.size() == 0){
			TableRow row = new TableRow(this);
			TextView t = new TextView(this);
	        t.setText("No hay ningún préstamo pendiente de ser pagado");
	        row.addView(t);
	        tablaPrestamos.addView(row, new TableLayout.LayoutParams(
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else{
			TableRow filaCabecera = new TableRow(this);
			TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			filaCabecera.setLayoutParams(lp1);
			// Pixel size of one dp, truncated to int: at density 2.0 it is 2, so each column is
			// 100 px wide, but at 1.5 the cast gives 1 and columns are 50 px.
			int dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics() );
			TextView t = new TextView(this);
	        t.setText("Cuantía");
	        t.setWidth(50 * dip);
	        t.setPadding(20 * dip, 0, 0, 0);
	        TextView t2 = new TextView(this);
	        t2.setText("Cuota");
	        t2.setWidth(50 * dip);
	        t2.setPadding(20 * dip, 0, 0, 0);
	        TextView t3 = new TextView(this);
	        t3.setText("Meses");
	        // The last column gets no left padding, matching the third cell of each data row.
	        t3.setWidth(50 * dip);
	        filaCabecera.addView(t);
	        filaCabecera.addView(t2);
	        filaCabecera.addView(t3);
	        tablaPrestamos.addView(filaCabecera);
	        
			for(Prestamo prestamo : prestamos){
				TableRow row = new TableRow(this);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(
		                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(lp);
				
		        TextView t4 = new TextView(this);
		        t4.setText(String.format("%s", prestamo.getCuantiaTotal()));
		        t4.setWidth(50 * dip);
		        t4.setPadding(20 * dip, 0, 0, 0);
		        TextView t5 = new TextView(this);
		        t5.setText(String.format("%s", prestamo.getPagoMensual()));
		        t5.setWidth(50 * dip);
		        t5.setPadding(20 * dip, 0, 0, 0);
		        TextView t6 = new TextView(this);
		        t6.setText(String.format("%s", prestamo.getMesesFaltantes()));
		        t6.setWidth(50 * dip);
		        row.addView(t4);
		        row.addView(t5);
		        row.addView(t6);
		        tablaPrestamos.addView(row);
			}
		}
	}
	
	/**
	 * Computes the loan terms and asks for confirmation; nothing is stored unless the player
	 * accepts.
	 */
	private void condicionesPrestamo(final int prestamoPedido, final int interes, final int meses){
		// Interest uses integer arithmetic before the principal is added, and the monthly fee
		// truncates: 1000 at 7% gives 1000*7/100 = 70, total 1070, and 1070/3 months = 356,
		// dropping a remainder of 2.
		final int cuantiaTotal = prestamoPedido*interes/100 + prestamoPedido;
		final int cuotaMensual = cuantiaTotal/meses;
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Condiciones del  Préstamo");
		dialog.setMessage(String.format("Cuantía solicitada: %s " + "\nInterés: %s " + "%%" + " \nCuotas: %s \nCuantía total: %s \nCuota mensual: %s",prestamoPedido,interes,meses,cuantiaTotal,cuotaMensual));
		dialog.setButton(Dialog.BUTTON_POSITIVE,"Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Se asigna el dinero prestado al tesoro de la hermandad
				cofradia.setDinero(cofradia.getDinero() + prestamoPedido);
				cofradiaDao.open();
				cofradiaDao.actualizarCofradia(cofradia);
				cofradiaDao.close();
				Prestamo prestamo = new Prestamo();
				prestamo.setCuantiaTotal(prestamoPedido);
				prestamo.setNumeroMeses(meses);
				prestamo.setPagoMensual(cuotaMensual);
				// The new loan starts with its months remaining equal to its full term.
				prestamo.setMesesFaltantes(meses);
				prestamoDao.open();
				prestamoDao.crearPrestamo(prestamo);
				prestamoDao.close();
				// Restarting the activity rebuilds the treasury figures and the loan table from
				// the database.
				Intent intent = new Intent(getBaseContext(), TesoreriaActivity.class);
				finish();
				startActivity(intent);		
			}
		});
		dialog.setButton(Dialog.BUTTON_NEGATIVE,"Rechazar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Opens the donation dialog; besides a numeric donation, four exact text inputs grant bonuses
	 * instead of spending money.
	 */
	private void realizarDonacion(){
		// Creación del alert dialog
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Realizar donación");
		dialog.setMessage("Realizar donaciones y obras sociales mejora la puntuación de la hermandad. Inserte la cantidad que desea donar");
		// Configuración y montaje de la vista
		final EditText cuotaDonacion = new EditText(this); 
		cuotaDonacion.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.setView(cuotaDonacion);
		dialog.setButton(Dialog.BUTTON_POSITIVE,"Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try{
					// Ciertos códigos especiales dan ventajas en lugar de realizar una donación
					if(cuotaDonacion.getText().toString().compareTo("007") == 0){
						if(cofradia.getDinero() < 0){
							cofradia.setDinero(0);
							cofradiaDao.open();
							cofradiaDao.actualizarCofradia(cofradia);
							cofradiaDao.close();
							DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "¡Qué suerte!", "Tus deudas han sido perdonadas");
						}						
					}
					else if(cuotaDonacion.getText().toString().compareTo("000") == 0){
						// These bonus branches show a message instead of restarting, so the
						// figures on screen update only when the activity is next created.
						cofradia.sumarHermanos(30);
						cofradiaDao.open();
						cofradiaDao.actualizarCofradia(cofradia);
						cofradiaDao.close();
						DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "¡Qué suerte!", "30 Nuevos hermanos");
					}
					else if(cuotaDonacion.getText().toString().compareTo("00700") == 0){
						cofradia.sumarDinero(1000);
						cofradiaDao.open();
						cofradiaDao.actualizarCofradia(cofradia);
						cofradiaDao.close();
						DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "¡Qué suerte!", "1000 monedas por la cara");
					}
					else if(cuotaDonacion.getText().toString().compareTo("009") == 0){
						cofradia.sumarPuntos(100);
						cofradiaDao.open();
						cofradiaDao.actualizarCofradia(cofradia);
						cofradiaDao.close();
						DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "¡Qué suerte!", "100 puntos por la cara");
					}
					else{
						int donacion = Integer.parseInt(cuotaDonacion.getText().toString());
						// A donation equal to the whole treasury is allowed and leaves it at zero.
						if(donacion > cofradia.getDinero()){
							DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "Donación Imposible", "No dispone de dinero suficiente");
						}
						else{
							int dinero = cofradia.getDinero() - donacion;
							cofradia.setDinero(dinero);
							cofradiaDao.open();
							// Se suma un punto por cada dos monedas donadas
							int puntos = (int)Math.round(donacion/2.0);
							cofradia.sumarPuntos(puntos);
							cofradiaDao.actualizarCofradia(cofradia);
							cofradiaDao.close();
							Intent intent = new Intent(getBaseContext(), TesoreriaActivity.class);
							finish();
							startActivity(intent);
						}
					}
				}catch(Exception e){}
			}			
		});
		dialog.setButton(Dialog.BUTTON_NEGATIVE,"Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void cambiarCuota(){
		// Creación del alert dialog
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("¿Está seguro que desea cambiar la cuota?");
		dialog.setMessage("Una cuota demasiado alta puede repercutir negativamente en el número de hermanos. El máximo de cuota es de 10.0");
		// Configuración y montaje de la vista
		final EditText nuevaCuota = new EditText(this); 
		nuevaCuota.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The field is prefilled with the current fee so the player edits it rather than retyping
		// it.
		nuevaCuota.setText(Integer.toString(cofradia.getCuota()));
		dialog.setView(nuevaCuota);
		dialog.setButton(Dialog.BUTTON_POSITIVE,"Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try{
					int cuota = Integer.parseInt(nuevaCuota.getText().toString());
					// Accepted fees are 0 to 10 inclusive; anything outside shows an error and
					// keeps the old fee.
					if(cuota > 10 || cuota < 0){
						DialogUtil.dibujarDialogoSimple(TesoreriaActivity.this, "Cuota no válida","El valor de las cuotas debe ser mayor que 0 y menor que 10");
					}		
					else{
						cofradia.setCuota(cuota);
						cofradiaDao.open();
						cofradiaDao.actualizarCofradia(cofradia);
						cofradiaDao.close();
						Intent intent = new Intent(getBaseContext(), TesoreriaActivity.class);
						finish();
						startActivity(intent);
					}
				}catch(Exception e){ }
			}			
		});
		dialog.setButton(Dialog.BUTTON_NEGATIVE,"Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees drawables under the root layout through the parent class once the activity is
		// destroyed, then requests a garbage collection.
		super.unbindDrawables(findViewById(R.id.activityTesoreria));
		System.gc();
	}
}
