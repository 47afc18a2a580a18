package ixdavo.model;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Anho
{
	public static String [] meses = { "Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre" };

	private int identificador;
	private int mesActual;
	private int anhoActual;
	private int semanaSanta;

	public int getIdentificador()
	{
		return identificador;
	}

	public void setIdentificador(int identificador)
	{
		this.identificador = identificador;
	}

	public int getSemanaSanta()
	{
		return semanaSanta;
	}

	public void setSemanaSanta(int semanaSanta)
	{
		this.semanaSanta = semanaSanta;
	}

	public int getMesActual()
	{
		return mesActual;
	}

	public void setMesActual(int mesActual)
	{
		this.mesActual = mesActual;
	}

	public int getAnhoActual()
	{
		return anhoActual;
	}

	public void setAnhoActual(int anhoActual)
	{
		this.anhoActual = anhoActual;
	}


	/**
	 * Función que calcula de una hora concreta del sistema la hora en la que estamos en función de la
	 *  existencia de dos períodos unicamente por día, a más tardar a las 0:00h, y a más tardar a las 12:00h
	 */
	public GregorianCalendar calcularHoraActualEnPeriodosDeDoce(GregorianCalendar calendarioActual)
	{
		// For example, 09:40 gives 00:00 and 15:10 gives 12:00 of the same day. Minutes, seconds
		// and milliseconds are dropped.
		int horaActual = calendarioActual.get(Calendar.HOUR_OF_DAY);

		// Ponemos por defecto el tercer argumento a 12:00 a.m.
		int horaPeriodo = 12;

		// si la hora es menor que 12 sólo ponemos 0-12
		if (horaActual >= 0 && horaActual < 12)
			horaPeriodo = 0;

		// Devolvemos el nuevo gregorian calendar con las horas modificadas
		return new GregorianCalendar(calendarioActual.get(Calendar.YEAR),calendarioActual.get(Calendar.MONTH),calendarioActual.get(Calendar.DATE),horaPeriodo,0);
	}
	
	/**
	 * Obtiene el año base a partir de atributos prefijados, para los años posteriores iremos sumando
	 * @return
	 */
	public static Anho obtenerAnhoBase()
	{
		Anho returnValue = new Anho();

		// hay que poner los valores para que empiece por febrero de 2014
		returnValue.setAnhoActual(2014);
		// mesActual is 1-based, unlike Calendar.MONTH, and obtenerAnhoEnFormatoCalendar subtracts
		// 1 from it.
		returnValue.setMesActual(2);
		returnValue.setSemanaSanta(4);
		returnValue.setIdentificador(1);

		return returnValue;
	}


	/**
	 * Obtiene el año en el que nos encontramos actualmente en función del tiempo desde que empezamos el juego
	 * @param fechaFundacion, fecha de inicio (se modifica)
	 * @param intervalosDeDoceHorasEntreFechas, 2 periodos al día
	 * @return
	 */
	public static Anho obtenerAnhoActualSegunTiempoPasado(GregorianCalendar fechaFundacion, int intervalosDeDoceHorasEntreFechas)
	{
		// This is the same object as the argument, so the caller's calendar is advanced in place.
		// Example from February 2014 with 3 periods: February and March take one each. April
		// (Semana Santa in an even year) needs two, leaving -1, so the month stays April. Zero or
		// negative periods return the starting month.
		GregorianCalendar fechaActual = fechaFundacion;

		// ahora empezamos a calcular desde la fecha cual es el último
		while(intervalosDeDoceHorasEntreFechas > 0)
		{
			// mes de Semana Santa: abril en años pares, marzo en impares
			if ((fechaActual.get(Calendar.YEAR)%2==0 && fechaActual.get(Calendar.MONTH) == 3)
					||(fechaActual.get(Calendar.YEAR)%2!=0 && fechaActual.get(Calendar.MONTH) == 2))
			{
				// este mes consume dos periodos
				intervalosDeDoceHorasEntreFechas -= 2;

				// incremento sólo si se puede
				if (intervalosDeDoceHorasEntreFechas >= 0)
					fechaActual.add(Calendar.MONTH, 1);

			}
			else
			{
				// por aquí pasamos cada vez que pasa 1 mes
				intervalosDeDoceHorasEntreFechas--;
				fechaActual.add(Calendar.MONTH, 1);
			}
		}

		// guardamos los datos importantes de este mes actual
		Anho returnValue = new Anho();

		returnValue.setAnhoActual(fechaActual.get(Calendar.YEAR));
		// Converts the 0-based Calendar.MONTH to the 1-based mesActual.
		returnValue.setMesActual(fechaActual.get(Calendar.MONTH)+1);

		// Si el año actual es impar pues tenemos 3, si es par tendra 4
		returnValue.setSemanaSanta((fechaActual.get(Calendar.YEAR)%2==0)?4:3);

		returnValue.setIdentificador(1);

		return returnValue;
	}

	/**
	 * Fecha base del juego: 12 de febrero de 2014 a las 0:00
	 * @return fecha inicial de la cofradía
	 */
	public static GregorianCalendar fechaBase()
	{
		// Month 1 is February in GregorianCalendar.
		GregorianCalendar fechaBase = new GregorianCalendar(2014,1,12,0,0);

		// Reseteamos fecha base para asegurarnos de que segundos y milisegundos quedan a cero
		fechaBase.clear();
		fechaBase.set(2014,1,12,0,0);
		
		return fechaBase;
	}

	/**
	 * Función trascendental para calcular las horas que llevamos jugando, intentando disminuir el factor error
	 * @param fechaInicio
	 * @param fechaActual
	 * @return
	 */
	public static int obtenerIntervalosDeDoceHorasEntreFechas(GregorianCalendar fechaInicio, GregorianCalendar fechaActual)
	{
		//Guardamos valor de GregorianCalendar como entero, que son MS desde localtime
		long fechaInicialEnNumero = fechaInicio.getTime().getTime();
		
		//Si el getTime devuelve 0 usamos un valor válido
		//(12/2/2014 a las 0.00)
		if (fechaInicialEnNumero == 0)
			fechaInicialEnNumero = 1392159600000L; 					
		
		long fechaActualEnNumero = fechaActual.getTime().getTime();
	
		// Si estamos en horario de verano sumamos una hora
		if (fechaActual.get(Calendar.DST_OFFSET)>0)
			fechaActualEnNumero+=1*1000*60*60;
		
		// Example: 35 hours elapsed gives 35 / 12 = 2 periods. Division truncates toward zero, so
		// a negative span shorter than 12 hours also gives 0.
		int diferenciaHoras = (int) ((fechaActualEnNumero-fechaInicialEnNumero)/(1000*60*60));
		
		//Se redondea por abajo
		return diferenciaHoras/12;
	}
	
	/**
	 * Devuelve la diferencia de meses de un periodo anual
	 * @param startCalendar
	 * @param endCalendar
	 * @return
	 */
	public static int obtenerMesesEntreFechas( GregorianCalendar startCalendar, GregorianCalendar endCalendar) 
	{
    // Only year and month count and days are ignored, so 31 January to 1 February gives 1.
    int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
    int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);  
    return diffMonth;
	}

	/**
	 * Devuelve un calendario con el mes y año de inicio
	 * @return
	 */
	public GregorianCalendar obtenerAnhoEnFormatoCalendar() 
	{
		// Day 1 of the stored month. mesActual is converted back to 0-based here.
		return new GregorianCalendar(this.anhoActual, this.mesActual-1, 1);
	}

}
