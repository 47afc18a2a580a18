/*
 * Shows the purchased secondary images in a swipeable pager and, when launched with Tipo 0, lets
 * the user add the current image to the list of images being mounted on a paso. The list, the
 * PasoTitular and the secondary images arrive as extras and travel back to
 * MontarImagenesPasoActivity on both the add button and the back button. If no secondary images
 * are passed, they are loaded from ImagenDao instead. With any other Tipo, the button keeps its
 * inherited behaviour and back does nothing.
 */
package ixdavo.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import ixdavo.datos.daos.ImagenDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.model.Imagen;
import ixdavo.model.ImagenPaso;
import ixdavo.model.PasoTitular;
import ixdavo.util.ImagenPagerAdapter;

/**
 * Esta clase muestra las imágenes secundarias compradas en una lista de tipo ViewPager.
 *
 */


public class ListaImagenesSecundariasPasoActivity extends ParentActivity {
	
	ViewPager myPager;
	ArrayList<Imagen> secundarias;
	ArrayList<ImagenPaso> imagenesParaPaso;
	/**
	 * Stays -1 when the intent has no extras, which disables both the add button override and the
	 * back navigation.
	 */
	int tipo = -1;
	PasoTitularDao pasoTitularDao;
	PasoTitular pasoTitular;
	private ImagenDao imagenDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lista_imagenes_secundarias);	
		imagenDao = new ImagenDao (getApplicationContext());
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, so extras without "Tipo" still take
			// the tipo 0 branch.
			tipo = extras.getInt("Tipo");
			if (tipo == 0) {
				imagenesParaPaso = (ArrayList<ImagenPaso>) extras.getSerializable("ImagenesParaPaso");
				pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
				secundarias = (ArrayList<Imagen>) extras.getSerializable("Secundarias");
			}
		}
		
		// Guarantees a non-null list so size() and add() in the button listener work even when
		// none was passed.
		if (imagenesParaPaso == null) {
			imagenesParaPaso = new ArrayList<ImagenPaso>();
		}
		// Fallback when the caller sent no images: the DAO is opened only around this single
		// query.
		if (secundarias == null) {
			imagenDao.open();
			secundarias = imagenDao.obtenerImagenesSecundarias();
			imagenDao.close();	
		}
		
		// Inicializamos el PagerAdapter
		ImagenesSecundariasPagerAdapter adapter = new ImagenesSecundariasPagerAdapter (secundarias.size(), secundarias, this);
		myPager = (ViewPager) findViewById(R.id.viewPagerImagenesSecundarias);
	   	myPager.setAdapter(adapter);			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_imagenes_secundarias, menu);
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityListaImagenesSecundarias));
		System.gc();
	}
	
	/**
	 * Se sobreescribe el comportamiento del botón back.
	 */
	
	@Override
	public void onBackPressed() {
		// Without the super call, a back press with any other tipo is swallowed and the activity
		// stays open.
		if (tipo == 0) {
			Intent intent = new Intent(getBaseContext(), MontarImagenesPasoActivity.class);
			intent.putExtra("PasoTitular", pasoTitular);
			intent.putExtra("ImagenesParaPaso", imagenesParaPaso);
			finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Esta clase se va a encargar de reemplazar el comportamiento del botón1 del ViewHolder, de tal manera
	 * que pueda realizar funciones específicas.
	 *
	 */
	
 	private class ImagenesSecundariasPagerAdapter extends ImagenPagerAdapter{

		public ImagenesSecundariasPagerAdapter(int size, ArrayList<Imagen> secundarias, Context contexto) {
			super(size, secundarias, contexto);
		}
		
		@Override
		public void comportamientoBoton1() {
			if (tipo == 0) {
				holder.boton1.setText("Añadir");
				holder.boton1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The pager page index lines up with secundarias because the adapter was
						// built from that same list.
						int indice = myPager.getCurrentItem();
						Imagen elemento = secundarias.get(indice);
						// The list's current size is passed before appending, e.g. 2 when two
						// images are already queued.
						ImagenPaso imagenPaso = new ImagenPaso(elemento, 50, 50, imagenesParaPaso.size(), false, null, -1);
						imagenesParaPaso.add(imagenPaso); 
						Intent intent = new Intent(getBaseContext(), MontarImagenesPasoActivity.class);
						intent.putExtra("PasoTitular", pasoTitular);
						intent.putExtra("ImagenesParaPaso", imagenesParaPaso);
						
						// Finishing first keeps this screen off the back stack; the grown list
						// survives only through the intent extras.
						finish();
						startActivity(intent);							
					}
				});
			}
		} 		
	}

}
