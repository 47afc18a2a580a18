/*
 * Mirrors ComprarElementosMisterioActivity with a different set of four purchase buttons. Each
 * fetches a list from ObtenerPartesPasoCompra and forwards it to ListaEnseresCompraActivity tagged
 * with Tipo 1. Back returns to TallerCarpinteriaActivity.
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

public class ComprarElementosPalioActivity extends ParentActivity{

	ObtenerPartesPasoCompra obtenerPartesPasoCompra;
	Button comprarPalios;
	Button comprarCaidas;
	Button comprarLuces;
	Button comprarRespiraderos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comprar_elementos_palio);
		
		comprarCaidas = (Button) findViewById(R.id.buttonComprarCaidasPalio);
		comprarRespiraderos = (Button) findViewById(R.id.buttonComprarRespiraderosPalio);
		comprarPalios = (Button) findViewById(R.id.buttonComprarPalios);
		comprarLuces = (Button) findViewById(R.id.buttonComprarLucesPalio);
		
		// Attaching listeners before obtenerPartesPasoCompra is assigned still works, because each
		// listener reads the field only when clicked, after onCreate has finished.
		funcionesBotones();
		
		obtenerPartesPasoCompra = new ObtenerPartesPasoCompra(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar_elementos_palio, menu);
		return true;
	}

	private void funcionesBotones() {
		comprarCaidas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Caidas use the shared obtenerCaidasCompra, while luces and respiraderos use
				// their Palio-specific methods.
				ArrayList<AbstractElementoTaller> listaCaidas = obtenerPartesPasoCompra.obtenerCaidasCompra();
					redireccionarAListaEnseresCompra(listaCaidas);
			}
		});
		
		comprarPalios.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaPalios = obtenerPartesPasoCompra.obtenerPaliosCompra();
					redireccionarAListaEnseresCompra(listaPalios);
			}
		});
		
		comprarLuces.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaLuces = obtenerPartesPasoCompra.obtenerLucesPalioCompra();
					redireccionarAListaEnseresCompra(listaLuces);
			}
		});
		
		comprarRespiraderos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> listaRespiraderos = obtenerPartesPasoCompra.obtenerRespiraderosPalioCompra();
					redireccionarAListaEnseresCompra(listaRespiraderos);
			}
		});
	}
	
	private void redireccionarAListaEnseresCompra(ArrayList<AbstractElementoTaller> elementos) {
		Intent intent = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
		intent.putExtra("Elementos", elementos);
		// Tipo 1 distinguishes this source from ComprarElementosMisterioActivity, which sends 0.
		intent.putExtra("Tipo", 1);
		finish();
		startActivity(intent);
	}

    /**
     * Back finishes this screen and starts TallerCarpinteriaActivity, the same target the other
     * purchase screen uses.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), TallerCarpinteriaActivity.class);
        finish();
		startActivity(intent);
	}

}
