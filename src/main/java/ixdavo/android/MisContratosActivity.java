/*
 * List of the contracts of one band, received together with the band through intent extras. A tap
 * opens DetallesContratoActivity with the band, the selected contract and its ContratoBanda, plus
 * an actuar flag set to true. Back returns to DetallesBandaActivity with the same band.
 */
package ixdavo.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import ixdavo.model.Banda;
import ixdavo.model.ContratoBanda;
import ixdavo.util.ContratosBandaArrayAdapter;

public class MisContratosActivity extends ListActivity {

	/**
	 * Filled only from the intent extras. Without extras it stays null and is passed to the
	 * adapter as null.
	 */
	ArrayList<ContratoBanda> contratos = null;
	Banda banda;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			banda = (Banda) extras.get("banda");
			// The unchecked cast relies on the sender storing an ArrayList of ContratoBanda under
			// the "contratos" key.
			contratos = (ArrayList<ContratoBanda>) extras.get("contratos");
		}

		setListAdapter(new ContratosBandaArrayAdapter(this, contratos));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent nextActivity = new Intent(getBaseContext(),
				DetallesContratoActivity.class);
		nextActivity.putExtra("banda", banda);
		// The row position indexes contratos directly, so the adapter has to show the list in the
		// same order.
		nextActivity.putExtra("contrato", contratos.get(position).getContrato());
		nextActivity.putExtra("actuar", true);
		nextActivity.putExtra("contratobanda", contratos.get(position));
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
