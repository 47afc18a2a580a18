/*
 * Shows and edits the prices of the two kinds of "papeleta" (cirio and insignia) and a forecast of
 * how many brothers will buy each. onCreate counts insignias from the InsigniaDao, counts brothers
 * from the CofradiaDao minus all band musicians, and loads any saved Papeletas record. If no
 * record exists, the forecasts are computed from those counts at price 0. The three buttons open
 * dialogs that change a price and recompute both forecasts, or that create or update the saved
 * record. The prices and forecasts live in instance fields shared by the dialogs and the save
 * step.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.InsigniaDao;
import ixdavo.datos.daos.PapeletasDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.Papeletas;
import ixdavo.util.DialogUtil;

public class PapeletasSitioActivity extends ParentActivity
{
	private TextView insignias, hermanos;
	private TextView cuotaCirio, cuotaInsignia;
	private TextView previsionCirio, previsionInsignia;
	private Button botonCirio, botonInsignia, botonGuardar;
	private InsigniaDao insigniaDao;
	private PapeletasDao papeletasDao;

	/**
	 * Counts read once in onCreate; numeroHermanos already excludes musicians and is never below
	 * 0.
	 */
	private int numeroInsignias = 0, numeroHermanos = 0;

	/**
	 * Prices and forecasts hold the current on-screen values; guardarPapeletas writes exactly
	 * these.
	 */
	private int precioCirio = 0, precioInsignia = 0;
	private int previsionHermanosCirio = 0, previsionHermanosInsignia = 0;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_papeletas_sitio);
		adView = (AdView) this.findViewById(R.id.adView);
		// The ad stays hidden until it has actually loaded, so a failed load leaves no empty
		// space.
		adView.setVisibility(View.GONE);
		// No ad request is made without a network; the view then stays GONE.
		if (isNetworkConnected(adView))
		{

			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					adView.setVisibility(View.VISIBLE);
				}

			});

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}

		insigniaDao = new InsigniaDao(this);
		papeletasDao = new PapeletasDao(this);
		insigniaDao.open();
		ArrayList<AbstractElementoTaller> insigniasHdad = insigniaDao.obtenerInsignias();
		insigniaDao.close();
		insigniaDao = null;
		// A null list leaves numeroInsignias at 0.
		if (insigniasHdad != null)
		{
			numeroInsignias = insigniasHdad.size();
		}

		// Obtenemos el número de hermanos
		CofradiaDao cofradiaDao = new CofradiaDao(this);
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();

		// Restamos los músicos
		numeroHermanos = cofradia.getHermanos() - totalMusicos();

		if (numeroHermanos < 0)
		{
			numeroHermanos = 0;
		}

		// Obtenemos los botones
		botonCirio = (Button) findViewById(R.id.buttonPapeletaCirio);
		botonInsignia = (Button) findViewById(R.id.buttonPapeletaInsignia);
		botonGuardar = (Button) findViewById(R.id.buttonGuardarPapeletas);

		// Obtenemos los TextViews
		insignias = (TextView) findViewById(R.id.insignias);
		hermanos = (TextView) findViewById(R.id.hermanospapeletas);
		cuotaCirio = (TextView) findViewById(R.id.papeletaCirio);
		cuotaInsignia = (TextView) findViewById(R.id.papeletaInsignias);
		previsionCirio = (TextView) findViewById(R.id.previsionPapeletasCirio);
		previsionInsignia = (TextView) findViewById(R.id.previsionPapeletasInsignia);

		papeletasDao.open();
		Papeletas papeletas = papeletasDao.obtenerPapeletas();
		papeletasDao.close();

		// A saved record supplies its stored forecasts as they are, without recomputing them from
		// the current counts.
		if (papeletas != null)
		{
			precioCirio = papeletas.getPrecioCirio();
			precioInsignia = papeletas.getPrecioInsignia();
			previsionHermanosCirio = papeletas.getPrevisionCirio();
			previsionHermanosInsignia = papeletas.getPrevisionInsignia();

			previsionCirio.setText(Integer.toString(previsionHermanosCirio));
			previsionInsignia.setText(Integer
					.toString(previsionHermanosInsignia));

		}
		else
		{
			// With no saved record both prices are still 0, so the forecasts become numeroHermanos
			// - numeroInsignias for cirio and numeroInsignias for insignia.
			calcularHermanosSalida();
		}

		// Establecemos los valores
		insignias.setText(Integer.toString(numeroInsignias));
		hermanos.setText(Integer.toString(numeroHermanos));
		cuotaCirio.setText(Integer.toString(precioCirio));
		cuotaInsignia.setText(Integer.toString(precioInsignia));

		// Establecemos las funciones de los botones
		funcionesBotones();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.papeletas_sitio, menu);
		return true;
	}

	/**
	 * Función que establece el comportamiento de los botones
	 */
	private void funcionesBotones()
	{
		// Al pulsar en el botón papeletas de cirio
		this.botonCirio.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cambiarPapeletaCirio();
			}
		});
		// Al pulsar en el botón insignia
		this.botonInsignia.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cambiarPapeletaInsignias();
			}
		});
		// Al pulsar en guardar
		this.botonGuardar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				guardarPapeletas();
			}
		});
	}

	/**
	 * Función que devuelve el número total de músicos de las bandas
	 */
	private int totalMusicos()
	{
		int returnValue = 0;
		BandaDao bandaDao = new BandaDao(this);
		bandaDao.open();
		ArrayList<Banda> bandas = bandaDao.getBandas();
		bandaDao.close();
		if (bandas != null)
		{
			for (Banda banda : bandas)
			{
				returnValue = returnValue + banda.getMusicosTotales();
			}
			return returnValue;
		}
		else
		{
			return returnValue;
		}
	}

	/**
	 * Función que calcula los posibles hermanos que comprarán una papeleta en
	 * función del precio de ésta
	 */
	private void calcularHermanosSalida()
	{
		previsionHermanosInsignia = numeroInsignias;
		// Insignia bearers are subtracted so no brother is counted in both forecasts.
		previsionHermanosCirio = numeroHermanos - numeroInsignias;
		if (precioCirio > 10 && precioCirio <= 15)
		{
			int base = precioCirio - 10;
			previsionHermanosCirio = previsionHermanosCirio
					- (previsionHermanosCirio * base / 100);
		}
		else if (precioCirio > 15)
		{
			previsionHermanosCirio = 0;
		}
		if (precioInsignia > 20 && precioInsignia <= 25)
		{
			int base = precioInsignia - 20;
			previsionHermanosInsignia = previsionHermanosInsignia
					- (previsionHermanosInsignia * base / 100);
		}
		else if (precioInsignia > 25)
		{
			previsionHermanosInsignia = 0;
		}
		previsionCirio.setText(Integer.toString(previsionHermanosCirio));
		previsionInsignia.setText(Integer.toString(previsionHermanosInsignia));
	}

	/**
	 * Función que guarda los datos de papeletas de sitio
	 */
	private void guardarPapeletas()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Papeletas de Sitio");
		dialog.setMessage(String.format(
				"Precio papeletas cirio: %d \n Previsión ventas: %d\n"
						+ "Precio papeletas insignia: %d\nPrevisión ventas: %d",
				precioCirio, previsionHermanosCirio, precioInsignia,
				previsionHermanosInsignia));

		dialog.setButton(Dialog.BUTTON_POSITIVE, "Guardar",
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The record is read again at save time to decide between insert and
						// update, so pressing save repeatedly does not create duplicates.
						papeletasDao.open();
						Papeletas papeletas = papeletasDao
								.obtenerPapeletas();
						if (papeletas == null)
						{
							papeletas = new Papeletas();
							papeletas.setPrecioCirio(precioCirio);
							papeletas.setPrevisionCirio(previsionHermanosCirio);
							papeletas.setPrecioInsignia(precioInsignia);
							papeletas.setPrevisionInsignia(previsionHermanosInsignia);
							papeletasDao.crearPapeletas(papeletas);
						}
						else
						{
							papeletas.setPrecioCirio(precioCirio);
							papeletas.setPrevisionCirio(previsionHermanosCirio);
							papeletas.setPrecioInsignia(precioInsignia);
							papeletas.setPrevisionInsignia(previsionHermanosInsignia);
							papeletasDao.actualizarPapeletas(papeletas);
						}
						papeletasDao.close();
					}
				});
		dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Función que cambia el precio del cirio de una papeleta
	 */
	private void cambiarPapeletaCirio()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Papeletas de Sitio de Cirio");
		dialog.setMessage("Un precio demasiado alto provocará que "
				+ "los hermanos no puedan pagar la papeleta "
				+ "y no saldrán en el cortejo. Se recomienda "
				+ "un precio menor que 10");

		final EditText nuevaCuota = new EditText(this);
		nuevaCuota.setInputType(InputType.TYPE_CLASS_NUMBER);
		nuevaCuota.setText(Integer.toString(precioCirio));
		dialog.setView(nuevaCuota);

		dialog.setButton(Dialog.BUTTON_POSITIVE, "Aceptar",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							int precio = Integer.parseInt(nuevaCuota.getText()
									.toString());
							// Negative input is rejected with a message and the price is not
							// changed.
							if (precio < 0)
							{
								DialogUtil
										.dibujarDialogoSimple(
												PapeletasSitioActivity.this,
												"Precio no válido",
												"El valor debe ser mayor que 0");
							}
							else
							{
								precioCirio = precio;
								cuotaCirio.setText(Integer
										.toString(precioCirio));
								// Recompute so the cirio forecast reflects the new price
								// immediately. Nothing is stored until guardarPapeletas confirms.
								calcularHermanosSalida();
							}
						}
						catch (Exception e)
						{
							// NOT VALID.
						}
					}
				});

		dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Función que cambia el precio de la papeleta de una insignia
	 */
	private void cambiarPapeletaInsignias()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Papeletas de Sitio de Insignias");
		dialog.setMessage("Un precio demasiado alto provocará que "
				+ "los hermanos no puedan pagar la papeleta "
				+ "y no saldrán en el cortejo");

		final EditText nuevaCuota = new EditText(this);
		nuevaCuota.setInputType(InputType.TYPE_CLASS_NUMBER);
		nuevaCuota.setText(Integer.toString(precioInsignia));
		dialog.setView(nuevaCuota);

		dialog.setButton(Dialog.BUTTON_POSITIVE, "Aceptar",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							int precio = Integer.parseInt(nuevaCuota.getText()
									.toString());
							if (precio < 0)
							{
								DialogUtil
										.dibujarDialogoSimple(
												PapeletasSitioActivity.this,
												"Precio no válido",
												"El valor debe ser mayor que 0");
							}
							else
							{
								precioInsignia = precio;
								cuotaInsignia.setText(Integer
										.toString(precioInsignia));
								calcularHermanosSalida();
							}
						}
						catch (Exception e)
						{
							// NOT VALID.
						}
					}
				});

		dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onBackPressed()
	{
		// Back always finishes this screen and opens DiputadoActivity, instead of returning to
		// whatever was below on the back stack; unsaved price changes are lost.
		Intent intent = new Intent(getBaseContext(), DiputadoActivity.class);
		finish();
		startActivity(intent);
	}

}
