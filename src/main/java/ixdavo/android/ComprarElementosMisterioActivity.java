/*
 * Offers four purchase buttons, one each for caidas, canastillas, luces and respiraderos. Each
 * button fetches its list from ObtenerPartesPasoCompra and hands it, tagged with Tipo 0, to
 * ListaEnseresCompraActivity. Back returns to TallerCarpinteriaActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

import ixdavo.datos.ObtenerPartesPasoCompra;
import ixdavo.model.AbstractElementoTaller;

public class ComprarElementosMisterioActivity extends ParentActivity{

	ObtenerPartesPasoCompra obtenerPartesPasoCompra;
	Button comprarCaidas;
	Button comprarCanastillas;
	Button comprarLuces;
	Button comprarRespiraderos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comprar_elementos_misterio);
		
		comprarCaidas = (Button) findViewById(R.id.buttonComprarCaidasMisterio);
		comprarRespiraderos = (Button) findViewById(R.id.buttonComprarRespiraderosMisterio);
		comprarCanastillas = (Button) findViewById(R.id.buttonComprarCanastillas);
		comprarLuces = (Button) findViewById(R.id.buttonComprarLucesMisterio);
		
		// Built before funcionesBotones runs, though the listeners only read it when clicked.
		obtenerPartesPasoCompra = new ObtenerPartesPasoCompra(this);
		
		funcionesBotones();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar_elementos_misterio, menu);
		return true;
	}
	
	private void funcionesBotones() {
		comprarCaidas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is passed on as returned by obtenerCaidasCompra, which is the same
				// method the palio screen calls for its caidas button.
				ArrayList<AbstractElementoTaller> listaCaidas = obtenerPartesPasoCompra.obtenerCaidasCompra();
					redireccionarAListaEnseresCompra(listaCaidas);
			}
		});
		
		comprarCanastillas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaCanastillas = obtenerPartesPasoCompra.obtenerCanastillasCompra();
					redireccionarAListaEnseresCompra(listaCanastillas);
			}
		});
		
		comprarLuces.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaLuces = obtenerPartesPasoCompra.obtenerLucesMisterioCompra();
					redireccionarAListaEnseresCompra(listaLuces);
			}
		});
		
		comprarRespiraderos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaRespiraderos = obtenerPartesPasoCompra.obtenerRespiraderosMisterioCompra();
					redireccionarAListaEnseresCompra(listaRespiraderos);
			}
		});
	}
	
	/**
	 * Tipo is 0 here and 1 on the palio screen, so the receiving screen can tell the two sources
	 * apart.
	 */
	private void redireccionarAListaEnseresCompra(ArrayList<AbstractElementoTaller> elementos) {
		Intent intent = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
		intent.putExtra("Elementos", elementos);
		intent.putExtra("Tipo", 0);
		// Finishing before starting the next screen removes this one from the back stack.
		finish();
		startActivity(intent);
	}

    /**
     * Back finishes this screen and starts TallerCarpinteriaActivity anew.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), TallerCarpinteriaActivity.class);
        finish();
		startActivity(intent);
	}

}
