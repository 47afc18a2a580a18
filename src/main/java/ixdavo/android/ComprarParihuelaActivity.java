package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.PasoDao;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Cofradia;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.util.DialogUtil;

/**
 * Carpentry screen that buys an empty parihuela for a misterio or palio paso, always for 2000.
 */
public class ComprarParihuelaActivity extends ParentActivity {

	private Cofradia cofradia;
	private PasoDao pasoDao;
	private CofradiaDao cofradiaDao;
	/**
	 * Cached copy of the cofradía's money used by the button checks. It is refreshed only after a
	 * successful purchase.
	 */
	private int dinero;
	private Button botonComprarParihuelaMisterio;
	private Button botonComprarParihuelaPalio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Para quitar de arriba la barra de título
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Seteamos el layout del fichero
		setContentView(R.layout.activity_comprar_parihuela);

		//Instanciamos los botones
		botonComprarParihuelaMisterio = (Button)findViewById(R.id.buttonComprarParihuelaMisterio);
		botonComprarParihuelaPalio = (Button)findViewById(R.id.buttonComprarParihuelaPalio);

		//Instanciamos los daos
		this.pasoDao = new PasoDao(this);
		this.cofradiaDao = new CofradiaDao(this);

		//Cargamos la cofradía
		cofradiaDao.open();
		// The cofradía is loaded from the database here, not taken from GlobalProperties. After a
		// purchase both are updated.
		this.cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		dinero = cofradia.getDinero();

		//Instanciamos las funciones de los botones
		funcionesBotones();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar_parihuela, menu);
		return true;
	}

	private void funcionesBotones() {
		//Botones
		
		//Comprar parihuela para montar un paso de misterio
		botonComprarParihuelaMisterio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A balance of exactly 2000 is enough to continue.
				if(2000 > dinero){
					DialogUtil.dibujarDialogoSimple(ComprarParihuelaActivity.this, "Dinero insuficiente", "Su hermandad no dispone de dinero suficiente para comprar este elemento");
				}else{
					comprarParihuela(0);
				}
			}
		});
		
		//Comprar parihuela para montar un paso de palio
		botonComprarParihuelaPalio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(2000 > dinero){
					DialogUtil.dibujarDialogoSimple(ComprarParihuelaActivity.this, "Dinero insuficiente", "Su hermandad no dispone de dinero suficiente para comprar este elemento");
				}else{
					comprarParihuela(1);
				}
			}
		});
	}

	//tipo: 0 para paso de misterio (Cristo), cualquier otro valor para paso de palio
	private void comprarParihuela(final int tipo) {
		//Mostramos el AlertDialog con el mensaje para que el usuario acepte o cancele
		AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Compra de parihuela");
        dialog.setMessage("Necesita una parihuela para montar un paso. " +
                "La parihuela tiene un coste de 2000");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				//Constrimos el objeto paso a partir del tipo
				AbstractPaso paso;
				// The deduction is made on the in-memory cofradía first. It reaches the database,
				// GlobalProperties and dinero only when the insert below does not return -1.
				cofradia.restarDinero(2000);
				if(tipo==0){
					paso = new PasoCristo();
					// The new paso is stored with no parts. They are added later from mayordomía,
					// as the final message says.
					paso.setCaidas(null);
					((PasoCristo) paso).setCanastilla(null);
					((PasoCristo) paso).setLuces(null);
					((PasoCristo) paso).setRespiradero(null);
				}else{
					paso = new PasoPalio();
					paso.setCaidas(null);
					((PasoPalio) paso).setPalio(null);
					((PasoPalio) paso).setLuces(null);
					((PasoPalio) paso).setRespiradero(null);

				}
				
				
				//Insertamos el objeto en la base de datos
				long res;
				pasoDao.open();
				res = pasoDao.crearPaso(paso);
				pasoDao.close();
				
				// A result of -1 is treated as a failed insert. In that case no dialog is shown,
				// the stored balance is left unchanged and the in-memory deduction is undone.
				if(res != -1){
					//Ponemos el dinero en la cofradía y actualizamos al cofradía en la base de datos
					cofradiaDao.open();
					cofradiaDao.actualizarCofradia(cofradia);
					cofradiaDao.close();
					
					GlobalProperties.setCofradia(cofradia);
					dinero = cofradia.getDinero();
					DialogUtil.dibujarDialogoSimple(ComprarParihuelaActivity.this, "Taller Carpintería", "Parihuela Comprada. Vaya a mayordomía al menú de pasos para montar el paso");
				}else{
					cofradia.sumarDinero(2000);
				}
				
				

			}
				
		});
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        dialog.show();
	}

	@Override
	public void onBackPressed(){
		
		// Back goes to the carpentry workshop rather than to the previous screen.
		Intent i = new Intent(getBaseContext(),
				TallerCarpinteriaActivity.class);
		finish();
		startActivity(i);
	}

	//Al destruir la actividad descargamos todo de la memoria
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.unbindDrawables(findViewById(R.id.activityComprarParihuela));
		System.gc();
	}

}
