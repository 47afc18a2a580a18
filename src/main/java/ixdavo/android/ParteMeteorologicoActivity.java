/*
 * Shows the weather forecast for the brotherhood's procession day, read from GlobalProperties: an
 * image, a text, the rain probability and the day's name. It also loads an ad that is shown only
 * once it has loaded. On destroy it releases the layout's drawables; back navigation always goes
 * to DiputadoActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ixdavo.model.Cofradia;
import ixdavo.model.PronosticoMeteorologico;
import ixdavo.util.ImagenesUtil;

public class ParteMeteorologicoActivity extends ParentActivity
{
	ImageView imagenPronostico;
	TextView pronostico;
	TextView probabilidadLLuvia;
	TextView pronosticoDia;
	Cofradia cofradia;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parte_meteorologico);

		// Any exception while setting up the ad is swallowed so the forecast still displays.
		try
		{
			final AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			if (isNetworkConnected(adView))
			{
				adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						adView.setVisibility(View.VISIBLE);
					}

				});

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
		catch (Exception ex)
		{
			// Si algo va mal en el anuncio, no pasa na, pero no peta la app
		}
		cofradia = GlobalProperties.getCofradia();
		imagenPronostico = (ImageView) findViewById(R.id.photoPronostico);
		pronostico = (TextView) findViewById(R.id.pronostico);
		probabilidadLLuvia = (TextView) findViewById(R.id.probabilidadLluvia);
		pronosticoDia = (TextView) findViewById(R.id.pronosticoTituloDia);
		PronosticoMeteorologico pronosticoMeteo = GlobalProperties
				.getPronostico();
		// The forecast stores an image identifier that ImagenesUtil turns into a Drawable for this
		// context.
		imagenPronostico.setImageDrawable(ImagenesUtil.obtenerDrawable(this,
				pronosticoMeteo.getImagen()));
		pronostico.setText(pronosticoMeteo.getPronostico());
		// Prints the probability followed by a space and a percent sign, for example "40 %".
		probabilidadLLuvia.setText(String.format("%s %s",
				pronosticoMeteo.getProbabilidadLluvia(), "%"));
		pronosticoDia.setText(String.format("Pronóstico para el %s",
				Cofradia.Dias[cofradia.getDiaSalida()]));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.parte_meteorologico, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drawables are unbound from the root layout and a collection is requested, so the
		// forecast image is released along with the screen.
		super.unbindDrawables(findViewById(R.id.ParteMeteorologicoActivity));
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), DiputadoActivity.class);
		finish();
		startActivity(intent);
	}

}
