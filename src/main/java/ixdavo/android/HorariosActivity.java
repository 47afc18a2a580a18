package ixdavo.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.model.Itinerario;
import ixdavo.util.DialogUtil;

/**
 * Actividad que se encargar de permitir la modificación del itinerario
 * desde el Diputado Mayor de Gobierno
 *
 */
public class HorariosActivity extends Activity {

	private Button buttonGuardarHorario, buttonTimepicker;
	private TextView horasItinerarioText,metrosItinerario,horaRecogidaText,
		horaSalidaText;
	//Datos que se necesitan para establecer el horario de salida
	private int horaSalida;
	private int minutosSalida;
	private Itinerario itinerario;
	private int distancia;
	private int horaRecogida;
	private int minutosRecogida;
	private ItinerarioDao itinerarioDao;
	
	static final int TIME_DIALOG_ID = 999;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_horarios);
		//Botones y campos de texto
		this.buttonTimepicker = (Button) this.findViewById(R.id.buttonTimepicker);
		this.buttonGuardarHorario = (Button) this.findViewById(R.id.buttonGuardarHorario); 
		this.horasItinerarioText = (TextView) this.findViewById(R.id.horasProcesion);
		this.metrosItinerario = (TextView) this.findViewById(R.id.metrosItinerario);
		this.horaRecogidaText = (TextView) this.findViewById(R.id.horaEntrada);
		this.horaSalidaText = (TextView) this.findViewById(R.id.horaSalida);
		//Obtenemos los datos
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			this.itinerario = (Itinerario) bundle.getSerializable("Itinerario");
		}
		// The distance is computed once here. Picking a new time does not recompute it.
		this.distancia = itinerario.calcularDistancia();
		// When the itinerary has no departure time, the working hour and minute start at 1 and 0.
		this.horaSalida = (itinerario.getHoraSalida() != Itinerario.NULLVALUE) ? itinerario.getHoraSalida() : 1;
		this.minutosSalida = (itinerario.getMinutosSalida() != Itinerario.NULLVALUE) ? itinerario.getMinutosSalida() : 0;
		this.metrosItinerario.setText(String.format("%d metros", this.distancia));
		// An unset departure is shown as "-", for example "-:-". Only real values are zero-padded.
		String horaSalida = (itinerario.getHoraSalida() != Itinerario.NULLVALUE) ? pad(itinerario.getHoraSalida()): "-";
		String minutosSalida = (itinerario.getMinutosSalida() != Itinerario.NULLVALUE) ? pad(itinerario.getMinutosSalida()): "-";
		this.horaSalidaText.setText(String.format("%s:%s", horaSalida, minutosSalida));
		int[] horasItinerario = itinerario.getHorasYminutosItinerario();
		this.horasItinerarioText.setText(String.format("%d horas y %d minutos", horasItinerario[0], horasItinerario[1]));
		// Without a departure the return is shown as the departure is, "-:-".
		int[] recogida = itinerario.getHoraYminutosRecogida();
		this.horaRecogidaText.setText((itinerario.getHoraSalida() != Itinerario.NULLVALUE)
				? String.format("%s:%s", pad(recogida[0]), pad(recogida[1]))
				: String.format("%s:%s", horaSalida, minutosSalida));
		this.funcionesBotones();
		
	}
	
	private void funcionesBotones(){
		this.buttonTimepicker.setOnClickListener (new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {

				// DialogFragment is used only above API 11. API 11 and below use the legacy
				// showDialog path, which is served by onCreateDialog with TIME_DIALOG_ID.
				if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
					DialogFragment timePickerFragment = new TimePickerFragment();
					timePickerFragment.show(HorariosActivity.this.getFragmentManager(),
							"timePicker");
				}
				else{
					showDialog(TIME_DIALOG_ID);
				}
			}
		});
		this.buttonGuardarHorario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new DAO is created for each save and closed right after the update.
				itinerarioDao = new ItinerarioDao(HorariosActivity.this);
				itinerarioDao.open();
				itinerarioDao.actualizarItinerario(itinerario);
				itinerarioDao.close();
				DialogUtil.dibujarDialogoSimple(HorariosActivity.this,
						"Horarios actualizados",
						"Los horarios han sido actualizados");
			}
		});
	}
	
	/**
	 * The new departure goes into the itinerary first, then the procession length and return time
	 * are read back from it. This keeps the three fields in step. Nothing is stored until the save
	 * button is pressed.
	 */
	private void establecerDatosHorarios(int hourOfDay, int minute){
		this.itinerario.setHoraSalida(hourOfDay);
		this.itinerario.setMinutosSalida(minute);
		this.horaSalidaText.setText(String.format("%s:%s",pad(hourOfDay),
				pad(minute)));
		int[] horasItinerario = this.itinerario.getHorasYminutosItinerario();
		this.horasItinerarioText.setText(String.format("%d horas y %d minutos",
				horasItinerario[0], horasItinerario[1]));
		int[] recogida = this.itinerario.getHoraYminutosRecogida();
		this.horaRecogidaText.setText(String.format("%s:%s",pad(recogida[0]),
				pad(recogida[1])));
	}
	/**
	 * Método que se encarga de colocar un 0 a la izquierda de los números
	 * menores que 10
	 * @param valor el número a revisar
	 * @return el número con un 0 a la izquierda en caso de que sea menor de 10
	 */
	private static String pad(int valor) {
		// This expects non-negative values, so 7 gives "07" and 12 gives "12".
		return valor >= 10 ? String.valueOf(valor) : "0"+String.valueOf(valor);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.horarios, menu);
		return true;
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case TIME_DIALOG_ID:
        	// This opens at 12:00 in 12-hour mode whatever the stored departure is. The fragment
        	// path uses the same start.
        	return new TimePickerDialog(this, timePickerListener,
                    12, 0, false);
        }
        return null;
    }
	/**
	 * Static, as the fragment manager requires; it writes the picked time into the activity that
	 * shows it.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			return new TimePickerDialog(getActivity(), this, 12, 0, false);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minute) {
			HorariosActivity actividad = (HorariosActivity) getActivity();
			actividad.minutosSalida = minute;
			actividad.horaSalida = hourOfDay;
			actividad.establecerDatosHorarios(hourOfDay, minute);
			
		}
		
	}
	/**
	 * Esta clase se encarga de recoger los datos que se han seleccionado en el
	 * TimePicker. En base a ellos, modifica el itinerario
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			HorariosActivity.this.minutosSalida = selectedMinute;
			HorariosActivity.this.horaSalida = selectedHour;
			establecerDatosHorarios(selectedHour, selectedMinute);
		}
		
	};
	
	@Override
	public void onBackPressed() {
		// Back always starts DiputadoActivity after finishing this screen.
		Intent intent = new Intent(getBaseContext(),DiputadoActivity.class);
		finish();
		startActivity(intent);
	}
	
}
