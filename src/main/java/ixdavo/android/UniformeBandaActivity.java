/*
 * Lets the user choose each part of a band's uniform (gorra, guerrera, pantalon, cinturon,
 * hombreras, detalles) from six spinners. Each choice is stored on the Banda from the "banda"
 * extra as the selected position index, and the layered preview is redrawn after every change.
 * When the "crearBanda" extra is true, all indexes start at zero, and both the button and Back
 * hand the Banda back to CrearBandaActivity without saving. Otherwise the button writes the Banda
 * through BandaDao, confirms with a dialog and then opens DetallesBandaActivity. The spinners are
 * given adapters and listeners before their selections are set from the Banda.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.model.Banda;

public class UniformeBandaActivity extends ParentActivity {

	/**
	 * Edited in place: every spinner listener writes its position into this object, and it is
	 * passed on under the "banda" extra whichever screen comes next.
	 */
	Banda				banda;
	BandaDao			bandaDao;
	CofradiaDao			cofradiaDao;
	ImageView			imagenGorra;
	ImageView			imagenGuerrera;
	ImageView			imagenPantalon;
	ImageView			imagenCinturon;
	ImageView			imagenHombreras;
	ImageView			imagenDetalles;
	Spinner				gorra;
	Spinner				guerrera;
	Spinner				pantalon;
	Spinner				cinturon;
	Spinner				hombreras;
	Spinner				detalles;
	Button				establecerUniforme;
	/**
	 * True only when the intent carries "crearBanda" as true. It decides whether indexes are
	 * reset, whether the button saves, and which screen the button and Back open.
	 */
	boolean				crear	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uniforme_banda);

		bandaDao = new BandaDao(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			banda = (Banda) bundle.get("banda");
			crear = bundle.getBoolean("crearBanda");
		}

		// In creation mode all six indexes are reset to 0, so every spinner opens on its first
		// entry. For gorra, cinturon, hombreras and detalles, index 0 draws no image in
		// repintarUniforme.
		if (crear) {
			banda.setGorra(0);
			banda.setGuerrera(0);
			banda.setCinturon(0);
			banda.setPantalon(0);
			banda.setHombreras(0);
			banda.setDetalles(0);
		}

		//Referenciamos los elementos
		imagenGorra = (ImageView) findViewById(R.id.gorra);
		imagenGuerrera = (ImageView) findViewById(R.id.guerrera);
		imagenPantalon = (ImageView) findViewById(R.id.pantalon);
		imagenCinturon = (ImageView) findViewById(R.id.cinturonBanda);
		imagenHombreras = (ImageView) findViewById(R.id.hombreras);
		imagenDetalles = (ImageView) findViewById(R.id.detalles);
		gorra = (Spinner) findViewById(R.id.spinnerGorras);
		guerrera = (Spinner) findViewById(R.id.spinnerGuerreras);
		pantalon = (Spinner) findViewById(R.id.spinnerPantalones);
		cinturon = (Spinner) findViewById(R.id.spinnerCinturonesBanda);
		hombreras = (Spinner) findViewById(R.id.spinnerHombreras);
		detalles = (Spinner) findViewById(R.id.spinnerDetalles);
		establecerUniforme = (Button) findViewById(R.id.buttonEstablecerUniforme);

		//Adaptadores para los spinners
		ArrayAdapter<CharSequence> adapterCinturon = ArrayAdapter.createFromResource(this,
																					 R.array.cinturonesBanda,
																					 R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterGorra = ArrayAdapter.createFromResource(this,
																				  R.array.gorras,
																				  R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterGuerrera = ArrayAdapter.createFromResource(this,
																					 R.array.guerreras,
																					 R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterPantalon = ArrayAdapter.createFromResource(this,
																					 R.array.pantalones,
																					 R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterHombreras = ArrayAdapter.createFromResource(this,
																					  R.array.hombreras,
																					  R.layout.myspinner);
		ArrayAdapter<CharSequence> adapterDetalles = ArrayAdapter.createFromResource(this,
																					 R.array.detalles,
																					 R.layout.myspinner);

		// Each configurar method sets the dropdown layout and adapter, then attaches a listener
		// that copies the chosen position into banda and redraws. This must happen before the
		// setSelection calls below, which rely on an adapter being present.
		configurarSpinnerCinturon(adapterCinturon);
		configurarSpinnerGorra(adapterGorra);
		configurarSpinnerGuerrera(adapterGuerrera);
		configurarSpinnerPantalon(adapterPantalon);
		configurarSpinnerHombreras(adapterHombreras);
		configurarSpinnerDetalles(adapterDetalles);

		//Seleccionamos en los spinners los valores actuales de la banda
		gorra.setSelection(banda.getGorra());
		// Stored values are positions in the string arrays, so a stored 2 selects the third entry.
		// The listeners attached above may fire for these selections and write the same position
		// back into banda.
		guerrera.setSelection(banda.getGuerrera());
		pantalon.setSelection(banda.getPantalon());
		cinturon.setSelection(banda.getCinturon());
		hombreras.setSelection(banda.getHombreras());
		detalles.setSelection(banda.getDetalles());

		// Pintamos el uniforme con los datos actuales.
		repintarUniforme();

		// Dibuja el diálogo cuando se pulsa el boton
		establecerUniforme.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// In edit mode the Banda is written with an open/update/close sequence on
				// BandaDao. Navigation waits until the user accepts the dialog.
				if (!crear) {
					//Guardamos la banda y lanzamos un dialog
					bandaDao.open();
					bandaDao.updateBanda(banda);
					bandaDao.close();
					AlertDialog dialog = new AlertDialog.Builder(UniformeBandaActivity.this).create();
					dialog.setTitle("Uniforme Actualizado");
					dialog.setMessage("El Uniforme de la banda " + banda.getNombre() + " ha sido actualizado");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE,
									 "Aceptar",
									 new DialogInterface.OnClickListener() {

										 @Override
										 public void onClick(DialogInterface dialog, int which) {
											 // Accepting reopens the details screen with the
											 // updated Banda and closes this one, so this screen
											 // does not stay on the back stack.
											 Intent intent = new Intent(getBaseContext(),
																		DetallesBandaActivity.class);
											 intent.putExtra("banda", banda);
											 finish();
											 startActivity(intent);
										 }
									 });
					dialog.show();
				} else {
					// In creation mode nothing is persisted here; the Banda with its chosen
					// indexes is carried back to CrearBandaActivity in the "banda" extra.
					Intent intent = new Intent(getBaseContext(), CrearBandaActivity.class);
					finish();
					intent.putExtra("banda", banda);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * For each part, builds a resource name from a fixed prefix and the stored index, then
	 * resolves it at runtime with getIdentifier. For example, cinturon 3 gives
	 * "drawable/cinturonbanda3" and detalles 2 gives "drawable/detalle2". Guerrera and pantalon
	 * are always drawn, index 0 included. The other four parts treat 0 as none and clear their
	 * ImageView. Every index a spinner can produce must have a matching drawable, since a missing
	 * name yields id 0 for getDrawable.
	 */
	private void repintarUniforme() {
		int id, id1;
		String string;

		//Pintamos el cinturon
		if (banda.getCinturon() != 0) {
			string = "drawable/cinturonbanda" + banda.getCinturon();
			id = getResources().getIdentifier(string, "drawable", getPackageName());
			imagenCinturon.setImageDrawable(getResources().getDrawable(id));
		} else {
			imagenCinturon.setImageDrawable(null);
		}

		//Pintamos la guerrera y el pantalon

		string = "drawable/guerrera" + banda.getGuerrera();
		id = getResources().getIdentifier(string, "drawable", getPackageName());
		imagenGuerrera.setImageDrawable(getResources().getDrawable(id));

		string = "drawable/pantalon" + banda.getPantalon();
		id1 = getResources().getIdentifier(string, "drawable", getPackageName());
		imagenPantalon.setImageDrawable(getResources().getDrawable(id1));

		//Pintamos la gorra, si es que tiene
		if (banda.getGorra() != 0) {
			string = "drawable/gorra" + banda.getGorra();
			id1 = getResources().getIdentifier(string, "drawable", getPackageName());
			imagenGorra.setImageDrawable(getResources().getDrawable(id1));
		} else {
			imagenGorra.setImageDrawable(null);
		}

		//Pintamos las hombreras
		if (banda.getHombreras() != 0) {
			string = "drawable/hombreras" + banda.getHombreras();
			id1 = getResources().getIdentifier(string, "drawable", getPackageName());
			imagenHombreras.setImageDrawable(getResources().getDrawable(id1));
		} else {
			imagenHombreras.setImageDrawable(null);
		}

		//Pintamos los detalles
		if (banda.getDetalles() != 0) {
			string = "drawable/detalle" + banda.getDetalles();
			id1 = getResources().getIdentifier(string, "drawable", getPackageName());
			imagenDetalles.setImageDrawable(getResources().getDrawable(id1));
		} else {
			imagenDetalles.setImageDrawable(null);
		}

	}

	/**
	 * On selection, the position becomes banda's guerrera index and the whole uniform is redrawn.
	 * onNothingSelected does nothing, so banda keeps its last index.
	 */
	private void configurarSpinnerGuerrera(ArrayAdapter<CharSequence> adapterGuerrera) {
		adapterGuerrera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		guerrera.setAdapter(adapterGuerrera);
		guerrera.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setGuerrera(pos);
				repintarUniforme();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Same pattern as the guerrera spinner: the selected position becomes the pantalon index and
	 * the preview is redrawn.
	 */
	private void configurarSpinnerPantalon(ArrayAdapter<CharSequence> adapterPantalon) {
		adapterPantalon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pantalon.setAdapter(adapterPantalon);
		pantalon.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setPantalon(pos);
				repintarUniforme();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * The selected position becomes the gorra index. Choosing position 0 makes repintarUniforme
	 * clear the gorra image.
	 */
	private void configurarSpinnerGorra(ArrayAdapter<CharSequence> adapterGorra) {
		adapterGorra.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gorra.setAdapter(adapterGorra);
		gorra.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setGorra(pos);
				repintarUniforme();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * The selected position becomes the cinturon index. Position 0 clears the belt layer; any
	 * other position n draws "cinturonbanda" followed by n.
	 */
	private void configurarSpinnerCinturon(ArrayAdapter<CharSequence> adapterCinturon) {
		adapterCinturon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cinturon.setAdapter(adapterCinturon);
		cinturon.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setCinturon(pos);
				repintarUniforme();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * The selected position becomes the hombreras index, with 0 clearing that layer.
	 */
	private void configurarSpinnerHombreras(ArrayAdapter<CharSequence> adapterHombreras) {
		adapterHombreras.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hombreras.setAdapter(adapterHombreras);
		hombreras.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setHombreras(pos);
				repintarUniforme();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * The selected position becomes the detalles index, with 0 clearing that layer.
	 */
	private void configurarSpinnerDetalles(ArrayAdapter<CharSequence> adapterDetalles) {
		adapterDetalles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		detalles.setAdapter(adapterDetalles);
		detalles.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				banda.setDetalles(pos);
				repintarUniforme();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Routes the same way as the button but never saves. In edit mode, spinner changes reach
	 * DetallesBandaActivity only inside the extra, without being written through BandaDao.
	 */
	@Override
	public void onBackPressed() {

		if (crear) {
			Intent intent = new Intent(getBaseContext(), CrearBandaActivity.class);
			finish();
			intent.putExtra("banda", banda);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getBaseContext(), DetallesBandaActivity.class);
			intent.putExtra("banda", banda);
			finish();
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.uniforme_banda, menu);
		return true;
	}

	/**
	 * After the superclass teardown, the layout root is handed to the parent's unbindDrawables.
	 * System.gc() is only a request to the runtime.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityUniformeBanda));
		System.gc();
	}

}
