package ixdavo.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import ixdavo.model.Banda;
import ixdavo.model.Contrato;
import ixdavo.util.ContratosArrayAdapter;
import ixdavo.xml.LeerContratosDesdeXML;

/**
 * Lists the contracts of one month, narrowed to a single day when a "dia" extra is present.
 */
public class ContratosDisponiblesActivity extends ListActivity {
    
	Banda banda;
	String dia;
	int posMes;
	
	ArrayList<Contrato> contratos;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Para quitar de arriba la barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
           
        //Obtenemos los extras
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			 banda = (Banda) extras.get("banda");
			 // If "mes" is absent, getInt returns 0, so month 0 is loaded.
			 posMes = extras.getInt("mes");
			dia= extras.getString("dia");
		}
		//Cargamos los contratos del mes desde el xml
        contratos = LeerContratosDesdeXML.obtenerContratosPorMes(this,posMes);
        
        //Si no hay ningún contrato para este mes se muestra un mensaje que lo indique
        if(contratos==null || contratos.size()==0){
        	// For an empty month no adapter is set. Aceptar returns to the month list with the
        	// same band.
        	AlertDialog dialog2 = new AlertDialog.Builder(this).create();
	        dialog2.setTitle("Mes sin contratos");
	        dialog2.setMessage("No hay ningún contrato disponible este mes");
	        dialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	Intent i = new Intent(getBaseContext(),
							MesContratosDisponiblesActivity.class);
					i.putExtra("banda", banda);
					finish();
					startActivity(i);	            	
	            }
	        });
	        dialog2.show();
	        
	        
        }
        //Si hay contratos se muestran
        else{
            //Si se desea ver los contratos disponibles de un día se muestran solo los disponibles en este día
        	if(dia!=null){
        		ArrayList<Contrato> contratosdia =new ArrayList<Contrato>();
        		for(Contrato c: contratos){
        			// Days must match exactly, by case-sensitive string comparison. A day with no
        			// contracts shows an empty list, without the dialog above.
        			if(c.getDia().compareTo(dia) == 0){
        				contratosdia.add(c);
        			}	
        		}
        		// The filtered list replaces contratos so that click positions index the same list
        		// the adapter shows.
        		contratos=contratosdia;
        		//Construimos el adapter donde se muestran los contratos
                setListAdapter(new ContratosArrayAdapter(this, contratos));
        	}else{
        		//Construimos el adapter donde se muestran los contratos
                setListAdapter(new ContratosArrayAdapter(this, contratos));
        	}

	        
       
	
        }
    }
	
    //Gestionamos los clicks sobre los contratos
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		//Creamos una actividad para mostrar los detalles del contrato
		Intent i = new Intent(getBaseContext(),
				DetallesContratoActivity.class);
		i.putExtra("banda", banda);
		i.putExtra("dia", dia);
		i.putExtra("contrato", contratos.get(position));
		// Details are always opened with actuar set to false from this list.
		i.putExtra("actuar",false);
		finish();
		startActivity(i);
		
		
		
		
	}
	@Override
    public void onBackPressed(){
		

		Intent i = new Intent(getBaseContext(),
				MesContratosDisponiblesActivity.class);
		i.putExtra("banda", banda);
		finish();
		startActivity(i);

    	
      }
	
}
