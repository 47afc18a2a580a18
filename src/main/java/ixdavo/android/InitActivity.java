/*
 * Runs at app start: it loads the saved cofradía, or opens the creation screen when there is none.
 * Otherwise it moves the game forward to the month implied by the real time since a fixed base
 * date. For the months that passed it settles random hermanos changes, cuota income, loan
 * payments, cultos penalties and missed band contracts. Totals collect in instance fields that
 * feed a summary dialog, and the menu opens either at once when no month has passed or when that
 * summary is accepted.
 */
package ixdavo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

import ixdavo.datos.ObtenerPronosticosPrueba;
import ixdavo.datos.daos.AnhoDao;
import ixdavo.datos.daos.BandaDao;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ContratoBandaDao;
import ixdavo.datos.daos.PrestamoDao;
import ixdavo.datos.daos.TitularDao;
import ixdavo.datos.daos.UsuarioDao;
import ixdavo.model.Anho;
import ixdavo.model.Banda;
import ixdavo.model.Cofradia;
import ixdavo.model.ContratoBanda;
import ixdavo.model.Prestamo;
import ixdavo.model.PronosticoMeteorologico;
import ixdavo.model.Titular;
import ixdavo.model.Usuario;
import ixdavo.util.DialogUtil;

public class InitActivity extends ParentActivity {
	CofradiaDao cofradiaDao;
	AnhoDao anhoDao;
	BandaDao bandaDao;
	ContratoBandaDao contratoBandaDao;
	ObtenerPronosticosPrueba obtenerPronosticos;
	UsuarioDao usuarioDao;
	TitularDao titularDao;
	int nuevosHermanos = 0, ingresos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_init);

		cofradiaDao = new CofradiaDao(this);
		obtenerPronosticos = new ObtenerPronosticosPrueba();
		anhoDao = new AnhoDao(this);
		usuarioDao = new UsuarioDao(this);
		titularDao = new TitularDao(this);
		bandaDao = new BandaDao(this);
		contratoBandaDao = new ContratoBandaDao(this);

		/* Obtenemos la cofradía guardada */
		cofradiaDao.open();
		Cofradia cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		
		StringBuilder textoContratosPerdidos = new StringBuilder();

		// On first run only the creation screen is started; no game state is loaded and this
		// activity is not finished.
		if (cofradia == null) {
			Intent intent = new Intent(getBaseContext(), CrearCofradiaActivity.class);
			startActivity(intent);
		} else {
			PronosticoMeteorologico pronosticoMeteo = obtenerPronosticos.obtenerPronosticoMeteorologico(cofradia.getDiaSalida());

			titularDao.open();
			ArrayList<Titular> titulares = titularDao.obtenerTitulares();

			if (titulares != null) {
				cofradia.setTitulares(titulares);
			}
			titularDao.close();

			GlobalProperties.setPronostico(pronosticoMeteo);
			GlobalProperties.setCofradia(cofradia);

			Anho anho;
			anhoDao.open();
			anho = anhoDao.getAnho();
			anhoDao.close();

			GregorianCalendar fechaActual = new GregorianCalendar();
			GregorianCalendar fechaBase = Anho.fechaBase();
			// Game time advances in twelve-hour steps of real time counted from the base date;
			// zero or fewer steps means the device clock is at or before that date and ends in the
			// warning dialog at the end of this method.
			int intervalosDoceHoras = Anho.obtenerIntervalosDeDoceHorasEntreFechas(fechaBase, fechaActual);

			usuarioDao.open();
			// The DAO stays open through generarNuevoUsuario, which inserts with it, and through
			// the last-entry update below.
			Usuario usuario = usuarioDao.getUsuario();

			if (usuario == null) {
				usuario = generarNuevoUsuario(new GregorianCalendar());
			}

			usuario.setUltimaEntrada(new GregorianCalendar());
			usuarioDao.updateUltimaEntradaUsuario(usuario);
			usuarioDao.close();

			/* Si es la primera vez que entra en el juego */
			if (anho == null) {
				anho = Anho.obtenerAnhoBase();
				anhoDao.open();
				anhoDao.crearAnho(anho);
				anhoDao.close();
			}

			if (intervalosDoceHoras > 0) {
				Anho anhoActual = Anho.obtenerAnhoActualSegunTiempoPasado(fechaBase, intervalosDoceHoras);

				if (anho.getAnhoActual() < anhoActual.getAnhoActual()) {
					/* Eventos de cambio de año */
					ponerAFalsoLosCultos(cofradia);
					ponerAFalsoProcesion(cofradia);
				}

				// GregorianCalendar months are zero-based while game months are one-based, hence
				// the minus one; game month 3 becomes calendar month 2, and the day is fixed at 1
				// so only whole months count.
				GregorianCalendar fechaInicio = new GregorianCalendar(anho.getAnhoActual(), anho.getMesActual() - 1, 1);
				GregorianCalendar fechaFin = new GregorianCalendar(anhoActual.getAnhoActual(), anhoActual.getMesActual() - 1, 1);
				diffMeses = Anho.obtenerMesesEntreFechas(fechaInicio, fechaFin);

				GlobalProperties.setAnho(anhoActual);

				// The new year is saved and money, loans and contracts are settled only after at
				// least one whole month; otherwise the menu opens directly.
				if (diffMeses > 0) {

					anhoDao.open();
					anhoDao.actualizarAnho(anhoActual);
					anhoDao.close();

					/*
					 * Comprobamos si le queda dinero por pagar de los
					 * préstamos
					 */
					dineroPagarPrestamos = recalcularDineroPrestamos(diffMeses);

					/* Validación de sacar hermanos */
					/*
					 * Sin titulares la hermandad pierde todos sus hermanos y
					 * sus puntos
					 */
					if (cofradia.getTitulares() == null || cofradia.getTitulares().size() == 0) {
						// Without titulares no income or cuota is collected this visit; the loan
						// payments are still charged.
						cofradia.setHermanos(0);
						cofradia.setPuntos(0);
						ingresos -= dineroPagarPrestamos;
						cofradia.sumarDinero(ingresos);
					} else {
						/* Cálculo de puntos de cultos */
						puntosPorCultos = calcularPuntosPorCultos(cofradia, anhoActual.getMesActual());
						cofradia.sumarPuntos(puntosPorCultos);

						// Hermanos are not updated inside the loop, so each month's income uses
						// the starting count plus only that month's draw: 100 hermanos, cuota 2
						// and draws of +5 then -3 give ingresos 2*105 + 2*97 = 404 and
						// nuevosHermanos 2.
						for (int i = 0; i < diffMeses; i++) {
							int nuevosMes = calcularNuevosHermanos2(diffMeses, cofradia);
							nuevosHermanos += nuevosMes;
							int totalHermanosEsteMes = cofradia.getHermanos() + nuevosMes;
							ingresos += cofradia.getCuota() * totalHermanosEsteMes;
						}

						if (nuevosHermanos + cofradia.getHermanos() < 0) {
							cofradia.setHermanos(0);
						} else {
							// No puede tener hermanos negativos :P
							cofradia.sumarHermanos(nuevosHermanos);
						}

						ingresos -= dineroPagarPrestamos;
						cofradia.sumarDinero(ingresos);
					}

					/* Calculo los contratos con bandas */
					boolean[] eventosContratos = actualizarContratosBanda(anhoActual, textoContratosPerdidos);

					// The cofradía is written once here with all the changes above, and
					// GlobalProperties gets the same object and the new year.
					cofradiaDao.open();
					cofradiaDao.actualizarCofradia(cofradia);
					cofradiaDao.close();
					GlobalProperties.setCofradia(cofradia);
					GlobalProperties.setAnho(anhoActual);

					/* Mensaje resumen altas y bajas */
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					// The two %s slots are filled at the format call with the months passed and
					// the absolute hermanos change, so a loss of 7 reads "Hermanos dados de baja:
					// 7".
					dialog.setTitle("Resumen altas/bajas");

					String mensaje;

					if (diffMeses == 1) {
						mensaje = "Ha pasado %s mes desde su última visita \n";
					} else if(diffMeses > 0){
						mensaje = "Han pasado %s meses desde su última visita \n";
					} else {
						mensaje = "¡¡¡No hagas mas trampas!!!";
					}

					if (nuevosHermanos > 0) {
						mensaje += "Nuevos hermanos: %s \n";
					} else {
						mensaje += "Hermanos dados de baja: %s \n";
					}

					if (puntosPorCultos != 0) {
						mensaje += "No se han realizado los cultos\n Se le restarán " + puntosPorCultos + " puntos\n";
					}

					// Adding loan payments back gives the gross figure: with 404 collected and 150
					// in payments, ingresos holds 254 and this line shows 404.
					mensaje += "Ingresos obtenidos: " + Integer.toString(ingresos + dineroPagarPrestamos);

					if (dineroPagarPrestamos != 0) {
						mensaje += "\nPago préstamos: " + Integer.toString(dineroPagarPrestamos);
						mensaje += "\nIngresos totales: " + Integer.toString(ingresos);
					}

					dialog.setMessage(String.format(mensaje, diffMeses, Math.abs(nuevosHermanos)));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getBaseContext(), MenuActivity.class);
							finish();
							startActivity(intent);
						}
					});

					dialog.show();
					
					// Each contract dialog is requested separately after the summary, so a visit
					// can raise up to three dialogs.
					if(eventosContratos[0]){
						DialogUtil.dibujarDialogoSimple(this, "Contratos y actuaciones", textoContratosPerdidos.toString());
					}
					
					if(eventosContratos[1]){
						DialogUtil.dibujarDialogoSimple(this, "Contratos y actuaciones", "Sus bandas tienen contratos este mes. No se olvide de realizar las actuaciones o perderá los contratos y el dinero");
					}

				} else {
					/* Si no ha pasado ningún mes se lanza el menu */
					GlobalProperties.setCofradia(cofradia);
					GlobalProperties.setAnho(anhoActual);

					Intent intent = new Intent(getBaseContext(), MenuActivity.class);
					finish();
					startActivity(intent);
				}
			} else {
				DialogUtil.dibujarDialogoSimple(this, "¿Magia?", "¿Seguro que tienes en hora tu móvil/tablet? Sal del juego y vuelve a intentarlo.");
			}
		}
	}

	private void ponerAFalsoProcesion(Cofradia cofradia) {
		/* El flag de si ha procesionado vuelve a falso */
		cofradia.setProcesionado(false);
		cofradiaDao.open();
		cofradiaDao.actualizarCofradia(cofradia);
		cofradiaDao.close();
	}

	/**
	 * Needs usuarioDao open, as it is when onCreate calls it; the user is stored with fixed name
	 * and password strings and the given date.
	 */
	private Usuario generarNuevoUsuario(GregorianCalendar fechaActual) {
		Usuario usuario = new Usuario();

		usuario.setNombre("nombre");
		usuario.setPassword("password");
		usuario.setUltimaEntrada(fechaActual);

		usuarioDao.insertarUsuario(usuario);
		return usuario;
	}

	/**
	 * Filled during onCreate and read when composing the summary dialog.
	 */
	int puntosPorCultos = 0, diffMeses = 0, dineroPagarPrestamos = 0;

	/**
	 * Called only when titulares exist. Each titular whose cultos month is more than one behind
	 * the current month and not done costs 250 points: in month 5, mesCultos 3 undone gives 3 < 4
	 * and -250, while mesCultos 4 costs nothing.
	 */
	private int calcularPuntosPorCultos(Cofradia cofradia, int mesActual) {
		int puntosCultos = 0;

		/*
		 * Comprobar si los titulares tienen los cultos realizados con respecto
		 * al mes actual
		 */
		for (Titular titular : cofradia.getTitulares()) {
			if (titular.getMesCultos() < mesActual - 1 && !titular.isCultosRealizados()) {
				puntosCultos -= 250; // Los puntos negativos
			}
		}

		return puntosCultos;
	}

	private void ponerAFalsoLosCultos(Cofradia cofradia) {
		titularDao.open();
		/* Pongo a false todos los cultos */
		for (int i = 0; i < cofradia.getTitulares().size(); i++) {
			cofradia.getTitulares().get(i).setCultosRealizados(false);
			titularDao.actualizarTitular(cofradia.getTitulares().get(i));
		}
		titularDao.close();
	}

	/**
	 * Returns a member change between -19 and 19. cuotaAceptable marks a cuota acceptable for the points tier.
	 * An acceptable cuota loses members only 1 time in 10; otherwise members are lost 6 times in
	 * 10, or always when puntos/cuota < 600.
	 */
	private int calcularNuevosHermanos2(int dias, Cofradia cofradia) {
		int nuevosHermanos;
		int puntos = cofradia.getPuntos();
		double cuota = cofradia.getCuota();
		boolean cuotaAceptable = false;

		/* Sin titulares se pierden todos los hermanos */
		if (cofradia.getTitulares() == null || cofradia.getTitulares().size() == 0) {
			nuevosHermanos = 0 - cofradia.getHermanos();
		} else {
			/* La cuota es aceptable según los puntos de la cofradía */
			if (puntos < 600 && cuota <= 3) {
				cuotaAceptable = true;
			} else if (puntos >= 600 && puntos < 900 && cuota <= 5) {
				cuotaAceptable = true;
			} else if (puntos >= 900 && puntos < 1200 && cuota <= 6) {
				cuotaAceptable = true;
			} else if (puntos >= 1200 && puntos < 1500 && cuota <= 7) {
				cuotaAceptable = true;
			} else if (puntos >= 1500 && puntos < 2000 && cuota <= 8) {
				cuotaAceptable = true;
			} else if (puntos >= 2000 && puntos < 2500 && cuota <= 9) {
				cuotaAceptable = true;
			} else if (puntos >= 2500 && puntos < 3000 && cuota <= 10) {
				cuotaAceptable = true;
			} else if (puntos >= 3000 && cuota <= 10) {
				cuotaAceptable = true;
			}

			// Unseeded, so each month's draws are independent of the others.
			Random random = new Random();
			int result = random.nextInt(10);

			if (cuotaAceptable) {
				if (result == 5) {
					// nextInt(20) yields 0 to 19, so a losing draw can be zero.
					nuevosHermanos = 0 - random.nextInt(20);
				} else {
					nuevosHermanos = random.nextInt(20);
				}
			} else {
				// Floating-point division: 500 points at cuota 4 gives 125, below 600, so members
				// are always lost.
				if (puntos / cuota < 600) {
					nuevosHermanos = 0 - random.nextInt(20);
				} else if (result < 6) {
					nuevosHermanos = 0 - random.nextInt(20);
				} else {
					nuevosHermanos = random.nextInt(20);
				}
			}
		}

		return nuevosHermanos;
	}

	/**
	 * Charges each loan one monthly payment per month passed, capped at its remaining months. A
	 * loan of 100 with 2 months left and 3 months passed adds 200 and is deleted; with 5 left it
	 * adds 300 and keeps 2.
	 */
	private int recalcularDineroPrestamos(int mesesPasados) {
		int dineroADescontar = 0;
		PrestamoDao prestamoDao = new PrestamoDao(this);

		prestamoDao.open();
		ArrayList<Prestamo> prestamos = prestamoDao.obtenerPrestamos();

		if (prestamos != null) {
			for (Prestamo prestamo : prestamos) {
				int mesesPorCobrar = mesesPasados;
				int mesesFaltantes = prestamo.getMesesFaltantes();

				/*
				 * Mientras existan cuotas por pagar y queden meses pasados
				 * por cobrar
				 */
				while (mesesFaltantes != 0 && mesesPorCobrar != 0) {
					dineroADescontar += prestamo.getPagoMensual();
					mesesFaltantes--;
					mesesPorCobrar--;
				}

				/*
				 * Si el prestamo se ha podido pagar del todo entonces lo
				 * eliminamos
				 */
				if (mesesFaltantes > 0) {
					prestamo.setMesesFaltantes(mesesFaltantes);
					prestamoDao.actualizarPrestamo(prestamo);
				} else {
					prestamoDao.eliminarPrestamo(prestamo);
				}
			}
		}

		prestamoDao.close();

		return dineroADescontar;
	}

	/**
	 * Index 0 of the result marks any lost contract, with one line per loss appended to
	 * textoContratosPerdidos; index 1 marks a contract due this month. Contract months are
	 * zero-based, compared with mesActual - 1, and a month of -1 is compared with the Semana Santa
	 * month instead.
	 */
	private boolean[] actualizarContratosBanda(Anho anhoActual, StringBuilder textoContratosPerdidos) {
		boolean[] eventoContratos = new boolean[2];

		bandaDao.open();
		ArrayList<Banda> bandas = bandaDao.getBandas();
		bandaDao.close();

		if (bandas != null) {
			for (Banda banda : bandas) {
				contratoBandaDao.open();
				ArrayList<ContratoBanda> contratoBandas = contratoBandaDao.getContratoBandasPorBanda(banda);
				contratoBandaDao.close();

				if (contratoBandas != null) {
					for (ContratoBanda contratoBanda : contratoBandas) {
						// A contract whose month matches now, or a -1 contract in the Semana Santa
						// month, only raises flag 1 and is kept.
						if ((anhoActual.getMesActual() - 1 != contratoBanda.getContrato().getMes())
								&& (anhoActual.getSemanaSanta() != anhoActual.getMesActual() || contratoBanda.getContrato().getMes() != -1)) {

							// La próxima actuación es en el año actual
							if (contratoBanda.getAnhoProximaActuacion() == anhoActual.getAnhoActual()) {

								// In the performance year a contract is lost only once its month
								// has passed: in game month 6 (zero-based 5), a month-3 contract
								// is lost and a month-8 one is kept.
								if ((contratoBanda.getContrato().getMes() == -1 && anhoActual.getSemanaSanta() < anhoActual.getMesActual()) || (contratoBanda.getContrato().getMes() != -1 && contratoBanda.getContrato().getMes() < anhoActual.getMesActual() - 1)) {
									/* Si ha perdido el contrato */
									textoContratosPerdidos.append("Ha perdido el contrato con " + contratoBanda.getContrato().getContratante() + " por no realizar la actuación\n");
									eventoContratos[0] = true;
									banda.setPuntos(banda.getPuntos() - contratoBanda.getContrato().getExperiencia());
									bandaDao.open();
									bandaDao.updateBanda(banda);
									bandaDao.close();

									contratoBandaDao.open();
									contratoBandaDao.deleteContratoBanda(contratoBanda);
									contratoBandaDao.close();
								}

							} else if (contratoBanda.getAnhoProximaActuacion() <= anhoActual.getAnhoActual()) {
								/* Si ha perdido el contrato */
								textoContratosPerdidos.append("Ha perdido el contrato con " + contratoBanda.getContrato().getContratante() + " por no realizar la actuación\n");
								// A performance year already behind the current one loses the
								// contract whatever its month; the band loses the contract's
								// experience in points.
								eventoContratos[0] = true;
								banda.setPuntos(banda.getPuntos() - contratoBanda.getContrato().getExperiencia());
								bandaDao.open();
								bandaDao.updateBanda(banda);
								bandaDao.close();

								contratoBandaDao.open();
								contratoBandaDao.deleteContratoBanda(contratoBanda);
								contratoBandaDao.close();
							}
						} else {
							// Hay contratos con actuación este mes
							eventoContratos[1] = true;
						}
					}
				}
			}
		}
		
		
		return eventoContratos;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.init, menu);
		return true;
	}
}
