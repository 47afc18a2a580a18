/*
 * Shows a titular's base image with three overlay layers, orfebreria, ropa and capa, each in its
 * own ImageView, loaded from the Titular in the "Titular" extra. Three buttons fetch the items
 * suited to the titular's image id and open ListaEnseresVestirActivity with that list, the titular
 * and its index; an empty or null list shows a dialog instead. Guardar decodes the base image and
 * every set layer, merges them on one canvas, saves the result as a PNG in the app's files
 * directory, records its path on the titular and persists it through TitularDao. Restaurar clears
 * the layers and path, persists that at once and redraws. indiceTitular travels with every
 * navigation so TitularesActivity can return to the same titular.
 */
package ixdavo.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import ixdavo.datos.ObtenerEnseresPrueba;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Capa;
import ixdavo.model.Orfebreria;
import ixdavo.model.Ropa;
import ixdavo.model.Titular;
import ixdavo.util.BitmapUtil;
import ixdavo.util.DialogUtil;
import ixdavo.util.ImagenesUtil;

public class VestirTitularActivity extends ParentActivity {

	TitularDao titularDao;
	Titular titular;
	/**
	 * Read from "IndiceTitular" and forwarded to the item list and to TitularesActivity. It stays
	 * 0 when the intent has no extras.
	 */
	int indiceTitular;
	ObtenerEnseresPrueba obtenerEnseresHermandad;
	ImageView imagen;
	ImageView orfebreria;
	ImageView capa;
	ImageView ropa;
	Button botonCapa;
	Button botonCorona;
	Button botonTunica;
	Button botonGuardar;
	Button botonRestaurar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vestir_titular);

		titularDao = new TitularDao(this);
		obtenerEnseresHermandad = new ObtenerEnseresPrueba(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titular = (Titular) bundle.getSerializable("Titular");
			indiceTitular = bundle.getInt("IndiceTitular");
		}

		imagen = (ImageView) findViewById(R.id.PhotoTitular);
		orfebreria = (ImageView) findViewById(R.id.PhotoOrfebreria);
		capa = (ImageView) findViewById(R.id.PhotoCapa);
		ropa = (ImageView) findViewById(R.id.PhotoRopa);

		botonCapa = (Button) findViewById(R.id.buttonCapa);
		botonCorona = (Button) findViewById(R.id.buttonCorona);
		botonTunica = (Button) findViewById(R.id.buttonSaya);

		botonGuardar = (Button) findViewById(R.id.buttonGuardarVestir);
		botonRestaurar = (Button) findViewById(R.id.buttonQuitarTodo);

		colocarImagenes(VestirTitularActivity.this, titular);

		// Lanzamos las funciones para los botones
		funcionesBotones();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vestir_titular, menu);
		return true;
	}

	// setOnClickListener de los botones
	private void funcionesBotones() {
		botonCorona.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Items are looked up by the titular's image id, so these handlers need
				// titular.getImagen() to be non-null.
				ArrayList<Orfebreria> listaCoronas = obtenerEnseresHermandad
						.obtenerOrfebreriaParaImagen(titular.getImagen().getID());
				if (listaCoronas != null && listaCoronas.size() != 0) {
					// The raw ArrayList cast lets a list of Orfebreria pass where a list of
					// AbstractElementoTaller is expected. The same is done for capas and ropa
					// below.
					redireccionarEnseresVestir((ArrayList) listaCoronas,
							titular);
				} else {
					DialogUtil.dibujarDialogoSimple(VestirTitularActivity.this, "",
							"No hay ningúna corona o potencias disponible para este tipo de imagen");
				}

			}
		});

		botonCapa.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ArrayList<Capa> listaCapas = obtenerEnseresHermandad.obtenerCapaParaImagen(titular
						.getImagen().getID());
				if (listaCapas != null && listaCapas.size() != 0) {
					redireccionarEnseresVestir((ArrayList) listaCapas,
							titular);
				} else {
					DialogUtil.dibujarDialogoSimple(VestirTitularActivity.this, "",
							"No hay ningún manto o mantolín disponible para este tipo de imagen");
				}
			}
		});

		botonTunica.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ArrayList<Ropa> listaRopa = obtenerEnseresHermandad.obtenerRopaParaImagen(titular
						.getImagen().getID());
				if (listaRopa != null && listaRopa.size() != 0) {
					redireccionarEnseresVestir((ArrayList) listaRopa,
							titular);
				} else {
					DialogUtil.dibujarDialogoSimple(VestirTitularActivity.this, "",
							"No hay ningúna saya o túnica disponible para este tipo de imagen");
				}
			}
		});

		botonGuardar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Every layer is decoded against the same 317×431 box, passed as the requested
				// width and height to BitmapUtil's sampled decode.
				int containerWidth = 317;
				int containerHeight = 431;
				Bitmap imagen = obtenerBitmap(titular.getImagen().getImagen(), containerWidth,
						containerHeight);
				Bitmap capa = null;
				if (titular.getCapa() != null)
					capa = obtenerBitmap(titular.getCapa().getImagen(), containerWidth,
							containerHeight);
				Bitmap corona = null;
				if (titular.getOrfebreria() != null) {
					corona = obtenerBitmap(titular.getOrfebreria().getImagen(), containerWidth,
							containerHeight);
				}
				Bitmap tunica = null;
				if (titular.getRopa() != null) {
					tunica = obtenerBitmap(titular.getRopa().getImagen(), containerWidth,
							containerHeight);
				}

				// A merged PNG is made only when at least one layer is set. With no layers,
				// rutaImagenGenerada keeps its previous value here.
				if (titular.getCapa() != null || titular.getOrfebreria() != null
						|| titular.getRopa() != null) {

					String rutaImagen = FusionarImagenVestida(imagen, capa, corona, tunica);
					titular.setRutaImagenGenerada(rutaImagen);
					// The generated path is logged as both tag and message.
					Log.d(rutaImagen, rutaImagen);

				}

				// The titular is written on every save, whether or not a merged image was
				// produced.
				titularDao.open();
				titularDao.actualizarTitular(titular);
				titularDao.close();

				DialogUtil.dibujarDialogoSimple(VestirTitularActivity.this, "Imagen guardada",
						"El titular ha sido vestido");
			}
		});

		botonRestaurar.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Borrarlo de la base de datos
				titular.setOrfebreria(null);
				titular.setRopa(null);
				titular.setCapa(null);
				titular.setRutaImagenGenerada(null);

				titularDao.open();
				titularDao.actualizarTitular(titular);
				titularDao.close();

				//Restauramos el titular
				colocarImagenes(VestirTitularActivity.this, titular);
				DialogUtil.dibujarDialogoSimple(VestirTitularActivity.this, "Vestidor",
						"El titular ha sido desvestido. Pulse guardar para almacenar el estado");
			}
		});
	}

	// Pinta en un canvas
	private String FusionarImagenVestida(Bitmap imagen, Bitmap capa, Bitmap corona, Bitmap tunica) {

		// The canvas takes the base image's size. Each layer is centred horizontally and aligned
		// to the bottom edge. For example, on a 300×400 canvas a 200×250 layer is drawn at x = 150
		// - 100 = 50 and y = 400 - 250 = 150. Draw order is tunica, capa, corona, so later layers
		// paint over earlier ones.
		Bitmap cs = Bitmap.createBitmap(imagen.getWidth(), imagen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(cs);

		comboImage.drawBitmap(imagen, comboImage.getWidth() / 2 - (imagen.getWidth() / 2),
				comboImage.getHeight() - (imagen.getHeight()), null);
		if (tunica != null)
			comboImage.drawBitmap(tunica, comboImage.getWidth() / 2 - (tunica.getWidth() / 2),
					comboImage.getHeight() - (tunica.getHeight()), null);
		if (capa != null)
			comboImage.drawBitmap(capa, comboImage.getWidth() / 2 - (capa.getWidth() / 2),
					comboImage.getHeight() - (capa.getHeight()), null);
		if (corona != null)
			comboImage.drawBitmap(corona, comboImage.getWidth() / 2 - (corona.getWidth() / 2),
					comboImage.getHeight() - (corona.getHeight()), null);

		// The mount check only warns; the file is written to the internal files directory either
		// way.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "External SD card not mounted", Toast.LENGTH_LONG).show();
		}

		// The name depends only on the titular id, so saving again overwrites the same file; id 7
		// gives "titular_7.png".
		String tmpImg = String.format("titular_%s.png", titular.getID());
		OutputStream os = null;
		String ruta = "";
		try {
			File file = new File(getApplicationContext().getFilesDir(), tmpImg);
			os = new FileOutputStream(file);
			// Density is set before compressing. For PNG the quality argument of 100 is ignored
			// because the format is lossless.
			cs.setDensity(160);
			cs.compress(Bitmap.CompressFormat.PNG, 100, os);

			// If an IOException occurs, the method returns the initial empty path.
			ruta = file.getAbsolutePath();
			os.flush();
			os.close();
			cs.recycle();
		} catch (IOException e) {
			Log.e("combineImages", "problem combining images", e);
			Toast.makeText(this, "problem combining images " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		return ruta;
	}

	// Redirige a la nueva ventana con el listado de los enseres seleccionados
	private void redireccionarEnseresVestir(ArrayList<AbstractElementoTaller> listado,
			Titular titular) {
		// The list, the titular and its index go to the item list screen. This activity is not
		// finished, so it stays on the back stack.
		Intent objetoIntent = new Intent(getBaseContext(), ListaEnseresVestirActivity.class);
		objetoIntent.putExtra("Elementos", listado);
		objetoIntent.putExtra("Titular", titular);
		objetoIntent.putExtra("IndiceTitular", indiceTitular);
		startActivity(objetoIntent);
	}

	//Funcion para colocar las imagenes en el titular
	private void colocarImagenes(Context context, Titular titular) {

		// The base image is set only when present and is otherwise left untouched. Each overlay is
		// set from its item or cleared to null, so a removed layer disappears from view.
		if (titular.getImagen() != null) {
			imagen.setImageDrawable(ImagenesUtil.obtenerDrawable(context, titular.getImagen()
					.getImagen()));
		}
		if (titular.getOrfebreria() != null) { //Si tiene orfebreria
			orfebreria.setImageDrawable(ImagenesUtil.obtenerDrawable(context, titular
					.getOrfebreria().getImagen()));
		} else {
			orfebreria.setImageDrawable(null);
		}
		if (titular.getRopa() != null) { //Si tiene ropa
			ropa.setImageDrawable(ImagenesUtil.obtenerDrawable(context, titular.getRopa()
					.getImagen()));
		} else {
			ropa.setImageDrawable(null);
		}
		if (titular.getCapa() != null) { //Si tiene capa
			capa.setImageDrawable(ImagenesUtil.obtenerDrawable(context, titular.getCapa()
					.getImagen()));
		} else {
			capa.setImageDrawable(null);
		}
	}

	private Bitmap obtenerBitmap(String nombreImagen, int containerWidth, int containerHeight) {
		Bitmap bitmap = null;

		try {
			// The image name is resolved to a drawable id at runtime and decoded sampled to the
			// container size. Any exception yields null, which makes FusionarImagenVestida skip
			// that layer.
			int id = getResources().getIdentifier("drawable/" + nombreImagen, "drawable",
					getPackageName());
			bitmap = BitmapUtil.decodeSampledBitmapFromResource(getResources(), id, containerWidth,
					containerHeight);
		} catch (Exception exception) {
			// Si no se puede obtener la imagen se devuelve null
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the superclass teardown, the layout root is passed to the parent's
		// unbindDrawables, and garbage collection is requested.
		super.unbindDrawables(findViewById(R.id.activityVestirTitular));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back always returns to this titular's page of titulares and closes this screen.
		Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
		intent.putExtra("IndiceTitular", indiceTitular);
		finish();
		startActivity(intent);
	}
}
