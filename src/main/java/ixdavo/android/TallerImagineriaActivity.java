/*
 * Workshop screen for buying religious images. It hides the ad banner until an ad loads, and only
 * requests one when isNetworkConnected reports a connection. It then wires four buttons. Christ,
 * Virgin and Saint each open ImagineroActivity with their Imagen constant and purchase mode Tipo
 * 1. Secondary images are built in place and sent to ListaEnseresCompraActivity with Tipo 2. Every
 * exit, including Back, finishes this activity before starting the next one.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.ObtenerImagenesCompraPrueba;
import ixdavo.model.Imagen;

public class TallerImagineriaActivity extends ParentActivity {

	//Atributos de la clase
	ObtenerImagenesCompraPrueba obtenerImagenesCompra;
	
	 Button botonComprarCristos;
	 Button botonComprarVirgenes;
	 Button botonComprarSantos;
	 Button botonComprarSecundarias;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taller_imagineria);
		
		// Look up the AdView as a resource and load a request.
	    final AdView adView = (AdView) this.findViewById(R.id.adView);
	    
	    // The banner starts hidden so an empty ad takes no space; with no connection no request is
	    // made and it stays gone.
	    adView.setVisibility(View.GONE);
	    
	    if (isNetworkConnected(adView) == true){
	    
	    	// The listener is attached before loadAd so it is in place when the load completes,
	    	// and it is the only place the banner becomes visible.
	    	adView.setAdListener(new AdListener() {
	    	     @Override
	    	     public void onAdLoaded() {
	    	         adView.setVisibility(View.VISIBLE);
	    	     }

	    	 });
	    	
	    	AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
	    }
	    
	    
	    /************************
		 * Bloque de inicialización de Botones 
		 ************************/
		botonComprarCristos = (Button) findViewById(R.id.buttonComprarCristos);
		botonComprarVirgenes = (Button) findViewById(R.id.buttonComprarVirgenes);
		botonComprarSantos = (Button) findViewById(R.id.buttonComprarSantos);
		botonComprarSecundarias = (Button) findViewById(R.id.buttonComprarSecundarias);
		
		// Called only after all four lookups above, because it dereferences each button field.
		funcionesBotones();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.taller_imagineria, menu);
		return true;
	}
	
	/******************************************
	 * Otros Metodos 
	 ****************************************/
	private void funcionesBotones(){
		botonComprarCristos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redireccionarAImaginero(Imagen.Cristo);
			}
		});	
		
		botonComprarVirgenes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redireccionarAImaginero(Imagen.Virgen);
			}
		});
		
		botonComprarSantos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redireccionarAImaginero(Imagen.Santo);
			}
		});
		
		botonComprarSecundarias.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new helper is built on each click with this activity as context, and the
				// result is stored in the shared field.
				obtenerImagenesCompra = new ObtenerImagenesCompraPrueba(TallerImagineriaActivity.this);
				
				ArrayList<Imagen> secundarias = obtenerImagenesCompra.obtenerImagenesSecundariasCompra();
				
				Intent listaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				// An ArrayList goes through the Serializable overload of putExtra, so its elements
				// must be serializable to reach the next screen.
				listaEnseresCompra.putExtra("Elementos", secundarias);
				// Tipo 2 marks the secondary-image list, while redireccionarAImaginero sends Tipo
				// 1.
				listaEnseresCompra.putExtra("Tipo", 2);
				// Finishing first removes this screen from the back stack, so returning here
				// depends on the target screen.
				finish();
				startActivity(listaEnseresCompra);
				
			}
		});
	}
	
	
	
	/**
	 * tipoImagenAMostrar is one of the Imagen constants passed by the click listeners, forwarded
	 * unchanged as "TipoImagen".
	 */
	private void redireccionarAImaginero(int tipoImagenAMostrar){
		
			Intent imaginero = new Intent(getBaseContext(), ImagineroActivity.class);
			imaginero.putExtra("TipoImagen", tipoImagenAMostrar);
			imaginero.putExtra("Tipo", 1); //Aviso que estamos en el caso de COMPRAR
			finish();
			startActivity(imaginero);
	} 
	
	@Override  
    public void onBackPressed() { //cierra esta activity y vuelve al menú de talleres
			// Super is not called; instead the screen finishes and explicitly opens the workshop
			// menu.
			Intent takerMenu = new Intent(getBaseContext(), MenuTalleresActivity.class);
			finish();
			startActivity(takerMenu);	
    }
}
