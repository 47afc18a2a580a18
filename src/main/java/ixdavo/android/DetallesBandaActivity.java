/*
 * Shows one band's instrument counts, type, points and star rating, all taken from the "banda"
 * intent extra. Its buttons either move to related screens carrying the same band or act on it in
 * place. Renaming writes through BandaDao and reloads this screen. Dissolving randomly removes
 * brothers, credits sale money to the cofradia held by GlobalProperties, deletes the band's
 * contracts and then the band, and saves the cofradia. Each DAO is opened just before its queries
 * and closed right after, and every navigation finishes this activity before starting the next
 * one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.ContratoBanda;
import ixdavo.util.DialogUtil;

/**
 * Actividad para mostrar todos los detalles de una banda y poder realizar acciones con ella
 *
 */
public class DetallesBandaActivity extends ParentActivity {

	Banda banda;
	Button comprarInstrumentos;
	Button verUniforme;
	Button cambiarNombre;
	Button disolverBanda;
	Button contratosDisponibles;
	Button misContratos;
	
	ImageView corneta;
	
	TextView pistones;
	TextView cornetas;
	TextView percusion;
	TextView nombre;
	TextView tipo;
	
	TextView puntosBanda;
	TextView pistonesText;
	TextView cornetasText;
	
	BandaDao bandaDao;
	CofradiaDao cofradiaDao;
	ContratoBandaDao contratoBandaDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detalles_banda);
		
		//Inicializamos los anuncios
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// The ad view starts hidden and is shown only from onAdLoaded, so no empty ad space
		// appears when loading fails or there is no network.
		adView.setVisibility(View.GONE);
		//Comprobamos si hay red
		boolean hayRed = isNetworkConnected(adView);
		// The ad request is built and sent only when isNetworkConnected reports a connection.
		if(hayRed){
			adView.setAdListener(new AdListener() { 
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}

		bandaDao  = new BandaDao(this);
		cofradiaDao = new CofradiaDao(this);
		contratoBandaDao = new ContratoBandaDao(this);
		
		
		cornetasText = (TextView)findViewById(R.id.cornetasText);
		pistonesText = (TextView)findViewById(R.id.pistonesText);
		
		pistones = (TextView)findViewById(R.id.pistonesDetalles);
		cornetas = (TextView)findViewById(R.id.cornetasDetalles);
		percusion = (TextView)findViewById(R.id.percusionDetalles);
		nombre = (TextView)findViewById( R.id.nombreBandaDetalles);
		tipo = (TextView)findViewById(R.id.tipoBandaDetalles);
		puntosBanda = (TextView)findViewById(R.id.puntosBanda);
		
		comprarInstrumentos = (Button)findViewById(R.id.buttonComprarInstrumentos);
		cambiarNombre = (Button)findViewById(R.id.buttonCambiarNombreBanda);
		disolverBanda = (Button)findViewById(R.id.buttonDisolverBanda);
		contratosDisponibles = (Button)findViewById(R.id.buttonContratosDisponibles);
		misContratos = (Button)findViewById(R.id.buttonMisContratos);
		verUniforme = (Button)findViewById(R.id.buttonVerUniforme);
		
		corneta = (ImageView)findViewById(R.id.corneta);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// If the extra is missing, the labels keep their layout values and banda stays null.
			banda = (Banda)extras.get("banda");
			if(banda != null){
				pistones.setText(Integer.toString(banda.getPistones()));
				cornetas.setText(Integer.toString(banda.getCornetas()));
				percusion.setText(Integer.toString(banda.getPercusion()));
				nombre.setText(banda.getNombre());
				tipo.setText(banda.getTipoBanda().toString());
				// For the BANDA type, the corneta icon and the two instrument labels are swapped
				// for woodwind and brass wording. Other types keep the layout's defaults.
				if(banda.getTipoBanda() == Banda.TipoBanda.BANDA){
					corneta.setImageResource(R.drawable.clarinete);
					cornetasText.setText("Viento Madera");
					pistonesText.setText("Viento Metal");
				}
				puntosBanda.setText(Integer.toString(banda.getPuntos()) + " puntos");
				
				ImageView[] estrellas = {(ImageView)findViewById(R.id.estrellasBandaDetalles1),(ImageView)findViewById(R.id.estrellasBandaDetalles2),
						(ImageView)findViewById(R.id.estrellasBandaDetalles3),(ImageView)findViewById(R.id.estrellasBandaDetalles4),
						(ImageView)findViewById(R.id.estrellasBandaDetalles5)};
				// Una estrella por cada 1000 puntos, hasta un máximo de 5
				int valorEstrellas = banda.getPuntos() / 1000;
				if(valorEstrellas>5){
					valorEstrellas = 5;
				}
				// Only the first valorEstrellas images switch to the filled drawable; the rest
				// keep the layout image.
				for(int i =0; i <valorEstrellas; i++){
					estrellas[i].setImageResource(R.drawable.estrellasi);
				}
			}
		}
		
		funcionesBotones();
	}
	
	/**
	 * Programación de los botones
	 */
	private void funcionesBotones(){
		cambiarNombre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				renombrarBanda();
			}
		});
		comprarInstrumentos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent (getBaseContext(), ComprarInstrumentosActivity.class);
				// Each navigation button passes the current banda as the "banda" extra and
				// finishes this screen before starting the next.
				intent.putExtra("banda", banda);
				finish();
				startActivity(intent);
			}
		});
		verUniforme.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent (getBaseContext(), UniformeBandaActivity.class);
				intent.putExtra("banda", banda);
				finish();
				startActivity(intent);
			}
		});
		disolverBanda.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				disolverBanda();
			}
		});
		contratosDisponibles.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent (getBaseContext(), MesContratosDisponiblesActivity.class);
				intent.putExtra("banda", banda);
				finish();
				startActivity(intent);
			}
		});
		misContratos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mostrarContratosBandas();
			}
		});
	}
	
	/**
	 * Muestra todos los contratos que ha firmado la banda
	 */
	private void mostrarContratosBandas(){
		contratoBandaDao.open();
		// The DAO is opened only around the query and closed before the result is used.
		ArrayList<ContratoBanda> contratos = contratoBandaDao.getContratoBandasPorBanda(banda);
		contratoBandaDao.close();
		// A null result and an empty list are both treated as no pending performances, so
		// MisContratosActivity is opened only with at least one contract.
		if(contratos == null || contratos.size() == 0){
			DialogUtil.dibujarDialogoSimple(this, "Mis Contratos", "No hay ninguna actuación pendiente para la banda");
		}else{
			Intent intent = new Intent(getBaseContext(), MisContratosActivity.class);
			intent.putExtra("banda", banda);
			intent.putExtra("contratos", contratos);
			finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Disolver una banda
	 */
	private void disolverBanda(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Disolver Banda");
        dialog.setMessage("¡Atención! \nDisolver una banda provocará que algunos componentes "
        		+ "descontentos abandonen la hermandad inmediatamente \n¿Desea continuar?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Seeded with the current time in milliseconds.
            	Random random = new Random(new Date().getTime());
            	int hermanosAbandonan = 0;
            	// The cofradia is taken from GlobalProperties and changed in place, then saved
            	// below through cofradiaDao.
            	Cofradia cofradia = GlobalProperties.getCofradia();
            	// The guard is needed because nextInt requires a positive bound. With 12 cornets,
            	// 8 percussion and 5 pistons the total is 25, so between 0 and 24 brothers leave.
            	if((banda.getCornetas() + banda.getPercusion() + banda.getPistones()) > 0){ 
            		hermanosAbandonan = random.nextInt(banda.getCornetas() + banda.getPercusion() + banda.getPistones());
            		cofradia.sumarHermanos(-hermanosAbandonan);
            	}
            	// Each member sells for 10, so the same 25-member example earns 250. A band with
            	// no members earns 0 and loses nobody.
            	int dineroGanado = (banda.getCornetas() + banda.getPercusion() + banda.getPistones()) * 10;
            	cofradia.sumarDinero(dineroGanado);
            	contratoBandaDao.open();
            	// The band's contracts are removed first, then the band itself, with each DAO
            	// opened and closed around its own work.
            	ArrayList<ContratoBanda> contratos = contratoBandaDao.getContratoBandasPorBanda(banda);
            	if(contratos != null){
            		for(ContratoBanda conbanda : contratos){
            			contratoBandaDao.deleteContratoBanda(conbanda);
            		}
            	}
            	contratoBandaDao.close();
            	bandaDao.open();
            	bandaDao.deleteBanda(banda);
            	bandaDao.close();
            	cofradiaDao.open();
            	// Persists the brother and money changes made above.
            	cofradiaDao.actualizarCofradia(cofradia);
            	cofradiaDao.close();
            	AlertDialog dialogDisuelta = new AlertDialog.Builder(DetallesBandaActivity.this).create();
                dialogDisuelta.setTitle("Banda disuelta");
                // The result dialog reports the computed money and departed brothers. Only its
                // Aceptar button leaves this screen, returning to BandasActivity.
                dialogDisuelta.setMessage("Se ha ganado " + dineroGanado + 
                		" con la venta de instrumentos\nSe han perdido " +  hermanosAbandonan + " hermanos");
                dialogDisuelta.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	Intent intent = new Intent(getBaseContext(), BandasActivity.class);
                		intent.putExtra("banda", banda);		
                		finish();
                		startActivity(intent);
                    }
                });
                dialogDisuelta.show();
        	}
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog, so nothing is changed.
                    dialog.dismiss();
                    return;
            }
        });
        dialog.show();
	}
	
	private void renombrarBanda(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Renombrar Banda");
        // A text field prefilled with the current name serves as the dialog's input view.
        final EditText input = new EditText(this);
        input.setText(banda.getNombre());
        dialog.setMessage("Modifique el nombre de la banda");
        dialog.setView(input);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The name is taken from the field as typed and saved through updateBanda.
            	banda.setNombre(input.getText().toString());
            	bandaDao.open();
            	bandaDao.updateBanda(banda);
            	bandaDao.close();
            	// Restarting this activity with the updated banda refreshes every label from the
            	// new data.
            	Intent intent = new Intent(getBaseContext(), DetallesBandaActivity.class);
            	intent.putExtra("banda", banda);
        		finish();
            	startActivity(intent);
        	}
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog and leaves the name unchanged.
                    dialog.dismiss();
                    return;
            }
        });
        dialog.show();
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detalles_banda, menu);
		return true;
	}
	
	@Override
    public void onBackPressed() {
        // Back goes to BandasActivity without a band extra, and this screen is finished first.
        Intent intent = new Intent(getBaseContext(), BandasActivity.class);
        finish();
        startActivity(intent);
    }

}
