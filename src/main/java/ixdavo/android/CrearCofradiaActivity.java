/*
 * Collects a brotherhood's name, monthly fee and departure day, then builds a Cofradia with fixed
 * starting money and brothers. It fetches a weather forecast for that day and stores both through
 * GlobalProperties before moving on to ImagineroActivity. The spinner listener keeps the selected
 * day index in diaSalida, and the button handler reads it when pressed. Invalid fee input shows an
 * alert and leaves the user on this screen.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ixdavo.datos.ObtenerPronosticosPrueba;
import ixdavo.model.Cofradia;
import ixdavo.model.PronosticoMeteorologico;
import ixdavo.util.DialogUtil;

// Pantalla para la creación de una cofradía
public class CrearCofradiaActivity extends ParentActivity {

	Button siguiente;
	EditText cuotaEditText;
	EditText nombreEditText;
	/**
	 * Index of the chosen day in the spinner's list. It stays 0 until the listener receives a
	 * selection, so the first entry is the default.
	 */
	int diaSalida = 0;
	Spinner spinnerDias;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crear_cofradia);
		
		nombreEditText = (EditText)findViewById(R.id.insertarNombreCofradia);
		cuotaEditText  = (EditText)findViewById(R.id.insertarcuota);
		spinnerDias	   = (Spinner)findViewById(R.id.spinnerDias);
		
		addListenerOnButton();
		
		String mensaje = "Introduzca el nombre para la hermandad "
				+ "y la cuota mensual para los hermanos\n"
				+ "Se recomienda una inicial menor de 3.0, "
				+ "la cuota máxima recomendada es de 6.0 al mes\n"
				+ "Atención: No introduzca en el nombre ningún título (como Real o Ilustre)";
		
		DialogUtil.dibujarDialogoSimple(this, "Primer Paso: Nombre, Cuota y Día", mensaje);
		
		// Builds the spinner items from the R.array.dias resource, using a custom layout for the
		// closed spinner and the platform layout for the dropdown.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
        	    R.array.dias, R.layout.myspinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinnerDias.setAdapter(adapter);
        
        
        DiaItemSelectedListener diaItemSelectedListener = new DiaItemSelectedListener();
		spinnerDias.setOnItemSelectedListener(diaItemSelectedListener);
	}
	
	/**
	 * Listener para el Spinner de dia de salida de la cofradía
	 *
	 */
	public class DiaItemSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Stores the zero-based position rather than the text, so the day is kept as an index
			// into R.array.dias.
			diaSalida = pos;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crear_cofradia, menu);
		return true;
	}
	
	/**
	 * Acción del botón siguiente
	 */
	public void addListenerOnButton() {
		siguiente = (Button)findViewById(R.id.buttonPaso1);
		siguiente.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String cuotaCadena = cuotaEditText.getText().toString();
					// parseInt accepts only whole numbers, so an empty field or a decimal such as
					// 2.5 throws. The catch below handles that with the same alert as an
					// out-of-range fee.
					int cuota = Integer.parseInt(cuotaCadena);
					final int dineroInicial = 20000;
					final int hermanosInicial = 10;
					// The accepted range is 0 to 10 inclusive; for example 10 passes, while 11 or
					// -1 shows the alert.
					if (cuota <= 10 && cuota >= 0) {
						Cofradia cofradia = new Cofradia();  
						cofradia.setNombre(nombreEditText.getText().toString());
						cofradia.setDinero(dineroInicial);
						cofradia.setHermanos(hermanosInicial);
						cofradia.setDiaSalida(diaSalida);
						cofradia.setCuota(cuota);
		  
						ObtenerPronosticosPrueba obtenerPronosticos = new ObtenerPronosticosPrueba();
						// The forecast is requested with the same day index saved in the cofradia.
						PronosticoMeteorologico pronosticoMeteo = 
								obtenerPronosticos.obtenerPronosticoMeteorologico(cofradia.getDiaSalida());
				
						GlobalProperties.setCofradia(cofradia);
						GlobalProperties.setPronostico(pronosticoMeteo);
				
						Intent intent = new Intent(getBaseContext(), ImagineroActivity.class);
						intent.putExtra("Tipo", 0);
						// Finishing before starting the next screen removes this one from the back
						// stack, so going back from ImagineroActivity does not return here.
						finish();
						startActivity(intent);
					} else {
						alertaCuotaNoValida();
					}
				} catch (Exception e) {
					alertaCuotaNoValida();
				}
			}
		});
	}
	
	private void alertaCuotaNoValida () {
		DialogUtil.dibujarDialogoSimple(this, "Cuota no válida", 
				"El valor de las cuotas debe ser mayor que 0 y menor que 10");
	}
	
	/**
	 * Presión botón atrás
	 */
	@Override
    public void onBackPressed() {
        // Back is replaced by an explicit jump to InitActivity, and this screen is finished first.
        Intent intent = new Intent(getBaseContext(), InitActivity.class);
        finish();
        startActivity(intent);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and passes the root layout to the inherited unbindDrawables
		// helper. System.gc then only requests a collection.
		super.unbindDrawables(findViewById(R.id.activityCrearCofradia));
		System.gc();
	}
}
