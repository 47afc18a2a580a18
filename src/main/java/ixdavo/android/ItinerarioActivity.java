/*
 * Shows a ZoomView for the sede passed in the Intent extras under "Sede", with buttons in two rows
 * above it to load, save, clear and toggle drawing. The flag cargado blocks drawing while a loaded
 * itinerary is shown until Borrar clears it, and pintarBool tracks the drawing mode and the toggle
 * button's label.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import ixdavo.model.AbstractSede;
import ixdavo.util.DialogUtil;
import ixdavo.util.ZoomView;

public class ItinerarioActivity extends ParentActivity {
	LinearLayout linear, linearH1, linearH2;
	ZoomView viewZoom;
	AbstractSede sede;
	Button guardar, cargar, borrar, pintar;
	boolean pintarBool = false, cargado = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		// Without extras nothing is built and no content view is set.
		if (extras != null) {
			sede = (AbstractSede) extras.getSerializable("Sede");
			viewZoom = new ZoomView(this, sede);

			cargar = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
			// A weight of 1 on every button splits each row evenly between its two buttons.
			cargar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			cargar.setText("Cargar");

			guardar = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
			guardar.setText("Guardar");
			guardar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

			borrar = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
			borrar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			borrar.setText("Borrar");

			pintar = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
			pintar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			pintar.setText("Dibujar");

			linearH1 = new LinearLayout(this);
			linearH1.setOrientation(LinearLayout.HORIZONTAL);
			linearH1.addView(cargar);
			linearH1.addView(guardar);

			linearH2 = new LinearLayout(this);
			linearH2.setOrientation(LinearLayout.HORIZONTAL);
			linearH2.addView(borrar);
			linearH2.addView(pintar);

			linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.addView(linearH1);
			linear.addView(linearH2);
			linear.addView(viewZoom);

			setContentView(linear);

			funcionesBotones();
		}
	}

	private void funcionesBotones() {
		guardar.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				viewZoom.guardar();
			}
		});

		cargar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Loading sets cargado, which blocks drawing until Borrar clears it; the toggle
				// label goes back to Dibujar.
				pintar.setText("Dibujar");
				viewZoom.redibujar();
				cargado = true;
			}
		});

		borrar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				viewZoom.borrar();
				cargado = false;
			}
		});

		pintar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (cargado) {
					DialogUtil.dibujarDialogoSimple(ItinerarioActivity.this, "Imposible dibujar", "Debe borrar el itinerario cargado para poder comenzar a dibujar uno nuevo");
				} else {
					// Each accepted press flips the mode, so the label names the mode the next
					// press returns to; viewZoom.pintar runs on both transitions.
					pintarBool = !pintarBool;

					if (pintarBool) {
						pintar.setText("Zoom/Mover");
					} else {
						pintar.setText("Dibujar");
					}

					viewZoom.pintar();
				}

			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.diputado, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back does not return to whatever screen came before; it finishes this screen and opens
		// DiputadoActivity.
		Intent intent = new Intent(getBaseContext(), DiputadoActivity.class);
		finish();
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the view's drawing cache and drops the reference before requesting garbage
		// collection.
		viewZoom.destroyDrawingCache();
		viewZoom = null;
		System.gc();
	}
}
