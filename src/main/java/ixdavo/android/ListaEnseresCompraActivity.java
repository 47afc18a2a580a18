/*
 * Shows items for sale in a swipeable pager and buys the one on the visible page, with an ad
 * banner that appears only once an ad loads. For Palio and Caidas items, a spinner picks a colour
 * variant. Its listener builds the image name in imagenPaso, swaps the page's picture, and the
 * purchase step later reuses that name. A purchase checks the cofradia's money, confirms,
 * subtracts the price, adds points, stores the item through the DAO for its type and saves the
 * cofradia. Every exit goes through redireccionar, which picks the next screen from indiceTitular
 * and tipo.
 */
package ixdavo.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.AbstractElementoTallerDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Palio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;
import ixdavo.model.Retablo;
import ixdavo.model.Titular;
import ixdavo.util.BitmapUtil;
import ixdavo.util.DialogUtil;
import ixdavo.util.ElementoTallerPagerAdapter;

public class ListaEnseresCompraActivity extends ParentActivity {
	
	/**
	 * Items for sale, one per page. onCreate calls size() on this list, so the intent must carry
	 * "Elementos".
	 */
	ArrayList<AbstractElementoTaller> enseres;
	/**
	 * Stays -1 when the intent lacks this extra. Any other value sends the user back to the
	 * titular's ajuar screen.
	 */
	int indiceTitular;
	Titular titular;
	ViewPager myPager;
	
	AbstractElementoTallerDao abstractElementoTallerDao;
	ElementoPasoDao elementoPasoDao;
	ImagenDao imagenDao;
	RetabloDao retabloDao;
	CofradiaDao cofradiaDao;
	Cofradia cofradia;
	
	/**
	 * Shared by the spinner listener, comportamientoSpinner1 and the buy button. Each one
	 * overwrites it, so it holds whichever item was touched last.
	 */
	AbstractElementoTaller elemento;
	/**
	 * Empty means the item keeps its own image. Otherwise it holds "<image prefix>_<colour>", set
	 * by the spinner.
	 */
	String imagenPaso = "";
	AdView adView;
	ComprarEnseresPagerAdapter adapter;
	
	int tipo = -1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lista_enseres_compra);
		
		adView = (AdView) findViewById(R.id.adView);
		// Hidden from the start and shown only in onAdLoaded, so with no network or no ad the
		// banner never takes space.
		adView.setVisibility(View.GONE);
		
		//Comprobar si hay conexion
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
        
        abstractElementoTallerDao = new AbstractElementoTallerDao(this);
		elementoPasoDao = new ElementoPasoDao(this);
		imagenDao = new ImagenDao(this);
		retabloDao = new RetabloDao(this);
		cofradiaDao = new CofradiaDao(this);
		
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	enseres = (ArrayList<AbstractElementoTaller>) extras.getSerializable("Elementos");
        	indiceTitular = extras.getInt("IndiceTitular", -1);
        	titular = (Titular) extras.getSerializable("Titular");
        	tipo = extras.getInt("Tipo", -1);
        }
        
        // Read once here. Purchases change this object, which is then saved and written back to
        // GlobalProperties.
        cofradia = GlobalProperties.getCofradia();
        adapter = new ComprarEnseresPagerAdapter(enseres.size(), enseres, this);
        
        myPager = (ViewPager) findViewById(R.id.viewPagerEnseresComprar);
        myPager.setAdapter(adapter);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_enseres_compra, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityListaEnseresComprar));
		
		// Drops the DAO references once the activity is destroyed.
		this.abstractElementoTallerDao = null;
		this.elementoPasoDao = null;
		this.imagenDao = null;
		this.retabloDao = null;
		this.cofradiaDao = null;
		System.gc();
	}
	
	protected void redireccionar()
	{
		Intent intent;
		// A titular index other than -1 always wins over tipo. Tipo 0, 1, 2 and 3 pick their own
		// screens; any other value, including the default -1, goes to orfebreria.
		if (indiceTitular != -1) {
			intent = new Intent(getBaseContext(), ComprarAjuarImagenActivity.class);
			intent.putExtra("IndiceTitular", indiceTitular);
			intent.putExtra("Titular", titular);
		}
		else {
			if (tipo == 0)
				intent = new Intent(getBaseContext(), ComprarElementosMisterioActivity.class);
			else 
				if (tipo == 1)
					intent = new Intent(getBaseContext(), ComprarElementosPalioActivity.class);
				else
					if (tipo == 2)
						intent = new Intent(getBaseContext(), TallerImagineriaActivity.class);
					else if (tipo == 3)
						intent = new Intent(getBaseContext(), TallerCarpinteriaActivity.class);
					else
						intent = new Intent(getBaseContext(), TallerOrfebreriaActivity.class);
		}
		
		this.finish();
		startActivity(intent);
	}

	/**
	 * Back uses the same routing as a finished purchase, so the user returns to the screen that
	 * opened this list.
	 */
	public void onBackPressed() {
		redireccionar();
	}
	
	@SuppressLint("NewApi")
	private class ComprarEnseresPagerAdapter extends ElementoTallerPagerAdapter
	{	
		public ComprarEnseresPagerAdapter(int count, ArrayList<AbstractElementoTaller> elementos, Context contexto) {
			super(count, elementos, contexto);
		}

		/**
		 * Rebuilds the page image from the colour picked. For example, an item image "abc_def"
		 * with the selection "Rojo" gives "abc_rojo". That name is then resolved as a drawable and
		 * decoded at about half the screen width and height.
		 */
		public class ColorSelectedListener implements AdapterView.OnItemSelectedListener
		{
			public void onNothingSelected(AdapterView<?> arg0) {
		    }
		    
		    public void onItemSelected(AdapterView<?> parent, View vista, int pos, long id) {
		    	// Uses the visible page, not the page the spinner was built on, to form the image
		    	// name.
		    	int indice = myPager.getCurrentItem();
		    	elemento = enseres.get(indice);
		    	// If the image name has no underscore, split leaves it whole, so the full name is
		    	// used as the prefix.
		    	imagenPaso = String.format("%s_%s", elemento.getImagen().split("_")[0], parent.getItemAtPosition(pos).toString().toLowerCase());
		    	
		    	// Finds the page view by the tag "pos" plus its index, so only that page's Photo
		    	// view is replaced.
		    	View view = myPager.findViewWithTag("pos" + indice);
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    	Display display = wm.getDefaultDisplay();
		    	int finalWidth = display.getWidth()/2;
		    	int finalHeight = display.getHeight()/2;
		    	
		    	int identifier = context.getResources().getIdentifier("drawable/" + imagenPaso, "drawable", context.getPackageName());
		    	Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, finalWidth, finalHeight);
		    	
		    	ImageView imageFromHolder = (ImageView)(view.findViewById(R.id.Photo));
			    imageFromHolder.setImageBitmap(bitmap);
		    }
		}
		
		public void comportamientoSpinner1() {
			// The page being built, which may be a neighbour of the one shown.
			int indice = holder.posicion;
	    	elemento = enseres.get(indice);
		    
			// Only Palio and Caidas have colour variants. Other items hide the spinner.
			if (elemento != null && (elemento instanceof Palio || elemento instanceof Caidas)) {
				ColorSelectedListener colorSelectedListener = new ColorSelectedListener();
			    holder.spinner1.setOnItemSelectedListener(colorSelectedListener);
			} else
				holder.spinner1.setVisibility(View.GONE);
		
			// The second button is hidden on every page, because selling is not offered in this
			// list.
			holder.boton2.setVisibility(View.GONE);
		}
		
		public void comportamientoBoton1() {
			holder.boton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					int indice = myPager.getCurrentItem();
					elemento = enseres.get(indice);

					// Clears a colour chosen on another item's page. For example, imagenPaso
					// "abc_rojo" is dropped when the current image starts with "xyz".
					if (!imagenPaso.contains(elemento.getImagen().split("_")[0]))
						imagenPaso = "";
					
					double dinero = cofradia.getDinero();
					// Uses a strict comparison, so a price equal to the available money is still
					// allowed.
					if(elemento.getPrecio() > dinero)
						DialogUtil.dibujarDialogoSimple(ListaEnseresCompraActivity.this, "Dinero insuficiente", "Su hermandad no dispone de dinero suficiente para comprar este elemento");
					else
						comprarElemento(elemento);
				}
			});
		}
		
		/**
		 * Performs the purchase only when Aceptar is pressed. Cancelling leaves the money, points
		 * and database untouched.
		 */
		private void comprarElemento(final AbstractElementoTaller elementoTaller) {
			AlertDialog dialog = new AlertDialog.Builder(ListaEnseresCompraActivity.this).create();
			dialog.setTitle("Comprar elemento");
			String mensaje = String.format("Este elemento tiene un coste de %s y dispone de %s monedas ¿Desea comprarlo?",
					elementoTaller.getPrecio(), cofradia.getDinero());
			dialog.setMessage(mensaje);
			
			//Establecer el boton aceptar
	        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
	                new DialogInterface.OnClickListener() {
	                	public void onClick(DialogInterface dialog, int which) {
	                		cofradia.restarDinero(elementoTaller.getPrecio());
	                		cofradia.sumarPuntos(elementoTaller.getPuntos());
	                		// These seven fitted types may take the chosen colour image before
	                		// they are stored. setImagen changes the item object itself.
	                		if (	elementoTaller instanceof Respiraderos ||
	                				elementoTaller instanceof Canastilla ||
	                				elementoTaller instanceof Luces ||
	                				elementoTaller instanceof Palio ||
	                				elementoTaller instanceof RespiraderosPalio ||
	                				elementoTaller instanceof LucesPalio ||
	                				elementoTaller instanceof Caidas) {
	                			if (!imagenPaso.isEmpty())
	                				elementoTaller.setImagen(imagenPaso);
	                			
	                			elementoPasoDao.open();
	                			elementoPasoDao.crearElementoPaso(elementoTaller);
	                			elementoPasoDao.close();
	                		}
	                		else
	                			if (elementoTaller instanceof Imagen)
	                			{
	                				imagenDao.open();
	                				imagenDao.crearImagen((Imagen) elementoTaller);
	                				imagenDao.close();
	                			} 
	                			else
	                				if (elementoTaller instanceof Retablo)
	                					{
	                						retabloDao.open();
	                						retabloDao.crearRetablo((Retablo)elementoTaller);
	                						retabloDao.close();
	                					}
	                				else 
	                				{
	                					abstractElementoTallerDao.open();
	                					abstractElementoTallerDao.crearElemento(elementoTaller);
	                					abstractElementoTallerDao.close();
	                				}

	                		// The cofradia is saved and published globally before redirecting, so
	                		// the next screen sees the new money and points.
	                		cofradiaDao.open();
	                		cofradiaDao.actualizarCofradia(cofradia);
	                		cofradiaDao.close();
	                		
	                		GlobalProperties.setCofradia(cofradia);
	                		
	                		redireccionar();
	                	}
	                });
			
			//Establecer el boton cancelar
	        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", 
	        		new DialogInterface.OnClickListener() {
	                	public void onClick(DialogInterface dialog, int which) {
	                		dialog.dismiss();
	                	}
	                });
	        
	        dialog.show();
		}

	}
}
