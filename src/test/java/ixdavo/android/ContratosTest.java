/*
 * Robolectric tests of band contracts read from the contract XML. They cover finding contracts by
 * month or by Semana Santa day, the rules that refuse them, acting and cancelling, and the loss of
 * unperformed contracts when the game starts. The helper mes replaces the game date in
 * GlobalProperties and is called after Partida.arrancar. firmar stores a contract through
 * ContratoBandaDao with no rule checks. optar and abrirContrato open DetallesContratoActivity with
 * the extras the two contract lists would pass, and results are read back with contratos.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.model.Anho;
import ixdavo.model.Banda;
import ixdavo.model.Banda.TipoBanda;
import ixdavo.model.Cofradia;
import ixdavo.model.Contrato;
import ixdavo.model.ContratoBanda;
import ixdavo.xml.LeerContratosDesdeXML;

/**
 * Los contratos de las bandas (datos de res/xml/contratos.xml): buscarlos por mes o por día de
 * Semana Santa, las reglas para obtenerlos, actuar y cancelar, y la comprobación de cada mes al
 * entrar en el juego.
 */
@RunWith(RobolectricTestRunner.class)
public class ContratosTest {

	/** Pone el juego en ese mes (1 = enero) del año 2100, par: Semana Santa en abril. */
	static void mes(int mesActual) {
		// Tests call mes after Partida.arrancar, so screens opened afterwards read this date and
		// not the one set at startup.
		Anho anho = new Anho();
		anho.setAnhoActual(2100);
		anho.setMesActual(mesActual);
		anho.setSemanaSanta(4);
		GlobalProperties.setAnho(anho);
	}

	/**
	 * Linear search of the XML contracts by id; an id that is not found gives null.
	 */
	static Contrato contrato(int id) {
		for (Contrato contrato : LeerContratosDesdeXML.obtenerContratosDesdeXml(Partida.contexto())) {
			if (contrato.getId() == id) {
				return contrato;
			}
		}
		return null;
	}

	/** Guarda el contrato de esa id para la banda, como al obtenerlo. */
	static void firmar(Banda banda, int id, int anhos, int anhoProximaActuacion) {
		// Skips DetallesContratoActivity and its rules, so a test can set the years and the next
		// year of performance directly.
		ContratoBanda contratoBanda = new ContratoBanda();
		contratoBanda.setBanda(banda);
		contratoBanda.setContrato(contrato(id));
		contratoBanda.setAnhos(anhos);
		contratoBanda.setAnhoProximaActuacion(anhoProximaActuacion);
		ContratoBandaDao dao = new ContratoBandaDao(Partida.contexto());
		dao.open();
		dao.crearContratoBanda(contratoBanda);
		dao.close();
	}

	/** Los contratos guardados: los de la banda, o todos si es null. */
	static ArrayList<ContratoBanda> contratos(Banda banda) {
		ContratoBandaDao dao = new ContratoBandaDao(Partida.contexto());
		dao.open();
		// A null band returns every stored contract of every band.
		ArrayList<ContratoBanda> contratos = banda == null ? dao.getContratoBandas() : dao.getContratoBandasPorBanda(banda);
		dao.close();
		return contratos;
	}

	/** Abre el contrato como ContratosDisponiblesActivity, pulsa Obtener y devuelve el diálogo. */
	static String optar(Banda banda, int id) {
		Contrato contrato = contrato(id);
		// Only a contract whose month is -1 gets its day in the "dia" extra; every other contract
		// gets null. With "actuar" false the screen opens for obtaining, not performing.
		DetallesContratoActivity detalles = Partida.abrir(DetallesContratoActivity.class, new Intent()
				.putExtra("banda", banda).putExtra("dia", contrato.getMes() == -1 ? contrato.getDia() : null)
				.putExtra("contrato", contrato).putExtra("actuar", false));
		Partida.pulsar(detalles, R.id.buttonObtenerContrato);
		return Partida.textoDialogo();
	}

	/** Abre un contrato de la banda como MisContratosActivity. */
	static DetallesContratoActivity abrirContrato(Banda banda, ContratoBanda contratoBanda) {
		// With "actuar" true and the stored ContratoBanda, the screen opens for performing or
		// cancelling that contract.
		return Partida.abrir(DetallesContratoActivity.class, new Intent().putExtra("banda", banda)
				.putExtra("contrato", contratoBanda.getContrato()).putExtra("actuar", true)
				.putExtra("contratobanda", contratoBanda));
	}

	private static String fila(Activity lista, int posicion, int id) {
		// The activity must be a ListActivity whose row at that position is already laid out;
		// otherwise getChildAt returns null.
		return ((TextView) ((android.app.ListActivity) lista).getListView().getChildAt(posicion).findViewById(id))
				.getText().toString();
	}

	/**
	 * In the month list, row 0 is January, row 1 is February, and row 12 opens the Semana Santa
	 * days, where row 6 is Jueves Santo with a single contract.
	 */
	@Test
	public void buscarYObtenerContratosDeUnMesYDeSemanaSanta() {
		Partida.fundar("Hermandad del Gran Poder", 3, Cofradia.Madruga, 10000, 100, 100);
		Banda banda = BandasTest.guardarBanda("Cornetas del Rosario", TipoBanda.CCyTT, 30, 10, 10, 3000);
		Activity menu = Partida.arrancar();
		mes(3);
		Partida.pulsar(menu, R.id.buttonGrupos);
		Partida.pulsarFila(Partida.siguiente(), 0);
		Partida.pulsar(Partida.siguiente(), R.id.buttonContratosDisponibles);
		Activity meses = Partida.siguiente();

		Partida.pulsarFila(meses, 0);
		// The empty month opens a screen that only shows a dialog, and its positive button returns
		// to a new month list.
		Partida.siguiente();
		assertEquals("Mes sin contratos\nNo hay ningún contrato disponible este mes", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		meses = Partida.siguiente();

		Partida.pulsarFila(meses, 1);
		Activity febrero = Partida.siguiente();
		assertEquals("Ayuntamiento de Villanueva", fila(febrero, 0, R.id.nombreContratante));
		Partida.pulsarFila(febrero, 0);
		DetallesContratoActivity detalles = Partida.siguiente();
		assertEquals("Febrero", BandasTest.texto(detalles, R.id.contratoMes));
		assertEquals("Sábado", BandasTest.texto(detalles, R.id.contratoDia));
		Partida.pulsar(detalles, R.id.buttonObtenerContrato);
		assertEquals("Contrato conseguido\nLa banda Cornetas del Rosario ha obtenido el contrato", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		meses = Partida.siguiente();

		Partida.pulsarFila(meses, 12);
		Activity dias = Partida.siguiente();
		assertEquals("Jueves Santo", fila(dias, 6, R.id.mesContratosDisponibles));
		Partida.pulsarFila(dias, 6);
		Activity juevesSanto = Partida.siguiente();
		assertEquals(1, ((android.app.ListActivity) juevesSanto).getListAdapter().getCount());
		assertEquals("Hermandad del Silencio", fila(juevesSanto, 0, R.id.nombreContratante));
		Partida.pulsarFila(juevesSanto, 0);
		Partida.pulsar(Partida.siguiente(), R.id.buttonObtenerContrato);
		assertEquals("Contrato conseguido\nLa banda Cornetas del Rosario ha obtenido el contrato", Partida.textoDialogo());

		// En marzo, el de febrero ya pasó: se actúa el año que viene; Semana Santa (abril) está por llegar.
		ArrayList<ContratoBanda> obtenidos = contratos(banda);
		assertEquals(2, obtenidos.size());
		assertEquals(1, obtenidos.get(0).getContrato().getId());
		assertEquals(2101, obtenidos.get(0).getAnhoProximaActuacion());
		assertEquals(8, obtenidos.get(1).getContrato().getId());
		assertEquals(2100, obtenidos.get(1).getAnhoProximaActuacion());
		assertEquals(3, obtenidos.get(1).getAnhos());
	}

	/**
	 * In June, with a brotherhood that goes out on Viernes Santo, each call trips one rule.
	 * Contract 2 is only for BANDA, 4 is not for BANDA, 9 falls on the brotherhood's own day, 10
	 * needs more level, 5 needs more members, and 3 is in the current month.
	 */
	@Test
	public void cadaReglaRechazaElContrato() {
		Partida.fundar("Hermandad de los Dolores", 3, Cofradia.ViernesSanto, 10000, 100, 100);
		Banda cornetas = BandasTest.guardarBanda("Cornetas", TipoBanda.CCyTT, 30, 10, 0, 3000);
		Banda cornetasDos = BandasTest.guardarBanda("Cornetas Dos", TipoBanda.CCyTT, 30, 10, 0, 3000);
		Banda banda = BandasTest.guardarBanda("Banda", TipoBanda.BANDA, 40, 20, 0, 5000);
		firmar(cornetas, 1, 1, 2101);
		Partida.arrancar();
		mes(6);

		assertEquals("Contrato no conseguido\nEste contrato es sólo para Bandas de Música", optar(cornetas, 2));
		assertEquals("Contrato no conseguido\nEste contrato no es para una Banda de Música. "
				+ "Necesita ser Agrupación Musical o Cornetas y Tambores", optar(banda, 4));
		assertEquals("Contrato no conseguido\nNo puede optar a contratos del mismo día que el día de salida de su cofradía",
				optar(banda, 9));
		assertEquals("Contrato no conseguido\nLa banda Cornetas no tiene suficiente nivel para este contrato",
				optar(cornetas, 10));
		assertEquals("Contrato no conseguido\nLa banda Cornetas no tiene suficientes componentes para este contrato",
				optar(cornetas, 5));
		assertEquals("Contrato no conseguido\nNo puedes optar a un contrato para el mes en curso", optar(cornetas, 3));
		// Contract 1 is already held by Cornetas through firmar. For that band the same-day
		// message wins, while another band is told the contract is taken.
		assertEquals("Contrato no conseguido\nLa banda Cornetas ya tiene un contrato ese día", optar(cornetas, 1));
		assertEquals("Contrato no conseguido\nEste contrato ha sido obtenido ya por la banda Cornetas",
				optar(cornetasDos, 1));
		// With the game in April, contract 11 also counts as the current month, matching the
		// Semana Santa month of 4 set by mes.
		mes(4);
		assertEquals("Contrato no conseguido\nNo puedes optar a un contrato para el mes en curso", optar(cornetas, 11));
		// No optar call succeeded, so only the contract stored by firmar remains.
		assertEquals(1, contratos(null).size());
	}

	/**
	 * Both calls succeed. Each next year of performance comes from comparing the contract's month
	 * with May: September gives 2100, April gives 2101.
	 */
	@Test
	public void laPrimeraActuacionEsEsteAnhoSiSuMesNoHaPasado() {
		Partida.fundar("Hermandad de la Oración", 3, Cofradia.LunesSanto, 10000, 100, 100);
		Banda cornetas = BandasTest.guardarBanda("Cornetas", TipoBanda.CCyTT, 30, 10, 0, 3000);
		Partida.arrancar();
		mes(5);
		optar(cornetas, 4);
		optar(cornetas, 11);
		ArrayList<ContratoBanda> obtenidos = contratos(cornetas);
		// Septiembre está por llegar; la Semana Santa de abril ya pasó.
		assertEquals(2100, obtenidos.get(0).getAnhoProximaActuacion());
		assertEquals(2101, obtenidos.get(1).getAnhoProximaActuacion());
	}

	/**
	 * Contract 6 is due in 2100 with the game in April, so it is listed first, in red, and can be
	 * performed but not cancelled. Contract 1, in February and due in 2101, can only be cancelled.
	 */
	@Test
	public void misContratosActuarYCancelar() {
		Partida.fundar("Hermandad de la Esperanza", 3, Cofradia.LunesSanto, 1000, 100, 100);
		Banda banda = BandasTest.guardarBanda("Cornetas de la Esperanza", TipoBanda.CCyTT, 30, 10, 0, 3000);
		Partida.arrancar();
		mes(4);
		DetallesBandaActivity detalles = Partida.abrir(DetallesBandaActivity.class, new Intent().putExtra("banda", banda));
		Partida.pulsar(detalles, R.id.buttonMisContratos);
		// With no contracts the button shows a dialog and does not open a list.
		assertEquals("Mis Contratos\nNo hay ninguna actuación pendiente para la banda", Partida.textoDialogo());

		firmar(banda, 6, 2, 2100);
		firmar(banda, 1, 1, 2101);
		Partida.pulsar(detalles, R.id.buttonMisContratos);
		Activity mis = Partida.siguiente();
		assertEquals("Semana Santa", fila(mis, 0, R.id.mesContrato));
		assertEquals(Color.RED, ((TextView) ((android.app.ListActivity) mis).getListView().getChildAt(0)
				.findViewById(R.id.mesContrato)).getCurrentTextColor());
		assertEquals("Febrero", fila(mis, 1, R.id.mesContrato));

		Partida.pulsarFila(mis, 0);
		DetallesContratoActivity contrato = Partida.siguiente();
		assertEquals(View.GONE, contrato.findViewById(R.id.buttonObtenerContrato).getVisibility());
		assertFalse(contrato.findViewById(R.id.buttonCancelarContrato).isEnabled());
		// Performing adds 500 points (3000 to 3500) and 2000 coins (1000 to 3000), takes one year
		// off the contract (2 to 1) and moves the next performance to 2101.
		Partida.pulsar(contrato, R.id.buttonActuar);
		assertEquals("Actuación finalizada\nLa banda Cornetas de la Esperanza ha realizado su actuación y ha conseguido "
				+ "500 puntos de experiencia adicionales \nLa hermandad ha ingresado 2000 monedas", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		detalles = Partida.siguiente();
		assertEquals("3500 puntos", BandasTest.texto(detalles, R.id.puntosBanda));
		assertEquals(3000, BandasTest.cofradia().getDinero());
		assertEquals(1, contratos(banda).get(0).getAnhos());
		assertEquals(2101, contratos(banda).get(0).getAnhoProximaActuacion());

		Partida.pulsar(detalles, R.id.buttonMisContratos);
		Partida.pulsarFila(Partida.siguiente(), 1);
		contrato = Partida.siguiente();
		assertFalse(contrato.findViewById(R.id.buttonActuar).isEnabled());
		// Cancelling removes only contract 1 and returns to DetallesBandaActivity.
		Partida.pulsar(contrato, R.id.buttonCancelarContrato);
		assertEquals("Cancelación de contrato\nLa cancelación de contrato no supone perder puntos", Partida.textoDialogo());
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Partida.siguiente() instanceof DetallesBandaActivity);
		assertEquals(1, contratos(banda).size());
		assertEquals(6, contratos(banda).get(0).getContrato().getId());
	}

	@Test
	public void seActuaUnaVezAlAnhoYElUltimoAnhoAcabaElContrato() {
		Partida.fundar("Hermandad de la Esperanza", 3, Cofradia.LunesSanto, 1000, 100, 100);
		Banda banda = BandasTest.guardarBanda("Cornetas de la Esperanza", TipoBanda.CCyTT, 30, 10, 0, 3000);
		firmar(banda, 6, 1, 2101);
		firmar(banda, 11, 1, 2100);
		Partida.arrancar();
		mes(4);

		// Ya actuó este año: sólo puede cancelar.
		DetallesContratoActivity contrato = abrirContrato(banda, contratos(banda).get(0));
		assertFalse(contrato.findViewById(R.id.buttonActuar).isEnabled());
		assertTrue(contrato.findViewById(R.id.buttonCancelarContrato).isEnabled());

		// Contract 11 has one year left and is due this year. Performing it ends it, leaving only
		// contract 6.
		contrato = abrirContrato(banda, contratos(banda).get(1));
		Partida.pulsar(contrato, R.id.buttonActuar);
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, contratos(banda).size());
		assertEquals(6, contratos(banda).get(0).getContrato().getId());
	}

	/**
	 * getContratoBanda picks by band and contract among several contracts of the same band, so it
	 * returns contract 6 with its 2 years and not contract 1.
	 */
	@Test
	public void elContratoDeUnaBandaSeBuscaPorBandaYContrato() {
		Partida.fundar("Hermandad de la Esperanza", 3, Cofradia.LunesSanto, 1000, 100, 100);
		Banda banda = BandasTest.guardarBanda("Cornetas de la Esperanza", TipoBanda.CCyTT, 30, 10, 0, 3000);
		firmar(banda, 6, 2, 2100);
		firmar(banda, 1, 1, 2101);
		ContratoBandaDao dao = new ContratoBandaDao(Partida.contexto());
		dao.open();
		ContratoBanda contratoBanda = dao.getContratoBanda(banda, contrato(6));
		dao.close();
		assertEquals(6, contratoBanda.getContrato().getId());
		assertEquals(2, contratoBanda.getAnhos());
	}

	@Test
	public void cadaMesSePierdenLosContratosSinActuar() {
		Partida.fundar("Hermandad del Gran Poder", 3, Cofradia.Madruga, 1000, 100, 100);
		Banda banda = BandasTest.guardarBanda("Cornetas del Gran Poder", TipoBanda.CCyTT, 30, 10, 10, 3000);
		// ahora is worked out the way the game dates itself: from the base date plus the
		// twelve-hour intervals up to the present. The chosen contracts can then avoid the month
		// the startup check runs in.
		Anho ahora = Anho.obtenerAnhoActualSegunTiempoPasado(Anho.fechaBase(),
				Anho.obtenerIntervalosDeDoceHorasEntreFechas(Anho.fechaBase(), new GregorianCalendar()));
		// Dos contratos de febrero, junio o noviembre que no caigan en el mes de ahora.
		ArrayList<Contrato> fuera = new ArrayList<Contrato>();
		// Contracts 1, 3 and 5 fall in different months, so at most one is dropped and fuera
		// always holds at least two. getMes is compared with getMesActual() - 1, so the two count
		// months from different starts.
		for (int id : new int[] { 1, 3, 5 }) {
			if (contrato(id).getMes() != ahora.getMesActual() - 1) {
				fuera.add(contrato(id));
			}
		}
		// The first contract was due last year and was not performed, so startup drops it. The
		// second is due next year and is kept.
		firmar(banda, fuera.get(0).getId(), 1, ahora.getAnhoActual() - 1);
		firmar(banda, fuera.get(1).getId(), 1, ahora.getAnhoActual() + 1);
		// La última visita fue hace un año.
		AnhoDao anhoDao = new AnhoDao(Partida.contexto());
		anhoDao.open();
		Anho visita = anhoDao.getAnho();
		// Moving the stored visit back one year makes the startup check span the months in
		// between.
		visita.setAnhoActual(visita.getAnhoActual() - 1);
		anhoDao.actualizarAnho(visita);
		anhoDao.close();

		Partida.arrancar();
		assertEquals("Contratos y actuaciones\nHa perdido el contrato con " + fuera.get(0).getContratante()
				+ " por no realizar la actuación\n", Partida.textoDialogo());
		assertEquals(1, contratos(banda).size());
		assertEquals(fuera.get(1).getId(), contratos(banda).get(0).getContrato().getId());
		// Losing the contract also takes its experience off the band's points.
		assertEquals(3000 - fuera.get(0).getExperiencia(), BandasTest.bandas().get(0).getPuntos());
	}
}
