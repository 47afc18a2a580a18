/*
 * Builds a screen with one button per procession section ("tramo"), each with an image slot, and
 * hands a list of insignias to ListaInsigniasActivity when a button is tapped. The section count
 * comes from the cofradia's hermanos minus the musicians of every stored band, at 30 per section.
 * The insignia list arrives through the intent or is loaded from the database and filtered to
 * those not yet used in a tramo. For sections already stored, the inner task decodes the assigned
 * insignia's drawable off the UI thread and places it into that section's image view.
 */
package ixdavo.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.TramoDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.Tramo;
import ixdavo.util.BitmapUtil;
import ixdavo.util.DialogUtil;

public class CortejoActivity extends ParentActivity {

	TramoDao tramoDao;
	BandaDao bandaDao;
	InsigniaDao insigniasDao;

	Cofradia cofradia;
	LinearLayout linear;

	int idTramo = 0;

	int imageWidth = 100;
	int imageHeight = 100;

	int musicos = 0;

	public ArrayList<AbstractElementoTaller> listaInsignias;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cortejo);

		// Converts density independent pixels into pixels
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds to the nearest pixel, e.g. 100 dp at density 1.5
		// gives 150.5, which becomes 150.
		imageWidth = (int) (imageWidth * scale + 0.5f);
		imageHeight = (int) (imageHeight * scale + 0.5f);

		insigniasDao = new InsigniaDao(this);
		tramoDao = new TramoDao(this);
		bandaDao = new BandaDao(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When the intent carries "ListaInsignias", that list is used as given and the
			// database lookup below is skipped.
			listaInsignias = (ArrayList<AbstractElementoTaller>) extras.getSerializable("ListaInsignias");

		}

		bandaDao.open();
		ArrayList<Banda> bandas = bandaDao.getBandas();
		bandaDao.close();
		if (bandas != null) {
			for (Banda banda : bandas) {
				// The musicians are summed so they can be subtracted from the hermanos when
				// counting penitents.
				musicos += banda.getMusicosTotales();
			}
		}

		if (listaInsignias == null) {
			insigniasDao.open();
			listaInsignias = insigniasDao.obtenerInsignias();
			insigniasDao.close();
			if (listaInsignias != null) {
				ArrayList<AbstractElementoTaller> listaInsigniasNoUsadas = new ArrayList<AbstractElementoTaller>();
				boolean usadas = false;
				tramoDao.open();
				for (AbstractElementoTaller insignia : listaInsignias) {
					if (!tramoDao.insigniaUsadaEnTramo(insignia)) {
						listaInsigniasNoUsadas.add(insignia);
					} else {
						usadas = true;
					}
				}
				tramoDao.close();
				// The filtered list replaces the loaded one only when at least one insignia was
				// found in use.
				if (usadas) {
					listaInsignias = listaInsigniasNoUsadas;
				}

			}
		}

		linear = (LinearLayout) findViewById(R.id.innerLayoutCortejo);
		cofradia = GlobalProperties.getCofradia();
		int penitentes = cofradia.getHermanos() - musicos;
		if (penitentes < 0) {
			penitentes = 0;
		}

		// Each section holds 30 penitents, rounded down, with a minimum of one, e.g. 95 penitents
		// give 95 / 30 = 3 sections and 20 give 1.
		int tramos;
		if (penitentes < 30) {
			tramos = 1;
		} else {
			tramos = penitentes / 30;
		}

		for (int i = 0; i < tramos; i++) {

			// idTramo is the 1-based number shown on the button, while the view id, the tag and
			// the DAO lookup use the 0-based index.
			idTramo = i + 1;
			Button boton = (Button) getLayoutInflater().inflate(R.layout.stylebutton, null);
			boton.setText(String.format("Tramo %d", idTramo));
			boton.setId(i);
			ImageView imagen = new ImageView(this);
			// The 1000 offset keeps image ids apart from the button ids 0, 1, 2 and so on.
			imagen.setId(1000 + i);
			ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(imageWidth, imageHeight);
			imagen.setLayoutParams(imageParams);
			boton.setTag(i);
			tramoDao.open();
			// The stored tramo is read once here and captured by the click listener below.
			final Tramo tramo = tramoDao.obtenerTramoPorIdTramo(i);
			tramoDao.close();
			boton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Available insignias take priority; otherwise the section's current insignia
					// is added back so it can be chosen again.
					if (listaInsignias != null && listaInsignias.size() > 0) {
						Intent intent = new Intent(getBaseContext(), ListaInsigniasActivity.class);
						intent.putExtra("IdTramo", ((Integer) v.getTag()).intValue());
						intent.putExtra("ListaInsignias", listaInsignias);
						// The activity is finished before the next one starts, so Back from there
						// does not return to this instance.
						finish();
						startActivity(intent);
					} else if (tramo != null) {
						insigniasDao.open();
						AbstractElementoTaller insignia = insigniasDao.obtenerAbstractElementoTallerPorId(tramo
								.getElementoID());
						insigniasDao.close();
						if (insignia != null) {
							listaInsignias.add(insignia);
						}
						Intent intent = new Intent(getBaseContext(), ListaInsigniasActivity.class);
						intent.putExtra("IdTramo", ((Integer) v.getTag()).intValue());
						intent.putExtra("ListaInsignias", listaInsignias);
						finish();
						startActivity(intent);
					} else {
						DialogUtil.dibujarDialogoSimple(CortejoActivity.this, "No hay insignias",
								"No dispone de insignias para asignar al tramo");
					}

				}
			});

			if (tramo != null) {

				insigniasDao.open();
				AbstractElementoTaller insignia = insigniasDao
						.obtenerAbstractElementoTallerPorId(tramo.getElementoID());
				insigniasDao.close();
				BitmapUtilAsynTask task = new BitmapUtilAsynTask(imagen);
				int resourceId = getResources().getIdentifier("drawable/" + insignia.getImagen(), "drawable",
						getPackageName());
				// The parameters are passed in the order doInBackground reads them: resource id,
				// width, height.
				task.execute(resourceId, imageWidth, imageHeight);

			}

			// The image is added before its button in the layout.
			linear.addView(imagen);

			linear.addView(boton);
		}

	}

	@Override
	public void onBackPressed() {
		// Back always leads to DiputadoActivity and closes this screen.
		Intent intent = new Intent(getBaseContext(), DiputadoActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cortejo, menu);
		return true;
	}

	/**
	 * Decodes a drawable resource, scaled to the requested size, on a background thread and
	 * delivers it to one image view.
	 */
	public class BitmapUtilAsynTask extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * The weak reference lets the image view be collected if the screen goes away before
		 * decoding ends.
		 */
		private final WeakReference<ImageView> imageViewReference;
		private int data = 0;

		public BitmapUtilAsynTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap or an already collected view leaves the view unchanged.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Integer... params) {
			int resId = params[0];
			int reqWidth = params[1];
			int reqHeight = params[2];
			return BitmapUtil.decodeSampledBitmapFromResource(
					CortejoActivity.this.getResources(), resId, reqWidth,
					reqHeight);
		}
	}
}
