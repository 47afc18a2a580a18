package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;

/**
 * Screen where the user picks how many of three instrument groups to buy for one band. Unit prices
 * live only in refrescarCosteTotal, and the purchase charges whatever costeTotal last held.
 */
public class ComprarInstrumentosActivity extends ParentActivity{
	
	Banda banda;
	
	TextView cornetas, pistones, percusion, costeTotalText, comprarCornetas, comprarPistones;
	Button cornetasMas, cornetasMenos, pistonesMas, pistonesMenos, percusionMas, percusionMenos, comprar;
	ImageView corneta;
	int cornetasCompra, pistonesCompra, percusionCompra, costeTotal;
	
	BandaDao bandaDao;
	CofradiaDao cofradiaDao;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Para quitar de arriba la barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Seteamos el layout del fichero
        setContentView(R.layout.activity_comprar_instrumentos);

        //Instanciamos el anuncio y comprobamos cuando se ha cargado para mostrarlo y por si no hay conexión a internet
        final AdView adView = (AdView) findViewById(R.id.adView);
        // The ad stays hidden until onAdLoaded fires, so with no connection or a failed load its
        // space stays collapsed.
        adView.setVisibility(AdView.GONE);
        if (isNetworkConnected(adView)) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(AdView.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        
		//Instanciamos los objetos del layout
		cornetasMas = (Button) findViewById(R.id.buttonCornetasMas);
		cornetasMenos = (Button) findViewById(R.id.buttonCornetasMenos);
		cornetas = (TextView) findViewById(R.id.cornetasCompra);
		pistonesMas = (Button) findViewById(R.id.buttonPistonesMas);
		pistonesMenos = (Button) findViewById(R.id.buttonPistonesMenos);
		pistones = (TextView) findViewById(R.id.pistonesCompra);
		percusionMas = (Button) findViewById(R.id.buttonPercusionMas);
		percusionMenos = (Button) findViewById(R.id.buttonPercusionMenos);
		percusion = (TextView) findViewById(R.id.percusionCompra);
		costeTotalText = (TextView) findViewById(R.id.costeTotalCompra);
		comprar= (Button) findViewById(R.id.buttonComprarInstrumentosCompra);
		corneta = (ImageView) findViewById(R.id.corneta);
		comprarCornetas = (TextView) findViewById(R.id.comprarCornetas);
		comprarPistones = (TextView) findViewById(R.id.comprarPistones);
		
		bandaDao = new BandaDao(this);
		cofradiaDao = new CofradiaDao(this);
		
		//Obtenemos la banda
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			banda = (Banda) extras.get("banda");
			// Only the labels and image change for a BANDA. The counters still feed the cornetas,
			// pistones and percusion fields of the band.
			if(banda.getTipoBanda()== Banda.TipoBanda.BANDA){
				comprarCornetas.setText("Viento Madera");
				corneta.setImageResource(R.drawable.clarinete);
				comprarPistones.setText("Viento Metal");
			}
			
		}
		
		//Añadimos los listener a los botones
		addlistenersOnButtons();
	}

	private void refrescarCosteTotal() {
		 // Each corneta costs 30, each pistón 50 and each percusión 30. For example, 2 cornetas, 1
		 // pistón and 3 percusión give 60 + 50 + 90 = 200.
		 costeTotal = (cornetasCompra*30) + (pistonesCompra*50) + (percusionCompra*30);
		 costeTotalText.setText("Coste total: "+costeTotal);
	}

	private void addlistenersOnButtons() {
		//Añadimos el listener para que cuando se pulse el botón más de cornetas se actualice el contador
		cornetasMas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cornetasCompra++;
				cornetas.setText(Integer.toString(cornetasCompra));
				refrescarCosteTotal();	
			}
		});
		//Añadimos el listener para que cuando se pulse el botón menos de cornetas se actualice el contador
		cornetasMenos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Counters never go below zero. The increment buttons have no upper limit.
				if(cornetasCompra>0){
					cornetasCompra--;
					cornetas.setText(Integer.toString(cornetasCompra));
					refrescarCosteTotal();	
				}
				 
			}
		});
		//Añadimos el listener para que cuando se pulse el botón más de pistones se actualice el contador
		pistonesMas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pistonesCompra++;
				pistones.setText(Integer.toString(pistonesCompra));
				refrescarCosteTotal();	
			}
		});
		//Añadimos el listener para que cuando se pulse el botón menos de pistones se actualice el contador
		pistonesMenos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pistonesCompra>0){
					pistonesCompra--;
					pistones.setText(Integer.toString(pistonesCompra));
					refrescarCosteTotal();	
				}
				 
			}
		});
		//Añadimos el listener para que cuando se pulse el botón más de percusión se actualice el contador
		percusionMas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				percusionCompra++;
				percusion.setText(Integer.toString(percusionCompra));
				refrescarCosteTotal();	
			}
		});
		//Añadimos el listener para que cuando se pulse el botón menos de percusión se actualice el contador
		percusionMenos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(percusionCompra>0){
					percusionCompra--;
					percusion.setText(Integer.toString(percusionCompra));
					refrescarCosteTotal();	
				}
				
			}
		});
		comprar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Construimos el mensaje a mostrar
				//Mostramos el AlertDialog con el mensaje para que el usuario acepte o cancele
		        AlertDialog dialog = new AlertDialog.Builder(ComprarInstrumentosActivity.this).create();
		        dialog.setTitle("Compra de instrumentos");
		        // Nothing stops a confirmation with all counters at zero. It then adds nothing and
		        // charges 0, unless the balance is below zero.
		        dialog.setMessage("Va a comprar " +
                        "\nCornetas: " + cornetasCompra +
                        "\nPercusión: " + percusionCompra +
                        "\nPistones: " + pistonesCompra +
		        		"\nPara la banda: " + banda.getNombre() +
		        		"\nCoste total: " + costeTotal);
		        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		    			Cofradia cofradia = GlobalProperties.getCofradia();

		            	//Si no tenemos suficiente dinero mostramos mensaje
		    			if(costeTotal>cofradia.getDinero()){
		    				 AlertDialog dialog2 = new AlertDialog.Builder(ComprarInstrumentosActivity.this).create();
		    			        dialog2.setTitle("Compra de instrumentos");
		    			        dialog2.setMessage("No dispone de suficiente dinero");
		    			        dialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
		    			            public void onClick(DialogInterface dialog2, int which) {
		    			            	dialog2.dismiss();
		    			            }
		    			        });
		    			        dialog2.show();
		    			}
		    			//Sino, la compra la hacemos
		    			else {
			            	//Añadimos lo adquirido a la banda
			            	banda.setCornetas(banda.getCornetas()+cornetasCompra);
			            	banda.setPercusion(banda.getPercusion()+percusionCompra);
			            	banda.setPistones(banda.getPistones()+pistonesCompra);
			            	
			            	bandaDao.open();
			            	bandaDao.updateBanda(banda);
			            	bandaDao.close();
			            	
			            	//Restamos el dinero gastado
			            	cofradia.sumarDinero(-costeTotal);
			            	
			            	//Actualizamos la cofradía
			            	cofradiaDao.open();
			            	cofradiaDao.actualizarCofradia(cofradia);
			            	cofradiaDao.close();
			            	
			            	Intent i = new Intent(getBaseContext(),
									DetallesBandaActivity.class);
							i.putExtra("banda", banda);
							// finish() runs first so this screen leaves the back stack. The detail
							// screen receives the band with its new counts.
							finish();
							startActivity(i);
		    				
		    			}
		            }
		        });
		        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		        dialog.show();

			}
		});
	}
	@Override
    public void onBackPressed(){
		

		// Back is handled by going explicitly to the band details and passing the band, instead of
		// popping the stack.
		Intent i = new Intent(getBaseContext(),
				DetallesBandaActivity.class);
		finish();
		i.putExtra("banda", banda);
		startActivity(i);

    	
      }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar_instrumentos, menu);
		return true;
	}

}
