/*
 * Lists the brotherhood's bands and lets the user found a new one. onCreate reads the cofradia and
 * the band list from two DAOs, opening and closing each around its read. It fills the list through
 * BandasArrayAdapter and wires the found button, which checks a member-count quota before opening
 * CrearBandaActivity. Tapping a band opens its details unless the screen was started with
 * procesion set.
 */
package ixdavo.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.util.BandasArrayAdapter;
import ixdavo.util.DialogUtil;

public class BandasActivity extends ListActivity {

	ArrayList<Banda> bandas;
	Banda banda;
    Cofradia cofradia;
	BandaDao bandaDao;
    CofradiaDao cofradiaDao;
	GlobalProperties globalProperties;
	Button fundarBanda;
	/**
	 * When true, list taps do not navigate; the value comes from the "procesion" extra.
	 */
	boolean procesion = false;
	int indiceTitular;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bandas);
		
		// Without extras, indiceTitular stays 0 and procesion stays false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			indiceTitular = extras.getInt("indiceTitular");
			procesion = extras.getBoolean("procesion");
		}
		
		fundarBanda = (Button) findViewById(R.id.buttonFundarBanda);

		//Accedemos a las bandas de la cofradia
		bandaDao = new BandaDao(this);
        cofradiaDao = new CofradiaDao(this);

        // The cofradia is read once here and reused by the click listener, so the quota uses the
        // member count from when the screen was created.
        cofradiaDao.open();
        cofradia = cofradiaDao.obtenerCofradia();
        cofradiaDao.close();
		bandaDao.open();
		bandas = bandaDao.getBandas();

		bandaDao.close();
		
		//Y las mostramos en el ListView
		setListAdapter(new BandasArrayAdapter(this, bandas));
		
		//Listener para fundar una banda
		fundarBanda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null band list counts as zero bands.
				int numeroBandas = 0;
				if(bandas!=null){
					numeroBandas = bandas.size();
				}
				if(puedoFundarBanda(cofradia.getHermanos(),numeroBandas)){
					Intent intent = new Intent(getBaseContext(), CrearBandaActivity.class);
					finish();
					startActivity(intent);
				}else{
					DialogUtil.dibujarDialogoSimple(BandasActivity.this, "No se puede fundar otra banda", "No dispone de hermanos suficientes para fundar otra banda");
				}
			}
		});
	}

	/**
	 * Quota by member count: under 500 allows one band, 500 to 999 allows two, 1000 to 1999 allows
	 * three, and 2000 or more allows four. It returns true while the existing bands are below that
	 * limit; for example, 750 members with 1 band gives true, and with 2 bands gives false.
	 */
	private boolean puedoFundarBanda(int hermanos, int numeroBandas) {
		return ((hermanos < 500 && numeroBandas == 0) || (hermanos >= 500 && hermanos < 1000 && numeroBandas < 2) || (hermanos >= 1000 && hermanos < 2000 && numeroBandas < 3) || (hermanos >= 2000 && numeroBandas < 4));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bandas, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		banda = bandas.get(position);
		// In procesion mode a tap only stores the selected band in the field and stays on this
		// screen.
		if (!procesion){
			Intent intent = new Intent(getBaseContext(), DetallesBandaActivity.class);

			// The band travels as an extra, so Banda has to be Serializable or Parcelable for this
			// putExtra call to compile.
			intent.putExtra("banda", bandas.get(position));
			finish();
			startActivity(intent);
		}
		
	}
	/**
	 * Back finishes this screen and starts MenuActivity anew.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
