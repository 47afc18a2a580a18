/*
 * Workshop screen for buying silverware items. Each of its six buttons reads one category of items
 * through LeerDatosDesdeXML, chosen by a Tipos constant. The resulting list goes to
 * ListaEnseresCompraActivity under the "Elementos" extra. This activity then finishes, so it never
 * stays on the back stack. Back likewise finishes it and reopens the workshop menu. It extends
 * Activity directly and shows no ads.
 */
package ixdavo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

import ixdavo.model.AbstractElementoTaller;
import ixdavo.xml.LeerDatosDesdeXML;

public class TallerOrfebreriaActivity extends Activity {

	private Button botonVaras;
	private Button botonLibrosYbocinas;
	private Button botonGuiones;
	private Button botonBanderas;
	private Button botonCruces;
	private Button botonAcolitos;
	
	/**Metodo called when the activity is first created**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taller_orfebreria);
		
		/** Inicialización de recursos **/
		botonVaras = (Button)findViewById(R.id.buttonComprarVaras);
		botonLibrosYbocinas = (Button)findViewById(R.id.buttonComprarLibros);
		botonGuiones = (Button)findViewById(R.id.buttonComprarGuiones);
		botonBanderas = (Button)findViewById(R.id.buttonComprarBanderas);
		botonCruces = (Button)findViewById(R.id.buttonComprarCruces);
		botonAcolitos = (Button)findViewById(R.id.buttonComprarAcolitos);
		
		// Runs after every findViewById above, since each listener is set on these fields.
		setButtonListeners();
	}

	private void setButtonListeners(){
		botonVaras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The category is read again on every click, synchronously on the UI thread, with
				// no caching between clicks.
				ArrayList<AbstractElementoTaller>	varas = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.Varas);
				
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				// The list is attached through the Serializable overload of putExtra. Unlike the
				// imagery workshop, no "Tipo" extra is added here.
				ListaEnseresCompra.putExtra("Elementos", varas);
				// Finishing before starting means Back from the list screen does not return to
				// this activity.
				finish();
				startActivity(ListaEnseresCompra);
			}
		});
		
		// The remaining five listeners repeat the varas pattern and differ only in the Tipos
		// constant they pass.
		botonLibrosYbocinas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> elementos = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.LibrosYbocinas);
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				ListaEnseresCompra.putExtra("Elementos", elementos);
				finish();
				startActivity(ListaEnseresCompra);
			}
		});
		
		botonGuiones.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> elementos = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.Guiones);
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				ListaEnseresCompra.putExtra("Elementos", elementos);
				finish();
				startActivity(ListaEnseresCompra);
				
			}
		});
		
		botonBanderas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> elementos = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.Banderas);
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				ListaEnseresCompra.putExtra("Elementos", elementos);
				finish();
				startActivity(ListaEnseresCompra);
			}
		});
		
		botonCruces.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<AbstractElementoTaller> elementos = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.Cruces);
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				ListaEnseresCompra.putExtra("Elementos", elementos);
				finish();
				startActivity(ListaEnseresCompra);
			}
		});
		
		botonAcolitos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acolitos is the last category, following the same read, attach, finish and start
				// order as the others.
				ArrayList<AbstractElementoTaller> elementos = LeerDatosDesdeXML.obtenerAbstractElementoTallerDesdeXml(TallerOrfebreriaActivity.this, LeerDatosDesdeXML.Tipos.Acolitos);
				
				Intent ListaEnseresCompra = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
				ListaEnseresCompra.putExtra("Elementos", elementos);
				finish();
				startActivity(ListaEnseresCompra);
			}
		});
	}
	
	/**
	 * Returning true makes the inflated taller_orfebreria menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.taller_orfebreria, menu);
		return true;
	}

	@Override  
    public void onBackPressed() { //cierra esta activity y vuelve al menú de talleres
			// Super is skipped, so Back always leads to MenuTalleresActivity rather than to
			// whatever screen launched this one.
			Intent takerMenu = new Intent(getBaseContext(), MenuTalleresActivity.class);
			finish();
			startActivity(takerMenu);	
    }
}
