/*
 * Hub screen whose five buttons each load one category from its DAO. When the list is non-empty,
 * the screen finishes itself and opens a listing with it, and otherwise shows a dialog. Misterio
 * and palio pasos go to ListaPasosActivity with Tipo 0, so that screen's Back restarts this one.
 * Retablos, insignias and secondary images share ListaEnseresMostrarActivity through the Elementos
 * extra. The DAOs are created once in onCreate and opened and closed around each query, and Back
 * restarts MenuActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Imagen;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.Retablo;
import ixdavo.util.DialogUtil;

public class MayordomiaActivity extends ParentActivity {

	private Button listaPasosMisterio;
	private Button listaPasosPalio;
	private Button retablos;
	private Button insignias;
	private Button secundarias;
	/**
	 * Shared by the click handlers, each of which opens its DAO only for the length of one query.
	 */
	private PasoDao pasoDao;
	private RetabloDao retabloDao;
	private InsigniaDao insigniaDao;
	private ImagenDao imagenDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ocultar nombre de la app
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mayordomia);

		// Admob:
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Hidden until an ad actually loads, and requested only when isNetworkConnected returns
		// true.
		adView.setVisibility(View.GONE);

		if (isNetworkConnected(adView)) {
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}

			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Obtención de objetos:
		this.listaPasosMisterio = (Button) this.findViewById(R.id.buttonListaPasosMisterio);
		this.listaPasosPalio = (Button) this.findViewById(R.id.buttonListaPasosPalio);
		this.retablos = (Button) this.findViewById(R.id.buttonRetablosHdad);
		this.secundarias = (Button) this.findViewById(R.id.buttonImagenesSecundariasHdad);
		this.insignias = (Button) this.findViewById(R.id.buttonInsigniasHdad);

		// Built once here, and no connection stays open between clicks because each handler opens
		// and closes its DAO itself.
		this.pasoDao = new PasoDao(this);
		this.retabloDao = new RetabloDao(this);
		this.insigniaDao = new InsigniaDao(this);
		this.imagenDao = new ImagenDao(this);

		// Funciones de los botones:
		funcionesBotones();

	}

	/**
	 * Every handler follows the same order: open, query, close, then either navigate with the list
	 * or show a dialog.
	 */
	private void funcionesBotones() {
		listaPasosMisterio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pasoDao.open();

				ArrayList<PasoCristo> misterios = pasoDao.obtenerPasosCristo();

				// Closed before the branch so the database is released on both the navigate and
				// the dialog path.
				pasoDao.close();

				// A null and an empty result are treated alike, so with zero misterios the dialog
				// shows and nothing is started.
				if (misterios != null && misterios.size() > 0) {
					Intent intent = new Intent(getBaseContext(), ListaPasosActivity.class);
					intent.putExtra("ListaPasos", misterios);
					// Tipo 0 makes ListaPasosActivity send its button to MontarPasoActivity and
					// send Back to this screen.
					intent.putExtra("Tipo", 0);
					// Finishing before starting means this hub is recreated by the next screen's
					// Back rather than popped from the stack.
					finish();

					startActivity(intent);
				} else {
					DialogUtil.dibujarDialogoSimple(MayordomiaActivity.this, "Mayordomía", "No dispone de pasos de este tipo. Debe comprar una parihuela de misterio y diferentes partes del paso para poder montarlo");
				}
			}

		});

		// Palios go through the same flow as misterios, with the same tipo.
		listaPasosPalio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pasoDao.open();

				ArrayList<PasoPalio> palios = pasoDao.obtenerPasosPalio();

				pasoDao.close();

				if (palios != null && palios.size() > 0) {
					Intent intent = new Intent(getBaseContext(), ListaPasosActivity.class);
					intent.putExtra("ListaPasos", palios);
					intent.putExtra("Tipo", 0);
					finish();

					startActivity(intent);
				} else {
					DialogUtil.dibujarDialogoSimple(MayordomiaActivity.this, "Mayordomía", "No dispone de pasos de este tipo. Debe comprar una parihuela de palio y diferentes partes del paso para poder montarlo");
				}
			}

		});

		retablos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retabloDao.open();

				ArrayList<Retablo> retablos = retabloDao.obtenerRetablos();

				retabloDao.close();

				if (retablos != null && retablos.size() > 0) {
					// The same Elementos key serves all three categories, so the listing screen
					// sees only a list of elements.
					Intent intent = new Intent(getBaseContext(), ListaEnseresMostrarActivity.class);
					intent.putExtra("Elementos", retablos);
					finish();

					startActivity(intent);
				} else {
					DialogUtil.dibujarDialogoSimple(MayordomiaActivity.this, "Mayordomía", "No dispone de retablos");
				}
			}

		});

		insignias.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				insigniaDao.open();

				// Insignias come back typed as AbstractElementoTaller, while the other categories
				// use their own model types.
				ArrayList<AbstractElementoTaller> insignias = insigniaDao.obtenerInsignias();

				insigniaDao.close();

				if (insignias != null && insignias.size() > 0) {
					Intent intent = new Intent(getBaseContext(), ListaEnseresMostrarActivity.class);
					intent.putExtra("Elementos", insignias);
					finish();

					startActivity(intent);
				} else {
					DialogUtil.dibujarDialogoSimple(MayordomiaActivity.this, "Mayordomía", "No dispone de insignias");
				}
			}

		});

		secundarias.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagenDao.open();

				ArrayList<Imagen> imagenes = imagenDao.obtenerImagenesSecundarias();

				imagenDao.close();

				if (imagenes != null && imagenes.size() > 0) {
					Intent intent = new Intent(getBaseContext(), ListaEnseresMostrarActivity.class);
					intent.putExtra("Elementos", imagenes);
					finish();

					startActivity(intent);
				} else {
					DialogUtil.dibujarDialogoSimple(MayordomiaActivity.this, "Mayordomía", "No dispone de imágenes secundarias");
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Frees the layout's drawables and drops DAO references before asking for garbage
		// collection.
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityMayordomia));
		this.pasoDao = null;
		this.pasoDao = null;
		this.insigniaDao = null;
		this.imagenDao = null;
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mayordomia, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Restarts MenuActivity explicitly, matching how every screen here leaves by finishing
		// itself.
		Intent intent = new Intent(getBaseContext(), MenuActivity.class);
		finish();

		startActivity(intent);
	}

}
