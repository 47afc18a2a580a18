package ixdavo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import ixdavo.datos.ObtenerImagenesCompraPrueba;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;
import ixdavo.util.ElementoTallerViewHolder;
import ixdavo.util.ImagenesUtil;

/**
 * El escultor crea imagenes para la cofradia
 */
public class ImagineroActivity extends ParentActivity {

	/*Hermandad*/
	Cofradia cofradia;
	
	/*ViewPager*/
	ViewPager myPager=null;
	
	/*DAOS*/
	CofradiaDao cofradiaDao;
	TitularDao titularDao;
	
	/*Tipo De Carga */
	int tipo;
	int tipoImagen;
	
	/*Utils*/
	ObtenerImagenesCompraPrueba obtenerImagenCompra;
	
	/*Imagenes de la lista*/
	ArrayList<Imagen> imagenes;
	
	/*Titular que se va a crear*/
	Titular titular;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, or Android throws when the title feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imaginero);

		/*Obtiene la hermandad*/
		cofradia = GlobalProperties.getCofradia();
		
		/*Creamos los daos*/
		cofradiaDao = new CofradiaDao(this);
		titularDao = new TitularDao(this);

		/*Obtenemos el mensaje*/
		Bundle extras = getIntent().getExtras();
	    if(extras != null){
	    	tipoImagen = extras.getInt("TipoImagen");
	    	tipo = extras.getInt("Tipo");
	    }
	    
	    // Without extras both tipo and tipoImagen stay 0, so a missing Intent extra opens the
	    // creation flow with image type 0.
	    if (tipo == 0){
	    	// GlobalProperties must already hold a cofradia here.
	    	String mensaje = "Visite a los imagineros y encargue el primer titular para su hermandad" + "\n" + "Dispone de un presupuesto de: "+ cofradia.getDinero();
	    	DialogUtil.dibujarDialogoSimple(this, "Segundo paso: elección de titular", mensaje);
	    }
	    else {
	    	// In the workshop the name is checked against the titulares that are stored
	    	titularDao.open();
	    	cofradia.setTitulares(titularDao.obtenerTitulares());
	    	titularDao.close();
	    }
	    
	    /*Obtiene las imagenes posibles de comprar*/
		obtenerImagenCompra = new ObtenerImagenesCompraPrueba(this);
		imagenes = obtenerImagenCompra.obtenerImagenesCompra(tipoImagen);
	    
		/*ViewPager*/
		MyPagerAdapter  adapter = new MyPagerAdapter(imagenes.size());
		myPager = (ViewPager)findViewById(R.id.viewPagerImaginero);
		myPager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.imaginero, menu);
		return true;
	}
	
	
	@Override
	public void onBackPressed() {
		if (tipo == 0){
			Intent intent = new Intent(getBaseContext(), CrearCofradiaActivity.class);
			// The screen finishes before the next one starts, so it does not stay on the back
			// stack.
			finish();
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(getBaseContext(), MenuTalleresActivity.class);
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/*Liberar recursos*/
		super.unbindDrawables(findViewById(R.id.activityImaginero));
		
		/*Liberer*/
		System.gc();
	}
	
	private void comprarImagenParaTitular(final Imagen imagenElegida){
		/*Dialogo para seleccionar nombre del Titular*/		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Compra de la Imagen");

		final EditText input = new EditText(this);
		dialog.setMessage("Introduzca el nombre para su titular");
		dialog.setView(input);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String nombreTitular = input.getText().toString();

				/*Comprobamos que el nombre se puede introducir*/
				int asignado = 0; 
				// asignado 0 means valid, 1 means a duplicate name and 2 means an empty name. The
				// empty check runs first, so an empty name is never checked for duplicates.
				if (input.getText() == null || input.getText().toString().compareTo("") == 0){
					/*Mensaje: debe existir nombre*/
					asignado = 2;
				}
				else if (existeTitularConMismoNombre(nombreTitular)){
					/*Mensaje: nombre repetido*/
					asignado = 1;
				}

				if (asignado == 0){
					/*Todo esta correcto; se compra una imagen*/
					/*Crear titular*/
					Titular titular = new Titular();
					// A new titular has no capa, orfebreria or ropa and no months of cultos. The
					// acquisition date is the current time.
					titular.setCapa(null);
					titular.setFechaAdquisicion(new GregorianCalendar());
					titular.setImagen(imagenElegida);
					titular.setOrfebreria(null);
					titular.setRopa(null);
					titular.setNombre(nombreTitular);
					titular.setMesCultos(0);	

					/*Cobrar*/
					cofradia.restarDinero(imagenElegida.getPrecio());
					cofradia.sumarPuntos(imagenElegida.getPuntos());
					
					/*Guardar*/
					if (tipo == 0){
						/*En el hermandad*/
						if (cofradia.getTitulares() == null){
							// The first titular creates the list, because the cofradia may not
							// have one yet.
							ArrayList<Titular> titulares = new ArrayList<Titular>();
							titulares.add(titular);
							cofradia.setTitulares(titulares);
						}
						else{
							cofradia.getTitulares().add(titular);
						}
					}
					else{
						/*En la base de datos*/
						titularDao.open();
						titularDao.crearTitular(titular);
						cofradia.setTitulares(titularDao.obtenerTitulares());
						titularDao.close();
						/*Actualizamos la cofradia*/
						cofradiaDao.open();
						cofradiaDao.actualizarCofradia(cofradia);
						cofradiaDao.close();
					}

					/*Guardamos los cambios*/
					GlobalProperties.setCofradia(cofradia);

					/*Mensaje*/
					AlertDialog dialog2 = new AlertDialog.Builder(ImagineroActivity.this).create();
					dialog2.setTitle("Titular creado.");
					dialog2.setMessage("Titular: "+ nombreTitular+ "\n" + "No olvide realizar los cultos inmediatamente para bendecir la imagen.");
					dialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/*Nos dirigimos al paso 3*/
							if (tipo == 0){
								Intent intent = new Intent(getBaseContext(), ProvinciaActivity.class);
								// Tipo 0 is passed on so the next screen is also opened in
								// creation mode.
								intent.putExtra("Tipo", 0);
								finish();
								startActivity(intent);
							}
							else {
								Intent intent = new Intent(getBaseContext(), MenuTalleresActivity.class);
								finish();
								startActivity(intent);
							}
						}
					});
					dialog2.show();
				}
				else{
					/*Se ha producido un error al introducir el nombre*/
					String mensaje="";
					if (asignado == 1)
						mensaje = "Ya existe un titular con este nombre";
					else if (asignado == 2)
						mensaje = "Debe introducir un nombre";

					/*Aviso*/
					DialogUtil.dibujarDialogoSimple(ImagineroActivity.this, "Error en el nombre", mensaje);
				}
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				/*Se cierrra*/
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private boolean existeTitularConMismoNombre(String nombre){
		if (cofradia.getTitulares() != null){
			for (Titular titular:cofradia.getTitulares()){
				// The match is exact and case sensitive. A null list means no name is taken.
				if (titular.getNombre().compareTo(nombre) == 0)
					return true;
			}
		}
		return false;
	}
	
	/***********************************************************
	 * ADAPTER 																			   *
	 ***********************************************************/
	/**
	 * Adaptador
	 */
	private class MyPagerAdapter  extends PagerAdapter {
		int NumberOfPages;
		/*Componentes*/
		ElementoTallerViewHolder holder;
		/*Imagen que mostramos*/
		Imagen imagen;
		
		public MyPagerAdapter(int pages) {
			// The page count is fixed when the adapter is built, so later changes to imagenes do
			// not change it.
			NumberOfPages = pages;
		}

		/* Return the number of pages the ViewPagerAdapter will support */
		public int getCount() {
			return NumberOfPages;
		}

		/* Return the view for the page requested */
		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater)  collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new ElementoTallerViewHolder();
			
			View layout = inflater.inflate(R.layout.tallerlista, null);
			/*Dibujamos solo lo necesario*/

			/*Ponemos los textos adecuados*/
			holder.mainlayout = (LinearLayout)layout.findViewById(R.id.mainLayoutImaginero);
			holder.innerlayout= (LinearLayout)holder.mainlayout.findViewById(R.id.innerLayoutImaginero);			
			holder.elemento  = (ImageView) holder.innerlayout.findViewById(R.id.Photo);
			holder.imaginero = (TextView) holder.innerlayout.findViewById(R.id.imaginero);
			holder.anho      = (TextView) holder.innerlayout.findViewById(R.id.anho);
			holder.precio    = (TextView) holder.innerlayout.findViewById(R.id.precio);
			holder.nombre    = (TextView) holder.innerlayout.findViewById(R.id.nombre);
			holder.boton1    = (Button) holder.innerlayout.findViewById(R.id.buttonComprar);
			holder.boton2    = (Button) holder.innerlayout.findViewById(R.id.buttonVenderTaller);
			/*Borrar*/
			holder.boton2.setVisibility(View.GONE);

			imagen = imagenes.get(position);

			/*Imagen del elemento*/		   
			holder.elemento.setImageDrawable(ImagenesUtil.obtenerDrawable(getBaseContext(), imagen.getImagen()));
			/*Ponemos el anho*/
			holder.anho.setText(""+imagen.getAnho());
			/*Ponemos el imaginero*/
			holder.imaginero.setText(imagen.getTaller());
			/*Nombre Imagen*/
			holder.nombre.setText(imagen.getNombre());
			/*Precio*/
			holder.precio.setText(""+imagen.getPrecio());
			/*Borrar el spinner*/
			holder.spinner1 = (Spinner) holder.innerlayout.findViewById(R.id.spinnerColoresEnser);
			holder.spinner1.setVisibility(View.GONE);
			
			/*Evento*/
			holder.boton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read from the pager at click time because the shared imagen
					// field holds whichever page was built last, and the pager also builds pages
					// next to the visible one.
					int currentIndexItem = myPager.getCurrentItem();
					imagen = imagenes.get(currentIndexItem);
					
					/*Comprobamos que tiene el dinero*/
					double dinero = cofradia.getDinero();
					// Only a strictly higher price is rejected, so a price equal to the funds is
					// accepted and leaves the balance at 0 (e.g. 500 available, price 500).
					if (imagen.getPrecio() > dinero){
						DialogUtil.dibujarDialogoSimple(ImagineroActivity.this, "Dinero insuficiente","Su hermandad no dispone de dinero suficiente para comprar esta imagen");						
					}
					else{
						comprarImagenParaTitular(imagen);
					}
				}
			});
			
			((ViewPager) collection).addView(layout,0);
			return layout;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page layout itself, so an identity check matches a page
			// to its key.
			return arg0 == ((View) arg1);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}
	}
}
