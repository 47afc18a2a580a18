package ixdavo.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoTitular;
import ixdavo.model.Titular;
import ixdavo.util.BitmapUtil;
import ixdavo.util.BitmapUtilAsyncTask;
import ixdavo.util.ListaTitularViewHolder;

/**
 * Clase que muestra la lista de titulares que se pueden asignar como imagenes
 * secundarias de un paso.
 *
 */
public class ListaImagenesTitularesPasoActivity extends ParentActivity {

	// Contiene el dao para acceder a los datos de las imagenes de los pasos
	ImagenesPasoDao imagenesPasoDao;
	// Especifica que tipo de vista presentar, si los pasos, imagenes
	// secundarias, etc...
	int tipo = -1;
	// Lista de imagenes que se montarán en el paso.
	ArrayList<ImagenPaso> imagenesParaPaso;
	// TITULARES DE UNA HERMANDAD.
	ArrayList<Titular> titulares;
	// Elemento al que se le asignarán imagenes secundarias.
	PasoTitular pasoTitular;
	// Pager que muestra los titulares.
	ViewPager myPager;
	// DAO para recuperar los datos de los titulares de una hermandad.
	private TitularDao titularDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_imagenes_secundarias);

		imagenesPasoDao = new ImagenesPasoDao(getApplicationContext());
		titularDao = new TitularDao(getApplicationContext());

		titulares = new ArrayList<Titular>();
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			tipo = extras.getInt("Tipo");

			// Only tipo 0 reads the data from the extras. For any other tipo, or with no extras,
			// titulares stays the empty list from above and the DAO lookup below is skipped.
			if (tipo == 0) {
				imagenesParaPaso = (ArrayList<ImagenPaso>) extras.getSerializable("ImagenesParaPaso");
				pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
				titulares = (ArrayList<Titular>) extras.getSerializable("Titulares");
			}
		}

		if (imagenesParaPaso == null)
			imagenesParaPaso = new ArrayList<ImagenPaso>();

		// This is reached only when tipo is 0 and the "Titulares" extra was missing, so
		// pasoTitular must have come in the extras, because the filter below dereferences it.
		if (titulares == null) {
			titulares = new ArrayList<Titular>();

			titularDao.open();

			ArrayList<Titular> listado = titularDao.obtenerTitulares();
			titularDao.close();

			// listado de los titulares que no han sido usados para las imagenes
			// secundarias de ese paso
			if (listado != null) {
				imagenesPasoDao.open();
				for (Titular titular : listado) {
					// Offers only titulares that are neither the main titular of this paso nor
					// already used as a secondary image.
					if (titular.getID() != pasoTitular.getTitular().getID() && !imagenesPasoDao.imagenTitularUtilizada(titular))
						titulares.add(titular);
				}
				imagenesPasoDao.close();
			}
		}

		// The page count is fixed here; changing titulares afterwards does not change getCount.
		TitularPagerAdapter adapter = new TitularPagerAdapter(titulares.size(), titulares, this);

		myPager = (ViewPager) findViewById(R.id.viewPagerImagenesSecundarias);
		myPager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_imagenes_secundarias, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		super.unbindDrawables(findViewById(R.id.activityListaImagenesSecundarias));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// For any other tipo the back key is consumed and the activity stays open.
		if (tipo == 0) {
			Intent intent = new Intent(getBaseContext(), MontarImagenesPasoActivity.class);
			intent.putExtra("PasoTitular", pasoTitular);
			// The current list is sent back so the caller keeps the images chosen so far.
			intent.putExtra("ImagenesParaPaso", imagenesParaPaso);

			finish();
			startActivity(intent);
		}
	}

	/**
	 * Clase que implementa los sprites mediante la herencia de
	 * {@link PagerAdapter}.
	 * 
	 */
	public class TitularPagerAdapter extends PagerAdapter {
		/**
		 * Lista de los sprites a mostrar dentro del combo de los artículos.
		 */
		public ArrayList<Titular> imagenes;
		/**
		 * Clase que contiene los elementos que mostraran en la vista para las
		 * imagenes.
		 */
		public ListaTitularViewHolder holder;
		/**
		 * Número de elementos de la lista.
		 */
		int size;
		/**
		 * Altura de las celdas donde se almacenan las imagenes.
		 */
		int finalHeight = 0;
		/**
		 * Anchura de las celdas donde se almacenan las imagenes.
		 */
		int finalWidth = 0;

		/**
		 * Constructor de la clase.
		 * 
		 * @param count
		 *            Número de elementos del combo.
		 * @param elementos
		 *            Lista de elementos de todos los sprites para todas las
		 *            imagenes que se han de mostrar.
		 * @param contexto
		 *            Contexto de la aplicación.
		 */
		public TitularPagerAdapter(int count, ArrayList<Titular> elementos, Context contexto) {
			imagenes = elementos;
			size = count;

			// coger el tamano que debe tener las imagenes en funcion de la
			// resolucion del movil.
			WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Decodes at half the screen size, for example 1080x1920 asks for 540x960.
			finalWidth = display.getWidth() / 2;
			finalHeight = display.getHeight() / 2;
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * Comportamiento del artículo.
		 * 
		 * @param collection
		 *            Elemento con el que interaccionará el usuario.
		 * @param position
		 *            Posición del elemento dentro de la vista, estará mostrando
		 *            o no el artículo en función de esta posición.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// holder is replaced for every page, so comportamientoBoton1 must run after it is
			// filled in and before the next page is created.
			holder = new ListaTitularViewHolder();
			View view = inflater.inflate(R.layout.tallerlista, null);

			holder.mainlayout = (LinearLayout) view.findViewById(R.id.mainLayoutImaginero);
			holder.innerlayout = (LinearLayout) holder.mainlayout.findViewById(R.id.innerLayoutImaginero);

			holder.elemento = (ImageView) holder.innerlayout.findViewById(R.id.Photo);
			holder.nombre = (TextView) holder.innerlayout.findViewById(R.id.nombre);
			Spinner s = (Spinner) holder.innerlayout.findViewById(R.id.spinnerColoresEnser);
			s.setVisibility(View.INVISIBLE);

			holder.boton1 = (Button) holder.innerlayout.findViewById(R.id.buttonComprar);
			holder.boton1.setText("Asignar");
			Button b = (Button) holder.innerlayout.findViewById(R.id.buttonVenderTaller);
			b.setVisibility(View.INVISIBLE);

			Titular elementoSeleccionado = imagenes.get(position);

			// A generated image path is decoded directly. Otherwise a drawable with the titular
			// image name is scaled off the UI thread.
			if (elementoSeleccionado.getRutaImagenGenerada() != null && elementoSeleccionado.getRutaImagenGenerada().compareTo("")!=0) {
				Bitmap bitmap = BitmapFactory.decodeFile(elementoSeleccionado.getRutaImagenGenerada());
				holder.elemento.setImageBitmap(bitmap);		
			} else {
				try {

					BitmapUtilAsyncTask task = new BitmapUtilAsyncTask(holder.elemento, getBaseContext());
					int resId = getResources().getIdentifier("drawable/" + elementoSeleccionado.getImagen().getImagen(), "drawable",
							getPackageName());
					task.execute(resId, finalWidth, finalHeight);
				} catch (OutOfMemoryError e) {
					// Only shown if the OutOfMemoryError is raised while the task is being set up.
					Toast toast1 = Toast.makeText(getApplicationContext(), "Pasar tan rápido los elementos puede provocar fallos en algunos móviles",
							Toast.LENGTH_SHORT);
					toast1.show();
				}
			}

			holder.nombre.setText(elementoSeleccionado.getNombre());

			// The listener reads the page from myPager.getCurrentItem(), not from position, so it
			// assigns the titular currently on screen.
			comportamientoBoton1();

			((ViewPager) collection).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object o) {
			ViewPager vp = (ViewPager) collection;
			View view = (View) o;
			vp.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == ((View) arg1);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from titulares.
			return null;
		}

		///////////////// BOTONES ///////////////////
		/**
		 * Define el comportamiento del botón de asignar el titular al paso.
		 */
		public void comportamientoBoton1() {
			holder.boton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int indice = myPager.getCurrentItem();
					Titular titular = titulares.get(indice);

					// The order value is the index the new image will take, for example 2 when two
					// images are already in the list.
					ImagenPaso imagenTitular = new ImagenPaso(titular.getImagen(), 50, 50, imagenesParaPaso.size(), false,
							titular.getRutaImagenGenerada(),titular.getID());

					imagenesParaPaso.add(imagenTitular);

					Intent intent = new Intent(getBaseContext(), MontarImagenesPasoActivity.class);
					intent.putExtra("PasoTitular", pasoTitular);
					intent.putExtra("ImagenesParaPaso", imagenesParaPaso);

					finish();
					startActivity(intent);
				}
			});
		}

		/**
		 * The ImageView is held weakly so a page removed before decoding ends can still be
		 * collected. The params are resId, width and height, in that order.
		 */
		public class BitmapUtilAsynTask extends AsyncTask<Integer, Void, Bitmap> {
			private final WeakReference<ImageView> imageViewReference;
			private int data = 0;

			public BitmapUtilAsynTask(ImageView imageView) {
				imageViewReference = new WeakReference<ImageView>(imageView);
			}

			// Called from UI thread when doInBackground completes.
			@Override
			protected void onPostExecute(Bitmap bitmap) {

				// A failed decode or a view that was already collected leaves the image unchanged.
				if (imageViewReference != null && bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

			// Called in background thread. Requests scaled bitmap from
			// BitmapUtil
			@Override
			protected Bitmap doInBackground(Integer... params) {
				final int resId = params[0];
				final int reqWidth = params[1];
				final int reqHeight = params[2];

				return BitmapUtil.decodeSampledBitmapFromResource(getResources(), resId, reqWidth, reqHeight);

			}
		}

	}

}
