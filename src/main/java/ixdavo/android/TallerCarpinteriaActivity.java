/*
 * Shows the carpentry workshop menu, whose four buttons each finish this screen and open a
 * purchase screen. The retablos button builds the purchasable list from ObtenerEnseresCompraPrueba
 * and sends it with Tipo 3 to the generic ListaEnseresCompraActivity. The palio, misterio and
 * parihuela buttons open their own dedicated activities, and back returns to MenuTalleresActivity.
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

import ixdavo.datos.ObtenerEnseresCompraPrueba;
import ixdavo.model.Retablo;

public class TallerCarpinteriaActivity extends ParentActivity {

	Button botonComprarPalios;
	Button botonComprarMisterios;
	Button botonComprarRetablos;
	Button botonComprarParihuela;
	/**
	 * Kept as a field here, unlike the other screens, so the AdListener and later code reach the
	 * same view.
	 */
	AdView adView;
	ObtenerEnseresCompraPrueba obtenerEnseresCompra;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carpinteria);
		
		//mostrarBanner
		adView = (AdView) this.findViewById(R.id.adView);
		// The banner stays hidden until onAdLoaded, and no request is sent when isNetworkConnected
		// is false.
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
	
		// Builds the retablo list only when its button is pressed, not on creation.
		obtenerEnseresCompra = new ObtenerEnseresCompraPrueba(this);
		
		botonComprarPalios = (Button) this.findViewById(R.id.buttonComprarPalios);
		botonComprarMisterios = (Button) this.findViewById(R.id.buttonComprarMisterios);
		botonComprarRetablos = (Button) this.findViewById(R.id.buttonComprarRetablos);
		botonComprarParihuela = (Button) this.findViewById(R.id.buttonComprarParihuela);
		
		funcionesBotones();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu.
		getMenuInflater().inflate(R.menu.carpinteria, menu);

		return true;
	}
	
	
	
	/**
	 * Every listener calls finish() before startActivity, so the workshop menu never stays behind
	 * the screen it opens.
	 */
	private void funcionesBotones() {
		
		
		botonComprarMisterios.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(getBaseContext(), ComprarElementosMisterioActivity.class);
				finish();
			    startActivity(intent);

			}
		});
		
		botonComprarPalios.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(getBaseContext(), ComprarElementosPalioActivity.class);
				finish();
			    startActivity(intent);

			}
		});
		
		botonComprarRetablos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Computed on each press, so the list reflects the moment of the click.
				ArrayList<Retablo> retablos = obtenerEnseresCompra.obtenerRetablosCompra();
				
			    Intent intent = new Intent(getBaseContext(), ListaEnseresCompraActivity.class);
			    // No ArrayList-specific putExtra exists, so this resolves to the Serializable
			    // overload and the receiver reads it with getSerializableExtra.
			    intent.putExtra("Elementos", retablos);
			    intent.putExtra("Tipo", 3);
				finish();
			    startActivity(intent);

			}
		});

		botonComprarParihuela.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(getBaseContext(), ComprarParihuelaActivity.class);
				finish();
			    startActivity(intent);

			}
		});
		
	}

	/**
	 * Replaces the default back behaviour with an explicit return to MenuTalleresActivity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), MenuTalleresActivity.class);
		 finish();
		 startActivity(intent);	
	}
}
