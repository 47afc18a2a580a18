/*
 * Loads stored paso parts (Canastilla, Palio, Respiraderos, RespiraderosPalio, Luces, LucesPalio
 * and Caidas) through one ElementoPasoDao built from the constructor's Context. All seven methods
 * share that single DAO and follow the same order: open it, run the query for their part kind,
 * close it, and return the list. The DAO is therefore closed between calls.
 */
package ixdavo.datos;

import android.content.Context;

import java.util.ArrayList;

import ixdavo.datos.daos.ElementoPasoDao;
import ixdavo.model.Caidas;
import ixdavo.model.Canastilla;
import ixdavo.model.Luces;
import ixdavo.model.LucesPalio;
import ixdavo.model.Palio;
import ixdavo.model.Respiraderos;
import ixdavo.model.RespiraderosPalio;

public class ObtenerPartesPaso {

	private Context context;
	/**
	 * Shared by all seven methods; created once in the constructor and reopened for every query.
	 */
	private ElementoPasoDao elementosPasoDao;
	
	public ObtenerPartesPaso(Context contexto){
		this.elementosPasoDao = new ElementoPasoDao(contexto);
	}
	
	/**
	 * returnValue holds the query result so close can run after the query and before the method
	 * returns.
	 */
	public ArrayList<Canastilla> obtenerCanastillasHermandad(){
		this.elementosPasoDao.open();
		ArrayList<Canastilla> returnValue = this.elementosPasoDao.obtenerCanastillas();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	public ArrayList<Palio> obtenerPaliosHermandad(){
		this.elementosPasoDao.open();
		ArrayList<Palio> returnValue = this.elementosPasoDao.obtenerPalios();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	public ArrayList<Respiraderos> obtenerRespiraderosHermandad(){
		this.elementosPasoDao.open();
		ArrayList<Respiraderos> returnValue = this.elementosPasoDao.obtenerRespiraderos();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	/**
	 * The palio variants of respiraderos and luces use their own DAO queries, separate from the
	 * plain Respiraderos and Luces ones.
	 */
	public ArrayList<RespiraderosPalio> obtenerRespiraderosPalioHermandad(){
		this.elementosPasoDao.open();
		ArrayList<RespiraderosPalio> returnValue = this.elementosPasoDao.obtenerRespiraderosPalios();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	
	public ArrayList<Luces> obtenerLucesHermandad(){
		this.elementosPasoDao.open();
		ArrayList<Luces> returnValue = this.elementosPasoDao.obtenerLuces();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	
	public ArrayList<LucesPalio> obtenerLucesPalioHermandad(){
		this.elementosPasoDao.open();
		ArrayList<LucesPalio> returnValue = this.elementosPasoDao.obtenerLucesPalio();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
	/**
	 * Same open, query, close order as the other methods.
	 */
	public ArrayList<Caidas> obtenerCaidasHermandad(){
		this.elementosPasoDao.open();
		ArrayList<Caidas> returnValue = this.elementosPasoDao.obtenerCaidas();
		this.elementosPasoDao.close();
		return returnValue;
	}
	
}
