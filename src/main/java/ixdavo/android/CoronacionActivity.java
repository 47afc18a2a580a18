/*
 * Shows the activity_coronacion layout without a window title, inflates the coronacion menu, and
 * sends Back to ObispadoActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.Spinner;

import java.util.ArrayList;

import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Titular;

public class CoronacionActivity extends ParentActivity {

	Spinner seleccionarVirgen;
    TitularDao titularDao;
    
    ArrayList<Titular> virgenes;
    Titular virgen;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// ESCONDER TÍTULO VENTANA
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.activity_coronacion);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.coronacion, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back opens ObispadoActivity and finishes this screen, rather than returning to the
		// previous one.
		Intent intent = new Intent(getBaseContext(), ObispadoActivity.class);
		
		finish();
		startActivity(intent);
	}
}
