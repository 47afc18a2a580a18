/*
 * Lets the user assign one of the brotherhood's retablos to a titular received through the intent.
 * onCreate reads the Titular and IndiceTitular extras, loads the titular's existing RetabloTitular
 * and the available retablos, and pages through the retablos with an ElementoTallerPagerAdapter
 * subclass. That subclass's button saves the retablo on the current page unless another titular
 * already uses it. Every exit path returns to TitularesActivity with the same IndiceTitular.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.ObtenerEnseresPrueba;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.RetabloTitularDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Cofradia;
import ixdavo.model.Retablo;
import ixdavo.model.RetabloTitular;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;
import ixdavo.util.ElementoTallerPagerAdapter;

public class SeleccionarRetabloActivity extends ParentActivity {
	
	Cofradia cofradia;
	CofradiaDao cofradiaDao;
	
	/**
	 * Taken from the extras and passed back unchanged to TitularesActivity; it stays 0 when the
	 * intent has no extras.
	 */
	int indice;
	RetabloTitularDao retabloTitularDao;
	/**
	 * Null when the titular has no retablo yet; in that case the Seleccionar button builds a new
	 * link instead of updating this one.
	 */
	RetabloTitular retabloTitular;
	
	ObtenerEnseresPrueba obtenerEnseresHermandad;
	Titular titular;
	/**
	 * Raw list whose entries are cast to Retablo when one is selected.
	 */
	ArrayList retablos;
	ViewPager myPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seleccionar_retablo);

		//mostrarBanner
		final AdView adView = (AdView) this.findViewById(R.id.adView);
		// The banner stays hidden until an ad has loaded, and no request is made without a network
		// connection.
		adView.setVisibility(View.GONE);
		
		if (isNetworkConnected(adView)) {
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
					
				}
			});
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			adView.loadAd(adRequest);
			
			
		}
		
		
		obtenerEnseresHermandad = new ObtenerEnseresPrueba(this);
		retabloTitularDao = new RetabloTitularDao(this);
		
		Bundle bundle = getIntent().getExtras();  
		// Without extras, titular stays null and the error dialog below is shown instead of the
		// pager.
		if (bundle != null){
			titular = (Titular) bundle.getSerializable("Titular");
			indice = bundle.getInt("IndiceTitular");
		}
		
		if(titular!=null){
			retabloTitularDao.open();
			retabloTitular = retabloTitularDao.obtenerRetabloTitularParaTitular(titular);
			retabloTitularDao.close();
		
			retablos = obtenerEnseresHermandad.obtenerRetablos();
			
			// A null or empty list shows a dialog pointing to the carpentry workshop, and its
			// Aceptar button returns to the titular list.
			if(retablos!=null && retablos.size() > 0){
						
				SeleccionarRetabloPagerAdapter adapter = new SeleccionarRetabloPagerAdapter(retablos.size(), retablos, this);
				myPager = (ViewPager) findViewById(R.id.viewPagerRetablos);
		        myPager.setAdapter(adapter);
			}
			else{
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("No hay Retablos");	
				dialog.setMessage("Su hermandad no dispone de retablos. Debe comprarlos en el taller de carpintería");
		    
				
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						redireccionarATitulares();

					}
				});
		    
				dialog.show();
		
			}
		}
		else{
			// Only a dialog is shown on this path; no pager adapter is set and the screen stays
			// open.
			DialogUtil.dibujarDialogoSimple(this,"Error" , "El titular es nulo");
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu.
		getMenuInflater().inflate(R.menu.seleccionar_retablo, menu);

		return true;
	}
	
	/**
	 * Finishes this screen and reopens the titular list at the same index.
	 */
	private void redireccionarATitulares(){
	      Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
	      intent.putExtra("IndiceTitular", indice);
		   finish();
		   startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the return after a selection, finishing this screen instead of popping
		// the stack.
		redireccionarATitulares();
	}
	    
	@Override
	protected void onDestroy() {
		    
		super.onDestroy();
	    // Unbinds drawables from this screen's root view and drops the DAO references; System.gc
	    // only requests a collection.
	    super.unbindDrawables(findViewById(R.id.activitySeleccionarRetablo));
	    retabloTitularDao = null;
	    cofradiaDao = null;
	  
	    System.gc();
	}
	
		/**
		 * Reuses the shared pager layout but hides spinner1 and boton2, leaving a single
		 * Seleccionar button.
		 */
		private class SeleccionarRetabloPagerAdapter extends ElementoTallerPagerAdapter {

			public SeleccionarRetabloPagerAdapter(int size, ArrayList<AbstractElementoTaller> elementos, Context contexto) {
				super(size, elementos, contexto);
		
			}
			
			
			@Override
			public void comportamientoBoton1() {
				
				holder.spinner1.setVisibility(View.GONE);
				holder.boton2.setVisibility(View.GONE);
				holder.boton1.setText("Seleccionar");

				holder.boton1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Takes the pager's current page rather than the page the button belongs
						// to; this local indice shadows the field, so the index passed back is
						// unaffected.
						int indice = myPager.getCurrentItem();
						Retablo elemento = (Retablo) enseres.get(indice);

						retabloTitularDao.open();
						// Closes the DAO before showing the refusal; on the other path it stays
						// open through the save and is closed after it.
						if (retabloTitularDao.retabloUtilizado(elemento)) {
							retabloTitularDao.close();

							// Visualizar Alert dialog de mensaje
							DialogUtil.dibujarDialogoSimple(context,
									"No se puede asignar retablo",
									"Este retablo ya está siendo utilizado por otro titular");

						} else	{
							// A new link is tied to both the titular and the retablo; an existing
							// one only has its retablo swapped.
							if (retabloTitular == null){

								retabloTitular = new RetabloTitular();
								retabloTitular.setRetablo(elemento);
								retabloTitular.setTitular(titular);
							}
							else{
								retabloTitular.setRetablo(elemento);
							}
							
							
							retabloTitularDao
									.crearOActualizarRetabloTitular(retabloTitular);
							retabloTitularDao.close();

							redireccionarATitulares();
						}

					}
				});
			}
		    
		  }
	    
}
