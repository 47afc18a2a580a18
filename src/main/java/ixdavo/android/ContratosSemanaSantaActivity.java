package ixdavo.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import ixdavo.model.Banda;
import ixdavo.model.Contrato;
import ixdavo.util.MesContratosBandaArrayAdapter;

/**
 * Shows the days from R.array.dias for one month. Picking a day opens the available contracts
 * filtered to that day.
 */
public class ContratosSemanaSantaActivity extends ListActivity {
	
	Banda banda;
	int posMes;
    String[] dias;
    ArrayList<Contrato> contratos;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Para quitar de arriba la barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        //Obtenemos de los parámetros la banda
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			 banda = (Banda) extras.get("banda");
			 posMes = extras.getInt("mes");
		}
		//Cargamos los días del mes
		dias = getResources().getStringArray(R.array.dias);
		//Construimos el adapter que mostrará los días de la semana en la que se pueden contratar bandas
        setListAdapter(new MesContratosBandaArrayAdapter(this, dias));
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//Cargamos el día donde hemos pulsado 
		String dia = dias[position];

		//Vamos a la actividad que muestra los contratos disponibles
		Intent i = new Intent(getBaseContext(),
				ContratosDisponiblesActivity.class);
		i.putExtra("banda", banda);
		i.putExtra("mes", posMes);
		i.putExtra("dia", dia);
		finish();
		startActivity(i);

	}
	
	@Override
    public void onBackPressed(){
		// Back skips straight to the month list, passing the band so that screen can rebuild.
		Intent i = new Intent(getBaseContext(),
				MesContratosDisponiblesActivity.class);
		i.putExtra("banda", banda);
		finish();
		startActivity(i);
      }
	

}
