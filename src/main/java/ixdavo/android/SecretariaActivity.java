/*
 * Shows the brotherhood's administration screen and saves the changes made on it. onCreate reads
 * the Cofradia record, the sede and the Escudo through their DAOs, then fills the text views, the
 * departure-day spinner and the six shield layers, and wires the buttons. Every DAO use in this
 * class is bracketed by open() and close(), so no connection stays open between calls. Changes to
 * the departure day or the name are written back with CofradiaDao.actualizarCofradia. The title,
 * temple and shield buttons, and the back key, finish this screen before starting the next one.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.EscudoDao;
import ixdavo.datos.daos.TemploDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractSede;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.Escudo;
import ixdavo.model.Titular;
import ixdavo.util.ImagenesUtil;

public class SecretariaActivity extends ParentActivity {
	
	/**
	 * Created in onCreate and set to null in onDestroy; every call on them here is wrapped in
	 * open() and close().
	 */
	CofradiaDao cofradiaDao;
	EscudoDao escudoDao;
	TemploDao temploDao;
	TitularDao titularesDao;
	
	/**
	 * Loaded once in onCreate and then changed in place by the spinner listener and the rename
	 * dialog, so this in-memory object is what gets saved.
	 */
	Cofradia cofradia;
	/**
	 * Null when no shield is stored; in that case repintarEscudo is skipped and the layer views
	 * keep whatever the layout gives them.
	 */
	Escudo escudo;
	
	/**
	 * Six stacked shield layers, each drawn by repintarEscudo from a drawable named by a prefix
	 * plus the layer number stored in escudo.
	 */
	ImageView imagenCorona;
	ImageView imagenAlrededor;
	ImageView imagenCentro;
	ImageView imagenCentrochico;
	ImageView imagenOvaloDer;
	ImageView imagenOvaloIzq;
	
	TextView nombreCofradia;
	TextView hermanos;
	TextView puntos;
    TextView mensajes;
    TextView dia;
    Spinner spinnerDias;
	TextView templo;
	ImageView fotoTemplo;
	TextView semanaSanta;
	Button cambiarTemplo;
	TextView fundacion;
	
	Button solicitarTitulo;
	Button botonEscudo;
	Button botonRenombrar;

	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_secretaria);
			
			//mostrarBanner
			final AdView adView = (AdView) this.findViewById(R.id.adView);
			// The banner starts hidden and becomes visible only in onAdLoaded; when
			// isNetworkConnected is false no request is made and it stays hidden.
			adView.setVisibility(View.GONE);
			
			if (isNetworkConnected(adView)) {
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						adView.setVisibility(View.VISIBLE);
						
					}
				});
				
				AdRequest adRequest = new AdRequest.Builder().build();
				
				adView.loadAd(adRequest);
				
				
			}
			
				
			cofradiaDao = new CofradiaDao(this);
			escudoDao = new EscudoDao(this);
			temploDao = new TemploDao(this);
			titularesDao = new TitularDao(this);
			
			// Read before any view is filled; the code below calls its getters without a null
			// check, so a stored record has to exist.
			cofradiaDao.open();
			cofradia = cofradiaDao.obtenerCofradia();
			cofradiaDao.close();
			
			
			hermanos = (TextView) this.findViewById(R.id.hermanos);
			mensajes = (TextView) this.findViewById(R.id.mensajes);
			puntos = (TextView) this.findViewById(R.id.puntos);
			nombreCofradia = (TextView) this.findViewById(R.id.nombreCofradia);
			cambiarTemplo = (Button) this.findViewById(R.id.buttonCambiarTemplo);
			botonRenombrar = (Button) this.findViewById(R.id.buttonRenombrarHdad);
			solicitarTitulo = (Button) this.findViewById(R.id.buttonSolicitarTitulo);
			botonEscudo = (Button) this.findViewById(R.id.buttonCambiarEscudo);
			cambiarTemplo = (Button) this.findViewById(R.id.buttonCambiarTemplo);
			templo = (TextView) this.findViewById(R.id.templo);
			semanaSanta = (TextView) this.findViewById(R.id.semanaSanta);
			fundacion = (TextView) this.findViewById(R.id.fechaFundacion);
			fotoTemplo = (ImageView) this.findViewById(R.id.PhotoTemplo2);
	        spinnerDias = (Spinner) this.findViewById(R.id.spinnerDias2);
	        dia = (TextView) this.findViewById(R.id.dia);
	        imagenAlrededor = (ImageView) this.findViewById(R.id.alrededor);
	        imagenCorona = (ImageView) this.findViewById(R.id.corona);
	        imagenCentro = (ImageView) this.findViewById(R.id.centro);
	        imagenCentrochico = (ImageView) this.findViewById(R.id.centrochico);
	        imagenOvaloIzq = (ImageView) this.findViewById(R.id.ovaloizq);
	        imagenOvaloDer = (ImageView) this.findViewById(R.id.ovaloder);
	       
	        
	        // The same integer indexes both the spinner entries from R.array.dias and
	        // Cofradia.Dias, so the two must list the days in the same order.
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.dias, R.layout.myspinner);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
	        spinnerDias.setAdapter(adapter);
	        spinnerDias.setSelection(cofradia.getDiaSalida());

	        // If the listener receives the initial selection, the equality check in onItemSelected
	        // finds the stored day unchanged and writes nothing.
	        DiaItemSelectedListener listener = new DiaItemSelectedListener();
	        spinnerDias.setOnItemSelectedListener(listener);
	        

			hermanos.setText(String.format("%s", cofradia.getHermanos()));
			// Set only here, so this label keeps the day from opening time even after the spinner
			// changes.
			dia.setText(Cofradia.Dias[cofradia.getDiaSalida()]);
			
			String cadenaCultos = obtenerCultosMes();
			mensajes.setText(cadenaCultos);
			
			// Day and month are zero-padded to two digits and the year is shown in full.
			final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        
			temploDao.open();
			final AbstractSede sede = temploDao.getSede();
			temploDao.close();
			
			
	        fundacion.setText(sdf.format(cofradia.getFechaFundacion().getTime()));

			
			// Name and photo are set together, so a sede without an image also leaves the temple
			// name blank.
			if (sede != null && sede.getImagen() != null) {

				templo.setText(sede.getNombre());
				fotoTemplo.setImageDrawable(ImagenesUtil.obtenerDrawable(this, sede.getImagen()));
			}
			
			// getSemanaSanta is treated as a 1-based month, so subtracting 1 indexes Anho.meses; a
			// value of 4 shows meses[3].
			int indiceMes = GlobalProperties.getAnho().getSemanaSanta() - 1;

			puntos.setText(String.format("%s", cofradia.getPuntos()));
			semanaSanta.setText(Anho.meses[indiceMes]);
			nombreCofradia.setText(cofradia.getNombreCompleto());
			
			escudoDao.open();
			escudo = escudoDao.getEscudo();
			escudoDao.close();
			
			funcionesBotones();
			
			if (escudo!=null){
				repintarEscudo();
			}
			
		}

	/**
	 * Lists the titulares whose worship month matches the current month. getMesActual is 1-based
	 * and getMesCultos 0-based here, so a current month of 4 matches titulares with getMesCultos()
	 * == 3. Each matching name is followed by a newline, including the last one. "Ninguno" is
	 * returned when there are no matches or no titulares.
	 */
	private String obtenerCultosMes() {

		String cadenaCultos = "";
		
		titularesDao.open();
		ArrayList<Titular> titulares = titularesDao.obtenerTitulares();
		titularesDao.close();
		
		for (Titular titular : titulares) {
			
			if (GlobalProperties.getAnho().getMesActual()-1 == titular.getMesCultos()){
				
				cadenaCultos =  cadenaCultos+ titular.getNombre()+"\n";
			}
					
		}
		
		if (cadenaCultos.isEmpty()){
			cadenaCultos = "Ninguno";
		}
		
		return cadenaCultos;
		
	}	

		/**
		 * The three navigation buttons call finish() before startActivity, so this screen is not
		 * left on the back stack; the rename button opens a dialog and stays here.
		 */
		private void funcionesBotones() {
			
		solicitarTitulo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(getBaseContext(), MenuSolicitarTitulosActivity.class);
				finish();
			    startActivity(intent);				
			}
		});
		
		cambiarTemplo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  Intent intent = new Intent(getBaseContext(), ProvinciaActivity.class);
				  intent.putExtra("Tipo", 1);
				  finish();
				  startActivity(intent);	
			}
		});
		
		botonEscudo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), EscudoActivity.class);
				finish();
				startActivity(intent);	
			}
		});
		
		botonRenombrar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accionRenombrar();
			}
		});
		
		
		}

			
	/**
	 * Calls super.onDestroy first, then unbindDrawables on the root view, and then drops the DAO
	 * references; System.gc only requests a collection.
	 */
	@Override
	protected void onDestroy() {
		    
		super.onDestroy();
	    super.unbindDrawables(findViewById(R.id.activitySecretaria));
	    cofradiaDao = null;
	    escudoDao = null;
	    temploDao = null;
	    titularesDao = null;
	    
	    System.gc();
}
	    
	    /** Guarda el día de salida cuando cambia la selección del spinner. */
	    public class DiaItemSelectedListener implements OnItemSelectedListener {

	        /**
	         * Writes only when the chosen position differs from the stored day, so reselecting the
	         * same day causes no database update.
	         */
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	
	        	if (cofradia.getDiaSalida()!=pos){
	        		cofradia.setDiaSalida(pos);
	        		
	        		cofradiaDao.open();
	        		cofradiaDao.actualizarCofradia(cofradia);
	        		cofradiaDao.close();
	        	}
	        	
	        }

	        /**
	         * Intentionally empty; losing the selection keeps the stored day.
	         */
	        public void onNothingSelected(AdapterView<?> arg0) {
	        	
	        }
	    }
			/**
			 * Replaces the default back behaviour with an explicit jump to MenuActivity, finishing
			 * this screen.
			 */
			@Override
			public void onBackPressed() {
				  Intent intent = new Intent(getBaseContext(), MenuActivity.class);
				  finish();
				  startActivity(intent);
				}

			/**
			 * Returning true is what makes the menu inflated from R.menu.secretaria appear.
			 */
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {

				// Inflate the menu.
				getMenuInflater().inflate(R.menu.secretaria, menu);

				return true;
			}
			
		   /**
		    * Handles each of the six layers the same way: 0 clears the image, and any other n
		    * loads the drawable named by prefix plus n, so corona 3 resolves drawable/corona3.
		    * getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		    * Resources.NotFoundException.
		    */
		   private void repintarEscudo(){
			   int iden;
			   
			   
				if (escudo.getCorona()!=0){
		        	iden = getResources().getIdentifier("drawable/corona"+escudo.getCorona(), "drawable", getPackageName());
		        	imagenCorona.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenCorona.setImageDrawable(null);
		        }
				
				if (escudo.getAlrededor()!=0){
					iden = getResources().getIdentifier("drawable/alrededor"+escudo.getAlrededor(), "drawable", getPackageName());
					imagenAlrededor.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenAlrededor.setImageDrawable(null);
		        }
				
				if (escudo.getCentro()!=0){
					iden = getResources().getIdentifier("drawable/centro"+escudo.getCentro(), "drawable", getPackageName());
					imagenCentro.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenCentro.setImageDrawable(null);
		        }
				
				if (escudo.getCentrochico()!=0){
					iden = getResources().getIdentifier("drawable/centrochico"+escudo.getCentrochico(), "drawable", getPackageName());
					imagenCentrochico.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenCentrochico.setImageDrawable(null);
		        }
				
				if (escudo.getOvaloizq()!=0){
					iden = getResources().getIdentifier("drawable/ovaloizq"+escudo.getOvaloizq(), "drawable", getPackageName());
					imagenOvaloIzq.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenOvaloIzq.setImageDrawable(null);
		        }
				
				if (escudo.getOvaloder()!=0){
					
					iden = getResources().getIdentifier("drawable/ovaloder"+escudo.getOvaloder(), "drawable", getPackageName());
					imagenOvaloDer.setImageDrawable(getResources().getDrawable(iden));
		        }
		        else{
		        	imagenOvaloDer.setImageDrawable(null);
		        }
				   
			       

		   }
		   
		   /**
		    * The text field is prefilled with getNombre rather than the full name shown on screen,
		    * and Aceptar saves the entered text exactly as typed, empty included.
		    */
		   private void accionRenombrar() {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Modificar Nombre Hermandad");
				final EditText input = new EditText(this);
				input.setText(cofradia.getNombre());

				dialog.setMessage("Modifique el nombre de su hermandad");
				dialog.setView(input);

				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								cofradia.setNombre(input.getText().toString());

								cofradiaDao.open();
								cofradiaDao.actualizarCofradia(cofradia);
								cofradiaDao.close();

								// Restarting this activity runs onCreate again, so the header
								// reloads the record and shows getNombreCompleto with the new
								// name.
								Intent intent = new Intent(getBaseContext(), SecretariaActivity.class);
								   finish();
								   startActivity(intent);
							}
						});

				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only closes the dialog; cofradia is left unchanged
								// and nothing is saved.
								dialog.dismiss();
							}
						});

				dialog.show();

			}
	}
