/*
 * Hub screen with six buttons that lead to the itinerary, weather, cortejo, procession, schedules
 * and papeletas screens, with a banner ad on top. The ad stays hidden and is only requested when
 * isNetworkConnected reports a connection; it is shown once it has loaded. Buttons that need
 * stored data open a DAO around a single read: TemploDao for the saved sede and ItinerarioDao for
 * the itinerary. The procession button needs an itinerary that has a departure time, and the
 * schedules button needs an itinerary; otherwise each shows a dialog. Each move to another screen
 * finishes this one, and back goes to MenuActivity.
 */
package ixdavo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.datos.daos.TemploDao;
import ixdavo.model.AbstractSede;
import ixdavo.model.Itinerario;
import ixdavo.util.DialogUtil;

public class DiputadoActivity extends ParentActivity {

    Button botonItinerario;
    Button botonCortejo;
    Button botonMeteorologia;
    Button botonProcesion;
    Button botonHorario;
    Button botonPapeletas;

    /**
     * Both DAOs are created once in onCreate and opened and closed around each read in the click
     * handlers, so none stays open between clicks.
     */
    ItinerarioDao itinerarioDao;
    TemploDao temploDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_diputado);
        
        // Final so the ad listener can change its visibility after it has loaded.
        final AdView adView = (AdView) this.findViewById(R.id.adView);
        // Lo ocultamos al iniciar la vista
        adView.setVisibility(View.GONE);

        // Without a connection no ad is requested and the view stays GONE.
        if (isNetworkConnected(adView)) {
            // Definimos un listener para saber cuando la vista ha cargado
            adView.setAdListener(new AdListener() {

                /**
                 * Se ejecuta cuando el anuncio ha sido cargado por completo.
                 */
                @Override
                public void onAdLoaded() {
                    // Por lo que ahora si lo mostramos
                    adView.setVisibility(View.VISIBLE);
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            // Comenzamos a cargar el anuncio
            adView.loadAd(adRequest);
        }

        botonItinerario = (Button) findViewById(R.id.buttonGoToItinerario);
        botonMeteorologia = (Button) findViewById(R.id.buttonGoToMeteorologia);
        botonCortejo = (Button) findViewById(R.id.buttonGoToCortejo);
        botonProcesion = (Button) findViewById(R.id.buttonGoToProcesion);
        botonHorario = (Button) findViewById(R.id.buttonGoToHorarios);
        botonPapeletas = (Button) findViewById(R.id.buttonGoToPapeletas);

        temploDao = new TemploDao(this);
        itinerarioDao = new ItinerarioDao(this);

        // Runs after the buttons and DAOs are assigned, because the listeners use both.
        funcionesBotones();
    }

    private void funcionesBotones() {
        // Definimos su comportamiento.
        botonItinerario.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Obtenemos la sede guardada
                temploDao.open();
                // The stored sede is passed on as the "Sede" extra.
                AbstractSede sede = temploDao.getSede();
                temploDao.close();

                Intent intent = new Intent(getBaseContext(), ItinerarioActivity.class);
                intent.putExtra("Sede", sede);
                // The same finish-then-start order is used for every button, so this screen never
                // stays under the screen it opens.
                finish();
                startActivity(intent);
            }
        });

        // Definimos su comportamiento.
        botonMeteorologia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), ParteMeteorologicoActivity.class);
                finish();
                startActivity(intent);
            }
        });

        // Definimos su comportamiento.
        botonCortejo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), CortejoActivity.class);
                finish();
                startActivity(intent);
            }
        });

        botonProcesion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                itinerarioDao.open();
                // The checks run in order: no itinerary gives one dialog, a missing departure time
                // gives another, and only then is the sede read and ProcesionActivity started with
                // both extras.
                Itinerario itinerario = itinerarioDao.obtenerItinerario();
                itinerarioDao.close();
                
                if (itinerario != null) {
                    
                    // Itinerario.NULLVALUE marks a departure time that was never set.
                    if (itinerario.getHoraSalida() != Itinerario.NULLVALUE) {
                        // Obtenemos la sede guardada
                        temploDao.open();
                        AbstractSede sede = temploDao.getSede();
                        temploDao.close();

                        Intent intent = new Intent(getBaseContext(), ProcesionActivity.class);
                        intent.putExtra("Sede", sede);
                        intent.putExtra("Itinerario", itinerario);
                        finish();
                        startActivity(intent);
                    } else {
                        DialogUtil.dibujarDialogoSimple(DiputadoActivity.this,
                                "Horario inexistente",
                                "No tiene definido un horario de salida. "
                                        + "¡Así es imposible realizar una procesión!");
                    }
                } else {
                    DialogUtil.dibujarDialogoSimple(DiputadoActivity.this,
                            "Itinerario inexistente",
                            "Debe definir primero un itinerario para poder "
                            + "entrar entrar en la sección procesión");
                }
            }
        });

        // Definimos su comportamiento.
        botonHorario.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                itinerarioDao.open();
                Itinerario itinerario = itinerarioDao.obtenerItinerario();
                itinerarioDao.close();

                // The schedules screen only needs an itinerary to exist; unlike the procession
                // button, the departure time is not checked.
                if (itinerario == null) {
                    DialogUtil.dibujarDialogoSimple(DiputadoActivity.this,
                            "Itinerario inexistente",
                            "Debe definir primero un itinerario para poder "
                                    + "entrar en la sección de horarios");
                } else {
                    Intent intent = new Intent(getBaseContext(),
                            HorariosActivity.class);
                    intent.putExtra("Itinerario", itinerario);
                    finish();
                    startActivity(intent);
                }
            }
        });

        // Definimos su comportamiento.
        botonPapeletas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(),
                        PapeletasSitioActivity.class);
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the drawables of the root view, then asks for a garbage collection.
        super.unbindDrawables(findViewById(R.id.activityDiputado));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back starts MenuActivity fresh and finishes this screen.
        Intent intent = new Intent(getBaseContext(), MenuActivity.class);
        finish();
        startActivity(intent);
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.diputado, menu);
        return true;
    }
}
