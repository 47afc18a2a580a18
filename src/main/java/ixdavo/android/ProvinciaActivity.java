package ixdavo.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ixdavo.model.Pueblo;
import ixdavo.xml.LeerPueblosYtemplosDesdeXML;

/**
 * Lists the towns of R.xml.pueblos and opens the chosen one. "Tipo" 0 is the founding of the
 * cofradía, 1 the change of seat; it is passed on.
 */
public class ProvinciaActivity extends ListActivity {

	ArrayList<Pueblo> pueblos;
	int tipo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tipo = getIntent().getIntExtra("Tipo", 0);

		pueblos = LeerPueblosYtemplosDesdeXML.obtenerPueblosDesdeXml(this);
		ArrayList<String> nombres = new ArrayList<String>();
		for (Pueblo pueblo : pueblos)
			nombres.add(pueblo.getNombre());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nombres));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getBaseContext(), DetallesPuebloActivity.class);
		intent.putExtra("Tipo", tipo);
		intent.putExtra("Pueblo", pueblos.get(position));
		finish();
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Se vuelve a la pantalla que abrió ésta: el imaginero en la fundación, la secretaría al
		// cambiar de templo
		Intent intent;
		if (tipo == 0) {
			intent = new Intent(getBaseContext(), ImagineroActivity.class);
			intent.putExtra("Tipo", 0);
		} else {
			intent = new Intent(getBaseContext(), SecretariaActivity.class);
		}
		finish();
		startActivity(intent);
	}
}
