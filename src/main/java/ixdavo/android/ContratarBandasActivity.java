package ixdavo.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Only shows its layout and menu. Unlike its sibling screens, it extends Activity directly and
 * keeps the title bar.
 */
public class ContratarBandasActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contratar_bandas);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contratar_bandas, menu);
		return true;
	}

}
