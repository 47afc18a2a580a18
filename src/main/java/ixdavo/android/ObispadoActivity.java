/*
 * Lets the current cofradia, taken from GlobalProperties, apply for honorary titles. Most title
 * buttons pass two numeric thresholds and the title names to TitulosUtil.solicitarTituloOMedalla,
 * together with the shared cofradia and CofradiaDao. Antigua is handled here because it also
 * checks the years since founding against the current game year. Coronacion only shows a not-ready
 * dialog, and the ad banner is requested only when the network is connected.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.util.DialogUtil;
import ixdavo.util.TitulosUtil;

/**
 * Activity que muestra todos lo títulos que se pueden solicitar a la cofradía
 * 
 * 
 */
public class ObispadoActivity extends ParentActivity {
	/**
	 * Set in onCreate from GlobalProperties. The title handlers read it, add granted titles to it
	 * and persist it through cofradiaDao.
	 */
	Cofradia cofradia;

	/**
	 * Añade titulos a la cofradía.
	 */
	CofradiaDao cofradiaDao;

	/**
	 * Boton para solicitar el título de humilde
	 */
	Button humilde;

	/**
	 * Boton para solicitar el título de fervorosa
	 */
	Button fervorosa;

	/**
	 * Boton para solicitar el título de venerable
	 */
	Button venerable;

	/**
	 * Boton para solicitar el título de ilustre
	 */
	Button ilustre;

	/**
	 * Boton para solicitar el título de antigua.
	 */
	Button antigua;

	/**
	 * Boton para solicitar el título de sacramental
	 */
	Button sacramental;

	/**
	 * Boton de la coronacion
	 */
	Button coronacion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_obispado);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		// The banner stays hidden until onAdLoaded fires, so no empty ad space appears when
		// offline or when loading fails.
		adView.setVisibility(View.GONE);
		// Publicidad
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

		// The cofradia and the DAO must be assigned before funcionesBotones, because every handler
		// uses both.
		this.cofradia = GlobalProperties.getCofradia();
		this.cofradiaDao = new CofradiaDao(this);
		this.humilde = (Button) findViewById(R.id.buttonHumilde);
		this.fervorosa = (Button) findViewById(R.id.buttonFervorosa);
		this.venerable = (Button) findViewById(R.id.buttonVenerable);
		this.ilustre = (Button) findViewById(R.id.buttonIlustre);
		this.antigua = (Button) findViewById(R.id.buttonAntigua);
		this.sacramental = (Button) findViewById(R.id.buttonSacramental);
		this.coronacion = (Button) findViewById(R.id.buttonCoronacion);

		funcionesBotones();

	}

	/**
	 * Funcionamiento de los botones
	 * 
	 */
	private void funcionesBotones() {

		// Each of these title buttons differs only in the two thresholds and the names given to
		// TitulosUtil, which does the checking, granting and saving.
		this.humilde.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitulosUtil.solicitarTituloOMedalla(ObispadoActivity.this,
						cofradia, cofradiaDao, 1000, 200, "Título de Humilde",
						"Humilde");

			}
		});

		this.fervorosa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitulosUtil.solicitarTituloOMedalla(ObispadoActivity.this,
						cofradia, cofradiaDao, 1500, 500,
						"Título de Fervorosa", "Fervorosa");
			}
		});

		this.venerable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitulosUtil.solicitarTituloOMedalla(ObispadoActivity.this,
						cofradia, cofradiaDao, 1500, 200,
						"Título de Venerable", "Venerable");

			}
		});

		this.ilustre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitulosUtil.solicitarTituloOMedalla(ObispadoActivity.this,
						cofradia, cofradiaDao, 5000, 1000, "Título de Ilustre",
						"Ilustre");

			}
		});

		this.antigua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current game year is passed in so the founding age can be computed against
				// it.
				solicitarTituloAntigua(GlobalProperties.getAnho());
			}
		});

		this.sacramental.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitulosUtil.solicitarTituloOMedalla(ObispadoActivity.this,
						cofradia, cofradiaDao, 10000, 1500,
						"Título de Sacramental", "Sacramental");

			}
		});

		this.coronacion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dibujarDialogoSimple(ObispadoActivity.this,
						"Paciencia",
						"Todavía esta parte no está lista. Aparecerá en siguientes versiones");
			}
		});

	}

	/**
	 * Titulo de antigua.
	 * 
	 */
	private void solicitarTituloAntigua(Anho anhoActual) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// The requirements shown in this message are literals repeated in the check below, so a
		// change to one must be made to the other as well.
		alertDialog.setTitle(String.format("Solicitud %s ", "Título de Antigua"));
		alertDialog.setMessage(String.format(
				"Requisitos necesarios \n " + "Puntos: %s \n"
						+ " Hermanos: %s \n" + " Años antigüedad: %s ", 8000,
				1500, 20));
		// Concede el título si la cofradía cumple los requisitos.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A title that is already in the list is not granted again, and a null
						// list counts as having no titles.
						if (cofradia.getTitulos() != null
								&& cofradia.getTitulos().contains("Antigua")) {
							TitulosUtil.tituloYaConcedido(ObispadoActivity.this);
						} else {

							// Años de antigüedad de la cofradía
							int anhos = anhoActual.obtenerAnhoEnFormatoCalendar()
									.get(Calendar.YEAR)
									- cofradia.getFechaFundacion()
											.get(Calendar.YEAR);

							// Age compares calendar years only. With founding year Y, current year
							// Y+20 gives 20, which fails the strict anhos > 20, while Y+21 passes.
							// The hermanos and puntos limits are inclusive, so exactly 1500 and
							// 8000 qualify.
							if (cofradia.getHermanos() >= 1500
									&& cofradia.getPuntos() >= 8000
									&& anhos > 20) {

								// The title list is created on demand, because a cofradia with no
								// titles may hold null here.
								if (cofradia.getTitulos() == null) {
									cofradia.setTitulos(new ArrayList<String>());
								}
								cofradia.getTitulos().add("Antigua");

								// The cofradia is saved before the success dialog is shown, so the
								// grant persists even if the dialog is dismissed.
								cofradiaDao.open();
								cofradiaDao.actualizarCofradia(cofradia);
								cofradiaDao.close();
								TitulosUtil.tituloConcedido("Título de Antigua", ObispadoActivity.this);
							} else {
								TitulosUtil.tituloNoConcedido(ObispadoActivity.this);
							}
						}

					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		alertDialog.show();

	}

	@Override
	public void onBackPressed() {
		// Back always returns to MenuSolicitarTitulosActivity and finishes this screen.
		Intent in = new Intent(getBaseContext(),
				MenuSolicitarTitulosActivity.class);
		finish();
		startActivity(in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.obispado, menu);
		return true;
	}

}
