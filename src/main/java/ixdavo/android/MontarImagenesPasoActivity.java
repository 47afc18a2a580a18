/*
 * Runs the same full-screen step editor over a MainGamePanel, with a richer add action. Add opens
 * a dialog that chooses between another titular and a secondary image. The titular choice keeps
 * only titulares other than the step's own whose image is not already used, while the secondary
 * choice lists every secondary image. In either case, if candidates exist, this screen ends and
 * the picker gets the step and the current list. The three DAOs are created once in onCreate,
 * opened and closed around each use, and dropped in onDestroy.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public class MontarImagenesPasoActivity extends ParentActivity{

	private static final int REQUEST_TEXT = 0;

	private static final String TAG = MontarImagenesPasoActivity.class.getSimpleName();
	LinearLayout linear;
	LinearLayout linearH1;
	LinearLayout linearH2;
	FrameLayout game;
	Button add;
	Button atras;
	Button eliminar;
	Button rotar;
	Button guardar;

	MainGamePanel gamePanel;
	ArrayList<ImagenPaso> imagenes;
	PasoTitular pasoTitular;
	ImagenesPasoDao imagenesPasoDao;
	TitularDao titularDao;
	/**
	 * Created once here and used only by the Secundaria branch of the add dialog.
	 */
	ImagenDao imagenDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		imagenesPasoDao=new ImagenesPasoDao(this);
		titularDao = new TitularDao(this);
		imagenDao= new ImagenDao(this);
		
		// Buscamos los parámetros pasados por otra clase
		Bundle extras = getIntent().getExtras(); 
		if(extras != null) {
			// Obtenemos los parámetros
			imagenes=(ArrayList<ImagenPaso>)extras.getSerializable("ImagenesParaPaso");
			pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
		}
		
		if(imagenes==null){
			imagenesPasoDao.open();
			imagenes=imagenesPasoDao.obtenerImagenesPasoParaPaso(pasoTitular.getPaso());
			imagenesPasoDao.close();

			if(imagenes==null){
				imagenes = new ArrayList<ImagenPaso>();
			}

		}

		setContentView(R.layout.activity_montar_imagenes_paso);
		
		gamePanel=(MainGamePanel) findViewById(R.id.mainGamePanel);
		// If the layout holds no panel, a short toast is shown and the panel setup is skipped.
		if(gamePanel!=null){
			gamePanel.setContext(this);
			gamePanel.setImagenes(imagenes);
			gamePanel.setPasoTitular(pasoTitular);
		}else{
			Toast.makeText(getApplicationContext(), "PUFFF", Toast.LENGTH_SHORT).show();
		}
		
		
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
		
		/** Funcionalidad add Imagen **/
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Construimos el diálogo
				AlertDialog dialog = new AlertDialog.Builder(MontarImagenesPasoActivity.this).create();
				dialog.setTitle("Seleción tipo de imagen");
				
				// Both DAOs stay open for the whole loop because each candidate triggers a usage
				// query. For example, with titulares B and C and C already used, only B remains.
				// Titulares matching the step's own ID are excluded again in the loop.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Titular", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						titularDao.open();
						imagenesPasoDao.open();
						ArrayList<Titular> listado = titularDao.obtenerTitularesExceptoActual(pasoTitular.getTitular().getID());
						ArrayList<Titular> titulares = new ArrayList<Titular>();
						for(Titular titular: listado){
							if(titular.getID()!=pasoTitular.getTitular().getID() && !imagenesPasoDao.imagenTitularUtilizada(titular)){
								titulares.add(titular);
							}
						}
						imagenesPasoDao.close();
						titularDao.close();
						
						// titulares is always created locally, so only its size decides whether
						// the picker opens or the notice dialog is shown.
						if(titulares!=null && titulares.size()>0){
							
							gamePanel.quitarCallback();

							Intent intent = new Intent(getBaseContext(),ListaImagenesTitularesPasoActivity.class);
							intent.putExtra("Tipo", 0);
							intent.putExtra("PasoTitular", pasoTitular);
							intent.putExtra("ImagenesParaPaso", imagenes);
							
							intent.putExtra("Titulares", titulares);
							
							finish();
							startActivity(intent);
						}else{
							DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Montar paso", "No dispone de otros titulares disponibles para este paso en su Hermandad");
						}

						// The dialog is dismissed in both branches, after either the navigation or
						// the notice dialog.
						dialog.dismiss();
						
					}
				});
				

				// The ImagenDao is opened just for the secondary-image query; with no results, a
				// notice replaces the navigation.
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Secundaria", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
							
							// finish comes before startActivity so the editor does not stay on the
							// back stack behind the picker.
							finish();
							startActivity(intent);
						
						}else{
							DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Montar paso", "No tiene imágenes secundarias disponibles en su Hermandad");
						}
						
						dialog.dismiss();
						
					}
				});
				
				dialog.show();
			}
		});
		
		/** Funcionalidad rotar imagen**/
		rotar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Rotate, save and send-back each check for an empty list before reaching the
				// panel.
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.rotarImagenSeleccionada();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Rotar imagen", "¡¡Ya no hay nada que rotar!!");
				}
				
				
			}
		});
		
		/** Funcionalidad guardar imagen**/
		guardar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.guardar();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Guardar", "¡¡No se puede guardar si no hay imagenes!!");
				}
				
				
			}
		});
		
		/** Funcionalidad enviar imagen atrás **/
		atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					gamePanel.enviarAtrasImagenSeleccionada();
				}else{
					DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Enviar atrás", "¡¡Ya no hay nada que enviar atrás!!");
				}
				
				
			}
		});
		
		/** Funcionalidad eliminar imagen**/
		eliminar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(imagenes!=null && imagenes.size()>0){
					int indiceImagenBorrar = gamePanel.obtenerIndiceImagenSeleccionada();
					/*Como la imagen con indice 0 es el titular del paso si el indice en el que se 
					 * encuentra la imagen seleccionada es 0, no se puede borrar*/
					if(indiceImagenBorrar!=0 && indiceImagenBorrar<imagenes.size()){
						imagenes.remove(indiceImagenBorrar);
						gamePanel.eliminarImagenSeleccionada();
					}else{
						DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Eliminar imagen", "No se puede eliminar el Titular principal del paso");
					}
					
				}else{
					DialogUtil.dibujarDialogoSimple(MontarImagenesPasoActivity.this, "Eliminar imagen", "¡¡Ya no hay nada que eliminar!!");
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
		gamePanel.quitarCallback();
		// The DAOs and panel references are cleared after the callback is removed; System.gc is
		// only a hint to the runtime.
		imagenesPasoDao=null;
		titularDao = null;
		imagenDao=null;
		gamePanel=null;
		System.gc();
	}

	
	/**
	 * Se llama cuando algo vuelve del hijo a la madre
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
			// A returned result with request code 0 and RESULT_OK replaces the whole list.
			imagenes=(ArrayList<ImagenPaso>) data.getExtras().getSerializable("ImagenesParaPaso");
		}
	}

	
	@Override
	  public void onBackPressed() {
		// The panel callback is removed before this screen finishes and TitularesActivity is
		// opened in its place.
		gamePanel.quitarCallback();
		
		Intent intent = new Intent(getBaseContext(),TitularesActivity.class);
		finish();
		startActivity(intent);
		
	};

		
}
