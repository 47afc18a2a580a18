/*
 * Lets the user choose which kind of item to buy for a titular's image: capa, orfebreria or ropa.
 * The titular and its index arrive as extras. Each button asks ObtenerEnseresCompraPrueba for the
 * items matching the image's ID, then either forwards a non-empty list to
 * ListaEnseresCompraActivity or shows a dialog. An ad banner is requested only when the network
 * check passes and is shown only after it loads. Forward and back navigation both carry the
 * titular and its index, so the next screen keeps the same context.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.ObtenerEnseresCompraPrueba;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Capa;
import ixdavo.model.Orfebreria;
import ixdavo.model.Ropa;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;

public class ComprarAjuarImagenActivity extends ParentActivity {

	Button comprarOrfebreria;
	Button comprarRopa;
	Button comprarCapa;
	AdView adView;
	
	ObtenerEnseresCompraPrueba obtenerEnseresCompra;
	Titular titular;
	/**
	 * Stays 0 when the intent has no extras.
	 */
	int indiceTitular = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comprar_ajuar_imagen);
		// The banner starts hidden so no empty space shows when offline or when loading fails;
		// only onAdLoaded makes it visible.
		adView = (AdView)this.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		if(isNetworkConnected(adView)){
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
		
				});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		comprarOrfebreria = (Button) findViewById(R.id.buttonComprarOrfebreria);
		comprarRopa = (Button) findViewById(R.id.buttonComprarRopa);
		comprarCapa = (Button) findViewById(R.id.buttonComprarManto);
		
		// Created before the listeners are attached; they read it at click time.
		obtenerEnseresCompra = new ObtenerEnseresCompraPrueba(this);
		
		// The keys "Titular" and "IndiceTitular" must match what the caller put; without extras,
		// titular stays null.
		Bundle extras = this.getIntent().getExtras();
		if(extras != null){
			titular = (Titular) extras.getSerializable("Titular");
			indiceTitular = extras.getInt("IndiceTitular");
		}
		
		// Listeners are attached last, after the titular fields have been read from the extras.
		funcionesBotones();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar_ajuar_imagen, menu);
		return true;
	}

	private void funcionesBotones() {
		comprarCapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Capa> listaCapa = obtenerEnseresCompra.obtenerCapaParaImagenCompra((titular.getImagen().getID()));
				
				// A null or empty result shows a dialog instead of opening an empty list screen.
				if(listaCapa != null && listaCapa.size() != 0){
					// The raw cast lets the typed list pass as ArrayList<AbstractElementoTaller>;
					// it compiles with an unchecked warning.
					redireccionarAListaEnseresCompra((ArrayList) listaCapa);
				}else{
					DialogUtil.dibujarDialogoSimple(ComprarAjuarImagenActivity.this, "Enseres no disponibles", "No hay capas/mantolines para esta imagen");
				}
				
			}
		});

		comprarOrfebreria.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Orfebreria> listaOrfebreria = obtenerEnseresCompra.obtenerOrfebreriaParaImagenCompra((titular.getImagen().getID()));
				
				if(listaOrfebreria != null && listaOrfebreria.size() != 0){
					redireccionarAListaEnseresCompra((ArrayList) listaOrfebreria);
				}else{
					DialogUtil.dibujarDialogoSimple(ComprarAjuarImagenActivity.this, "Enseres no disponibles", "No hay enseres de orfebrería para esta imagen");
				}
				
			}
		});
		
		comprarRopa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Ropa> listaRopa = obtenerEnseresCompra.obtenerRopaParaImagenCompra((titular.getImagen().getID()));
				
				if(listaRopa != null && listaRopa.size() != 0){
					redireccionarAListaEnseresCompra((ArrayList) listaRopa);
				}else{
					DialogUtil.dibujarDialogoSimple(ComprarAjuarImagenActivity.this, "Enseres no disponibles", "No hay túnicas/sayas para esta imagen");
				}
				
			}
		});
		
	}
	
	/**
	 * Forwards the items together with the titular and its index, then finishes this screen so it
	 * is removed from the back stack.
	 */
	private void redireccionarAListaEnseresCompra(ArrayList<AbstractElementoTaller> elementos) {
		Intent intent = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
		intent.putExtra("Elementos", elementos);
		intent.putExtra("IndiceTitular", indiceTitular);
		intent.putExtra("Titular", titular);
		finish();
		startActivity(intent);
	}

    /**
     * Back reopens TitularesActivity with the same titular and index instead of popping the stack.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
        intent.putExtra("Titular", titular);
        intent.putExtra("IndiceTitular", indiceTitular);
        finish();
		startActivity(intent);
	}

}
