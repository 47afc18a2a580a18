/*
 * Holds a brotherhood's game state: name and titles, founding date, money, points, members, fee,
 * seat, procession day, titulares and whether it has processed. The static int constants run from
 * 0 to 10, and each one equals the position of the matching day name in Dias. getNombreCompleto
 * builds the display name by putting the titles in front of nombre. The add and subtract helpers
 * change money, points and members by any amount without bounds.
 */
package ixdavo.model;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class Cofradia 
{
	/**
	 * These constants are mutable statics, not final, and each value indexes its own name in Dias.
	 */
	public static int ViernesDolores = 0;
	public static int SabadoPasion = 1;
	public static int DomingoRamos = 2;
	public static int LunesSanto = 3;
	public static int MartesSanto = 4;
	public static int MiercolesSanto = 5;
	public static int JuevesSanto = 6;
	public static int Madruga = 7;
	public static int ViernesSanto = 8;
	public static int SabadoSanto = 9;
	public static int DomingoResurreccion = 10;
	public static String [] Dias = { "Viernes de Dolores","Sábado de Pasión","Domingo de Ramos","Lunes Santo","Martes Santo","Miercoles Santo","Jueves Santo", "Madrugá","Viernes Santo","Sábado Santo","Domingo de Resurrección" };
		
	private long ID;
	private String nombre;
	private GregorianCalendar fechaFundacion;
	private int dinero;
	private int puntos;
	private AbstractSede sede;
	private int diaSalida;
	private int hermanos;
	private int cuota;
	private ArrayList<String> titulos;
	private ArrayList<Titular> titulares;
	private boolean procesionado;
	
	
	public String getNombre() {
	  return nombre;
	}

	/*************************************************************************************************/
	/**
	 * Devuelve el nombre preparado teniendo en cuenta los "Santísimo", "Divina", "Ilustre", "Sagrada", etc
	 * 
	 **/
	/*************************************************************************************************/
	public String getNombreCompleto() {
	
	  // With titulos null or empty, nombre is returned unchanged.
	  String returnValue = nombre;
	  
	  if(titulos != null && titulos.size()>0)
	  {
	    if(titulos.size() > 1)
	    {
	      // Conjunción "e" delante de palabras que empiezan por "i"
	      String conjuncion = "y";
	      // Only the first title decides between "y" and "e". For example, ["Ilustre","Real"] with
	      // nombre "Hermandad" first gives "e Ilustre Hermandad", and the loop then prefixes
	      // "Real, " to give "Real, e Ilustre Hermandad".
	      if(titulos.get(0).toLowerCase().startsWith("i"))
	        conjuncion = "e"; 
	      
	      // Por defecto ponemos a su nombre entero el primer elemento
	      returnValue = String.format("%s %s %s", conjuncion, titulos.get(0), returnValue);
	      
	      // ahora vamos concatenando los demás títulos al inicio
	      for(int i=1;i<titulos.size();i++)
	      {
	        // Each later title is prepended, so the titles end up in reverse list order: [A,B,C]
	        // becomes "C, B, y A nombre".
	        returnValue = String.format("%s, %s",titulos.get(i),returnValue);
	      }
	    }
	    else
	    {
	      // A single title is only prefixed, with no conjunction: "Real Hermandad".
	      returnValue = String.format("%s %s", titulos.get(0),returnValue);
	    }
	  }
	  
	  return returnValue;
  }
	
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	
	/**
	 * Devuelve el valor entero de los puntos
	 * @return
	 */
	public int getPuntos() {
		return puntos;
	}
	
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
	
	public int getDinero() {
		return dinero;
	}
	
	/**
	 * Permite cambiar el valor del dinero
	 * @param dinero, numero entero
	 */
	public void setDinero(int dinero) {
		this.dinero = dinero;
	}
	
	public GregorianCalendar getFechaFundacion() {
		return fechaFundacion;
	}
	
	public void setFechaFundacion(GregorianCalendar fechaFundacion) {
		this.fechaFundacion = fechaFundacion;
	}
	
	public long getID() {
		return ID;
	}
	
	public void setID(long iD) {
		ID = iD;
	}

	public AbstractSede getSede() {
		return sede;
	}

	
	public void setSede(AbstractSede sede) {
    this.sede = sede;
  }

  public int getDiaSalida() {
		return diaSalida;
	}

	public void setDiaSalida(int diaSalida) {
		this.diaSalida = diaSalida;
	}

  public int getHermanos() {
    return hermanos;
  }

  public void setHermanos(int hermanos) {
    this.hermanos = hermanos;
  }

  public int getCuota() {
    return cuota;
  }

  public void setCuota(int cuota) {
    this.cuota = cuota;
  }
  
  public ArrayList<String> getTitulos() {
    return titulos;
  }
  
  public void setTitulos(ArrayList<String> titulos) {
    this.titulos = titulos;
  }

  public void setTitulares(ArrayList<Titular> titulares) {
    this.titulares = titulares;
  }
  
  public ArrayList<Titular> getTitulares()
  {
    return titulares;
  }
  
  /**
   * There is no floor, so money can go negative; a very large amount wraps as int arithmetic does.
   */
  public void restarDinero(int cantidad)
  {
    this.dinero -= cantidad;
  }
  
  public void sumarDinero(int cantidad)
  {
    this.dinero += cantidad;
  }
  
  public void restarPuntos(int cantidad)
  {
    this.puntos -= cantidad;
  }
  
  public void sumarPuntos(int cantidad)
  {
    this.puntos += cantidad;
  }
  
  public void restarHermanos(int cantidad)
  {
    this.hermanos -= cantidad;
  }
  
  public void sumarHermanos(int cantidad)
  {
    this.hermanos += cantidad;
  }

  public boolean haProcesionado() {
    return procesionado;
  }

  public void setProcesionado(boolean procesionado) {
    this.procesionado = procesionado;
  }

}
