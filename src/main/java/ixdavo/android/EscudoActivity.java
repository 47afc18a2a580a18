/*
 * Lets the user build the brotherhood's coat of arms from six layers, each chosen in its own
 * spinner and drawn in its own ImageView. onCreate loads the stored Escudo; if there is none, it
 * creates one with every layer at 0 and stores it. Each spinner's listener writes the selected
 * position into the matching Escudo field and calls repintarEscudo, which redraws all six layers
 * from that object. Position 0 leaves a layer empty, and position n shows the drawable named after
 * the layer with n appended. Selections change only the object in memory; the button saves it
 * through EscudoDao and confirms with a dialog, and back goes to SecretariaActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import ixdavo.datos.daos.EscudoDao;
import ixdavo.model.Escudo;
import ixdavo.util.DialogUtil;

public class EscudoActivity extends ParentActivity {

    Spinner corona;
    Spinner alrededor;
    Spinner centro;
    Spinner centrochico;
    Spinner ovaloIzq;
    Spinner ovaloDer;
    Button establecerEscudo;
    ImageView imagenAlrededor;
    ImageView imagenCorona;
    ImageView imagenCentro;
    ImageView imagenCentrochico;
    ImageView imagenOvaloIzq;
    ImageView imagenOvaloDer;
    /**
     * In-memory coat of arms shared by the six listeners, repintarEscudo and the save button; it
     * is stored only when that button is pressed.
     */
    Escudo escudo;

    EscudoDao escudoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_escudo);

        imagenAlrededor = (ImageView) findViewById(R.id.alrededor);
        imagenCorona = (ImageView) findViewById(R.id.corona);
        imagenCentro = (ImageView) findViewById(R.id.centro);
        imagenCentrochico = (ImageView) findViewById(R.id.centrochico);
        imagenOvaloIzq = (ImageView) findViewById(R.id.ovaloizq);
        imagenOvaloDer = (ImageView) findViewById(R.id.ovaloder);

        corona = (Spinner) findViewById(R.id.spinnerCorona);
        alrededor = (Spinner) findViewById(R.id.spinnerAlrededor);
        centro = (Spinner) findViewById(R.id.spinnerCentro);
        centrochico = (Spinner) findViewById(R.id.spinnerCentrochico);
        ovaloIzq = (Spinner) findViewById(R.id.spinnerOvaloIzq);
        ovaloDer = (Spinner) findViewById(R.id.spinnerOvaloDer);
        establecerEscudo = (Button) findViewById(R.id.buttonEstablecerEscudo);

        escudoDao = new EscudoDao(this);
        escudoDao.open();
        escudo = escudoDao.getEscudo();
        escudoDao.close();
        // First run: no coat of arms is stored, so one with every layer at 0 (empty) is built and
        // saved at once with crearEscudo; later saves use editarEscudo.
        if (escudo == null) {
            escudo = new Escudo();
            escudo.setAlrededor(0);
            escudo.setCentro(0);
            escudo.setCentrochico(0);
            escudo.setCorona(0);
            escudo.setOvaloizq(0);
            escudo.setOvaloder(0);

            escudoDao.open();
            escudoDao.crearEscudo(escudo);
            escudoDao.close();
        }

        // The position of an item in each array is the number stored in Escudo and appended to the
        // drawable name, so the array order must match that numbering: item 2 of the corona array
        // is drawn with drawable/corona2.
        final ArrayAdapter<CharSequence> adapterCorona = ArrayAdapter
                .createFromResource(this, R.array.corona, R.layout.myspinner);
        final ArrayAdapter<CharSequence> adapterAlrededor = ArrayAdapter
                .createFromResource(this, R.array.alrededor, R.layout.myspinner);
        final ArrayAdapter<CharSequence> adapterCentro = ArrayAdapter
                .createFromResource(this, R.array.centro, R.layout.myspinner);
        final ArrayAdapter<CharSequence> adapterCentroChico = ArrayAdapter
                .createFromResource(this, R.array.centrochico,
                        R.layout.myspinner);
        final ArrayAdapter<CharSequence> adapterOvaloIzq = ArrayAdapter
                .createFromResource(this, R.array.ovaloizq, R.layout.myspinner);
        final ArrayAdapter<CharSequence> adapterOvaloDer = ArrayAdapter
                .createFromResource(this, R.array.ovaloizq, R.layout.myspinner);

        // Adapters and listeners are attached before the stored positions are selected, so any
        // selection callback that follows writes the same stored value back into escudo.
        configurarSpinnerCorona(adapterCorona);
        configurarSpinnerAlrededor(adapterAlrededor);
        configurarSpinnerCentro(adapterCentro);
        configurarSpinnerCentroChico(adapterCentroChico);
        configurarSpinnerOvaloIzq(adapterOvaloIzq);
        configurarSpinnerOvaloDer(adapterOvaloDer);
        
        // Restores the saved choices; each stored number is used directly as a spinner index, so
        // it must lie within its array.
        corona.setSelection(escudo.getCorona());
        alrededor.setSelection(escudo.getAlrededor());
        centro.setSelection(escudo.getCentro());
        centrochico.setSelection(escudo.getCentrochico());
        ovaloIzq.setSelection(escudo.getOvaloizq());
        ovaloDer.setSelection(escudo.getOvaloder());
        
        // Draws the loaded coat of arms once without waiting for a selection callback.
        repintarEscudo();

        // Definimos su comportamiento.
        establecerEscudo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Saves the whole current object. Spinner changes made since the last save are
                // lost if the user leaves without pressing this button.
                escudoDao.open();
                escudoDao.editarEscudo(escudo);
                escudoDao.close();
                
                DialogUtil.dibujarDialogoSimple(EscudoActivity.this,
                        "Escudo",
                        "El Escudo de su hermandad ha sido actualizado");
            }
        });
    }

    /**
     * Redraws all six layers from escudo each time any one changes. For each layer, 0 clears its
     * ImageView; any other value n is looked up by resource name with getIdentifier. Example:
     * corona 3 builds "drawable/corona3", and that drawable is set on imagenCorona.
     */
    private void repintarEscudo() {
        Drawable image;

        if (escudo.getCorona() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/corona" + escudo.getCorona(), "drawable",
                    getPackageName());
            image = getResources().getDrawable(id);
            imagenCorona.setImageDrawable(image);
        } else {
            imagenCorona.setImageDrawable(null);
        }

        if (escudo.getAlrededor() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/alrededor" + escudo.getAlrededor(), "drawable",
                    getPackageName());
            image = getResources().getDrawable(id);
            imagenAlrededor.setImageDrawable(image);
        } else {
            imagenAlrededor.setImageDrawable(null);
        }

        if (escudo.getCentro() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/centro" + escudo.getCentro(), "drawable",
                    getPackageName());
            image = getResources().getDrawable(id);
            imagenCentro.setImageDrawable(image);
        } else {
            imagenCentro.setImageDrawable(null);
        }

        if (escudo.getCentrochico() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/centrochico" + escudo.getCentrochico(),
                    "drawable", getPackageName());
            image = getResources().getDrawable(id);
            imagenCentrochico.setImageDrawable(image);
        } else {
            imagenCentrochico.setImageDrawable(null);
        }

        // The left and right ovals each use their own prefix, ovaloizq and ovaloder, when the
        // drawable name is built.
        if (escudo.getOvaloizq() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/ovaloizq" + escudo.getOvaloizq(), "drawable",
                    getPackageName());
            image = getResources().getDrawable(id);
            imagenOvaloIzq.setImageDrawable(image);
        } else {
            imagenOvaloIzq.setImageDrawable(null);
        }

        if (escudo.getOvaloder() != 0) {
            int id = getResources().getIdentifier(
                    "drawable/ovaloder" + escudo.getOvaloder(), "drawable",
                    getPackageName());
            image = getResources().getDrawable(id);
            imagenOvaloDer.setImageDrawable(image);
        } else {
            imagenOvaloDer.setImageDrawable(null);
        }
    }

    /**
     * Gives the left-oval spinner the standard dropdown layout and its adapter, then a listener
     * that stores the picked position in escudo's ovaloizq and repaints.
     */
    private void configurarSpinnerOvaloIzq(
            ArrayAdapter<CharSequence> adapterOvaloIzq) {
        adapterOvaloIzq
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ovaloIzq.setAdapter(adapterOvaloIzq);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                // The position is stored as it is; repintarEscudo turns it into a drawable name or
                // into an empty layer.
                escudo.setOvaloizq(pos);
                repintarEscudo();
            }

            // Clearing the selection leaves escudo unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        ovaloIzq.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Same setup for the right oval; the picked position goes to ovaloder.
     */
    private void configurarSpinnerOvaloDer(
            ArrayAdapter<CharSequence> adapterOvaloDer) {
        adapterOvaloDer
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ovaloDer.setAdapter(adapterOvaloDer);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                escudo.setOvaloder(pos);
                repintarEscudo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        ovaloDer.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Same setup for the small centre layer; the picked position goes to centrochico.
     */
    private void configurarSpinnerCentroChico(
            ArrayAdapter<CharSequence> adapterCentroChico) {
        adapterCentroChico
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centrochico.setAdapter(adapterCentroChico);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                escudo.setCentrochico(pos);
                repintarEscudo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        centrochico.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Same setup for the centre layer; the picked position goes to centro.
     */
    private void configurarSpinnerCentro(
            ArrayAdapter<CharSequence> adapterCentro) {
        adapterCentro
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centro.setAdapter(adapterCentro);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                escudo.setCentro(pos);
                repintarEscudo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        centro.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Same setup for the outer layer; the picked position goes to alrededor.
     */
    private void configurarSpinnerAlrededor(
            ArrayAdapter<CharSequence> adapterAlrededor) {
        adapterAlrededor
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alrededor.setAdapter(adapterAlrededor);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                escudo.setAlrededor(pos);
                repintarEscudo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        alrededor.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Same setup for the crown; the picked position goes to corona, and any change repaints all
     * six layers, not just the crown.
     */
    private void configurarSpinnerCorona(
            ArrayAdapter<CharSequence> adapterCorona) {
        adapterCorona
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        corona.setAdapter(adapterCorona);

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                escudo.setCorona(pos);
                repintarEscudo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        corona.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the drawables of the root view, then asks for a garbage collection.
        super.unbindDrawables(findViewById(R.id.activityEscudos));
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.escudo, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back starts SecretariaActivity fresh and finishes this screen.
        Intent intent = new Intent(this.getBaseContext(),
                ixdavo.android.SecretariaActivity.class);
        finish();
        startActivity(intent);
    };
}
