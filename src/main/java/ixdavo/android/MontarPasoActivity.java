/*
 * Shows the parts mounted on a paso, received as the serializable extra "Paso", and lets the user
 * change them. onCreate binds the views and decodes each mounted part's drawable at half the
 * screen size, and the runtime type of the paso picks either the Cristo set of images or the Palio
 * set. Each part button asks ObtenerPartesPaso for the hermandad's parts of the matching kind.
 * When that list has elements, this screen finishes and passes the list and the paso to
 * ListaElementosPasoActivity. Guardar writes the paso through PasoDao, and Desmontar first clears
 * every part and then writes it. The fields elemento and respiradero hold decoded bitmaps so that
 * onDestroy can recycle them.
 */
package ixdavo.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import ixdavo.datos.ObtenerPartesPaso;
import ixdavo.datos.daos.PasoDao;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Caidas;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.util.BitmapUtil;
import ixdavo.util.DialogUtil;

/**
 * Activity que muestra todo lo necesaria para montar el paso.
 * 
 * 
 */
public class MontarPasoActivity extends ParentActivity {

	/**
	 * Bitmap para liberar memoria.
	 */
	Bitmap elemento;

	/**
	 * Bitmap para liberar memoria
	 */
	Bitmap respiradero;

	/**
	 * Imagen de la canastilla
	 */
	private ImageView photoCanastilla;
	/**
	 * Imagen del respiradero paso cristo
	 */
	private ImageView photoRespiraderos;

	/**
	 * Imagen del respiradero del palio.
	 */
	private ImageView photoRespiraderosPalio;

	/**
	 * Imagen de las caidas.
	 */
	private ImageView photoCaidas;
	/**
	 * Imagen de las luces del paso de cristo.
	 */
	private ImageView photoLuces;

	/**
	 * Imagen de las luces del paso de palio.
	 */
	private ImageView photoLucesPalio;

	/**
	 * ImagenPalio;
	 */
	private ImageView photoPalio;

	/**
	 * Imagen de la mesa del paso.
	 */
	private ImageView photoMesa;

	/**
	 * Botón seleccionar palio o canastilla.
	 */
	private Button botonPalioCanastilla;

	/**
	 * Botón respiradero
	 */
	private Button botonRespiraderos;

	/**
	 * Boton caidas.
	 */
	private Button botonCaidas;

	/**
	 * Boton lucees
	 */
	private Button botonLuces;

	/**
	 * Botón guardar.
	 */
	private Button botonGuardar;

	/**
	 * Boton para desmontar el paso.
	 */
	private Button botonDesmontarPaso;

	/**
	 * Paso
	 */
	private AbstractPaso paso;

	/**
	 * Dao Paso.
	 */
	private PasoDao pasoDao;

	/**
	 * Obtener los elementos del paso de la hermandad
	 */
	private ObtenerPartesPaso obtenerPartesPasoHermandad = new ObtenerPartesPaso(
			this);

	// Dimensiones de las imagenes
	int finalHeight = 0;
	int finalWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_montar_paso);

		pasoDao = new PasoDao(this);
		photoCanastilla = (ImageView) findViewById(R.id.PhotoCanastilla);
		photoRespiraderos = (ImageView) findViewById(R.id.PhotoRespiradero);
		photoRespiraderosPalio = (ImageView) findViewById(R.id.PhotoRespiraderoPalio);
		photoCaidas = (ImageView) findViewById(R.id.PhotoCaidas);
		photoLuces = (ImageView) findViewById(R.id.PhotoLuces);
		photoLucesPalio = (ImageView) findViewById(R.id.PhotoLucesPalio);
		photoPalio = (ImageView) findViewById(R.id.PhotoPalio);
		photoMesa = (ImageView) findViewById(R.id.PhotoMesa);
		botonPalioCanastilla = (Button) findViewById(R.id.buttonPalioCanastilla);
		botonRespiraderos = (Button) findViewById(R.id.buttonRespiradero);
		botonCaidas = (Button) findViewById(R.id.buttonCaidas);
		botonLuces = (Button) findViewById(R.id.buttonLuces);
		botonGuardar = (Button) findViewById(R.id.buttonGuardarPaso);
		botonDesmontarPaso = (Button) findViewById(R.id.buttonDesmontarTotalmentePaso);

		// Changes made on this screen reach storage only through PasoDao in the Guardar and
		// Desmontar handlers.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			paso = (AbstractPaso) extras.getSerializable("Paso");
		}

		// Las imagenes se decodifican a la mitad del tamaño de la pantalla.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The decode target is half the display in pixels, for example 1080x1920 gives 540x960. It
		// must be set before the colocar methods below run, because each of them reads finalWidth
		// and finalHeight.
		finalWidth = display.getWidth() / 2;
		finalHeight = display.getHeight() / 2;

		// Any paso that is not a PasoCristo goes down the Palio branch and is cast to PasoPalio.
		// In both branches the common caidas image is placed first, then the mesa and the
		// type-specific parts, and the button label follows the same choice.
		if (paso instanceof PasoCristo) {
			botonPalioCanastilla.setText("Canastilla");
			colocarImagenesPaso(this, this.paso);
			colocarImagenesPasoCristo(this, (PasoCristo) this.paso);
		} else {
			botonPalioCanastilla.setText("Palio");
			colocarImagenesPaso(this, this.paso);
			colocarImagenesPasoPalio(this, (PasoPalio) this.paso);
		}

		// The listeners are attached only after paso has been read, because every handler reads
		// that field when clicked.
		funcionesBotones();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.montar_paso, menu);
		return true;
	}

	/**
	 * Colocar imagenes paso por defecto. Comunes para cristo y palio
	 * 
	 * @param context
	 * @param paso
	 */
	private void colocarImagenesPaso(Context context, AbstractPaso paso) {

		// Each part image is found by name: the part's getImagen() value is appended to
		// "drawable/" and resolved with getIdentifier in this package. A null caidas clears the
		// view, so an image from an earlier call does not stay on screen.
		if (paso.getCaidas() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getCaidas().getImagen(), "drawable",
					context.getPackageName());
			this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoCaidas.setImageBitmap(this.elemento);
		} else {
			photoCaidas.setImageDrawable(null);
		}

	}

	/**
	 * Colocar imagenes paso cristo.
	 * 
	 * @param context
	 * @param paso
	 */
	private void colocarImagenesPasoCristo(Context context, PasoCristo paso) {
		// The mesa image is a fixed resource, not a property of the paso, so it is drawn even when
		// no part is mounted.
		int idMesa = context.getResources().getIdentifier(
				"drawable/mesapaso", "drawable", context.getPackageName());
		this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), idMesa, finalWidth, finalHeight);
		photoMesa.setImageBitmap(this.elemento);

		if (paso.getCanastilla() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getCanastilla().getImagen(), "drawable",
					context.getPackageName());
			// The canastilla bitmap is kept in respiradero, the second field that onDestroy
			// recycles, while the other part images of this method are assigned to elemento in
			// turn.
			respiradero = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoCanastilla.setImageBitmap(respiradero);

		} else {
			photoCanastilla.setImageDrawable(null);
		}

		if (paso.getRespiradero() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getRespiradero().getImagen(),
					"drawable", context.getPackageName());
			this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoRespiraderos.setImageBitmap(this.elemento);

		} else {
			photoRespiraderos.setImageDrawable(null);
		}

		if (paso.getLuces() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getLuces().getImagen(), "drawable",
					context.getPackageName());
			this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoLuces.setImageBitmap(this.elemento);
		} else {
			photoLuces.setImageDrawable(null);
		}
	}

	/**
	 * Colocar imagenes paso palio.
	 * 
	 * @param context
	 * @param paso
	 */
	private void colocarImagenesPasoPalio(Context context, PasoPalio paso) {
		// This mirrors the Cristo version with the palio resources and views: mesapasopalio for
		// the mesa, and separate ImageViews for the palio respiradero and luces.
		int idMesa = context.getResources().getIdentifier(
				"drawable/mesapasopalio", "drawable", context.getPackageName());
		this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), idMesa, finalWidth, finalHeight);
		photoMesa.setImageBitmap(this.elemento);

		if (paso.getPalio() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getPalio().getImagen(), "drawable",
					context.getPackageName());
			// As with the canastilla, the palio bitmap goes into respiradero rather than elemento.
			respiradero = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoPalio.setImageBitmap(respiradero);

		} else {
			photoPalio.setImageDrawable(null);
		}

		if (paso.getRespiradero() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getRespiradero().getImagen(),
					"drawable", context.getPackageName());
			this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoRespiraderosPalio.setImageBitmap(this.elemento);

		} else {
			photoRespiraderosPalio.setImageDrawable(null);
		}

		if (paso.getLuces() != null) {
			int id = context.getResources().getIdentifier(
					"drawable/" + paso.getLuces().getImagen(), "drawable",
					context.getPackageName());
			this.elemento = BitmapUtil.decodeSampledBitmapFromResource(
					getResources(), id, finalWidth, finalHeight);
			photoLucesPalio.setImageBitmap(this.elemento);
		} else {
			photoLucesPalio.setImageDrawable(null);
		}

	}

	/**
	 * Funciones de los botones
	 */
	private void funcionesBotones() {
		// The palio and the canastilla share one button, and the paso type decides which list is
		// loaded. The raw ArrayList lets one variable hold either element type.
		this.botonPalioCanastilla.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				ArrayList listaPartes;
				if (paso instanceof PasoPalio) {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerPaliosHermandad();
				} else {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerCanastillasHermandad();
				}

				// A null list and an empty list are both treated as nothing to choose from: a
				// dialog is shown and this screen stays open.
				if (listaPartes == null || listaPartes.size() == 0) {
					DialogUtil
							.dibujarDialogoSimple(
									MontarPasoActivity.this,
									"",
									"No hay ningún elemento de este tipo en su hermandad");
				} else {
					redireccionarListaElemenetosPaso(listaPartes, paso);
				}

			}
		});

		// Caidas are common to both paso types, so no type check is needed here.
		this.botonCaidas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Caidas> listaPartes = obtenerPartesPasoHermandad
						.obtenerCaidasHermandad();
				if (listaPartes == null || listaPartes.size() == 0) {
					DialogUtil.dibujarDialogoSimple(MontarPasoActivity.this,
							"", "No dispone de caídas en su hermandad");
				} else {
					redireccionarListaElemenetosPaso(listaPartes, paso);
				}
			}
		});

		// The Palio branch loads the palio luces list and any other paso loads the Cristo list,
		// matching the cast used when the images are drawn.
		this.botonLuces.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				ArrayList listaPartes;
				if (paso instanceof PasoPalio) {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerLucesPalioHermandad();
				} else {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerLucesHermandad();
				}
				if (listaPartes == null || listaPartes.size() == 0) {
					DialogUtil.dibujarDialogoSimple(MontarPasoActivity.this,
							"", "No dispone de luces en su hermandad");
				} else {
					redireccionarListaElemenetosPaso(listaPartes, paso);
				}
			}
		});

		// The respiraderos lists are chosen the same way, by paso type.
		this.botonRespiraderos.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				ArrayList listaPartes;
				if (paso instanceof PasoPalio) {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerRespiraderosPalioHermandad();
				} else {
					listaPartes = obtenerPartesPasoHermandad
							.obtenerRespiraderosHermandad();
				}

				if (listaPartes == null || listaPartes.size() == 0) {
					DialogUtil.dibujarDialogoSimple(MontarPasoActivity.this,
							"", "No dispone de Respiraderos en su hermandad");
				} else {
					redireccionarListaElemenetosPaso(listaPartes, paso);
				}
			}
		});

		this.botonGuardar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The DAO is opened and closed around the single update. Only a result other than
				// -1 shows the confirmation; on -1 no dialog appears.
				pasoDao.open();
				long id = pasoDao.actualizarPaso(paso);
				pasoDao.close();

				if (id != -1) {
					DialogUtil.dibujarDialogoSimple(MontarPasoActivity.this,
							"Montar paso", "Paso guardado");
				}
			}
		});

		this.botonDesmontarPaso.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Caidas is set through AbstractPaso, so it is cleared once. The remaining parts
				// are set to null through the concrete type, using the same Palio-or-Cristo split
				// as onCreate.
				paso.setCaidas(null);
				if (paso instanceof PasoPalio) {
					((PasoPalio) paso).setLuces(null);
					((PasoPalio) paso).setRespiradero(null);
					((PasoPalio) paso).setPalio(null);

				} else {

					((PasoCristo) paso).setCanastilla(null);
					((PasoCristo) paso).setLuces(null);
					((PasoCristo) paso).setRespiradero(null);

				}

				// The cleared paso is written exactly as Guardar writes it, so the stored paso
				// loses all its parts.
				pasoDao.open();
				long id = pasoDao.actualizarPaso(paso);
				pasoDao.close();

				if (id != -1) {
					DialogUtil.dibujarDialogoSimple(MontarPasoActivity.this,
							"Montar paso", "Paso desmontado");
				}
			}
		});

	}

	/**
	 * Redicreccionar parte paso.
	 * 
	 * @param listaPartes
	 * @param paso
	 */
	@SuppressWarnings("unchecked")
	private void redireccionarListaElemenetosPaso(ArrayList listaPartes,
			AbstractPaso paso) {

		// Both extras go in as Serializable values: an ArrayList for the parts and the paso that
		// was read with getSerializable. Calling finish first removes this screen from the back
		// stack, so the list screen does not return here with Back.
		Intent in = new Intent(getBaseContext(), ListaElementosPasoActivity.class);
		in.putExtra("PartesPaso", listaPartes);
		in.putExtra("Paso", paso);
		finish();
		startActivity(in);
	}

	@Override
	protected void onDestroy() {
		// Primero se limpian los drawables
		// y despues las imagenes
		super.onDestroy();
		// The drawables under the root layout are unbound through ParentActivity first. Then the
		// two bitmap fields are recycled and set to null, and System.gc only requests a
		// collection.
		super.unbindDrawables(findViewById(R.id.activityMontarPaso));
		if (this.elemento != null) {
			this.elemento.recycle();
			this.elemento = null;
		}
		if (this.respiradero != null) {
			this.respiradero.recycle();
			this.respiradero = null;
		}

		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MayordomiaActivity and finishes this screen, instead of relying on
		// the back stack that redireccionarListaElemenetosPaso also bypasses.
		Intent in = new Intent(getBaseContext(), MayordomiaActivity.class);
		finish();
		startActivity(in);
	}

}
