/*
 * Main menu screen of the app. On creation it hides the ad banner until an ad actually loads,
 * shows the current month and year from GlobalProperties, and attaches one click listener per
 * button. Most buttons finish this activity and start another one, so moving between screens uses
 * explicit intents rather than the back stack. The reset button asks for confirmation twice before
 * it rebuilds the brotherhood data and restarts at InitActivity. The back button asks for
 * confirmation before closing.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Anho;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;

public class MenuActivity extends ParentActivity {

	/**
	 * Kept as a field so that onDestroy can release the same banner that onCreate set up.
	 */
	AdView adView;

	Button diputadoMayor;
	Button talleres;
	Button titulares;
	Button mayordomia;
	Button tesoreria;
	Button secretaria;
	Button habito;
	Button reiniciar;
	Button grupos;
	Button ayuda;
	/**
	 * Reassigned with a new DAO on every tap of the titulares button; it is only open for the
	 * duration of that one query.
	 */
	TitularDao titularDao;
	TextView fecha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);

		adView = (AdView) this.findViewById(R.id.adView);
		// The banner starts hidden and only the onAdLoaded callback makes it visible, so without a
		// network, or when a load fails, it stays GONE and takes no space.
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

		talleres = (Button) findViewById(R.id.buttonTalleres);
		titulares = (Button) findViewById(R.id.buttonTitulares);
		mayordomia = (Button) findViewById(R.id.buttonMayordomia);
		tesoreria = (Button) findViewById(R.id.buttonTesoreria);
		secretaria = (Button) findViewById(R.id.buttonSecretaria);
		habito = (Button) findViewById(R.id.buttonHabito);
		diputadoMayor = (Button) findViewById(R.id.buttonDiputado);
		reiniciar = (Button) findViewById(R.id.buttonReiniciar);
		grupos = (Button) findViewById(R.id.buttonGrupos);
		ayuda = (Button) findViewById(R.id.buttonAyuda);
		fecha = (TextView) findViewById(R.id.fecha);

		// The month label needs getMesActual to be 1-based and within the length of Anho.meses,
		// otherwise the index is out of range; for example, getMesActual() == 3 reads meses[2].
		Anho anho = GlobalProperties.getAnho();
		if (anho != null) {
			fecha.setText(String.format("%s %s", Anho.meses[anho
					.getMesActual() - 1], anho.getAnhoActual()));
		} else {
			// Sin año cargado se vuelve a la pantalla principal
			Intent nextActivity = new Intent(getBaseContext(),
					InitActivity.class);
			// Calling finish before startActivity removes the menu from the back stack; the
			// activity is still a valid context until it is destroyed, so the start still
			// succeeds.
			this.finish();
			startActivity(nextActivity);
		}

		// The null-year branch does not return, so the listeners are still attached while the
		// activity finishes.
		funcionesBotones();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	// EVENTOS DE LOS BOTONES
	private void funcionesBotones() {
		talleres.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(MenuTalleresActivity.class);
			}
		});

		titulares.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is read and the DAO is closed before deciding, so the database is never
				// left open whichever branch follows.
				titularDao = new TitularDao(MenuActivity.this);
				titularDao.open();
				ArrayList<Titular> titulares = titularDao.obtenerTitulares();
				titularDao.close();

				// A null or empty list keeps the user on the menu and shows a warning dialog
				// instead of opening an empty screen.
				if (titulares != null && titulares.size() > 0) {
					redireccionarActividad(TitularesActivity.class);
				} else {
					DialogUtil.dibujarDialogoSimple(MenuActivity.this,
							"Advertencia",
							"No dispone de titulares en su hermandad");
				}
			}
		});

		mayordomia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(MayordomiaActivity.class);
			}
		});

		tesoreria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(TesoreriaActivity.class);
			}
		});

		secretaria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(SecretariaActivity.class);
			}
		});

		habito.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(HabitoActivity.class);
			}
		});

		diputadoMayor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				redireccionarActividad(DiputadoActivity.class);
			}
		});

		grupos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same finish-then-start pattern as redireccionarActividad, written inline.
				Intent nextActivity = new Intent(getBaseContext(),
						BandasActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});

		ayuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(getBaseContext(),
						AyudaActivity.class);
				finish();
				startActivity(nextActivity);
			}
		});

		reiniciar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reiniciar();
			}
		});
	}

	/**
	 * Shared navigation helper: it builds an explicit intent for the target class, finishes this
	 * menu and starts the target.
	 */
	private void redireccionarActividad(Class activityClass) {
		Intent nextActivity = new Intent(this.getBaseContext(), activityClass);
		finish();
		startActivity(nextActivity);
	}

	private void reiniciar() {
		// The DAO is created here but only opened inside the second confirmation, so cancelling at
		// either dialog never touches the database.
		final CofradiaDao cofradiaDao = new CofradiaDao(this);
		final AlertDialog reiniciarDialog = new AlertDialog.Builder(this)
				.create();
		reiniciarDialog.setTitle("ATENCIÓN");
		reiniciarDialog
				.setMessage("Este botón reinicia totalmente la aplicación y eliminará los datos de su cofradía "
						+ "para poder comenzar de nuevo. ¿Está usted seguro de que desea continuar?");
		reiniciarDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first Aceptar only opens a second dialog; data is changed only after
						// both dialogs are accepted.
						final AlertDialog eliminarDialog = new AlertDialog.Builder(
								MenuActivity.this).create();
						eliminarDialog.setTitle("ADVERTENCIA");
						eliminarDialog
								.setMessage("¿Está usted seguro de que desea eliminar los datos de su cofradía?");
						eliminarDialog.setButton(
								DialogInterface.BUTTON_POSITIVE, "Aceptar",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// destroyAll runs before createAll so the data is rebuilt
										// from an empty state, and the DAO is closed before the
										// restart so no connection outlives this activity.
										cofradiaDao.open();
										cofradiaDao.destroyAll();
										cofradiaDao.createAll();
										cofradiaDao.close();

										// Reiniciamos la app
										Intent nextActivity = new Intent(
												getBaseContext(),
												InitActivity.class);
										finish();
										startActivity(nextActivity);
									}
								});
						eliminarDialog.setButton(
								DialogInterface.BUTTON_NEGATIVE, "Cancelar",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						eliminarDialog.show();
					}
				});
		reiniciarDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		reiniciarDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the app at once; finish runs only on "Sí", and "No" just dismisses
		// the dialog.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Salir del juego");
		alert.setMessage("¿Estás seguro de que quieres salir del juego?");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Sí",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
		alert.show();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed first. After super.onDestroy, the parent's unbindDrawables is
		// called on the root layout view, and System.gc only requests a collection.
		adView.destroy();
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityMenu));
		System.gc();
	}
}
