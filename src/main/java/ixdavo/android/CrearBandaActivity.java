/*
 * Edits a band, either passed in under "banda" or newly created with an empty name, zero players
 * and type AGRUPACION. Three seek bars write the player counts into the shared banda and recompute
 * the cost. The type spinner relabels the bars and sets their maximum per type. The uniform button
 * carries the current banda to UniformeBandaActivity. The create button requires a name, plays a
 * type sound and asks for confirmation. On confirmation, if the cofradia can pay, the band is
 * inserted and the cofradia's money and hermanos are updated in both the database and
 * GlobalProperties.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Banda;
import ixdavo.model.Banda.TipoBanda;
import ixdavo.model.Cofradia;
import ixdavo.util.DialogUtil;

public class CrearBandaActivity extends ParentActivity {
	BandaDao bandaDao;
	CofradiaDao cofradiaDao;

	Banda banda;

	SeekBar pistonesBar;
	SeekBar cornetasBar;
	SeekBar percusionBar;

	EditText NombreBanda;

	Spinner TiposBanda;
	Button CrearBanda;
	Button Uniformes;

	ImageView corneta;

	TextView cornetasText;
	TextView pistonesText;
	TextView percusionText;
	TextView costeTotal;

	int tipoBanda = 0;

	int coste;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crear_banda);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Extras can exist without a band, so a null result still gets the same defaults as
			// the no-extras branch.
			banda = (Banda) extras.get("banda");
			if (banda == null) {
				banda = new Banda();
				banda.setNombre("");
				banda.setCornetas(0);
				banda.setPercusion(0);
				banda.setPistones(0);
				banda.setTipoBanda(TipoBanda.AGRUPACION);
			}
		} else {
			banda = new Banda();
			banda.setNombre("");
			banda.setCornetas(0);
			banda.setPercusion(0);
			banda.setPistones(0);
			banda.setTipoBanda(TipoBanda.AGRUPACION);
		}

		bandaDao = new BandaDao(this);
		cofradiaDao = new CofradiaDao(this);

		corneta = (ImageView) findViewById(R.id.corneta);

		CrearBanda = (Button) findViewById(R.id.buttonCrearBanda);
		Uniformes = (Button) findViewById(R.id.buttonSeleccionarUniforme);

		NombreBanda = (EditText) findViewById(R.id.nombreBanda);

		TiposBanda = (Spinner) findViewById(R.id.spinnerTipo);

		NombreBanda.setText(banda.getNombre());

		cornetasText = (TextView) findViewById(R.id.cornetasText);
		pistonesText = (TextView) findViewById(R.id.pistonesText);
		percusionText = (TextView) findViewById(R.id.percusionText);
		costeTotal = (TextView) findViewById(R.id.costeTotal);

		pistonesBar = (SeekBar) findViewById(R.id.seekBarPistones);

		cornetasBar = (SeekBar) findViewById(R.id.seekBarCornetas);
		// The listener is registered before setProgress below, so loading a stored count refreshes
		// the label and cost.
		cornetasBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// tipoBanda 2 is the spinner position whose instruments are labelled as woodwind
				// and brass.
				if (tipoBanda != 2) {
					cornetasText.setText("Cornetas: " + progress);
				} else {
					cornetasText.setText("Viento Madera: " + progress);
				}
				banda.setCornetas(progress);
				// The cost uses 30 per corneta, 50 per piston and 30 per percussionist, e.g. 10, 5
				// and 8 players give 300 + 250 + 240 = 790. The same formula is repeated in all
				// three listeners and must stay identical.
				coste = banda.getCornetas() * 30 + banda.getPistones() * 50 + banda.getPercusion() * 30;
				costeTotal.setText("Coste total: " + coste);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		cornetasBar.setProgress(banda.getCornetas());

		pistonesBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (tipoBanda != 2) {
					pistonesText.setText("Pistones: " + progress);
				} else {
					pistonesText.setText("Viento Metal: " + progress);
				}
				banda.setPistones(progress);
				coste = banda.getCornetas() * 30 + banda.getPistones() * 50 + banda.getPercusion() * 30;
				costeTotal.setText("Coste total: " + coste);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		pistonesBar.setProgress(banda.getPistones());

		percusionBar = (SeekBar) findViewById(R.id.seekBarPercusion);
		percusionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				percusionText.setText("Percusión: " + progress);
				banda.setPercusion(progress);
				coste = banda.getCornetas() * 30 + banda.getPistones() * 50 + banda.getPercusion() * 30;
				costeTotal.setText("Coste total: " + coste);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		percusionBar.setProgress(banda.getPercusion());

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipos_banda,
				R.layout.myspinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		TiposBanda.setAdapter(adapter);
		TiposBanda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The spinner position is later used as an index into TipoBanda.values(), so the
				// order of the R.array.tipos_banda entries must match the enum's declaration
				// order.
				tipoBanda = pos;
				switch (pos) {
				case 0:
					corneta.setImageResource(R.drawable.corneta);
					cornetasText.setText("Cornetas");
					pistonesText.setText("Pistones");
					// Each type sets its own maximum players per bar, e.g. position 0 allows up to
					// 60 cornetas but only 30 pistones.
					percusionBar.setMax(30);
					cornetasBar.setMax(60);
					pistonesBar.setMax(30);
					break;
				case 1:
					corneta.setImageResource(R.drawable.corneta);
					cornetasText.setText("Cornetas");
					pistonesText.setText("Pistones");
					percusionBar.setMax(30);
					cornetasBar.setMax(30);
					pistonesBar.setMax(60);
					break;
				case 2:
					corneta.setImageResource(R.drawable.clarinete);
					cornetasText.setText("Viento Madera");
					pistonesText.setText("Viento Metal");
					percusionBar.setMax(20);
					cornetasBar.setMax(40);
					pistonesBar.setMax(60);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The ordinal selects the matching spinner entry, which triggers onItemSelected to apply
		// that type's labels and maxima.
		TiposBanda.setSelection(banda.getTipoBanda().ordinal());

		funcionesBotones();

	}

	private void funcionesBotones() {
		Uniformes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String nombre = NombreBanda.getText().toString();

				// A blank field keeps the band's previous name, so a half-filled form survives the
				// round trip to the uniform screen.
				if (nombre != null && !nombre.equals("")) {
					banda.setNombre(nombre);
				}
				banda.setTipoBanda(TipoBanda.values()[tipoBanda]);

				Intent intent = new Intent(getBaseContext(), UniformeBandaActivity.class);
				intent.putExtra("banda", banda);
				// The "crearBanda" flag is sent along with the band.
				intent.putExtra("crearBanda", true);

				finish();
				startActivity(intent);
			}

		});

		CrearBanda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nombre = NombreBanda.getText().toString();

				// Unlike the uniform button, creation refuses an empty name and shows an error
				// instead.
				if (nombre != null && !nombre.isEmpty()) {
					banda.setNombre(nombre);

					// A new band always starts at zero puntos.
					banda.setPuntos(0);

					banda.setTipoBanda(TipoBanda.values()[tipoBanda]);

					// Any exception from playback is only printed, so a sound failure never stops
					// the creation dialog.
					try {
						reproducirSonidos(banda);
					} catch (Exception e) {
						e.printStackTrace();
					}

					AlertDialog dialog = new AlertDialog.Builder(CrearBandaActivity.this).create();
					dialog.setTitle("Creación de Banda");
					dialog.setMessage("Nombre: " + banda.getNombre() + "\nTipo: " + banda.getTipoBanda().toString()
							+ "\nCoste total: " + coste);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// coste holds the value from the last seek bar change and is
									// checked against the money in GlobalProperties before
									// anything is written.
									if (coste > GlobalProperties.getCofradia().getDinero()) {
										DialogUtil
												.dibujarDialogoSimple(CrearBandaActivity.this, "Imposible",
														"No dispone de dinero suficiente");
									} else {
										bandaDao.open();
										bandaDao.insertarBanda(banda);
										bandaDao.close();

										cofradiaDao.open();
										// The cofradia is reloaded from the database, adjusted,
										// then stored in GlobalProperties and written back, so
										// both copies end up equal.
										Cofradia cofradia = cofradiaDao.obtenerCofradia();
										cofradiaDao.close();
										cofradia.sumarDinero(-coste);
										// Each created band adds 30 hermanos to the cofradia.
										cofradia.sumarHermanos(30);

										GlobalProperties.setCofradia(cofradia);

										cofradiaDao.open();
										cofradiaDao.actualizarCofradia(cofradia);
										cofradiaDao.close();

										Intent intent = new Intent(getBaseContext(), BandasActivity.class);
										finish();
										startActivity(intent);
									}
								}
							});

					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else {
					DialogUtil.dibujarDialogoSimple(CrearBandaActivity.this, "Error", "Debe indicar un nombre");
				}
			}

		});

	}

	/** Releases each sound's player once it has played. */
	private final MediaPlayer.OnCompletionListener liberarSonido = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer reproSonido) {
			// Releasing frees the player's resources once playback ends, so each player plays
			// exactly once.
			reproSonido.release();
		}
	};

	/**
	 * Only AGRUPACION and CCyTT have a sound; any other type plays nothing.
	 */
	private void reproducirSonidos(Banda banda) {
		if (banda.getTipoBanda() == TipoBanda.AGRUPACION) {
			MediaPlayer reproSonido = MediaPlayer.create(this, R.raw.agrupa);
			reproSonido.start();
			reproSonido.setOnCompletionListener(liberarSonido);
		} else if (banda.getTipoBanda() == TipoBanda.CCyTT) {
			MediaPlayer reproSonido = MediaPlayer.create(this, R.raw.ccytt);
			reproSonido.start();
			reproSonido.setOnCompletionListener(liberarSonido);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crear_banda, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back returns to the band list and discards unsaved changes.
		Intent intent = new Intent(getBaseContext(), BandasActivity.class);
		finish();
		startActivity(intent);
	}
}
