/*
 * Shows the pasos passed in the intent as swipeable pages, with a banner ad that appears only once
 * it has loaded. The caller's Tipo extra sets both what the first button on each page does and
 * where Back returns. In tipo 1, the button first checks through PasoTitularDao whether the paso
 * is already taken. It then checks through ImagenesPasoDao whether the titular already sits in a
 * paso, and offers to release either before pairing them in the image-mounting screen. Other tipos
 * open MontarPasoActivity with the chosen paso, and every move finishes this activity before
 * starting the next.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.model.AbstractPaso;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoTitular;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;
import ixdavo.util.PasosPagerAdapter;

public class ListaPasosActivity extends ParentActivity {

	/**
	 * IndiceTitular received in tipo 1 and 2, kept only to be handed back to the calling screen on
	 * Back.
	 */
	int indice;

	ViewPager myPager;

	/**
	 * Filled from the ListaPasos extra, and the pager's pages map one to one onto its indexes.
	 */
	ArrayList<AbstractPaso> pasos;

	AdView adView;

	Titular titular;

	/**
	 * Set only in tipo 2 and returned unchanged to TitularPasoActivity on Back.
	 */
	PasoTitular pasoTitular;

	//O si lo ha llamado gestion pasos, 1 si es desde la edicion de un solo titular
	int tipo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ocultar nombre de la app
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_pasos);

		adView = (AdView) this.findViewById(R.id.adView);
		// Hidden until onAdLoaded fires, so an offline or failed request leaves no blank banner.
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

		// getInt gives 0 for a missing Tipo. Tipo 1 also needs Titular and IndiceTitular, and tipo
		// 2 needs PasoTitular and IndiceTitular.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pasos = (ArrayList<AbstractPaso>) extras.getSerializable("ListaPasos");
			tipo = extras.getInt("Tipo");

			if (tipo == 1) {
				titular = (Titular) extras.getSerializable("Titular");
				indice = extras.getInt("IndiceTitular");

			} else if (tipo == 2) {

				pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
				indice = extras.getInt("IndiceTitular");

			}
		}

		// Needs the ListaPasos extra, since pasos.size() is read here without a null check.
		ListaPasosPagerAdapter adapter = new ListaPasosPagerAdapter(pasos.size(), pasos, this);
		myPager = (ViewPager) findViewById(R.id.viewPagerListaPasos);
		myPager.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_pasos, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent;
		// Back restarts the screen that opened this one rather than popping the stack, since
		// callers finish themselves before starting this activity. Tipo 1 hands IndiceTitular back
		// and tipo 2 hands PasoTitular and IndiceTitular back.
		if (tipo == 1) {
			intent = new Intent(getBaseContext(), TitularesActivity.class);
			intent.putExtra("IndiceTitular", indice);
			finish();

			startActivity(intent);
		} else if (tipo == 2) {
			intent = new Intent(getBaseContext(), TitularPasoActivity.class);
			intent.putExtra("PasoTitular", pasoTitular);
			intent.putExtra("IndiceTitular", indice);
			finish();

			startActivity(intent);
		} else {
			intent = new Intent(getBaseContext(), MayordomiaActivity.class);
			finish();

			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		// The ad is destroyed before super.onDestroy, and then unbindDrawables releases the images
		// under the root layout.
		adView.destroy();
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityListaPasos));
		System.gc();
	}

	/**
	 * Customizes only the first button of each page; holder comes from PasosPagerAdapter.
	 */
	private class ListaPasosPagerAdapter extends PasosPagerAdapter {

		public ListaPasosPagerAdapter(int count, ArrayList<AbstractPaso> pasos, Context contexto) {
			super(count, pasos, contexto);
		}

		@Override
		public void comportamientoBoton1() {
			// Only tipo 1 relabels the button, and the other tipos keep the superclass label.
			if (tipo == 1) {
				holder.boton1.setText("Seleccionar");
			}

			holder.boton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This local shadows the indice field and holds the pager position, so the
					// third page gives 2 and selects pasos.get(2).
					int indice = myPager.getCurrentItem();

					final AbstractPaso abstractPaso = pasos.get(indice);

					if (tipo == 1) {
						// The DAO is closed right after the query, and the same instance goes to
						// the dialog, which reopens it only if the user accepts.
						final PasoTitularDao pasoTitularDao = new PasoTitularDao(ListaPasosActivity.this);
						pasoTitularDao.open();
						boolean yaUtilizado = pasoTitularDao.pasoUtilizado(abstractPaso);
						pasoTitularDao.close();
						if (yaUtilizado) {
							// Accepting the release shows only a confirmation, so the user presses
							// the button again and both checks run afresh.
							pasoYaUtilizado(abstractPaso, pasoTitularDao);
						} else {
							//Se comprueba si el titular está siendo utilizado
							ImagenesPasoDao imagenPasoDao = new ImagenesPasoDao(ListaPasosActivity.this);
							imagenPasoDao.open();
							boolean imagenYaEnPaso = imagenPasoDao.imagenTitularUtilizada(titular);
							imagenPasoDao.close();
							if (imagenYaEnPaso) {
								// The paso check comes first, so this runs only when the paso is
								// free but the titular is already placed in some paso.
								titularYaUtilizado(titular, imagenPasoDao);
							} else {
								redireccionarAMontarImagenesPaso(abstractPaso);
							}
						}
					}

					else {
						redireccionarAMontarPaso(abstractPaso);
					}
				}

				// Aceptar deletes every PasoTitular row for this paso and then confirms, while
				// Cancelar just dismisses without touching the database.
				private void pasoYaUtilizado(final AbstractPaso paso, final PasoTitularDao pasoTitularDao) {
					AlertDialog dialog = new AlertDialog.Builder(ListaPasosActivity.this).create();
					dialog.setTitle("Paso utilizado");
					dialog.setMessage("Este paso está siendo utilizado por otro titular ¿Desea desmontarlo?");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pasoTitularDao.open();
							pasoTitularDao.deletePasoTitularParaPaso(paso);
							pasoTitularDao.close();
							DialogUtil.dibujarDialogoSimple(ListaPasosActivity.this, "Paso desmontado", "Ya puede utilizar este paso");
						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}

				// Aceptar removes the titular's ImagenPaso entries through the DAO and confirms,
				// while Cancelar only dismisses.
				private void titularYaUtilizado(final Titular titular, final ImagenesPasoDao imagenPasoDao) {
					AlertDialog dialog = new AlertDialog.Builder(ListaPasosActivity.this).create();
					dialog.setTitle("Imagen utilizada");
					dialog.setMessage("Este titular ya forma parte de un paso ¿Desea desasignarlo?");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							imagenPasoDao.open();
							imagenPasoDao.eliminarImagenPasoDeTitular(titular);
							imagenPasoDao.close();
							DialogUtil.dibujarDialogoSimple(ListaPasosActivity.this, "Titular desasignado", "Ya puede asignarlo a otro paso");
						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}

				// Reached for tipo 0 and tipo 2, which both mount the paso directly.
				private void redireccionarAMontarPaso(AbstractPaso abstractPaso) {
					Intent intent = new Intent(getBaseContext(), MontarPasoActivity.class);
					intent.putExtra("Paso", abstractPaso);
					finish();
					startActivity(intent);
				}

				private void redireccionarAMontarImagenesPaso(AbstractPaso abstractPaso) {

					ArrayList<ImagenPaso> imagenes = new ArrayList<ImagenPaso>();

					// Wraps the titular as the only image for the paso, carrying its image,
					// generated image path and ID.
					ImagenPaso titularImagenPaso = new ImagenPaso(titular.getImagen(), 20, 20, 0, false, titular.getRutaImagenGenerada(), titular.getID());
					imagenes.add(titularImagenPaso);

					// Links the chosen paso with the titular so the mounting screen gets both
					// along with the image list.
					PasoTitular pasoTitular = new PasoTitular();
					pasoTitular.setPaso(abstractPaso);
					pasoTitular.setTitular(titular);

					Intent intent = new Intent(getBaseContext(), CopyOfMontarImagenesPasoActivity.class);
					intent.putExtra("PasoTitular", pasoTitular);
					intent.putExtra("ImagenesParaPaso", imagenes);
					finish();
					startActivity(intent);
				}
			});
		}
	}

}
