/*
 * Shows the help screen. After inflating its layout, it looks up nine text views and fills each
 * with its matching string resource. On back it returns to the main menu, and on destroy it hands
 * its layout root to the inherited cleanup helper.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

public class AyudaActivity extends ParentActivity {

    TextView ayudaText;
    TextView ayudaBandas;
    TextView ayudaDiputado;
    TextView ayudaEnseres;
    TextView ayudaImagenes;
    TextView ayudaSecretaria;
    TextView ayudaTalleres;
    TextView ayudaTesoreria;
    TextView ayudaTitulares;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because Android rejects the
        // request once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ayuda);
		
        // Each lookup must come after setContentView, since findViewById searches the inflated
        // layout; an id missing from the layout would give null and fail on setText.
        ayudaText = (TextView) findViewById(R.id.ayudaInicial);
        ayudaText.setText(R.string.ayudaIntroduccion);
        ayudaSecretaria = (TextView) findViewById(R.id.ayudaSecretaria);
        ayudaSecretaria.setText(R.string.ayudaSecretaria);
        ayudaTesoreria = (TextView) findViewById(R.id.ayudaTesoreria);
        ayudaTesoreria.setText(R.string.ayudaTesoreria);
        ayudaTitulares = (TextView) findViewById(R.id.ayudaTitulares);
        ayudaTitulares.setText(R.string.ayudaTitulares);
        ayudaEnseres = (TextView) findViewById(R.id.ayudaMayordomia);
        ayudaEnseres.setText(R.string.ayudaMayordomia);
        ayudaTalleres = (TextView) findViewById(R.id.ayudaTalleres);
        ayudaTalleres.setText(R.string.ayudaTalleres);
        ayudaBandas = (TextView) findViewById(R.id.ayudaBandas);
        ayudaBandas.setText(R.string.ayudaBandas);
        ayudaDiputado = (TextView) findViewById(R.id.ayudaDiputado);
        ayudaDiputado.setText(R.string.ayudaDiputado);
        ayudaImagenes = (TextView) findViewById(R.id.ayudaImagenes);
        ayudaImagenes.setText(R.string.ayudaImagenes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ayuda, menu);
		return true;
	}
	
	/**
	 * Replaces default back navigation: this screen is finished and MenuActivity is started anew
	 * instead of returning to whatever lies on the back stack.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and passes the root view with id activityAyuda to the
		// inherited unbindDrawables.
		super.unbindDrawables(findViewById(R.id.activityAyuda));
		System.gc();
	}
}
