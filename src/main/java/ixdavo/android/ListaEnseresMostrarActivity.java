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

import java.util.ArrayList;

import ixdavo.datos.daos.AbstractElementoTallerDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.Luces;
import ixdavo.model.Palio;
import ixdavo.model.Respiraderos;
import ixdavo.model.Retablo;
import ixdavo.util.ElementoTallerPagerAdapter;

/**
 * Esta clase recoge una lista de elementos y muestra sus datos.
 *
 */

public class ListaEnseresMostrarActivity extends ParentActivity {
	
	/**
	 * Read from the "IndiceTitular" extra, defaulting to -1 when it is absent.
	 */
	int indiceTitular;
	ArrayList<AbstractElementoTaller> enseres;
	ElementoPasoDao elementosPasoDao;
	RetabloDao retabloDao;
	AbstractElementoTaller elemento;
	ViewPager myPager;
	ImagenDao imagenDao;
	AbstractElementoTallerDao abstractElementoTallerDao;
	Cofradia cofradia;
	ImagenesPasoDao imagenesPasoDao;
	CofradiaDao cofradiaDao;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_enseres_compra);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The "Elementos" extra is required: the adapter below reads its size without a null
			// check.
			enseres = (ArrayList<AbstractElementoTaller>) extras.getSerializable("Elementos");
			indiceTitular = extras.getInt("IndiceTitular", -1);
		}
		//Inicializamos los DAO que se van a utilizar
		elementosPasoDao = new ElementoPasoDao (this);
		retabloDao = new RetabloDao (this);
		imagenDao = new ImagenDao (this);
		abstractElementoTallerDao = new AbstractElementoTallerDao (this);
		imagenesPasoDao = new ImagenesPasoDao (this);
		cofradiaDao = new CofradiaDao (this);
		cofradia = GlobalProperties.getCofradia();
		
		// Inicializamos el PagerAdapter
		MostrarEnseresPagerAdapter adapter = new MostrarEnseresPagerAdapter (enseres.size(), enseres, this);
		myPager = (ViewPager) findViewById(R.id.viewPagerEnseresComprar);
	   	myPager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_enseres_compra, menu);
		return true;
	}	
		
	/**
	 * Se liberan los drawables del layout y los DAO. 
	 */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables of the root layout when the activity is destroyed.
		super.unbindDrawables(findViewById(R.id.activityListaEnseresComprar));
		cofradiaDao = null;
		abstractElementoTallerDao = null;
		elementosPasoDao = null;
		retabloDao = null;
		imagenDao = null;
		System.gc();
	}
	
	/**
	 * Este método se encarga de redireccionar a la actividad Mayordomía
	 */
	
	protected void redireccionar() {
		Intent intent = new Intent (getBaseContext(), MayordomiaActivity.class);
		// Finishing first keeps this list out of the back stack, so Mayordomía is not followed by
		// this screen when going back.
		finish();
		startActivity(intent);

	}
	
	/**
	 * Si pulsamos el botón atrás, nos redirecciona a la activity de Mayordomía correspondiente.
	 */
	
	@Override
	public void onBackPressed() {
		redireccionar();	
	}
	
	/**
	 * Esta clase interna se encarga de deslizar los ítems del objeto especificado.
	 *
	 */
	
	private class MostrarEnseresPagerAdapter extends ElementoTallerPagerAdapter {

		/* Recibe como parámetros el número de ítems y el array de los mismos */
		
		public MostrarEnseresPagerAdapter(int count,
				ArrayList<AbstractElementoTaller> enseres, Context contexto) {
			super(count, enseres, contexto);
		}
		
		/**
		 * Este método modifica el botón1 del ViewHolder, que nos permitirá vender con un botón
		 */

		@Override
		public void comportamientoBoton1() {
			// The selling action is attached to boton2; boton1 and the spinner are hidden on every
			// page.
			holder.spinner1.setVisibility(View.GONE);
			holder.boton1.setVisibility(View.GONE);
			holder.boton2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				/**
				 * Pide confirmación para vender el elemento. Tendrá un precio de 1/2 del objeto comprado.
				 */
				public void onClick(View v) {
					AlertDialog dialog;
					// The element is taken from the page on screen and kept in a field so the
					// confirmation listener can read it.
					int indice = myPager.getCurrentItem();
					elemento = enseres.get(indice);
					dialog = new AlertDialog.Builder(ListaEnseresMostrarActivity.this).create();
					dialog.setTitle("Vender elemento");
					// The element sells for half its price and loses all of its points, e.g. price
					// 100 and 20 points gives 50 money and minus 20 points.
					String mensaje = String.format("Recibirá %s por la venta de este elemento y perderá %s puntos. ¿Desea venderlo?", elemento.getPrecio()/2, elemento.getPuntos());
					dialog.setMessage(mensaje);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Money and points change on the in-memory cofradia first. It is
							// written to the database only after the element has been deleted.
							cofradia.sumarDinero(elemento.getPrecio()/2);
							cofradia.restarPuntos(elemento.getPuntos());
							// Each element type is deleted through its own DAO. Types not listed
							// here go through the generic DAO.
							if ((elemento instanceof Respiraderos) || (elemento instanceof Canastilla)
									|| (elemento instanceof Luces) || (elemento instanceof Palio) || (elemento instanceof Caidas)) {
								elementosPasoDao.open();
								elementosPasoDao.borrarElemento(elemento);
								elementosPasoDao.close();
							} 
							else if (elemento instanceof Imagen) {
								// The image's links as a secondary image on a paso are removed
								// before the image itself.
								imagenesPasoDao.open();
								imagenesPasoDao.eliminarImagenPasoSecundaria((Imagen)elemento);
								imagenesPasoDao.close();
								imagenDao.open();
								imagenDao.borrarElemento((Imagen)elemento);
								imagenDao.close();
							}
							else if (elemento instanceof Retablo) {
								retabloDao.open();
								retabloDao.borrarRetablo((Retablo) elemento);
								retabloDao.close();
							}else {
								abstractElementoTallerDao.open();
								abstractElementoTallerDao.borrarElemento(elemento);
								abstractElementoTallerDao.close();
							}
							// Every DAO is opened just for its call and closed right after.
							cofradiaDao.open();
							cofradiaDao.actualizarCofradia(cofradia);
							cofradiaDao.close();
							
							// The global copy is replaced so other activities see the new balance
							// and points.
							GlobalProperties.setCofradia(cofradia);
							
							// Leaving the list ensures the sold element is not offered again.
							ListaEnseresMostrarActivity.this.redireccionar();
						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
						});
					dialog.show();
				}
			});
		}		
	}
	
}
