/*
 * Lets the user arrange a step's images on a MainGamePanel. onCreate takes the ImagenPaso list and
 * PasoTitular from the launching intent, or loads the list through ImagenesPasoDao, and hands both
 * to the panel. The imagenes list is the shared state: the buttons and the two spinner listeners
 * read it and append to it, and the panel is handed it again after each addition. Adding an image
 * either shows spinners that append in place (older Android) or finishes this activity and starts
 * a list activity that carries the current state as extras. Rotate, save, send back and delete act
 * on the panel's selected image.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import ixdavo.customsurface.MainGamePanel;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Imagen;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoTitular;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;

public class CopyOfMontarImagenesPasoActivity extends ParentActivity {

	FrameLayout game;

	MainGamePanel gamePanel;
	LinearLayout linear;
	LinearLayout linearH1;
	LinearLayout linearH2;
    private static final String TAG = CopyOfMontarImagenesPasoActivity.class.getSimpleName();
	ImagenesPasoDao imagenesPasoDao;
	TitularDao titularDao;
	ImagenDao imagenDao;
	Button add;
	Button eliminar;
	Button guardar;
	Button rotar;
	Button atras;

    // Titular soleccionado
	PasoTitular pasoTitular;

    // Imágenes
	ArrayList<ImagenPaso> imagenes;

    // Código de petición para el resultado de otra actividad
	private static final int REQUEST_TEXT = 0;
	/**
	 * Held in a field so the spinner listeners can dismiss it once a choice is made; it is only
	 * assigned on the older-Android path.
	 */
	AlertDialog dialogAndroidViejo; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Requesting a window feature has to happen before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

	    // ESCONDER BARRA NOTIFICACIONES ARRIBA
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	imagenesPasoDao = new ImagenesPasoDao(this);
    	titularDao = new TitularDao(this);
    	imagenDao = new ImagenDao(this);
    	
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	imagenes = (ArrayList<ImagenPaso>) extras.getSerializable("ImagenesParaPaso");
            pasoTitular = (PasoTitular)extras.getSerializable("PasoTitular");
        }

        // When no list came in the extras, it is loaded from the database for the step of
        // pasoTitular, so the PasoTitular extra is required here; the DAO is opened only around
        // the query.
        if(imagenes == null){
        	imagenesPasoDao.open();
        	imagenes = imagenesPasoDao.obtenerImagenesPasoParaPaso(pasoTitular.getPaso());
        	imagenesPasoDao.close();
        	
        	// Keeps imagenes non-null so the buttons and listeners can call size() and add() on
        	// it.
        	if(imagenes == null){
        		imagenes = new ArrayList<ImagenPaso>();
        	}
        }

        setContentView(R.layout.activity_montar_imagenes_paso);

        gamePanel = (MainGamePanel)findViewById(R.id.mainGamePanel);
		
		// The panel gets the context, list and step only when the layout yields a MainGamePanel.
		if(gamePanel != null){
			gamePanel.setContext(this);
			gamePanel.setImagenes(imagenes);
			gamePanel.setPasoTitular(pasoTitular);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "PUFFF", Toast.LENGTH_SHORT).show();
		}
		
		add = (Button)findViewById(R.id.buttonAddImagen);
		rotar = (Button)findViewById(R.id.buttonRotar); 
		eliminar = (Button)findViewById(R.id.buttonEliminarImagenPaso); 
		atras = (Button)findViewById(R.id.buttonMoverAtras); 
		guardar = (Button)findViewById(R.id.buttonGuardarImagenesPaso); 
				
		// The listeners use the five buttons looked up above, so this must run after those
		// lookups.
		funcionesBotones();
		
        Log.d(TAG, "View added");
    }
    
    @Override
    protected void onStop() {
        Log.d(TAG, "Stopping...");
        super.onStop();
    }

    
    private void funcionesBotones(){
    	add.setOnClickListener(new OnClickListener() {
    		 
            @Override
            public void onClick(View arg0) {
            	// Obtener titulares que no formen parte del paso actual para añadir
            	ArrayList<Titular> listado;
            	
            	// Both DAOs stay open for the whole filter loop because imagenTitularUtilizada is
            	// queried once per titular.
            	titularDao.open();
            	imagenesPasoDao.open();
            	listado = titularDao.obtenerTitularesExceptoActual(pasoTitular.getTitular().getID());
            	
            	// Obtener aquellos que no estén en algún paso
            	final ArrayList<Titular> titulares = new ArrayList<Titular>();
            	
            	for (Titular titular : listado) {
            		
            		// A titular is offered only when it is not the step's own and
            		// imagenTitularUtilizada reports its image as unused.
            		if(titular.getID() != pasoTitular.getTitular().getID() && !imagenesPasoDao.imagenTitularUtilizada(titular)){
            			titulares.add(titular);
            		}
            	}
            	
            	imagenesPasoDao.close();
            	titularDao.close();

            	imagenDao.open();
            	final ArrayList<Imagen> secundarias = imagenDao.obtenerImagenesSecundarias();
            	imagenDao.close();
            	
            	// Up to HONEYCOMB the choice is made with two spinners inside the dialog; newer
            	// versions use two dialog buttons that open a list activity instead.
            	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB){
            		dialogAndroidViejo = new AlertDialog.Builder(CopyOfMontarImagenesPasoActivity.this)
            		.create();
            		
					dialogAndroidViejo.setTitle("Seleción tipo de imagen");
					
					Spinner spinner = new Spinner(CopyOfMontarImagenesPasoActivity.this);
					
					Titular nada = new Titular();
					nada.setNombre("Titulares");
					
					// This is the same list object as titulares, not a copy, so the placeholder
					// inserted at index 0 also shifts titulares; that keeps the spinner position
					// equal to the index the listener reads, e.g. pos 1 is the first real titular.
					ArrayList<Titular> titularesParaSpinner = titulares;
					titularesParaSpinner.add(0,nada);
					
					ArrayAdapter<Titular> myAdapter = new ArrayAdapter<Titular>(CopyOfMontarImagenesPasoActivity.this, android.R.layout.simple_spinner_item, titularesParaSpinner);
					
				    spinner.setAdapter(myAdapter);
				    spinner.setOnItemSelectedListener(new TitularToPasoItemSelectedListener(titulares));
				    
					Spinner spinnerSecundarias = new Spinner(CopyOfMontarImagenesPasoActivity.this);
					
					Imagen nadaImagen = new Imagen();
					nadaImagen.setNombre("Secundarias");
					
					// Same aliasing as above: secundarias gains the placeholder at index 0, so
					// spinner positions match the listener's indexes.
					ArrayList<Imagen> imagenesParaSpinner = secundarias;
					imagenesParaSpinner.add(0,nadaImagen);
					
					ArrayAdapter<Imagen> myAdapterImagen = new ArrayAdapter<Imagen>(CopyOfMontarImagenesPasoActivity.this, android.R.layout.simple_spinner_item, imagenesParaSpinner);
					
					spinnerSecundarias.setAdapter(myAdapterImagen);
					spinnerSecundarias.setOnItemSelectedListener(new ImagenesToPasoItemSelectedListener(secundarias));
					
					LinearLayout layoutParaDialog = new LinearLayout(CopyOfMontarImagenesPasoActivity.this);
					layoutParaDialog.setOrientation(LinearLayout.VERTICAL);
					layoutParaDialog.addView(spinner);
					layoutParaDialog.addView(spinnerSecundarias);
					
					dialogAndroidViejo.setView(layoutParaDialog);
					dialogAndroidViejo.show();
            	}
            	else{
	            	final AlertDialog dialog = new AlertDialog.Builder(CopyOfMontarImagenesPasoActivity.this)
            		.create();
	
		            dialog.setTitle("Seleción tipo de imagen");
		            
		            // The positive button leads to titular selection only when at least one
		            // titular is available; otherwise a simple dialog explains why.
		            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Titular", new DialogInterface.OnClickListener() {
							@Override
		                    public void onClick(DialogInterface dialog, int which) {
								if(titulares != null && titulares.size() > 0){
									// The panel callback is detached before leaving, as
									// onBackPressed and onDestroy also do.
									gamePanel.quitarCallback();
									
				                    Intent intent = new Intent(getBaseContext(), ListaImagenesTitularesPasoActivity.class);
				                    
				                    // Tipo 0, the step, the current images and the candidate
				                    // titulares travel as extras, carrying this screen's state to
				                    // the next activity.
				                    intent.putExtra("Tipo", 0);
				                    intent.putExtra("PasoTitular", pasoTitular);
				                    intent.putExtra("ImagenesParaPaso", imagenes);
				                    intent.putExtra("Titulares",titulares);
				                    
				                    // finish before startActivity replaces this screen instead of
				                    // leaving it on the back stack.
				                    finish();
									startActivity(intent);
								}
								else
								{
									DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Montar paso", "No dispone de otros titulares disponibles para este paso en su Hermandad");
								}
		
								dialog.dismiss();
		                    }
		                });
		            
		            // Mirrors the titular button, but for secondary images and
		            // ListaImagenesSecundariasPasoActivity.
		            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Secundaria", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(secundarias != null && secundarias.size() > 0){		
										gamePanel.quitarCallback();
			                    		
			                            Intent intent = new Intent(getBaseContext(), ListaImagenesSecundariasPasoActivity.class);
			                            
			                            intent.putExtra("Tipo", 0);
			                            intent.putExtra("PasoTitular", pasoTitular);
			                            intent.putExtra("ImagenesParaPaso", imagenes);
			                            intent.putExtra("Secundarias",secundarias);
			                            
			                            finish();
										startActivity(intent);
									} 
									else
									{
										DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Montar paso", "No tiene imágenes secundarias disponibles en su Hermandad");
									}
									
									dialog.dismiss();
								}
							});
		            
		            dialog.show();
            	}
            }
         });
    	 
        rotar.setOnClickListener(new OnClickListener() {
    		 
            @Override
            public void onClick(View arg0) {
            	// Rotate, save and send back all need at least one image; with an empty list a
            	// dialog is shown instead of calling the panel.
            	if(imagenes != null && imagenes.size() > 0){
	            	// Rotar imagen del panel
					gamePanel.rotarImagenSeleccionada();
            	}
            	else
            	{
					DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Rotar imagen", "¡¡Ya no hay nada que rotar!!");
            	}
            }
         });
        
        guardar.setOnClickListener(new OnClickListener() {
    		 
            @Override
            public void onClick(View arg0) {
            	if(imagenes != null && imagenes.size() > 0){
	            	// Guardar imágenes
					gamePanel.guardar();
            	}
            	else
            	{
					DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Guardar", "¡¡No se puede guardar si no hay imagenes!!");
            	}
            }
         });
        
        atras.setOnClickListener(new OnClickListener() {
    		 
            @Override
            public void onClick(View arg0) {
            	if(imagenes != null && imagenes.size() > 0){
	            	// Enviar atrás imagen
					gamePanel.enviarAtrasImagenSeleccionada();
            	}
            	else
            	{
					DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Enviar atrás", "¡¡Ya no hay nada que enviar atrás!!");
            	}
            }
         });
        
        eliminar.setOnClickListener(new OnClickListener() {
    		 
            @Override
            public void onClick(View arg0) {
            	if(imagenes != null && imagenes.size() > 0){
	            	// Eliminar imagen
	            	int indiceImagenBorrar = gamePanel.obtenerIndiceImagenSeleccionada();
	            	
	            	// Index 0 is treated as the step's main titular and cannot be deleted; an
	            	// index at or past the list size is refused the same way, e.g. with three
	            	// images only indexes 1 and 2 can be removed.
	            	if(indiceImagenBorrar != 0 && indiceImagenBorrar < imagenes.size()){
	            		// The list entry is removed first, then the panel is told to drop its
	            		// selected image, so both are updated.
	            		imagenes.remove(indiceImagenBorrar);
						gamePanel.eliminarImagenSeleccionada();
	            	}
	            	else
	            	{
	    				DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Eliminar imagen", "No se puede eliminar el Titular principal del paso");
	            	}
            	}
            	else
            	{
    				DialogUtil.dibujarDialogoSimple(CopyOfMontarImagenesPasoActivity.this, "Eliminar imagen", "¡¡Ya no hay nada que eliminar!!");
            	}
            }
         });
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
		// Detached here as well in case the screen is destroyed without going through a button or
		// Back.
		gamePanel.quitarCallback();

		// References are cleared so the destroyed activity no longer holds the DAOs or the panel.
		imagenesPasoDao = null;
    	titularDao = null;
    	imagenDao = null;
		gamePanel = null;
    	
		System.gc();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a REQUEST_TEXT result with RESULT_OK replaces imagenes, using the list returned
        // under ImagenesParaPaso.
        if (requestCode == REQUEST_TEXT) {
            if (resultCode == RESULT_OK) {
            	imagenes = (ArrayList<ImagenPaso>)data.getExtras().getSerializable("ImagenesParaPaso");
            }
        }
    }

	/**
	 * Spinner listener for titulares on the older-Android dialog; position 0 is the placeholder
	 * and is ignored.
	 */
	public class TitularToPasoItemSelectedListener implements OnItemSelectedListener {

		ArrayList<Titular> _titulares;
		
		public TitularToPasoItemSelectedListener(ArrayList<Titular> titulares){
			_titulares = titulares;
		}
	
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	if(pos != 0){
		    	Titular elemento = _titulares.get(pos);
		    	
		    	// The third numeric argument is the current list size, so with three images
		    	// already present the new one gets 3; the titular's generated image path and ID
		    	// are passed along too.
		    	ImagenPaso imagenPaso = new ImagenPaso(elemento.getImagen(), 50, 50, imagenes.size(), false, elemento.getRutaImagenGenerada(), elemento.getID());

		    	// Añadir imagen a listado
		    	imagenes.add(imagenPaso);
		    	// The panel is handed the grown list, then the dialog closes so each dialog adds
		    	// at most one image.
		    	gamePanel.setImagenes(imagenes);

		    	dialogAndroidViejo.dismiss();
	    	}
	    }
	
	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	}
	
	public class ImagenesToPasoItemSelectedListener implements OnItemSelectedListener {

		ArrayList<Imagen> _imagenes;
		
		public ImagenesToPasoItemSelectedListener(ArrayList<Imagen> imagenesAdd){
			_imagenes = imagenesAdd;
		}
	
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	if(pos != 0){
		    	Imagen imagen = _imagenes.get(pos);
		    	
		    	// Secondary images carry a null path and -1 where a titular image carries its
		    	// titular's ID.
		    	ImagenPaso imagenPaso = new ImagenPaso(imagen, 50, 50, imagenes.size(), false, null, -1);
		    	
		    	// Añadir imagen a listado
		    	imagenes.add(imagenPaso);
		    	gamePanel.setImagenes(imagenes);

		    	dialogAndroidViejo.dismiss();
	    	}
	    }
	
	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to TitularesActivity, finishing this screen first, rather than
		// returning to whatever came before.
		gamePanel.quitarCallback();
		
		Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
		
		finish();
		startActivity(intent);
	}
}
