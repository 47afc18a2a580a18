/*
 * Lets the user pick the four parts of the habit (capa, capirote, túnica, cinturón) and see them
 * drawn as images. On creation the stored habit is read through HabitoDao, or an all-zero one is
 * inserted if none exists, and its indices become the spinners' selected positions. Each spinner
 * selection writes its position into the shared habito field and calls repintarHabito, which
 * rebuilds all four images from those indices. Changes stay in memory until the button calls
 * updateHabito. The DAO is opened and closed around every call.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import ixdavo.datos.daos.HabitoDao;
import ixdavo.model.Habito;
import ixdavo.util.DialogUtil;

/**
 * Actividad que se encarga de permitir al usuario modificar el hábito nazareno 
 * de la hermandad
 *
 */
public class HabitoActivity extends ParentActivity {
	
	/**
	 * Working copy of the habit; the spinner listeners change it and only the button writes it
	 * back to storage.
	 */
	Habito habito;
	ImageView imagenCapa, imagenCapirote, imagenTunica, imagenCinturon;
	Spinner capa, capirote, tunica, cinturon;
	Button establecerHabito;
	/**
	 * Kept as a field so the button listener can reuse it; each use is wrapped in its own open and
	 * close.
	 */
	HabitoDao habitoDao;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_habito);
		habitoDao = new HabitoDao(HabitoActivity.this);
		habitoDao.open();
		this.habito = habitoDao.getHabito();
		habitoDao.close();
		// With no stored habit, an all-zero one is inserted so that a stored row exists before the
		// button later calls updateHabito.
		if(this.habito==null){
			this.habito = new Habito();
			this.habito.setCapa(0);
			this.habito.setCapirote(0);
			this.habito.setCinturon(0);
			this.habito.setTunica(0);
			habitoDao.open();
			habitoDao.insertarHabito(habito);
			habitoDao.close();
		}
		this.imagenCapa = (ImageView) this.findViewById(R.id.capa);
		this.imagenCapirote = (ImageView) this.findViewById(R.id.Capirote);
		this.imagenTunica = (ImageView) this.findViewById(R.id.tunica);
		this.imagenCinturon = (ImageView) this.findViewById(R.id.cinturon);
		//Spinners
		this.capa = (Spinner) this.findViewById(R.id.spinnerCapas);
		this.capirote = (Spinner) this.findViewById(R.id.spinnerCapirotes);
		this.tunica = (Spinner) this.findViewById(R.id.spinnerTunicas);
		this.cinturon = (Spinner) this.findViewById(R.id.spinnerCinturones);
		//Resto de botones
		this.establecerHabito = (Button) this.findViewById(R.id.buttonEstablecerHabito);
		//Adaptadors de los spinners
		ArrayAdapter<CharSequence> adapterCinturon = ArrayAdapter.createFromResource(this,
		         R.array.cinturones, R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterCapa = ArrayAdapter.createFromResource(this,
		         R.array.colores_capa, R.layout.myspinner);
		// Capirote and túnica share the colores array, so their positions span the same range;
		// capa and cinturón each have their own list.
		ArrayAdapter<CharSequence> adapterCapirote = ArrayAdapter.createFromResource(this,
		         R.array.colores, R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterTunica = ArrayAdapter.createFromResource(this,
		         R.array.colores, R.layout.myspinner);
		// Adapters are attached here, before the setSelection calls below, because those positions
		// index into the adapters' items.
		this.configurarSpinnerCinturon(adapterCinturon);
		this.configurarSpinnerCapa(adapterCapa);
		this.configurarSpinnerCapirote(adapterCapirote);
		this.configurarSpinnerTunica(adapterTunica);
		// Restores the stored indices as selections; for example, a stored capa of 3 selects the
		// fourth entry of colores_capa.
		this.capa.setSelection(this.habito.getCapa());
		this.capirote.setSelection(this.habito.getCapirote());
		this.tunica.setSelection(this.habito.getTunica());
		this.cinturon.setSelection(this.habito.getCinturon());
		// Draws the images once from the loaded values so the screen matches the habit straight
		// away.
		this.repintarHabito();
		this.funcionesBotones();
		
	}
	
	private void funcionesBotones(){
		this.establecerHabito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persists the whole in-memory habit, with all four indices as the spinners last
				// set them.
				HabitoActivity.this.habitoDao.open();
				HabitoActivity.this.habitoDao.updateHabito(HabitoActivity.this.habito);
				HabitoActivity.this.habitoDao.close();
				DialogUtil.dibujarDialogoSimple(HabitoActivity.this,
						"Hábito nazareno",
						"El hábito nazareno de su hermandad ha sido actualizado");
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.habito, menu);
		return true;
	}
	
	/**
	 * Each image is found by appending the index to a fixed name: a capirote of 2 looks up the
	 * drawable named capirote2. A capa of 7 clears the capa image instead of looking up a
	 * drawable, so capa7 is never requested. Every other index the spinners can produce needs a
	 * drawable with the matching name for getDrawable to succeed.
	 */
	private void repintarHabito(){
		int identificador;
		if(this.habito.getCapa()!=7){
			identificador = getResources().getIdentifier("drawable/capa"+habito.getCapa(),
					"drawable", getPackageName());
			this.imagenCapa.setImageDrawable(getResources().getDrawable(identificador));
		} else{
			this.imagenCapa.setImageDrawable(null);
		}
		identificador = getResources().getIdentifier("drawable/capirote"+habito.getCapirote(),
				"drawable", getPackageName());
		this.imagenCapirote.setImageDrawable(getResources().getDrawable(identificador));
		identificador = getResources().getIdentifier("drawable/tunica"+habito.getTunica(),
				"drawable", getPackageName());
		this.imagenTunica.setImageDrawable(getResources().getDrawable(identificador));
		identificador = getResources().getIdentifier("drawable/cinturon"+habito.getCinturon(),
				"drawable", getPackageName());
		this.imagenCinturon.setImageDrawable(getResources().getDrawable(identificador));
		
	}
	
	private void configurarSpinnerCapa(ArrayAdapter<CharSequence> adapterCapa) {
		adapterCapa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.capa.setAdapter(adapterCapa);
		// The selected position is stored directly as the capa index, so the order of colores_capa
		// must match the numbering of the capa drawables.
		this.capa.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				    	@Override
						public void onItemSelected(AdapterView<?> parent,
				    		View view, int pos,long id) {
				    		//Asignamos lo seleccionado
				    		HabitoActivity.this.habito.setCapa(pos);
				    		HabitoActivity.this.repintarHabito();
				    	}	 
				    	@Override
						public void onNothingSelected(AdapterView<?> parent) {
				    	}
				    });
	}
	
	private void configurarSpinnerCapirote(ArrayAdapter<CharSequence> adapterCapirote) {
		adapterCapirote.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.capirote.setAdapter(adapterCapirote);
		// As with capa, the position in colores becomes the capirote index used to build the
		// drawable name.
		this.capirote.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				    	@Override
						public void onItemSelected(AdapterView<?> parent,
				    		View view, int pos,long id) {
				    		//Asignamos lo seleccionado
				    		HabitoActivity.this.habito.setCapirote(pos);
				    		HabitoActivity.this.repintarHabito();
				    	}	 
				    	@Override
						public void onNothingSelected(AdapterView<?> parent) {
				    	}
				    });
	}
	
	private void configurarSpinnerTunica(ArrayAdapter<CharSequence> adapterTunica) {
		adapterTunica.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.tunica.setAdapter(adapterTunica);
		// Same pattern for the túnica: the position becomes its index, and every part is redrawn.
		this.tunica.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				    	@Override
						public void onItemSelected(AdapterView<?> parent,
				    		View view, int pos,long id) {
				    		//Asignamos lo seleccionado
				    		HabitoActivity.this.habito.setTunica(pos);
				    		HabitoActivity.this.repintarHabito();
				    	}	 
				    	@Override
						public void onNothingSelected(AdapterView<?> parent) {
				    	}
				    });
	}

	private void configurarSpinnerCinturon(
			ArrayAdapter<CharSequence> adapterCinturon) {
		adapterCinturon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.cinturon.setAdapter(adapterCinturon);
		// The position in cinturones becomes the cinturón index, and the image is looked up by
		// that number.
		this.cinturon.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	    	@Override
			public void onItemSelected(AdapterView<?> parent,
	    		View view, int pos,long id) {
	    		//Asignamos lo seleccionado
	    		HabitoActivity.this.habito.setCinturon(pos);
	    		HabitoActivity.this.repintarHabito();
	    	}	 
	    	@Override
			public void onNothingSelected(AdapterView<?> parent) {
	    	}
	    });
	}
	@Override
	public void onBackPressed() {
		// Back ends this activity and opens MenuActivity directly, rather than relying on the
		// activity back stack.
		Intent goBackIntent = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(goBackIntent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the layout's root view to the parent's unbindDrawables after the parent's own
		// teardown has run.
		super.unbindDrawables(findViewById(R.id.activityHabito));
		System.gc();
	}

}
