/*
 * Submenu that leads to the three workshop screens. onCreate sets up an ad banner that becomes
 * visible only once an ad has loaded, then wires one button to each workshop activity. Each button
 * finishes this screen before starting its target. Back rebuilds MenuActivity explicitly, because
 * the main menu finished itself when it opened this one. onDestroy releases the banner and then
 * unbinds the layout's drawables.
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

public class MenuTalleresActivity extends ParentActivity {

	Button botonImaginero;
	Button botonOrfebres;
	Button botonCarpinteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_talleres);

		// Final so the anonymous AdListener can capture it; no request is made without a network,
		// and then the banner stays GONE.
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

		botonImaginero = (Button) findViewById(R.id.buttonGoToImaginero);
		botonOrfebres = (Button) findViewById(R.id.buttonGoToOrfebres);
		botonCarpinteria = (Button) findViewById(R.id.buttonGoToCarpinteria);

		funcionesBotones();
	}

	private void funcionesBotones() {
		botonImaginero.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All three listeners follow the same finish-then-start pattern and differ only in
				// the target class.
				Intent nextActivity = new Intent(getBaseContext(),
						TallerImagineriaActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});

		botonOrfebres.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(getBaseContext(),
						TallerOrfebreriaActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});

		botonCarpinteria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(getBaseContext(),
						TallerCarpinteriaActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_talleres, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();
		// Runs after super.onDestroy, on the root layout view, using the helper inherited from
		// ParentActivity.
		super.unbindDrawables(findViewById(R.id.activityMenuTalleres));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Starting MenuActivity again runs its onCreate, which re-reads the year and rebuilds the
		// menu.
		Intent nextActivity = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(nextActivity);
	}
}
