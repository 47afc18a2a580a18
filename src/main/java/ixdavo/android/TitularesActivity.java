/*
 * Shows the brotherhood's titular images in a swipeable pager, one page per titular read from the
 * database at startup, each with its figure, garments, altarpiece, details, a worship-month
 * spinner and action buttons. The pager adapter builds each page on demand, filling a fresh
 * ViewHolder, drawing the images and wiring the buttons. Buttons either open another screen, or
 * change the database and reopen this one, passing the titular and its page index so the pager
 * comes back to the same page. Renaming, holding worship services and selling act in place through
 * dialogs. Every DAO call is wrapped in its own open()/close() pair.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.datos.daos.RetabloTitularDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Cofradia;
import ixdavo.model.Imagen;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoTitular;
import ixdavo.model.RetabloTitular;
import ixdavo.model.Titular;
import ixdavo.util.DialogUtil;
import ixdavo.util.ImagenesUtil;

/**
 * Holds the brotherhood, its titulars and one instance of each DAO for the activity's lifetime.
 * The inner adapter, its click handlers and the spinner listener read and overwrite these fields
 * directly instead of taking them as arguments.
 */
public class TitularesActivity extends ParentActivity {

	SimpleDateFormat dateFormat;
	Cofradia cofradia;

	TitularDao titularDao;
	PasoDao pasoDao;
	ImagenesPasoDao imagenesPasoDao;
	PasoTitularDao pasoTitularDao;
	RetabloTitularDao retabloTitularDao;
	CofradiaDao cofradiaDao;

	/**
	 * Reassigned by instantiateItem for every page built, which may be a neighbouring page rather
	 * than the one shown. Each button handler therefore resets it from the pager's current item
	 * before using it.
	 */
	Titular titular;
	/**
	 * Page index received in the "IndiceTitular" extra, the page the pager opens on. It stays 0
	 * when the extra is absent.
	 */
	int indice = 0;
	int position = 0;

	/**
	 * Its current item decides which titular a button acts on and which index is passed on so the
	 * next screen can return here.
	 */
	ViewPager myPager;

	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_titulares);
		// The banner stays hidden until an ad actually loads, and no request is made at all
		// without a network connection.
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		if (isNetworkConnected(adView)) {
			adView.setAdListener(new AdListener()  {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// An absent extras bundle leaves indice at 0, so the pager opens on the first titular.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			indice = extras.getInt("IndiceTitular");
		}
		
		dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		
		titularDao = new TitularDao(this);
		pasoDao = new PasoDao(this);
		imagenesPasoDao = new ImagenesPasoDao(this);
		pasoTitularDao = new PasoTitularDao(this);
		retabloTitularDao = new RetabloTitularDao(this);
		cofradiaDao = new CofradiaDao(this);
		
		// The brotherhood must be loaded before the titulars, because the list is stored on it and
		// every page reads from cofradia.getTitulares().
		cofradiaDao.open();
		cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		
		titularDao.open();
		ArrayList<Titular> titulares = titularDao.obtenerTitulares();
		titularDao.close();
		// With no titulars only a toast is shown and the pager gets no adapter.
		if (titulares != null) {
			cofradia.setTitulares(titulares);

			// The count is captured once here, so the pager does not follow later changes to the
			// list within this instance.
			MyPagerAdapter adapter = new MyPagerAdapter(cofradia.getTitulares().size());
			myPager = (ViewPager) findViewById(R.id.viewPagerTitulares);
			myPager.setAdapter(adapter);
			// Restores the page given by the "IndiceTitular" extra, which the other screens send
			// back when they reopen this one.
			myPager.setCurrentItem(indice);
		} else {
			Toast toast1 = Toast.makeText(getBaseContext(),
					"No tienes titulares", Toast.LENGTH_LONG);
			toast1.show();
		}
	}

	// Adaptador que gestiona la paginación del ViewPager
	private class MyPagerAdapter extends PagerAdapter {

		int size;
		/**
		 * Replaced with a new holder on every instantiateItem. colocarImagenes and
		 * funcionesBotones use whichever holder was set last, so they must run inside the same
		 * instantiateItem call that filled it.
		 */
		ViewHolder holder;
		
		public MyPagerAdapter(int size) {
			this.size = size;
		}
		
		@Override
		public int getCount() {
			return this.size;
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			// The pager calls this for the visible page and its neighbours, so position need not
			// match the page on screen.
			titular = cofradia.getTitulares().get(position);
			
			//+++obtenemos el retablo en el que está el titular
			retabloTitularDao.open();
			// Null when the titular has no altarpiece; colocarImagenes then leaves the altarpiece
			// image empty.
			RetabloTitular retabloTitular = retabloTitularDao.obtenerRetabloTitularParaTitular(titular);
			retabloTitularDao.close();
			//---
			
			//Obtenemos la referencia al contenedor del layout
			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//El holder conviene instanciarlo de nuevo otra vez para cada posición
			holder=new ViewHolder();
			
			//Inflamos el contenedor
			View grupo = inflater.inflate(R.layout.titulareslista, null);
			
			//Obtenemos el sublayout principal
			holder.mainlayout = (LinearLayout) grupo.findViewById(R.id.mainLayoutTitulares);
						
			//Obtenemos el sub layout interior
			holder.innerlayout = (LinearLayout)holder.mainlayout.findViewById(R.id.innerLayoutTitulares);
			
			//+++Obtenemos todos los widgets de las imágenes
			holder.imagen = (ImageView) holder.mainlayout.findViewById(R.id.PhotoTitular);
			holder.retablo = (ImageView) holder.mainlayout.findViewById(R.id.PhotoRetablo);
			holder.orfebreria = (ImageView) holder.mainlayout.findViewById(R.id.PhotoOrfebreria);
			holder.capa = (ImageView) holder.mainlayout.findViewById(R.id.PhotoCapa);
			holder.ropa = (ImageView) holder.mainlayout.findViewById(R.id.PhotoRopa);
			//---
			
			//+++Apuntar a todos los textviews de la imagen
			holder.imaginero = (TextView) holder.mainlayout.findViewById(R.id.imagineroTitular);
			holder.anho = (TextView) holder.mainlayout.findViewById(R.id.anhoTitular);
			holder.fecha = (TextView) holder.mainlayout.findViewById(R.id.fechaTitular);
			holder.nombre = (TextView) holder.mainlayout.findViewById(R.id.nombreTitular);
			holder.cultosSiNo = (TextView) holder.mainlayout.findViewById(R.id.cultosSiNo);
			//---
			
			//+++BOTONES DE LA IMAGEN
			holder.spinnerMeses = (Spinner) holder.mainlayout.findViewById(R.id.spinnerMeses);
			
			holder.botonComprarAjuar = (Button) holder.mainlayout.findViewById(R.id.buttonComprarAjuar);
			holder.botonVestirTitular = (Button) holder.mainlayout.findViewById(R.id.buttonVestirTitular);
			holder.botonRetablo = (Button) holder.mainlayout.findViewById(R.id.buttonRetablo);
			holder.botonRenombrar = (Button) holder.mainlayout.findViewById(R.id.buttonRenombrar);
			holder.botonAsignarPaso = (Button) holder.mainlayout.findViewById(R.id.buttonAsignarPaso);
			holder.botonDesasignarRetablo = (Button) holder.mainlayout.findViewById(R.id.buttonDesasignarRetablo);
			holder.botonRealizarCultos = (Button) holder.mainlayout.findViewById(R.id.buttonCultos);
			holder.botonVenderTitular = (Button) holder.mainlayout.findViewById(R.id.buttonVenderTitular);
		
			//---

			//SPINNER DE MESES DE CULTOS
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(TitularesActivity.this, R.array.meses, R.layout.myspinner);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.spinnerMeses.setAdapter(adapter);	
			// The stored month is used directly as a spinner position, so it must be a valid index
			// into the months array.
			holder.spinnerMeses.setSelection(titular.getMesCultos());
			
			//+++LISTENER DEL SPINNER PARA DETECTAR CLICKS
			TitularItemSelectedListener titularItemSelectedListener = new TitularItemSelectedListener(titular, cofradia, position);
			// The listener is attached after setSelection. The spinner still reports its initial
			// selection, which onItemSelected ignores because it equals the stored month.
			holder.spinnerMeses.setOnItemSelectedListener(titularItemSelectedListener);
			//---
			
			//SETEAMOS LOS TEXTOS
			holder.anho.setText("" + titular.getImagen().getAnho());
			holder.imaginero.setText(titular.getImagen().getTaller());
			holder.nombre.setText(titular.getNombre());
			// Shows the acquisition date as day/month/year using the two-digit-day pattern built
			// in onCreate.
			holder.fecha.setText(dateFormat.format(titular.getFechaAdquisicion().getTime()));
			// Shows "Sí" once worship has been held this year, otherwise "No".
			holder.cultosSiNo.setText(titular.isCultosRealizados() ? "Sí" : "No");
						
			//Ponemos las imágenes
			colocarImagenes(TitularesActivity.this, titular, retabloTitular);
						
			// Listeners are set on this page's buttons, but each handler looks up its titular from
			// the pager's current item when clicked, not from this position.
			funcionesBotones();
			
			((ViewPager) collection).addView(grupo, 0);

			return grupo;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page is matched by identity, because instantiateItem returns the inflated view
			// itself as the page key.
			return arg0 == ((View) arg1);

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved; after recreation the starting page comes only from the
			// "IndiceTitular" extra.
			return null;
		}
		
		private void colocarImagenes(Context context, Titular titular, RetabloTitular retabloTitular) {
			//Primero la imagen
			if (titular.getRutaImagenGenerada() != null && titular.getRutaImagenGenerada().compareTo("") != 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(titular.getRutaImagenGenerada());
                holder.imagen.setImageBitmap(bitmap);
            } else {
				holder.imagen.setImageDrawable(ImagenesUtil
						.obtenerDrawable(context, titular.getImagen().getImagen()));

				if (titular.getOrfebreria() != null) {
					Drawable or = ImagenesUtil.obtenerDrawable(context, titular
							.getOrfebreria().getImagen());
					if (or != null) {
						holder.orfebreria.setImageDrawable(or);
					}
				}

				if (titular.getRopa() != null) {
					Drawable rop = ImagenesUtil.obtenerDrawable(context, titular
							.getRopa().getImagen());
					if (rop != null) {
						holder.ropa.setImageDrawable(rop);
					}
				}

				if (titular.getCapa() != null) {
					Drawable cap = ImagenesUtil.obtenerDrawable(context, titular
							.getCapa().getImagen());
					if (cap != null) {
						holder.capa.setImageDrawable(cap);
					}
				}
			}

			//Luego el retablo
			if (retabloTitular != null) {
				// The altarpiece is drawn in both branches, whichever way the figure itself was
				// drawn.
				holder.retablo.setImageDrawable(ImagenesUtil.obtenerDrawable(context, retabloTitular.getRetablo().getImagen()));
			}
		}	
		
		private void funcionesBotones() {
			//BOTÓN VESTIR TITULAR
        	holder.botonVestirTitular.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Re-reads the current page because the shared titular field may hold a
    				// neighbouring page's titular.
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				
    				//Ahora lo pasamos al intent
    				Intent intent = new Intent(getBaseContext(), VestirTitularActivity.class);
    				intent.putExtra("Titular", titular);
    				intent.putExtra("IndiceTitular", currentIndexItem);
    				// This screen is finished before the next one starts; the target receives the
    				// index so it can reopen this activity on the same page.
    				finish();
    				startActivity(intent);
    			}
    		});
        	
        	//BOTÓN COMPRAR AJUAR DE LA IMAGEN
        	holder.botonComprarAjuar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				
    				//Ahora lo pasamos al intent
    				Intent intent = new Intent(getBaseContext(), ComprarAjuarImagenActivity.class);
    				intent.putExtra("Titular", titular);
    				intent.putExtra("IndiceTitular", currentIndexItem);
    				finish();
    				startActivity(intent);
    			}
    		});
        	
        	//+++BOTÓN ASIGNAR PASO
        	holder.botonAsignarPaso.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				
    				//Ahora comprobamos si ya tiene un paso asignado
    				pasoTitularDao.open();
    				PasoTitular pasoTitular = pasoTitularDao.obtenerPasoTitularParaTitular(titular);
    				pasoTitularDao.close();
    				if (pasoTitular == null) {//Si no tiene paso abrimos el activity para seleccionar un paso
    					Intent intent = new Intent(getBaseContext(), ListaPasosActivity.class);
    					// Christ images get only the Christ-type float list. Any other image type
    					// gets the full list from obtenerPasos.
    					if (titular.getImagen().getTipo() == Imagen.Cristo) {
    						pasoDao.open();
        					ArrayList<PasoCristo> pasos = pasoDao.obtenerPasosCristo();
        					pasoDao.close();
        					intent.putExtra("ListaPasos", pasos);
    					} else {
    						pasoDao.open();
        					ArrayList<AbstractPaso> pasos = pasoDao.obtenerPasos();
        					pasoDao.close();
        					intent.putExtra("ListaPasos", pasos);
    					}
    					
    					intent.putExtra("IndiceTitular", currentIndexItem);
    					intent.putExtra("Titular", titular);
    					//Le decimos que es tipo 1, una activitylist para asignación de pasos a titulares
    					intent.putExtra("Tipo", 1);
    					finish();
    					startActivity(intent);	
    				} else {//si tiene mostramos el paso
    					Intent intent = new Intent(getBaseContext(), TitularPasoActivity.class);
    					
    					// A titular already on a float goes straight to that float's screen, so
    					// assigning is only possible once the existing link is removed.
    					intent.putExtra("PasoTitular", pasoTitular);
    					intent.putExtra("IndiceTitular", currentIndexItem);
    					finish();
    					startActivity(intent);	
    				}
        		}
        	});
        	//---
        	
        	//BOTON RETABLO
        	holder.botonRetablo.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);

    				Intent intent = new Intent(getBaseContext(), SeleccionarRetabloActivity.class);
    				intent.putExtra("Titular", titular);
    				intent.putExtra("IndiceTitular", currentIndexItem);
    				finish();
    				startActivity(intent);
    			}
    		});
        	
        	//+++BOTÓN DESASIGNAR RETABLO
        	holder.botonDesasignarRetablo.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				RetabloTitularDao retabloTitularDao = new RetabloTitularDao(TitularesActivity.this);
    				retabloTitularDao.open();
    				
    				// Deleting only when a link exists makes a press with no altarpiece assigned
    				// harmless. Either way the activity is restarted to redraw the page.
    				RetabloTitular rt = retabloTitularDao.obtenerRetabloTitularParaTitular(titular);
    				if (rt != null)
    					retabloTitularDao.deleteRetabloTitular(rt);
    				retabloTitularDao.close();
    				
    				// Reopens this same activity on the current page so the altarpiece image
    				// disappears from the rebuilt page.
    				Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
    				intent.putExtra("IndiceTitular", currentIndexItem);
    				finish();
    				startActivity(intent);
        		}
        	});
        	//---
			
			//BOTON RENOMBRAR
        	holder.botonRenombrar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				renombrarTitular(titular);
    			}
    		});
					
			//BOTON VENDER TITULAR
        	holder.botonVenderTitular.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
    				venderTitular(titular);
    			}
    		});
        	
        	//+++BOTÓN REALIZAR CULTOS
        	holder.botonRealizarCultos.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			//Primero obtenemos el titular que queremos modificar, el titular cargado ahora
    				int currentIndexItem = myPager.getCurrentItem();
    				titular = cofradia.getTitulares().get(currentIndexItem);
        			// The flag allows services once per titular until something resets it. A
        			// second press only shows a message and changes nothing.
        			if (titular.isCultosRealizados()) {
        				DialogUtil.dibujarDialogoSimple(TitularesActivity.this, "Cultos", "Los cultos ya han sido realizados este año");
        			} else {
        				titular.setCultosRealizados(true);
        				//Abrimos la base de datos y actualizamos el titular
        				titularDao.open();
    	    			titularDao.actualizarTitular(titular);
    	    			titularDao.close();
    	    			DialogUtil.dibujarDialogoSimple(TitularesActivity.this, "Cultos", String.format("Cultos realizados \nTitular: %s\nHa ganado 100 puntos\nLos cultos han tenido un coste de 200 monedas en flores, cera y otros gastos", titular.getNombre()));
    	    			//Aumentamos los puntos de la cofradía y gastamos los 200 de costes de materiales
    	    			//Guardamos en DB
    	    			cofradia.restarDinero(200);
    	    			cofradia.sumarPuntos(100);
    	    			//Abrimos la base de datos
    	    			cofradiaDao.open();
    	    			cofradiaDao.actualizarCofradia(cofradia);
        				//Guardamos en memoria
        				GlobalProperties.setCofradia(cofradia);
    	    			cofradiaDao.close();	            			
        			}
        		}
        	});
        	//---
        }
		
		private void venderTitular(final Titular titular) {
			//Comprobamos que no sea el único titular de la cofradía
			if (cofradia.getTitulares().size() == 1) {
				DialogUtil.dibujarDialogoSimple(TitularesActivity.this, "Imposible vender", "Sólo tiene un titular, no puede dejar su hermandad sin titulares");
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(TitularesActivity.this).create();
	        	alertDialog.setTitle("Vender Imagen Titular");
	        	
	        	// The confirmation quotes half the purchase price in integer arithmetic, as the
	        	// code divides it; for a price of 1001 it would quote and pay 500, and it quotes
	        	// the image's full points as the loss.
	        	String mensaje = String.format("Recibirá %s por la venta de esta imagen y perderá %s puntos. La venta de un Titular puede provocar que algunos hermanos descontentos se den de baja ¿Desea venderlo?", 
	        			(titular.getImagen().getPrecio() / 2), titular.getImagen().getPuntos());
	        	alertDialog.setMessage(mensaje);
	        	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			//Le damos dinero a la cofradía y le quitamos puntos
	        			cofradia.sumarDinero(titular.getImagen().getPrecio() / 2);
	        			cofradia.restarPuntos(titular.getImagen().getPuntos());
	        			
	        			//Ahora eliminamos al titular de la cofradía
	        			//BORRAR PASO TITULAR
	        			pasoTitularDao.open();
	        			// Links are removed before the titular itself: float images and the float
	        			// link only when a float exists, then the altarpiece link if any.
	        			PasoTitular paso = pasoTitularDao.obtenerPasoTitularParaTitular(titular);
	        			if (paso != null) {
	        				//Eliminamos las imágenes de pasos asignadas al titular
	        				imagenesPasoDao.open();
	        				imagenesPasoDao.eliminarImagenPasoDeTitular(titular);
	        				imagenesPasoDao.close();
	        				
	        				//Eliminamos el paso del titular
	        				pasoTitularDao.deletePasoTitular(paso);	        					
	        			}
	        			pasoTitularDao.close();
	        			
	        			//BORRAR RETABLO TITULAR
	        			retabloTitularDao.open();
	            		RetabloTitular retabloTitular = retabloTitularDao.obtenerRetabloTitularParaTitular(titular);
	            		if (retabloTitular != null) {
	            			//Quitamos de DB
	            			retabloTitularDao.deleteRetabloTitular(retabloTitular);
	            		}
	            		retabloTitularDao.close();
	        			
	        			//BORRAR TITULAR EN SÍ
	        			titularDao.open();
	        			titularDao.eliminarTitular(titular);
	        			// The list is reloaded from the database after the delete, so cofradia no
	        			// longer holds the sold titular while the pager adapter keeps its old
	        			// count.
	        			cofradia.setTitulares(titularDao.obtenerTitulares());
	            		titularDao.close();
	            		//Guardamos en Global Vars
	            		GlobalProperties.setCofradia(cofradia);
	            		
	            		//Se da de baja a un número aleatorio de hermanos, menor que el 20%
	            		Date d = new Date();
	            		// Seeded with the current time in milliseconds, so each sale draws a
	            		// different number of departures.
	            		Random r = new Random(d.getTime());
	            		int bajaHermanos = 0;
	            		// Integer division; for 24 members the maximum is 4 and nextInt(4) removes
	            		// 0 to 3, always fewer than a fifth. Under 5 members the maximum is 0 and
	            		// nobody leaves.
	            		int maximoBajas = cofradia.getHermanos() / 5;//Practicamente el 20%
	            		if (maximoBajas > 0) {
	            			bajaHermanos = r.nextInt(maximoBajas);
	            		}
	            		//Damos de baja a los hermanos
	            		cofradia.sumarHermanos(-bajaHermanos);
	            		cofradiaDao.open();
	            		cofradiaDao.actualizarCofradia(cofradia);
	            		cofradiaDao.close();
	            		AlertDialog alertDialog = new AlertDialog.Builder(TitularesActivity.this).create();
	    				alertDialog.setTitle("Resultados");
	    				alertDialog.setMessage("Se han dado de baja " + bajaHermanos + " hermanos");
	    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
	    						new DialogInterface.OnClickListener() {
	    							public void onClick(DialogInterface dialog, int which) {
	    								// After a sale the user goes to the main menu rather than
	    								// back to this screen.
	    								Intent intent = new Intent(getBaseContext(), MenuActivity.class);
	    				        		finish();
	    				        		startActivity(intent);
	    				            }
	    						}
	    				);
	    				alertDialog.show();
	        		}
	        	});
	        	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
	        		new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {
	        	          dialog.dismiss();                    
	        	    }
	        	});
	        	alertDialog.show();
			}									
		}

		private void renombrarTitular(final Titular t) {
			// Saved so the reopened activity lands on the page that was shown when the dialog
			// opened.
			indice = myPager.getCurrentItem();
			// Renombrar un titular
        	AlertDialog alertDialog = new AlertDialog.Builder(TitularesActivity.this).create();
        	alertDialog.setTitle("Modificar advocación");
        	final EditText input = new EditText(TitularesActivity.this);
        	input.setText(t.getNombre());
        	alertDialog.setMessage("Modifique el nombre de su titular");
        	alertDialog.setView(input);
        	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			// Looks the titular up again when confirmed, using the page shown at that
        			// moment, instead of the t passed in.
        			int currentIndexItem = myPager.getCurrentItem();
        			Titular titular = cofradia.getTitulares().get(currentIndexItem);
    	        	titular.getNombre();
    	        	titular.setNombre(input.getText().toString());
    	        	//Ahora actualizamos la base de datos
    	        	titularDao.open();
    	        	titularDao.actualizarTitular(titular);
    	        	titularDao.close();
    	        	Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
    				// Restarting with the saved index rebuilds every page from the database, so
    				// the new name appears on screen.
    				intent.putExtra("IndiceTitular", indice);
    				finish();
    				startActivity(intent);
        		}
        	});
        	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        	          dialog.dismiss();                    
        	    }
        	});
        	alertDialog.show();
		}

	}
	
	/**
	 * Created once per page with that page's titular and position. It writes a new worship month
	 * both to the titular object it was given and to the brotherhood's list entry at that
	 * position.
	 */
	public class TitularItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private Titular _titular;
        private Cofradia _cofradia;
        private int _indice;

        public TitularItemSelectedListener(Titular titular, Cofradia cofradia, int indice){
            this._titular = titular;
            this._cofradia = cofradia;
            this._indice = indice;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        	//No hacemos nada
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    		// Skips the database write when the selection equals the stored month, which is the
    		// case for the spinner's initial report.
    		if (pos != _titular.getMesCultos()) {
    			//Actualizamos la DB y tmb el objeto
				this._titular.setMesCultos(pos);
				// Updates the list entry by position too, so the in-memory brotherhood carries the
				// new month.
				_cofradia.getTitulares().get(this._indice).setMesCultos(pos);
	        	//Ahora actualizamos la base de datos
    			titularDao.open();
    			titularDao.actualizarTitular(this._titular);
    			titularDao.close();
    		}
        }

    }
	
	/**
	 * Groups the views of one inflated page so the adapter's helper methods can reach them without
	 * further lookups.
	 */
	public class ViewHolder {
    	LinearLayout mainlayout,innerlayout;
    	ImageView imagen,retablo, fondo, orfebreria, capa, ropa;
    	TextView imaginero, anho, fecha, nombre, cultosSiNo;
    	Button botonComprarAjuar, botonVestirTitular, botonAsignarPaso, botonRetablo, botonDesasignarRetablo, botonRenombrar, botonRealizarCultos, botonVenderTitular;
    	Spinner spinnerMeses;
    }
	
	@Override
	public void onBackPressed() {
		// Back always goes to the main menu and ends this screen, whatever screen opened it.
		Intent intent = new Intent(getBaseContext(), MenuActivity.class);
		finish();
		startActivity(intent);
	}
	
	@Override
    protected void onDestroy() {
        // Releases the ad view and the layout's drawables, lets the titular DAO dispose of its
        // elements, drops every DAO reference, then asks for garbage collection.
        adView.destroy();
        super.onDestroy();
        super.unbindDrawables(findViewById(R.id.activityTitulares));
        pasoDao = null;
        titularDao.disposeElements();
        titularDao = null;
        pasoTitularDao = null;
        retabloTitularDao = null;
        imagenesPasoDao = null;
        cofradiaDao = null;
        System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.titulares, menu);
		// Returning true shows the menu inflated from the titulares resource.
		return true;
	}

}
