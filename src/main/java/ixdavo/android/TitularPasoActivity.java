/*
 * Shows the image of the paso assigned to a titular and offers three actions on that assignment:
 * choose another paso, edit its images, or remove it. The PasoTitular and the titular's index
 * arrive as intent extras and are passed on to the next screen. Every navigation finishes this
 * activity before starting the next one. Which paso list is offered for a change depends on the
 * titular's image type.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import ixdavo.datos.daos.PasoDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.model.AbstractPaso;
import ixdavo.model.Imagen;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoTitular;
import ixdavo.util.BitmapUtil;

public class TitularPasoActivity extends ParentActivity {

    private Button botonModificarImagenes;
    private Button botoncambiarPaso;
    private Button botonDesasignarPaso;
    private ImageView photoImagenPaso;
    private PasoDao pasoDao;
    private PasoTitularDao pasoTitularDao;
    /**
     * Set from the launching intent; the code below dereferences it without a null check, so the
     * intent must carry a PasoTitular extra.
     */
    private PasoTitular pasoTitular = null;
    private int indiceTitular = 0;
    /**
     * Passed as both the width and the height reference when decoding the paso image from its
     * file.
     */
    private static final int TAMANHO_REF_PASO = 350;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_titular_paso);
	botoncambiarPaso = (Button) findViewById(R.id.buttonCambiarPaso);
	botonModificarImagenes = (Button) findViewById(R.id.buttonModificarImagenes);
	botonDesasignarPaso = (Button) findViewById(R.id.buttonDesasignarPaso);
	photoImagenPaso = (ImageView) findViewById(R.id.PhotoTitularPaso);
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    pasoTitular = (PasoTitular) extras.getSerializable("PasoTitular");
	    indiceTitular = extras.getInt("IndiceTitular");
	}
	Bitmap bitmap = BitmapUtil.obtenerBitmapDesdeArchivo(
		pasoTitular.getRutaImagenPaso(), TAMANHO_REF_PASO, TAMANHO_REF_PASO);
	// If decoding yields no bitmap, the ImageView keeps whatever the layout gives it.
	if (bitmap != null) {
	    photoImagenPaso.setImageBitmap(bitmap);
	}

	botoncambiarPaso.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		pasoDao = new PasoDao(TitularPasoActivity.this);
		Intent intent = new Intent(getBaseContext(),
			ListaPasosActivity.class);
		// A titular whose image is of type Cristo is offered only PasoCristo entries; any other
		// type gets the full list from obtenerPasos.
		if (pasoTitular.getTitular().getImagen().getTipo() == Imagen.Cristo) {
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

		// The list screen receives the current assignment, the index and a Tipo value of 2
		// alongside the list.
		intent.putExtra("PasoTitular", pasoTitular);
		intent.putExtra("IndiceTitular", indiceTitular);
		intent.putExtra("Tipo", 2);
		finish();
		startActivity(intent);
	    }
	});

	    botonModificarImagenes.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		Intent intent = new Intent(getBaseContext(),
			CopyOfMontarImagenesPasoActivity.class);
		intent.putExtra("PasoTitular", pasoTitular);
		finish();
		startActivity(intent);
	    }
	});

	    botonDesasignarPaso.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		// The DAO is created only when removal is requested; the delete itself waits for the
		// confirmation below.
		pasoTitularDao = new PasoTitularDao(TitularPasoActivity.this);
		// Creación del alert dialog
		AlertDialog dialog = new AlertDialog.Builder(
			TitularPasoActivity.this).create();
		dialog.setTitle("Desasignar Paso");
		dialog.setMessage("¿Está seguro de que desea desasignar el paso para este titular?");
		dialog.setButton(Dialog.BUTTON_POSITIVE, "Aceptar",
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,
				    int which) {
				pasoTitularDao.open();
				pasoTitularDao.deletePasoTitular(pasoTitular);
				pasoTitularDao.close();
				// After deleting, the titulars screen is given only the index, not the Titular
				// object the back handler passes.
				Intent intent = new Intent(getBaseContext(), TitularesActivity.class);				
				intent.putExtra("IndiceTitular", indiceTitular);
				finish();
				startActivity(intent);
			    }
			});

		dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar",
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,
				    int which) {
				dialog.dismiss();
			    }
			});

		dialog.show();
	    }
	});
    }

    @Override
    public void onBackPressed() {
	// Back hands TitularesActivity both the titular and its index, then finishes this screen.
	Intent intent = new Intent(getBaseContext(), TitularesActivity.class);
	intent.putExtra("Titular", pasoTitular.getTitular());
	intent.putExtra("IndiceTitular", indiceTitular);
	finish();
	startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.titular_paso, menu);
	return true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Frees drawables under the root layout through the parent class, then requests a garbage
	// collection.
	super.unbindDrawables(findViewById(R.id.mainLayoutTitularPaso));
	System.gc();
    }

}
