/*
 * Shows the workshop items passed in the intent as a swipeable pager for one paso, and lets the
 * user fit the item on the visible page into that paso or sell it. Fitting asks PasoDao whether
 * the item is already in use and, if it is free, puts it into the slot that matches its type.
 * Selling asks for confirmation, then credits half the price, removes the item's points from the
 * global cofradia and, for fitted item types, deletes the item and clears it from whatever paso
 * held it. Every exit finishes this screen and opens MontarPasoActivity with the in-memory paso.
 * Each DAO is opened just before use and closed just after.
 */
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

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Cofradia;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Palio;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;
import ixdavo.util.DialogUtil;
import ixdavo.util.ElementoTallerPagerAdapter;

public class ListaElementosPasoActivity extends ParentActivity {
	
	/**
	 * Items shown one per page. onCreate calls size() on this list, so the intent must carry
	 * "PartesPaso".
	 */
	ArrayList<AbstractElementoTaller> partesPaso;
	ViewPager myPager;
	/**
	 * The paso being assembled. It is passed back to MontarPasoActivity on every exit, so slot
	 * changes made here travel with it.
	 */
	AbstractPaso paso;
	
	private PasoDao pasoDao;
	Cofradia cofradia;
	CofradiaDao cofradiaDao;
	ElementoPasoDao elementoPasoDao;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window feature is fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lista_elementos_paso);
        
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	partesPaso = (ArrayList<AbstractElementoTaller>) extras.getSerializable("PartesPaso");
        	paso = (AbstractPaso) extras.getSerializable("Paso");
        }
        
        pasoDao = new PasoDao(this);
        cofradiaDao = new CofradiaDao(this);
        elementoPasoDao = new ElementoPasoDao(this);
        // The page count is the list size, so an empty list gives a pager with no pages.
        MontarPasoPagerAdapter adapter = new MontarPasoPagerAdapter(partesPaso.size(), partesPaso, this);
        
        myPager = (ViewPager) findViewById(R.id.viewPagerElementosPaso);
        myPager.setAdapter(adapter);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_elementos_paso, menu);
		return true;
	}
	
	/**
	 * Checks the caidas slot first, since both paso types have it, and then the three slots of the
	 * concrete subtype. Each check compares only the ID of a filled slot with the element's ID.
	 * For example, a PasoCristo whose luces has ID 7 matches any element with ID 7. A paso of
	 * neither subtype is only checked on caidas.
	 */
	private boolean pasoActualUsaElemento(AbstractElementoTaller elemento) {
		boolean resultado = false;
		if(paso.getCaidas() != null && paso.getCaidas().getID() == elemento.getID()) {
			resultado = true;
		}
		else
			if (paso instanceof PasoCristo) {
				if (((PasoCristo)paso).getCanastilla() != null && ((PasoCristo)paso).getCanastilla().getID() == elemento.getID()) {
					return true;
				}
				else
					if (((PasoCristo)paso).getLuces() != null && ((PasoCristo)paso).getLuces().getID() == elemento.getID()) {
						return true;
					}
					else
						if (((PasoCristo)paso).getRespiradero() != null && ((PasoCristo)paso).getRespiradero().getID() == elemento.getID()) {
							return true;
						}
			} else
				if (paso instanceof PasoPalio) {
					if (((PasoPalio)paso).getPalio() != null && ((PasoPalio)paso).getPalio().getID() == elemento.getID()) {
						return true;
					}
					else
						if (((PasoPalio)paso).getLuces() != null && ((PasoPalio)paso).getLuces().getID() == elemento.getID()) {
							return true;
						}
						else
							if (((PasoPalio)paso).getRespiradero() != null && ((PasoPalio)paso).getRespiradero().getID() == elemento.getID()) {
								return true;
							}
				}
		return resultado;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the layout root to the parent's unbindDrawables after the activity is torn down.
		super.unbindDrawables(findViewById(R.id.activityListaElementosPaso));
		System.gc();
	}
	
	/**
	 * Does not call super. It finishes this screen and opens MontarPasoActivity with the paso as
	 * it currently stands.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), MontarPasoActivity.class);
		intent.putExtra("Paso", paso);
		
		this.finish();
		startActivity(intent);
	}
	
	/**
	 * holder and enseres come from ElementoTallerPagerAdapter. This subclass only supplies the
	 * behaviour of the two buttons.
	 */
	private class MontarPasoPagerAdapter extends ElementoTallerPagerAdapter
	{	
		public MontarPasoPagerAdapter(int count, ArrayList<AbstractElementoTaller> elementos, Context contexto) {
			super(count, elementos, contexto);
		}
		
		/**
		 * Relabels button 1 as a selector and hides the spinner, because no colour choice is made
		 * when fitting.
		 */
		public void comportamientoBoton1() {
			holder.boton1.setText("Seleccionar");
			holder.spinner1.setVisibility(View.GONE);
			
			holder.boton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					// Reads the visible page at click time rather than the page the button was
					// built for, so the action always applies to the item on screen.
					int indice = myPager.getCurrentItem();
					AbstractElementoTaller elemento = enseres.get(indice);
					
					pasoDao.open();
					boolean usado = pasoDao.elementoUtilizadoEnPaso(elemento);
					pasoDao.close();
					
					// An item already in use leaves the paso unchanged and stays on this screen.
					if (usado)
						DialogUtil.dibujarDialogoSimple(ListaElementosPasoActivity.this, "Elemento usado", "Este elemento está siendo utilizado en otro paso");
					else { 
						// Caidas is tested first because both paso types accept it. After that,
						// any paso that is not a PasoPalio is cast to PasoCristo. An item with no
						// matching slot is ignored but still redirects. For example, a Palio
						// offered to a PasoCristo reaches no setter, and the paso returns
						// unchanged.
						if (elemento instanceof Caidas)
							paso.setCaidas((Caidas) elemento);
						else
							if (paso instanceof PasoPalio) {
								if (elemento instanceof Palio)
									((PasoPalio)paso).setPalio((Palio) elemento);
								else
									if (elemento instanceof RespiraderosPalio)
										((PasoPalio)paso).setRespiradero((RespiraderosPalio) elemento);
									else
										if (elemento instanceof LucesPalio)
											((PasoPalio)paso).setLuces((LucesPalio) elemento);
							} else {
								if (elemento instanceof Canastilla)
									((PasoCristo)paso).setCanastilla((Canastilla) elemento);
								else
									if (elemento instanceof Respiraderos)
										((PasoCristo)paso).setRespiradero((Respiraderos) elemento);
									else
										if (elemento instanceof Luces)
											((PasoCristo)paso).setLuces((Luces) elemento);
							}
						redireccionarAMontarPaso();
					}
				}
			});
		}
		
		public void comportamientoBoton2() {
			holder.boton2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					int indice = myPager.getCurrentItem();
					final AbstractElementoTaller elemento = enseres.get(indice);
					
					// The in-use flag only adds a warning line to the message; it does not block
					// the sale.
					pasoDao.open();
					boolean usado = pasoDao.elementoUtilizadoEnPaso(elemento);
					pasoDao.close();
					
					AlertDialog dialog = new AlertDialog.Builder(ListaElementosPasoActivity.this).create();
					dialog.setTitle("Vender elemento");
					// Offers half of getPrecio(), so a price of 300 offers 150, and states the
					// points that will be lost.
					String mensaje = String.format("Recibirá %s por la venta de este elemento y perderá %s " +
							"puntos. ¿Desea venderlo?", (elemento.getPrecio()/2), elemento.getPuntos());
					if (usado)
						mensaje += "\nLa venta de este elemento provocará su desmontaje en el paso que lo utiliza";
					dialog.setMessage(mensaje);
					
					//Establecer el boton aceptar
			        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
			                new DialogInterface.OnClickListener() {
			                	public void onClick(DialogInterface dialog, int which) {
			                		// Reads the global cofradia when the sale is confirmed. The
			                		// same object is adjusted, saved and stored back below.
			                		cofradia = GlobalProperties.getCofradia();
			                		cofradia.sumarDinero(elemento.getPrecio()/2);
			                		cofradia.restarPuntos(elemento.getPuntos());
			                		
			                		// Only these seven fitted types are deleted through
			                		// ElementoPasoDao. Any other type only changes money and
			                		// points here.
			                		if (		elemento instanceof Respiraderos ||
			                				elemento instanceof Canastilla ||
			                				elemento instanceof Luces ||
			                				elemento instanceof LucesPalio ||
			                				elemento instanceof RespiraderosPalio ||
			                				elemento instanceof Palio ||
			                				elemento instanceof Caidas)
			                		{
			                			elementoPasoDao.open();
				                		elementoPasoDao.borrarElemento(elemento);
				                		elementoPasoDao.close();
				                		
				                		// The paso that stores the element is read back with that
				                		// slot empty, as the row is gone, and saved so
				                		pasoDao.open();
				                		AbstractPaso pasoQueLoUtiliza = pasoDao.pasoQueUtilizaElemento(elemento);
				                		if (pasoQueLoUtiliza != null)
				                			pasoDao.actualizarPaso(pasoQueLoUtiliza);
				                		pasoDao.close();
				                		
			                			// The paso shown here also has its slot cleared and saved.
			                			if (pasoActualUsaElemento(elemento)) {
			                				// The slot is cleared by the item's type, and the paso
			                				// is then saved so the database agrees with the object
			                				// passed on.
			                				if (elemento instanceof Caidas)
			                					paso.setCaidas(null);
			                				if (paso instanceof PasoCristo) {
			                					if (elemento instanceof Canastilla)
			                						((PasoCristo)paso).setCanastilla(null);
			                					if (elemento instanceof Luces)
			                						((PasoCristo)paso).setLuces(null);
			                					if (elemento instanceof Respiraderos)
			                						((PasoCristo)paso).setRespiradero(null);
			                				} else {
			                					if (elemento instanceof Palio)
			                						((PasoPalio)paso).setPalio(null);
			                					if (elemento instanceof LucesPalio)
			                						((PasoPalio)paso).setLuces(null);
			                					if (elemento instanceof RespiraderosPalio)
			                						((PasoPalio)paso).setRespiradero(null);
			                				}
			                				
			                				pasoDao.open();
			                				pasoDao.actualizarPaso(paso);
			                				pasoDao.close();
			                			}
			                		}
				                	
			                		// The cofradia is saved before it is written back globally, so
			                		// later screens and the database see the same totals.
			                		cofradiaDao.open();
			                		cofradiaDao.actualizarCofradia(cofradia);
			                		cofradiaDao.close();
			                		
			                		GlobalProperties.setCofradia(cofradia);
			                		
			                		// Returns to MontarPasoActivity only on confirmation.
			                		// Cancelling just closes the dialog and stays on this pager.
			                		redireccionarAMontarPaso();	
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
			});
		}
		
		/**
		 * Finishes this screen before starting the next, so it is not left on the back stack. The
		 * extra carries any slot change made here.
		 */
		private void redireccionarAMontarPaso()
		{
        	Intent intent = new Intent(getBaseContext(), MontarPasoActivity.class);
        	intent.putExtra("Paso", paso);
        	
        	finish();
        	startActivity(intent);
		}
	}
}
