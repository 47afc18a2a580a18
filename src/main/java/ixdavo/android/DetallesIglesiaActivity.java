/*
 * Shows a church's details from the "Iglesia" extra and lets the player settle in it, with "Tipo"
 * choosing the effect. Tipo 0 is a first founding: after a confirmation dialog it stores the
 * in-game year, the cofradia, its first titular and the church as sede, then opens InitActivity.
 * Any other tipo creates or replaces the sede, deletes any stored itinerario and returns to
 * SecretariaActivity. Back returns to the town's details with the same tipo.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.GregorianCalendar;

import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.datos.daos.TemploDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.AbstractSede;
import ixdavo.model.Anho;
import ixdavo.model.Cofradia;
import ixdavo.model.Iglesia;
import ixdavo.model.Itinerario;

public class DetallesIglesiaActivity extends ParentActivity {
    TextView historiaTemplo;
    TextView anhoTemplo;
    TextView capillasTemplo;
    TextView nombreTemplo;
    ImageView imagenTemplo;
    Iglesia templo;
    Button botonEstablecerse;
    TemploDao temploDao;
    Cofradia cofradia;
    ItinerarioDao itinerarioDao;
    /**
     * 0 means founding a new cofradia; any other value means moving an existing one. The value is
     * also passed back to DetallesPuebloActivity.
     */
    int tipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detalles_iglesia);

        imagenTemplo = (ImageView) findViewById(R.id.PhotoTemplo);
        historiaTemplo = (TextView) findViewById(R.id.historiaTemplo);
        anhoTemplo = (TextView) findViewById(R.id.anhoTemplo);
        capillasTemplo = (TextView) findViewById(R.id.capillasTemplo);
        nombreTemplo = (TextView) findViewById(R.id.nombreTemplo);

        temploDao = new TemploDao(this);
        itinerarioDao = new ItinerarioDao(this);

        // The listener reads templo, tipo and cofradia only when clicked, so binding it before
        // they are loaded does not change what it sees.
        addListenerOnButton();

        // This is the in-memory cofradia from GlobalProperties; the founding path fills in its
        // date and sede and then persists it.
        cofradia = GlobalProperties.getCofradia();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            templo = (Iglesia) extras.getSerializable("Iglesia");
            tipo = extras.getInt("Tipo");

            historiaTemplo.setText(templo.getHistoria());
            anhoTemplo.setText(templo.getAnho());
            capillasTemplo.setText(Integer.toString(templo.getCapillas()));
            nombreTemplo.setText(templo.getDescripcion());
            // The image is looked up by name: templo.getImagen must match a drawable resource
            // name, which is resolved to its id at runtime.
            int identifier = getResources().getIdentifier(
                    "drawable" + "/" + templo.getImagen(), "drawable",
                    getPackageName());
            imagenTemplo.setImageDrawable(getResources().getDrawable(identifier));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detalles_iglesia, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back rebuilds the town screen from the church's pueblo, so templo must have been loaded
        // from the extras.
        Intent intent = new Intent(getBaseContext(), DetallesPuebloActivity.class);
        intent.putExtra("Tipo", tipo);
        intent.putExtra("Pueblo", templo.getPueblo());
        finish();
        startActivity(intent);
    }

    public void addListenerOnButton() {
        botonEstablecerse = (Button) findViewById(R.id.buttonEstablecerse);
        botonEstablecerse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipo == 0) {
                    // The sede is set before the dialog so the summary can show its name. The
                    // current date set here is replaced on confirmation by the date of the
                    // computed in-game year.
                    GregorianCalendar gc = new GregorianCalendar();
                    cofradia.setFechaFundacion(gc);
                    cofradia.setSede(templo);
                    AlertDialog dialog = new AlertDialog.Builder(
                            DetallesIglesiaActivity.this).create();
                    dialog.setTitle("Confirmación de datos");
                    // The %d specifier needs getCuota to return an integral type, or String.format
                    // throws.
                    String mensaje = String
                            .format("Nombre cofradía: Hermandad de %s \nCuotas: %d \nTemplo: %s",
                                    cofradia.getNombre(),
                                    cofradia.getCuota(),
                                    cofradia.getSede().getNombre());
                    dialog.setMessage(mensaje);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // GlobalProperties receives the cofradia before anything is
                                    // persisted, so it stays set even if a later write fails.
                                    GlobalProperties.setCofradia(cofradia);

                                    CofradiaDao dao = new CofradiaDao(
                                            getApplicationContext());
                                    TitularDao titularDao = new TitularDao(
                                            getApplicationContext());
                                    AnhoDao anhoDao = new AnhoDao(getApplicationContext());
                                    // Writes run in order: year, cofradia, first titular, sede.
                                    // Any exception is shown in a toast and leaves the screen
                                    // open, and the writes already done are kept.
                                    try {
                                        anhoDao.open();
                                        GregorianCalendar diaBase = Anho.fechaBase();
                                        // The current in-game year is derived from the number of
                                        // twelve-hour intervals between Anho.fechaBase and now.
                                        int interValosDoceHoras = Anho.obtenerIntervalosDeDoceHorasEntreFechas(diaBase, new GregorianCalendar());
                                        Anho anhoActual = Anho.obtenerAnhoActualSegunTiempoPasado(diaBase, interValosDoceHoras);
                                        anhoDao.crearAnho(anhoActual);
                                        anhoDao.close();
                                        dao.open();
                                        cofradia.setFechaFundacion(anhoActual.obtenerAnhoEnFormatoCalendar());
                                        dao.crearCofradias(cofradia);
                                        dao.close();
                                        titularDao.open();
                                        // Only the first titular is stored, so the cofradia must
                                        // hold at least one or get(0) throws.
                                        titularDao.crearTitular(cofradia.getTitulares().get(0));
                                        titularDao.close();
                                        temploDao.open();
                                        temploDao.crearSede(templo);
                                        temploDao.close();
                                        Intent intent = new Intent(
                                                getBaseContext(),
                                                InitActivity.class);
                                        finish();
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        Toast toast = Toast.makeText(
                                                getApplicationContext(),
                                                "Excepción: " + e.getMessage(),
                                                Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            "Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    //Modificar la sede, añadir la iglesia
                    temploDao.open();
                    // getSede yields the stored sede or null. With none, the church is created as
                    // the sede; otherwise the existing one is edited with the church's data.
                    AbstractSede sede = temploDao.getSede();

                    if(sede == null){
                        temploDao.crearSede(templo);
                    }else{
                        temploDao.editarSede(templo,sede);
                    }
                    temploDao.close();

                    //Borrar el itinerario existente
                    itinerarioDao.open();
                    Itinerario itinerario = itinerarioDao.obtenerItinerario();

                    // The null check keeps the delete from running when no itinerario is stored.
                    if(itinerario != null){
                        itinerarioDao.borrarItinerario(itinerario);
                    }
                    itinerarioDao.close();
                    //Volver a la secretaría
                    Intent intent = new Intent(getBaseContext(),
                            SecretariaActivity.class);
                    finish();
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables are unbound from the root layout through the parent helper after the activity
        // is destroyed.
        super.unbindDrawables(findViewById(R.id.activityDetallesTemplo));
        System.gc();
    }
}
