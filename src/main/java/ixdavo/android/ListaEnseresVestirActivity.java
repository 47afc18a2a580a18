package ixdavo.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Capa;
import ixdavo.model.Orfebreria;
import ixdavo.model.Ropa;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;
import ixdavo.util.ElementoTallerPagerAdapter;

/**
*Esta clase se encarga de mostrar una lista de ropa u orfebrería y dejar que se seleccione un 
*elemento para vestir al titular.
*/

public class ListaEnseresVestirActivity extends ParentActivity {
	
	ArrayList<AbstractElementoTaller> enseres;
	ViewPager myPager;
	Titular titular;
	int indiceTitular;
	private TitularDao titularDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_enseres_vestir);	
		
		titularDao = new TitularDao(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// "Elementos" and "Titular" are both expected; onCreate uses the list size without a
			// null check.
			enseres = (ArrayList<AbstractElementoTaller>) extras.getSerializable("Elementos");
			titular = (Titular) extras.getSerializable("Titular");
			indiceTitular = extras.getInt("IndiceTitular");
		}
		
		// Inicializamos el PagerAdapter
		VestirEnseresPagerAdapter adapter = new VestirEnseresPagerAdapter (enseres.size(), enseres, this);
		myPager = (ViewPager) findViewById(R.id.viewPagerEnseresVestir);
	   	myPager.setAdapter(adapter);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_enseres_vestir, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityListaEnseresVestir));
		System.gc();
	}
	
	/**
	 * Este método sobreescribe el funcionamiento de botón "back". Enviará al usuario a la actividad de Vestir Titular.
	 */
	@Override
	public void onBackPressed() {
		// The titular is only changed right before redirecting, so going back always passes it
		// unchanged.
		Intent intent = new Intent(getBaseContext(), VestirTitularActivity.class);
		intent.putExtra("Titular", titular);
		intent.putExtra("IndiceTitular", indiceTitular);
		finish();
		startActivity(intent);
	}
	
	/**
	 * Esta clase interna reemplaza el comportamiento de los botones del ViewHolder.
	 *
	 */

	private class VestirEnseresPagerAdapter extends ElementoTallerPagerAdapter {

		/**
		 * Recibe el número de ítems con el que va a trabajar y lo envía al método superior. Aparte necesitamos
		 * que reciba como parámetro el ArrayList que va a mostrar y el contexto, que será siempre la propia Activity.
		 * @param size
		 * @param enseres
		 */
		
		public VestirEnseresPagerAdapter(int size,
				ArrayList<AbstractElementoTaller> enseres, Context contexto) {
			super(size, enseres, contexto);
		}
		/**
		 * Este método establece el comportamiento que va a tener el botón1.
		 */
		@Override
		public void comportamientoBoton1() {
			// Here boton1 becomes the select action; boton2 and the spinner are hidden.
			holder.boton1.setText("Establecer");
			holder.boton2.setVisibility(View.GONE);
			holder.spinner1.setVisibility(View.GONE);
			holder.boton1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The type checks run in this order and only the first match applies. An
					// element of any other type leaves yaUsado false and redirects without
					// changing the titular.
					boolean yaUsado = false;
					int indice = myPager.getCurrentItem();
					AbstractElementoTaller elemento = enseres.get(indice);

					if (elemento instanceof Capa) {
						titularDao.open();
						// An element already worn by a titular cannot be assigned again.
						yaUsado = titularDao.capaUtilizada(elemento);
						titularDao.close();
						
						if (!yaUsado) {
							titular.setCapa((Capa)elemento);							
						}
					}
					else if (elemento instanceof Orfebreria) {
						titularDao.open();
						yaUsado = titularDao.orfebreriaUtilizada(elemento);
						titularDao.close();
						
						if (!yaUsado) {
							titular.setOrfebreria((Orfebreria)elemento);						
						} 
					}
					else if (elemento instanceof Ropa) {
						titularDao.open();
						yaUsado = titularDao.ropaUtilizada(elemento);
						titularDao.close();

						if (!yaUsado) {
							titular.setRopa((Ropa)elemento);							
						}
					}
					
					// If the element is in use, a dialog is shown and the user stays on the list.
					if (yaUsado) {
						DialogUtil.dibujarDialogoSimple(ListaEnseresVestirActivity.this, "Vestidor", "Este elemento del ajuar ya está siendo utilizado en un titular");
					} else {
						redireccionarAVestirTitular();
					}
				}
			});
		}
		
		/**
		 * Método que redirecciona a la actividad VestirTitular.
		 */
		
		private void redireccionarAVestirTitular() {
			Intent intent = new Intent(getBaseContext(), VestirTitularActivity.class);
			// This activity only queries titularDao. The modified titular travels to
			// VestirTitularActivity in this extra.
			intent.putExtra("Titular", titular);			
			intent.putExtra("IndiceTitular", indiceTitular);
			finish();
			startActivity(intent);

		}		
	}
}
