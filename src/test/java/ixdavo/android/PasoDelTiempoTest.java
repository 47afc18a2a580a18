/*
 * Tests what InitActivity does on launch when game months have passed since the last visit. Each
 * test founds a game, then atrasar moves the stored game month back n months while the real month
 * stays put, so the launch processes n elapsed months. The tests then check the pending actions
 * from that launch: members joining or leaving, fees, loan payments, lapsed worship and lost band
 * contracts. They read the summary dialog and compare the brotherhood, loans, bands and contracts
 * read back from the DAOs with values worked out from the setup.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.datos.daos.PrestamoDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.model.Anho;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.Contrato;
import ixdavo.model.ContratoBanda;
import ixdavo.model.Prestamo;
import ixdavo.model.Titular;
import ixdavo.xml.LeerContratosDesdeXML;

@RunWith(RobolectricTestRunner.class)
public class PasoDelTiempoTest {

	@Test
	public void tresMesesDespues() {
		Partida.fundar("Santa Cruz", 4, 2, 10000, 100, 500);
		// hoy is the real game month; the stored one now lags it by three months.
		Anho hoy = atrasar(3);
		// Un titular con los cultos atrasados (-250) y otro al día
		TitularDao titularDao = new TitularDao(Partida.contexto());
		titularDao.open();
		Titular atrasado = titularDao.obtenerTitulares().get(0);
		// 500 founding points minus the 250 for lapsed worship gives the 250 asserted further
		// down.
		atrasado.setMesCultos(hoy.getMesActual() - 3);
		titularDao.actualizarTitular(atrasado);
		Titular alDia = new Titular();
		alDia.setNombre("Virgen de la Paz");
		alDia.setImagen(atrasado.getImagen());
		alDia.setFechaAdquisicion(new GregorianCalendar());
		alDia.setMesCultos(hoy.getMesActual() - 1);
		titularDao.crearTitular(alDia);
		titularDao.close();
		// Un préstamo al que quedan 2 cuotas de 100 (se salda) y otro con 5 de 50
		prestamo(100, 2);
		prestamo(50, 5);
		// Una banda con un contrato del año pasado sin tocar (se pierde) y otro del que viene; ninguno
		// de este mes (Contrato.mes va de 0 a 11)
		Contrato perdido = contrato(hoy.getMesActual() == 2 ? 5 : 1);
		Banda banda = banda(1000);
		// Next performance last year means it was missed, so the contract is lost; the one set for
		// next year must survive.
		contratar(banda, perdido, hoy.getAnhoActual() - 1);
		int sigue = hoy.getMesActual() == 5 ? 8 : 4;
		contratar(banda, contrato(sigue), hoy.getAnhoActual() + 1);

		Activity init = Partida.arrancar();
		assertEquals(InitActivity.class, init.getClass());
		assertEquals("Contratos y actuaciones\nHa perdido el contrato con " + perdido.getContratante()
				+ " por no realizar la actuación\n", Partida.textoDialogo());
		// The lost-contract dialog is on top of the summary and is dismissed first.
		Partida.pulsarDialogo(AlertDialog.BUTTON_POSITIVE);

		Cofradia cofradia = GlobalProperties.getCofradia();
		// nuevos is the net change in members and may be negative, hence Math.abs when matching
		// the text. Income is cuota 4 times (3 months × 100 founding members + nuevos); for
		// example, 12 new members give 4 × 312 = 1248.
		int nuevos = cofradia.getHermanos() - 100;
		int ingresos = 4 * (3 * 100 + nuevos);
		String resumen = textoDelResumen();
		assertTrue(resumen, resumen.startsWith("Resumen altas/bajas\nHan pasado 3 meses desde su última visita \n"));
		assertTrue(resumen, resumen.contains(": " + Math.abs(nuevos) + " \n"));
		assertTrue(resumen, resumen.contains("Se le restarán -250 puntos\n"));
		assertTrue(resumen, resumen.endsWith("Ingresos obtenidos: " + ingresos + "\nPago préstamos: 350\nIngresos totales: "
				+ (ingresos - 350)));

		CofradiaDao cofradiaDao = new CofradiaDao(Partida.contexto());
		cofradiaDao.open();
		Cofradia guardada = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		assertEquals(10000 + ingresos - 350, guardada.getDinero());
		assertEquals(100 + nuevos, guardada.getHermanos());
		assertEquals(250, guardada.getPuntos());
		PrestamoDao prestamoDao = new PrestamoDao(Partida.contexto());
		prestamoDao.open();
		ArrayList<Prestamo> prestamos = prestamoDao.obtenerPrestamos();
		prestamoDao.close();
		assertEquals(1, prestamos.size());
		assertEquals(2, prestamos.get(0).getMesesFaltantes());
		BandaDao bandaDao = new BandaDao(Partida.contexto());
		bandaDao.open();
		// Losing the contract costs the band that contract's experiencia in points.
		assertEquals(1000 - perdido.getExperiencia(), bandaDao.getBandas().get(0).getPuntos());
		bandaDao.close();
		ContratoBandaDao contratoBandaDao = new ContratoBandaDao(Partida.contexto());
		contratoBandaDao.open();
		ArrayList<ContratoBanda> contratos = contratoBandaDao.getContratoBandas();
		contratoBandaDao.close();
		assertEquals(1, contratos.size());
		// Only the next-year contract remains, and it keeps the id passed as sigue.
		assertEquals(sigue, contratos.get(0).getContrato().getId());
		// After launch the stored month has caught up with the real one.
		assertEquals(hoy.getMesActual(), guardado().getMesActual());

		pulsarResumen();
		Activity menu = Partida.siguiente();
		// Anho.meses is indexed from 0 while getMesActual counts from 1, hence the −1.
		assertEquals(Anho.meses[hoy.getMesActual() - 1] + " " + hoy.getAnhoActual(),
				((TextView) menu.findViewById(R.id.fecha)).getText().toString());
	}

	/** Sin titulares la hermandad pierde todos sus hermanos y sus puntos, y no cobra cuotas. */
	@Test
	public void unMesDespuesSinTitulares() {
		Partida.fundar("San Juan", 6, 8, 3000, 250, 900);
		TitularDao titularDao = new TitularDao(Partida.contexto());
		titularDao.open();
		titularDao.eliminarTitular(titularDao.obtenerTitulares().get(0));
		titularDao.close();
		atrasar(1);

		Partida.arrancar();
		// With no titular, the summary reports no income and the money stays at the founding 3000.
		assertEquals("Resumen altas/bajas\nHa pasado 1 mes desde su última visita \nHermanos dados de baja: 0 \n"
				+ "Ingresos obtenidos: 0", textoDelResumen());
		Cofradia cofradia = GlobalProperties.getCofradia();
		assertEquals(0, cofradia.getHermanos());
		assertEquals(0, cofradia.getPuntos());
		assertEquals(3000, cofradia.getDinero());
	}

	/** Una cuota alta para los puntos de la hermandad sólo trae bajas. */
	@Test
	public void cuotaAltaParaSusPuntosSoloTraeBajas() {
		Partida.fundar("La Paz", 10, 1, 5000, 100, 100);
		atrasar(2);

		Partida.arrancar();
		assertTrue(textoDelResumen().contains("Hermanos dados de baja: "));
		// The check is loose: with cuota 10 and 100 points the member count must not rise above
		// the founding 100.
		assertTrue(GlobalProperties.getCofradia().getHermanos() <= 100);
	}

	/** Guarda el mes de juego de hace n meses, como si fuera la última visita; devuelve el de hoy. */
	private static Anho atrasar(int meses) {
		AnhoDao anhoDao = new AnhoDao(Partida.contexto());
		anhoDao.open();
		Anho hoy = anhoDao.getAnho();
		GregorianCalendar antes = hoy.obtenerAnhoEnFormatoCalendar();
		antes.add(Calendar.MONTH, -meses);
		// A second read gives a separate Anho to change, so the returned hoy keeps the real month.
		Anho anho = anhoDao.getAnho();
		anho.setAnhoActual(antes.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0 and handles year rollover, so month 2 minus 3 becomes month
		// 11 of the previous year, stored as 1-based.
		anho.setMesActual(antes.get(Calendar.MONTH) + 1);
		anhoDao.actualizarAnho(anho);
		anhoDao.close();
		return hoy;
	}

	private static Anho guardado() {
		AnhoDao anhoDao = new AnhoDao(Partida.contexto());
		anhoDao.open();
		Anho anho = anhoDao.getAnho();
		anhoDao.close();
		return anho;
	}

	private static void prestamo(int pagoMensual, int mesesFaltantes) {
		Prestamo prestamo = new Prestamo();
		// The total is set to match ten payments of pagoMensual.
		prestamo.setCuantiaTotal(pagoMensual * 10);
		prestamo.setPagoMensual(pagoMensual);
		prestamo.setNumeroMeses(10);
		prestamo.setMesesFaltantes(mesesFaltantes);
		PrestamoDao prestamoDao = new PrestamoDao(Partida.contexto());
		prestamoDao.open();
		prestamoDao.crearPrestamo(prestamo);
		prestamoDao.close();
	}

	private static Contrato contrato(int id) {
		for (Contrato contrato : LeerContratosDesdeXML.obtenerContratosDesdeXml(Partida.contexto()))
			if (contrato.getId() == id)
				return contrato;
		// Null if no contract has that id, and contratar would then fail on getAnhos.
		return null;
	}

	private static Banda banda(int puntos) {
		Banda banda = new Banda();
		banda.setNombre("Banda de la Cruz");
		banda.setTipoBanda(Banda.TipoBanda.CCyTT);
		banda.setPuntos(puntos);
		BandaDao bandaDao = new BandaDao(Partida.contexto());
		bandaDao.open();
		bandaDao.insertarBanda(banda);
		// Reading the band back gives it the id assigned on insert; get(0) relies on this being
		// the only band stored.
		banda = bandaDao.getBandas().get(0);
		bandaDao.close();
		return banda;
	}

	private static void contratar(Banda banda, Contrato contrato, int anhoProximaActuacion) {
		ContratoBanda contratoBanda = new ContratoBanda();
		contratoBanda.setBanda(banda);
		contratoBanda.setContrato(contrato);
		contratoBanda.setAnhos(contrato.getAnhos());
		contratoBanda.setAnhoProximaActuacion(anhoProximaActuacion);
		ContratoBandaDao contratoBandaDao = new ContratoBandaDao(Partida.contexto());
		contratoBandaDao.open();
		contratoBandaDao.crearContratoBanda(contratoBanda);
		contratoBandaDao.close();
	}

	/** El resumen es el primer diálogo que abre InitActivity (los de contratos quedan encima). */
	private static AlertDialog resumen() {
		List<Dialog> dialogos = ShadowDialog.getShownDialogs();
		return (AlertDialog) dialogos.get(0);
	}

	private static String textoDelResumen() {
		AlertDialog resumen = resumen();
		assertTrue(resumen.isShowing());
		// Title and message are joined with a newline, so expected texts start with the title
		// line.
		return org.robolectric.Shadows.shadowOf(resumen).getTitle() + "\n"
				+ ((TextView) resumen.findViewById(android.R.id.message)).getText();
	}

	private static void pulsarResumen() {
		resumen().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clicking the summary's positive button lets queued work run, so the menu it starts is
		// waiting for Partida.siguiente.
		Partida.esperar();
	}
}
