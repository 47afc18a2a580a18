/*
 * Shows one contract for a band and lets the player apply for it, perform it or cancel it,
 * depending on the "actuar" extra. onCreate reads the band, the contract and the flags from the
 * intent, and loads the cofradia from the database. It fills the views and shows only the buttons
 * that fit the mode, enabling them according to the current in-game month. Applying runs a chain
 * of checks in optarContratoBanda and, on success, stores a new ContratoBanda. Performing pays the
 * cofradia, adds experience to the band and counts down the contract's remaining years, while
 * cancelling deletes the ContratoBanda. Each exit finishes this screen and starts the one it came
 * from, passing the band as an extra.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.model.Anho;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.Contrato;
import ixdavo.model.ContratoBanda;
import ixdavo.util.DialogUtil;

public class DetallesContratoActivity extends ParentActivity {

    TextView anhos;
    TextView contratante;
    TextView actuacion;
    TextView descripcion;
    TextView componentes;
    TextView dinero;
    TextView dia;
    TextView mes;
    Button optarContrato;
    Button botonActuar;
    Button botonCancelarContrato;

    BandaDao bandaDao;
    ContratoBandaDao contratoBandaDao;
    CofradiaDao cofradiaDao;

    Banda banda;
    Contrato contrato;
    ContratoBanda contratoBanda;
    Cofradia cofradia;
    /**
     * True when the screen is opened from a band's signed contracts: it turns on perform/cancel
     * mode and makes back return to DetallesBandaActivity. When false, only the apply button is
     * shown.
     */
    boolean actuar;

    /**
     * Day extra; only whether it is null is used, to choose between the Semana Santa contract list
     * and the monthly list on back.
     */
    String diaSS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detalles_contrato);

        final AdView adView = (AdView) this
                .findViewById(R.id.adView);

        // The banner stays hidden until the listener below reports a loaded ad, so no empty space
        // shows when loading fails. No request is made without network.
        adView.setVisibility(View.GONE);

        if (isNetworkConnected(adView)) {
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        bandaDao = new BandaDao(this);
        cofradiaDao = new CofradiaDao(this);
        contratoBandaDao = new ContratoBandaDao(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            banda = (Banda) extras.get("banda");
            contrato = (Contrato) extras.get("contrato");
            actuar = extras.getBoolean("actuar");
            diaSS = extras.getString("dia");
        }

        // The cofradia comes from the database rather than GlobalProperties. It supplies the
        // procession day checked when applying and receives the money when performing.
        cofradiaDao.open();
        cofradia = cofradiaDao.obtenerCofradia();
        cofradiaDao.close();

        ImageView[] estrellas = new ImageView[5];
        estrellas[0] = (ImageView) findViewById(R.id.estrellasContratoDetalles1);
        estrellas[1] = (ImageView) findViewById(R.id.estrellasContratoDetalles2);
        estrellas[2] = (ImageView) findViewById(R.id.estrellasContratoDetalles3);
        estrellas[3] = (ImageView) findViewById(R.id.estrellasContratoDetalles4);
        estrellas[4] = (ImageView) findViewById(R.id.estrellasContratoDetalles5);

        // One filled star for each full thousand required points, using integer division: 3500
        // points gives 3, so the first three stars get the filled image and the rest keep the
        // layout default.
        int valorEstrellas = contrato.getPuntosrequeridos() / 1000;
        for (int i = 0; i < valorEstrellas; i++) {
            estrellas[i].setImageResource(R.drawable.estrellasi);
        }

        contratante = (TextView) findViewById(R.id.contratanteDetalles);
        actuacion = (TextView) findViewById(R.id.actuacionDetalles);
        descripcion = (TextView) findViewById(R.id.descripcionDetalles);
        anhos = (TextView) findViewById(R.id.contratoAnhos);
        dinero = (TextView) findViewById(R.id.contratoDinero);
        mes = (TextView) findViewById(R.id.contratoMes);
        dia = (TextView) findViewById(R.id.contratoDia);
        componentes = (TextView) findViewById(R.id.contratoComponentes);
        optarContrato = (Button) findViewById(R.id.buttonObtenerContrato);
        botonActuar = (Button) findViewById(R.id.buttonActuar);
        botonCancelarContrato = (Button) findViewById(R.id.buttonCancelarContrato);

        contratante.setText(contrato.getContratante());
        actuacion.setText(contrato.getActuacion());
        descripcion.setText(contrato.getDescripcion());
        anhos.setText(Integer.toString(contrato.getAnhos()));
        dinero.setText(Double.toString(contrato.getPrecio()));
        // Contract months are 0-based indices into Anho.meses, with -1 reserved for Semana Santa
        // contracts.
        mes.setText(contrato.getMes() == -1 ? "Semana Santa" : Anho.meses[contrato.getMes()]);
        dia.setText(contrato.getDia());
        componentes.setText(Integer.toString(contrato.getComponentes()));

        // Listeners go on all three buttons; the branches below hide and disable the ones that
        // don't apply, so hidden buttons can't fire.
        addListenerOnButton();

        if (!actuar) {
            botonActuar.setVisibility(View.GONE);
            botonActuar.setEnabled(false);
            botonCancelarContrato.setVisibility(View.GONE);
            botonCancelarContrato.setEnabled(false);
        } else {
            // Read only in perform mode; cancelarContrato and the perform listener both work on
            // this object, and their buttons are usable only in this branch.
            contratoBanda = (ContratoBanda) extras.get("contratobanda");

            optarContrato.setVisibility(View.GONE);
            optarContrato.setEnabled(false);

            // getMesActual is 1-based, so subtracting one matches the contract's 0-based month,
            // while Semana Santa is compared on the 1-based scale. In the contract's own month
            // cancelling is locked, and Actuar stays enabled only if the next performance is due
            // this year. For example, with mesActual 4, contract month 3 and anhoProximaActuacion
            // equal to the current year, only Actuar works. Outside that month Actuar is disabled
            // and cancelling is allowed.
            if (((GlobalProperties.getAnho().getMesActual() - 1) == contrato.getMes())
                    || ((GlobalProperties.getAnho().getSemanaSanta() == GlobalProperties.getAnho().getMesActual()) && contrato.getMes() == -1)) {
                botonCancelarContrato.setEnabled(false);
                if (contratoBanda.getAnhoProximaActuacion() != GlobalProperties.getAnho().getAnhoActual()) {
                    botonActuar.setEnabled(false);
                    botonCancelarContrato.setEnabled(true);
                }
            } else {
                botonActuar.setEnabled(false);
                botonCancelarContrato.setEnabled(true);
            }
        }
    }

    /**
     * Validates the application step by step, building the result message as it goes. Type, day
     * and month failures replace the message, while level, member and same-day failures append to
     * it. The checks do not stop at the first failure, so obtenido ends false if any check failed
     * and the text reflects whichever assignments ran last. Only a fully passing run writes a new
     * ContratoBanda.
     */
    private void optarContratoBanda() {
        String mensaje = "La banda " + banda.getNombre();
        boolean obtenido = true;

        // A band of type BANDA may only take contracts whose description mentions Palio or Virgen;
        // the next check forbids those same contracts to every other type.
        if (banda.getTipoBanda() == Banda.TipoBanda.BANDA && (!contrato.getDescripcion().contains("Palio") && !contrato.getDescripcion().contains("Virgen"))) {
            mensaje = "Este contrato no es para una Banda de Música. Necesita ser Agrupación Musical o Cornetas y Tambores";
            obtenido = false;
        }

        if (banda.getTipoBanda() != Banda.TipoBanda.BANDA && (contrato.getDescripcion().contains("Palio") || contrato.getDescripcion().contains("Virgen"))) {
            mensaje = "Este contrato es sólo para Bandas de Música";
            obtenido = false;
        }

        // Cofradia.Dias maps the cofradia's diaSalida index to a day name; a contract whose day
        // text contains that name clashes with the procession.
        if (contrato.getDia().contains(Cofradia.Dias[cofradia.getDiaSalida()])) {
            mensaje = "No puede optar a contratos del mismo día que el día de salida de su cofradía";
            obtenido = false;
        }

        // A required-points value of 0 or less skips the level test. Members are counted only when
        // the level passes, and the month and overlap checks are reached only when both pass.
        if (contrato.getPuntosrequeridos() > 0 && banda.getPuntos() < contrato.getPuntosrequeridos()) {
            mensaje += " no tiene suficiente nivel para este contrato";
            obtenido = false;
        } else {
            // Members are percussion plus cornets plus pistons; for example, 10+8+5=23 fails a
            // contract that needs 25.
            if ((banda.getPercusion() + banda.getCornetas() + banda.getPistones()) < contrato.getComponentes()) {
                mensaje += " no tiene suficientes componentes para este contrato";
                obtenido = false;
            } else {
                // Refuses contracts for the current month. This covers regular ones, whose 0-based
                // month equals mesActual-1, and Semana Santa ones (month -1) while the current
                // month is the Semana Santa month.
                if ((contrato.getMes() != (GlobalProperties.getAnho().getMesActual() - 1))
                        && (!((contrato.getMes() == -1) && (GlobalProperties.getAnho()
                        .getMesActual() - 1) == (GlobalProperties.getAnho().getSemanaSanta() - 1)))) {

                    contratoBandaDao.open();
                    // A same-day clash is tested only against this band's own contracts: same
                    // month index and an exactly equal day string.
                    ArrayList<ContratoBanda> contratosConseguidos = contratoBandaDao.getContratoBandasPorBanda(banda);
                    contratoBandaDao.close();

                    for (ContratoBanda contratoBanda : contratosConseguidos) {
                        if ((contratoBanda.getContrato().getMes() == contrato.getMes()) && (contratoBanda.getContrato().getDia().compareTo(contrato.getDia()) == 0)) {
                            mensaje += " ya tiene un contrato ese día";
                            obtenido = false;
                        }
                    }
                    // The lookup across all bands runs only if nothing has failed so far. It
                    // rejects a contract id already held by any band and names that band in the
                    // message.
                    if (obtenido) {
                        contratoBandaDao.open();
                        ArrayList<ContratoBanda> todosContratosConseguidos = contratoBandaDao.getContratoBandas();
                        contratoBandaDao.close();

                        for (ContratoBanda contratoBanda : todosContratosConseguidos) {
                            if (contratoBanda.getContrato().getId() == contrato.getId()) {
                                mensaje = "Este contrato ha sido obtenido ya por la banda " + contratoBanda.getBanda().getNombre();
                                obtenido = false;
                            }
                        }

                    }

                } else {
                    mensaje = "No puedes optar a un contrato para el mes en curso";
                    obtenido = false;
                }
            }
        }

        if (obtenido) {
            mensaje += " ha obtenido el contrato";

            ContratoBanda contratoBanda = new ContratoBanda();
            contratoBanda.setBanda(banda);
            contratoBanda.setContrato(contrato);
            contratoBanda.setAnhos(contrato.getAnhos());

            // Si el mes del contrato ya ha pasado, la próxima actuación es el año siguiente
            int anhoFirma = GlobalProperties.getAnho().getAnhoActual();
            // With mesActual 6 (0-based 5), a contract for month 2 gives 2 < 5 and is signed for
            // next year, while month 8 stays in the current year. A Semana Santa contract moves to
            // next year once the current month is past the Semana Santa month. The current month
            // itself never gets here because the month check above rejects it.
            if ((contrato.getMes() == -1
                    && GlobalProperties.getAnho().getMesActual() - 1 > GlobalProperties.getAnho().getSemanaSanta() - 1)
                    || (contrato.getMes() != -1
                    && contrato.getMes() < GlobalProperties.getAnho().getMesActual() - 1)) {
                anhoFirma++;
            }
            contratoBanda.setAnhoProximaActuacion(anhoFirma);
            contratoBandaDao.open();
            contratoBandaDao.crearContratoBanda(contratoBanda);
            contratoBandaDao.close();

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Contrato conseguido");
            dialog.setMessage(mensaje);
            // Confirming returns to the available-contracts list; finish runs before startActivity
            // so this screen leaves the back stack.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(getBaseContext(), MesContratosDisponiblesActivity.class);
                    intent.putExtra("banda", banda);
                    finish();
                    startActivity(intent);
                }
            });
            dialog.show();
        } else {
            DialogUtil.dibujarDialogoSimple(this, "Contrato no conseguido", mensaje);
        }
    }

    /**
     * Asks for confirmation and deletes the ContratoBanda from perform mode only on Aceptar, then
     * returns to the band's details. Cancelar just closes the dialog.
     */
    private void cancelarContrato() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Cancelación de contrato");
        dialog.setMessage("La cancelación de contrato no supone perder puntos");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                contratoBandaDao.open();
                contratoBandaDao.deleteContratoBanda(contratoBanda);
                contratoBandaDao.close();

                Intent intent = new Intent(getBaseContext(), DetallesBandaActivity.class);
                intent.putExtra("banda", banda);
                finish();
                startActivity(intent);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void addListenerOnButton() {
        botonCancelarContrato.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelarContrato();
            }
        });

        optarContrato.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optarContratoBanda();
            }
        });

        botonActuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finalizar la actuación por parte de la banda y añadir dinero
                // a la cofradía
                final AlertDialog dialog = new AlertDialog.Builder(
                        DetallesContratoActivity.this).create();
                dialog.setTitle("Actuación finalizada");
                dialog.setMessage("La banda " + banda.getNombre()
                        + " ha realizado su actuación y ha conseguido "
                        + contrato.getExperiencia()
                        + " puntos de experiencia adicionales \n"
                        + "La hermandad ha ingresado " + contrato.getPrecio()
                        + " monedas");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                // All changes happen on Aceptar. The contract price goes to the
                                // cofradia, which is also pushed into GlobalProperties so other
                                // screens see the new balance. The contract's experience is added
                                // to the band's points before both are saved.
                                cofradia.sumarDinero(contrato.getPrecio());
                                GlobalProperties.setCofradia(cofradia);
                                banda.setPuntos(banda.getPuntos()
                                        + contrato.getExperiencia());
                                cofradiaDao.open();
                                cofradiaDao.actualizarCofradia(cofradia);
                                cofradiaDao.close();
                                bandaDao.open();
                                bandaDao.updateBanda(banda);
                                bandaDao.close();
                                // Counts down the remaining years. A ContratoBanda with 1 year
                                // left reaches 0 and is deleted. One with 3 left keeps 2, and its
                                // next performance moves to the following year, which keeps Actuar
                                // disabled for the rest of this year.
                                int anhosRestantes = contratoBanda.getAnhos() - 1;
                                if (anhosRestantes == 0) {
                                    contratoBandaDao.open();
                                    contratoBandaDao
                                            .deleteContratoBanda(contratoBanda);
                                    contratoBandaDao.close();
                                } else {
                                    contratoBanda.setAnhos(anhosRestantes);
                                    contratoBanda
                                            .setAnhoProximaActuacion(GlobalProperties.getAnho().getAnhoActual() + 1);
                                    contratoBandaDao.open();
                                    contratoBandaDao
                                            .updateContratoBanda(contratoBanda);
                                    contratoBandaDao.close();
                                }
                                cofradiaDao.close();

                                Intent intent = new Intent(getBaseContext(),
                                        DetallesBandaActivity.class);
                                intent.putExtra("banda", banda);
                                finish();
                                startActivity(intent);
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detalles_contrato, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns to whichever list opened this screen. That is the band's details in perform
        // mode; otherwise it is the Semana Santa contract list (with mes -1) when a day extra was
        // passed, or the monthly available contracts.
        if (actuar) {
            Intent intent = new Intent(getBaseContext(),
                    DetallesBandaActivity.class);
            intent.putExtra("banda", banda);
            finish();
            startActivity(intent);
        } else {
            if (diaSS == null) {
                Intent intent = new Intent(getBaseContext(),
                        MesContratosDisponiblesActivity.class);
                intent.putExtra("banda", banda);
                finish();
                startActivity(intent);
            } else {
                Intent intent = new Intent(getBaseContext(), ContratosSemanaSantaActivity.class);
                intent.putExtra("banda", banda);
                intent.putExtra("mes", -1);
                finish();
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables are unbound from the root layout through the parent helper once the activity
        // is destroyed.
        super.unbindDrawables(findViewById(R.id.activityDetallesContrato));
        System.gc();
    }
}
