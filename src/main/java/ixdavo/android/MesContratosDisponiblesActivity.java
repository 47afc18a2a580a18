/*
 * List of months in which a band can be contracted. Items come from the mesesContratos string
 * array resource. A tap forwards the band and a month index to one of two contract screens, and
 * back returns to the band's detail screen with the same band.
 */
package ixdavo.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import ixdavo.datos.daos.BandaDao;
import ixdavo.model.Banda;
import ixdavo.util.MesContratosBandaArrayAdapter;

public class MesContratosDisponiblesActivity extends ListActivity {

	String[] meses;
	BandaDao bandaDao;
	Banda banda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bandaDao = new BandaDao(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the intent carries no extras, banda stays null and is forwarded as null to
			// whichever screen opens next.
			banda = (Banda) extras.get("banda");
		}

		meses = getResources().getStringArray(R.array.mesesContratos);
		setListAdapter(new MesContratosBandaArrayAdapter(this, meses));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int posMes = position;
		Intent nextActivity;

		// La última posición corresponde a Semana Santa
		if (posMes == 12) {
			// -1 marks the Semana Santa entry. Other rows pass their 0-based position unchanged,
			// so the first row sends mes 0 to ContratosDisponiblesActivity. The literal 12 only
			// matches if the resource array keeps twelve entries before this one.
			posMes = -1;
			nextActivity = new Intent(getBaseContext(),
					ContratosSemanaSantaActivity.class);
		} else {
			nextActivity = new Intent(getBaseContext(),
					ContratosDisponiblesActivity.class);
		}
		nextActivity.putExtra("banda", banda);
		nextActivity.putExtra("mes", posMes);

		finish();
		startActivity(nextActivity);
	}

	@Override
	public void onBackPressed() {
		Intent nextActivity = new Intent(getBaseContext(),
				DetallesBandaActivity.class);
		nextActivity.putExtra("banda", banda);
		finish();
		startActivity(nextActivity);
	}
}
