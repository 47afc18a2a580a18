package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import ixdavo.model.AbstractSede;
import ixdavo.model.Itinerario;
import ixdavo.util.ZoomViewProcesion;

/**
 * Shows the ZoomViewProcesion for the "Sede" and "Itinerario" extras, with buttons to set out and
 * to collect the procession. The route takes the planned hours of the itinerario: the simulated
 * clock moves segundosPorPunto per point. Collecting before the last point is too early; more than
 * an hour past the planned return is far too late. After the last point the clock still moves with
 * every frame the map draws (zooming it, or moving it zoomed in), so a procession left waiting there
 * runs late.
 */
public class ProcesionActivity extends ParentActivity {
	LinearLayout linear, linearH, linearH2;
	ZoomViewProcesion viewProcesion;
	Itinerario itinerario;
	Button salir, recogerse;
	/** Duración prevista y segundos simulados por punto */
	int duracion, segundosPorPunto;
	/** Hora simulada de salida, en milisegundos */
	long inicio;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AbstractSede sede = (AbstractSede) getIntent().getSerializableExtra("Sede");
		itinerario = (Itinerario) getIntent().getSerializableExtra("Itinerario");
		int[] horas = itinerario.getHorasYminutosItinerario();
		duracion = horas[0] * 3600 + horas[1] * 60;
		segundosPorPunto = duracion / Math.max(1, itinerario.getPuntosItinerario().size());

		// The view marks the procession as out only when it resumes one
		ZoomViewProcesion.salir = false;
		viewProcesion = new ZoomViewProcesion(this, sede, itinerario);

		salir = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
		salir.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		salir.setText("Salir");

		recogerse = (Button) this.getLayoutInflater().inflate(R.layout.stylebutton, null);
		recogerse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		recogerse.setText("Recogerse");

		linearH = new LinearLayout(this);
		linearH.setOrientation(LinearLayout.HORIZONTAL);
		linearH.addView(salir);
		linearH2 = new LinearLayout(this);
		linearH2.setOrientation(LinearLayout.HORIZONTAL);
		linearH2.addView(recogerse);

		// Two rows of buttons, as in Itinerario: the map gets the same size there and here, so the
		// route, kept in the map's pixels, lies on the same streets
		linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.addView(linearH);
		linear.addView(linearH2);
		linear.addView(viewProcesion);
		setContentView(linear);

		salir.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				salir();
			}
		});

		recogerse.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				int tipo = 0;
				if (itinerario.getPuntoActualProcesion() < itinerario.getPuntosItinerario().size()) {
					tipo = 2;
				} else if ((ZoomViewProcesion.horaSimulada.getTimeInMillis() - inicio) / 1000 - duracion > 3600) {
					tipo = 1;
				}
				viewProcesion.Recogerse(tipo);
				actualizarBotones();
			}
		});

		// Una procesión que quedó en la calle sigue desde el punto guardado
		if (ZoomViewProcesion.salir)
			salir();
		actualizarBotones();
	}

	private void salir() {
		viewProcesion.Salir(segundosPorPunto);
		inicio = ZoomViewProcesion.horaSimulada.getTimeInMillis()
				- 1000L * segundosPorPunto * itinerario.getPuntoActualProcesion();
		actualizarBotones();
	}

	private void actualizarBotones() {
		salir.setEnabled(!ZoomViewProcesion.salir);
		recogerse.setEnabled(ZoomViewProcesion.salir);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), DiputadoActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewProcesion.destroyDrawingCache();
		viewProcesion = null;
		System.gc();
	}
}
