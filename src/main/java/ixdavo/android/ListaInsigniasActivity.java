/*
 * Lets the user choose an insignia for the tramo whose id comes in the intent extras, preview it,
 * and then either store that choice or delete the tramo's record before returning to
 * CortejoActivity. onCreate reads the insignia list and tramo id, fills the spinner, and
 * preselects the insignia already stored for the tramo by loading the tramo and then its element.
 * The spinner listener keeps elementoSeleccionado current, and the set button saves it. Each DAO
 * is opened just before its call and closed right after.
 */
package ixdavo.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.TramoDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Tramo;
import ixdavo.util.BitmapUtil;
import ixdavo.util.InsigniasSpinner;

public class ListaInsigniasActivity extends Activity {

	public ArrayList<AbstractElementoTaller> listaInsignias = new ArrayList<AbstractElementoTaller>();

	InsigniasSpinner adapter;

	/**
	 * Target size for the preview decode, set in onCreate to half the screen; a 720x1280 display
	 * gives 360 wide by 640 high.
	 */
	ImageView photoInsignia = null;
	int finalHeight = 0;
	int finalWidth = 0;
	/**
	 * Insignia que ha seleccionado el usuario y que se asignará al tramo.
	 */
	AbstractElementoTaller elementoSeleccionado;

	/**
	 * Donde se va a guardar la información de los aspectos de los tramos
	 */
	TramoDao tramoDao;

	Button establecerTramo;
	Button liberarInsigniaTramo;

	/**
	 * Stays 0 when the activity is started without extras.
	 */
	int idTramo = 0;

	InsigniaDao insigniaDao;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_insignias);

		// coger el tamano que debe tener las imagenes en funcion de la
		// resolucion del movil.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		finalWidth = display.getWidth() / 2;
		finalHeight = display.getHeight() / 2;

		tramoDao = new TramoDao(this);
		insigniaDao = new InsigniaDao(this);

		Spinner spinnerInsignias = (Spinner) findViewById(R.id.spinnerInsignias);
		photoInsignia = (ImageView) findViewById(R.id.PhotoInsignia);
		establecerTramo = (Button) findViewById(R.id.buttonEstablecerTramo);
		liberarInsigniaTramo = (Button) findViewById(R.id.buttonLiberarTramo);

		/*********
		 * Recoger la lista de insignias y el tramo de los extras
		 ***********/
		Bundle extras = getIntent().getExtras();
		// Without extras listaInsignias keeps its empty initial list, so the spinner shows nothing
		// and elementoSeleccionado stays null.
		if (extras != null) {
			listaInsignias = (ArrayList<AbstractElementoTaller>) extras
					.getSerializable("ListaInsignias");
			idTramo = extras.getInt("IdTramo");
		}

		/*********** Adaptador del spinner de insignias ***************/

		Resources res = getResources();
		adapter = new InsigniasSpinner(this, R.layout.insignias_spinner,
				listaInsignias, res);
		spinnerInsignias.setAdapter(adapter);

		tramoDao.open();
		Tramo tramo = tramoDao.obtenerTramoPorIdTramo(idTramo);
		tramoDao.close();

		if (tramo != null) {
			insigniaDao.open();
			AbstractElementoTaller elementoTramo = insigniaDao
					.obtenerAbstractElementoTallerPorId(tramo.getElementoID());
			insigniaDao.close();

			if (elementoTramo != null) {
				// indexOf matches through AbstractElementoTaller's equals, so the stored insignia
				// is found only if that equals recognises the object loaded by the DAO as one of
				// the list entries.
				int indice = listaInsignias.indexOf(elementoTramo);
				spinnerInsignias.setSelection(indice);
			}
		}

		// The listener is attached after setSelection, and it also runs for the spinner's initial
		// selection once laid out, which sets elementoSeleccionado and loads the first preview.
		spinnerInsignias
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View v, int position, long id) {

						elementoSeleccionado = listaInsignias
								.get(position);
						String nombre = ((TextView) v
								.findViewById(R.id.nombreInsignia)).getText()
								.toString();

						BitmapUtilAsynTask task = new BitmapUtilAsynTask(
								photoInsignia);
						// The drawable is looked up by its name built from getImagen;
						// getIdentifier returns 0 when no drawable has that name.
						int resId = getResources().getIdentifier(
								"drawable/" + elementoSeleccionado.getImagen(),
								"drawable", getPackageName());
						// The arguments must be in the order resource id, width, height, because
						// doInBackground reads params[0], params[1] and params[2] in that order.
						task.execute(resId, finalWidth, finalHeight);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});

		funcionesBotones();
	}

	void funcionesBotones() {
		establecerTramo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list nothing is selected, so there is nothing to set.
				if (elementoSeleccionado == null)
					return;

				Tramo tramo = new Tramo();
				tramo.setIdTramo(idTramo);
				tramo.setTipo(1);// insignia
				tramo.setElementoID(elementoSeleccionado.getID());

				tramoDao.open();
				// The row is keyed by idTramo, so choosing again for the same tramo overwrites the
				// earlier insignia.
				tramoDao.crearOActualizarTramo(tramo);
				tramoDao.close();

				Intent intent = new Intent(getBaseContext(),
						CortejoActivity.class);

				// Finishing before starting CortejoActivity drops this screen from the back stack,
				// so back there does not return here.
				finish();
				startActivity(intent);
			}

		});

		liberarInsigniaTramo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				tramoDao.open();
				// Deleting the tramo row means the next visit finds no stored element and
				// preselects nothing.
				tramoDao.eliminarTramoPorId(idTramo);
				tramoDao.close();

				Intent intent = new Intent(getBaseContext(),
						CortejoActivity.class);

				finish();
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back always opens a new CortejoActivity and saves nothing.
		Intent intent = new Intent(getBaseContext(), CortejoActivity.class);

		finish();
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_insignias, menu);
		return true;
	}

	/**
	 * TAREA ASINCRONA PARA LA UTILIZACION DE IMAGENES
	 **/
	public class BitmapUtilAsynTask extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * A weak reference lets the ImageView be collected if the activity goes away while
		 * decoding is still running.
		 */
		private final WeakReference<ImageView> imageViewReference;
		private int data = 0;

		public BitmapUtilAsynTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Called from UI thread when doInBackground completes.
		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// A null bitmap from the decoder leaves the previous preview in place.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		// Called in background thread. Requests scaled bitmap from BitmapUtil
		@Override
		protected Bitmap doInBackground(Integer... params) {
			final int resId = params[0];
			final int reqWidth = params[1];
			final int reqHeight = params[2];

			// BitmapUtil decodes the resource scaled toward the requested width and height instead
			// of at full size.
			return BitmapUtil.decodeSampledBitmapFromResource(getResources(),
					resId, reqWidth, reqHeight);

		}
	}

}
