/*
 * Runs a full-screen editor in which the images of one step are arranged on a MainGamePanel. The
 * image list comes from the launching intent's extras or, if none was passed, is loaded from the
 * database for the step. Rotate, send-back, save and delete go to the panel, and each first checks
 * that the list is not empty. Add leaves this screen for a picker of secondary images and carries
 * the current list and step along. Back returns to TitularesActivity, and both exits first remove
 * the panel's callback.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ixdavo.customsurface.MainGamePanel;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Imagen;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoTitular;
import ixdavo.util.DialogUtil;

public class MontarAltarCultosActivity extends ParentActivity{

	MainGamePanel gamePanel;
	LinearLayout linear;
	LinearLayout linearH1;
	LinearLayout linearH2;
	FrameLayout game;
	Button add;
	Button atras;
	Button eliminar;
	Button rotar;
	Button guardar;

	private static final String TAG = MontarAltarCultosActivity.class.getSimpleName();
	/**
	 * Request code that onActivityResult compares against before it replaces the image list.
	 */
	private static final int REQUEST_TEXT = 0;

	/**
	 * Images placed on the step; the delete handler treats index 0 as the step's main titular and
	 * refuses to remove it.
	 */
	ArrayList<ImagenPaso> imagenes;
	PasoTitular pasoTitular;
	ImagenesPasoDao imagenesPasoDao;
	TitularDao titularDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		imagenesPasoDao=new ImagenesPasoDao(this);
		titularDao = new TitularDao(this);
		
		// Buscamos los parámetros pasados por otra clase
		Bundle extras = getIntent().getExtras(); 
		// A missing list falls through to the database load below, which reads the step from
		// pasoTitular.
		if(extras != null) {
			// Obtenemos los parámetros
			imagenes=(ArrayList<ImagenPaso>)extras.getSerializable("ImagenesParaPaso");
			pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
		}
		
		// The DAO is opened only around the query and closed right after. A null result becomes an
		// empty list, so the button guards compare sizes instead of meeting null.
		if(imagenes==null){
			imagenesPasoDao.open();
			imagenes=imagenesPasoDao.obtenerImagenesPasoParaPaso(pasoTitular.getPaso());
			imagenesPasoDao.close();

			if(imagenes==null){
				imagenes = new ArrayList<ImagenPaso>();
			}

		}

		// The content view has to be set before the findViewById calls below, or those lookups
		// find nothing.
		setContentView(R.layout.activity_montar_imagenes_paso);
		
		// The panel gets its context, list and step before the buttons are wired, so every click
		// already finds them set.
		gamePanel=(MainGamePanel) findViewById(R.id.mainGamePanel);
		gamePanel.setContext(this);
		gamePanel.setImagenes(imagenes);
		gamePanel.setPasoTitular(pasoTitular);
		
		
		add=(Button) findViewById(R.id.buttonAddImagen);
		rotar=(Button)findViewById(R.id.buttonRotar);
		eliminar=(Button)findViewById(R.id.buttonEliminarImagenPaso);
		atras = (Button) findViewById(R.id.buttonMoverAtras);
		guardar = (Button) findViewById(R.id.buttonGuardarImagenesPaso);
		
		
		funcionesBotones();
		
		Log.d(TAG, "View added");

	}

	@Override
	protected void onStop() {
		Log.d(TAG, "Stopping...");
		super.onStop();

	}

	private void funcionesBotones() {
		
		// Secondary images are queried first, and the screen is left only when at least one
		// exists. The intent carries Tipo 0, the step, the list as edited so far and the candidate
		// secondaries.
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImagenDao imagenDao=new ImagenDao(MontarAltarCultosActivity.this);
				imagenDao.open();
				ArrayList<Imagen> secundarias = imagenDao.obtenerImagenesSecundarias();
				imagenDao.close();

				if(secundarias!=null && secundarias.size()>0){
					gamePanel.quitarCallback();
					
					Intent intent = new Intent(getBaseContext(),ListaImagenesSecundariasPasoActivity.class);
					intent.putExtra("Tipo", 0);
					intent.putExtra("PasoTitular", pasoTitular);
					intent.putExtra("ImagenesParaPaso", imagenes);

					intent.putExtra("Secundarias", secundarias);
					
					// finish only marks this screen to end, so the startActivity after it still
					// runs and this editor is not kept on the back stack.
					finish();
					startActivity(intent);
				
				}else{
					DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Montar paso", "No dispone de imágenes secundarias en su Hermandad");
				}
				
			}
		});
		
		rotar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An empty list shows a dialog instead of reaching the panel.
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.rotarImagenSeleccionada();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Rotar imagen", "¡¡Ya no hay nada que rotar!!");
				}
				
				
			}
		});
		
		guardar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.guardar();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Guardar", "¡¡No se puede guardar si no hay imagenes!!");
				}
				
				
			}
		});
		
		atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.enviarAtrasImagenSeleccionada();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Enviar atrás", "¡¡Ya no hay nada que enviar atrás!!");
				}
				
				
			}
		});
		
		eliminar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					// The list entry and the panel's selection are removed as a pair. For example,
					// a selected index of 2 in a list of three removes the third entry, and an
					// index of 0 only shows the refusal dialog.
					int indiceImagenBorrar = gamePanel.obtenerIndiceImagenSeleccionada();
					/*Como la imagen con indice 0 es el titular del paso si el indice en el que se 
					 * encuentra la imagen seleccionada es 0, no se puede borrar*/
					if(indiceImagenBorrar!=0){
						imagenes.remove(indiceImagenBorrar);
						gamePanel.eliminarImagenSeleccionada();
					}else{
						DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Eliminar imagen", "No se puede eliminar el Titular principal del paso");
					}
					
				}else{
					DialogUtil.dibujarDialogoSimple(MontarAltarCultosActivity.this, "Eliminar imagen", "¡¡Ya no hay nada que eliminar!!");
				}
				
				
			}
		});
	}
	
	
	
	/**
	 * Libera memoria
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the panel callback here ends the panel's link to a screen that is being
		// destroyed.
		gamePanel.quitarCallback();
		System.gc();
	}

	
	/**
	 * Se llama cuando algo vuelve del hijo a la madre
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result with request code 0 and RESULT_OK replaces the list.
		if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
			imagenes=(ArrayList<ImagenPaso>) data.getExtras().getSerializable("ImagenesParaPaso");
		}
	}

	
	@Override
	  public void onBackPressed() {
		// Back does not pop to the previous screen; it ends this one and opens TitularesActivity
		// directly.
		gamePanel.quitarCallback();
		
		Intent intent = new Intent(getBaseContext(),TitularesActivity.class);
		finish();
		startActivity(intent);
		
	};
	
	

		
}
