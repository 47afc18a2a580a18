/*
 * Screen for requesting honours for the brotherhood. Two buttons call
 * TitulosUtil.solicitarTituloOMedalla with the Cofradia read from GlobalProperties and a
 * CofradiaDao. The calls differ only in their numeric arguments and their labels. The third button
 * opens ObispadoActivity. As on the other menus, the ad banner stays hidden until an ad loads, and
 * back goes explicitly to SecretariaActivity.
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

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Cofradia;
import ixdavo.util.TitulosUtil;

public class MenuSolicitarTitulosActivity extends ParentActivity {

	Button tituloReal;
	Button medallaCiudad;
	Button obispado;
	/**
	 * Created once in onCreate and handed to TitulosUtil unopened on every request.
	 */
	CofradiaDao cofradiaDao;
	/**
	 * Captured once when the screen is created, so every request from this screen uses the same
	 * Cofradia instance.
	 */
	Cofradia cofradia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_solicitar_titulos);
		
		// Declared final because the anonymous AdListener captures it to reveal the banner after a
		// load.
		final AdView adView = (AdView) this.findViewById(R.id.adView);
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

		tituloReal = (Button) findViewById(R.id.buttonCasaReal);
		medallaCiudad = (Button) findViewById(R.id.buttonAyuntamiento);
		obispado = (Button) findViewById(R.id.buttonObispado);
		cofradiaDao = new CofradiaDao(this);
		cofradia = GlobalProperties.getCofradia();

		funcionesBotones();
	}

	private void funcionesBotones() {
		tituloReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The only differences between this request and the medal request are the two
				// numbers and the two labels passed to TitulosUtil.
				TitulosUtil.solicitarTituloOMedalla(
						MenuSolicitarTitulosActivity.this, cofradia,
						cofradiaDao, 10000,
						1500, "Título de Real",
						"Real");
			}
		});

		medallaCiudad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TitulosUtil.solicitarTituloOMedalla(
						MenuSolicitarTitulosActivity.this, cofradia,
						cofradiaDao, 20000,
						3000,
						"Medalla de la Ciudad", "Medalla de la Ciudad");
			}
		});

		obispado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(getBaseContext(),
						ObispadoActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back returns explicitly to SecretariaActivity, because the previous screen was finished
		// when this one started.
		Intent nextActivity = new Intent(getBaseContext(),
				SecretariaActivity.class);
		finish();
		startActivity(nextActivity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_solicitar_titulos, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();
	}
}
