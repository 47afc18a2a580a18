/*
 * Reads stored Ropa, Orfebreria, Capa and Retablo records through four DAOs, all built from the
 * one Context given to the constructor. Each query method follows the same order: open its DAO,
 * run one query, close it, then return the list it got.
 */
package ixdavo.datos;

import android.content.Context;

import java.util.ArrayList;

import ixdavo.datos.daos.CapaDao;
import ixdavo.datos.daos.OrfebreriaDao;
import ixdavo.datos.daos.RetabloDao;
import ixdavo.datos.daos.RopaDao;
import ixdavo.model.Capa;
import ixdavo.model.Imagen;
import ixdavo.model.Orfebreria;
import ixdavo.model.Retablo;
import ixdavo.model.Ropa;

public class ObtenerEnseresPrueba {

	/**
	 * Each DAO is created once in the constructor and reopened for every query instead of being
	 * held open.
	 */
	RopaDao ropaDao;
	OrfebreriaDao orfebreriaDao;
	CapaDao capaDao;
	RetabloDao retabloDao;
	
	public ObtenerEnseresPrueba(Context context){
		this.capaDao = new CapaDao(context);
		this.ropaDao = new RopaDao(context);
		this.orfebreriaDao = new OrfebreriaDao(context);
		this.retabloDao = new RetabloDao(context);
	}
	
	public ArrayList<Ropa> obtenerRopaParaImagen(long imagenId){
		ArrayList<Ropa> ropas;
		// open has to come before the query, and close runs after it and before the list is
		// returned.
		this.ropaDao.open();
		ropas = this.ropaDao.obtenerRopasParaImagen(imagenId);
		this.ropaDao.close();
		return ropas;
	}


	public ArrayList<Orfebreria> obtenerOrfebreriaParaImagen(long imagenId) {
		ArrayList<Orfebreria> orfebrerias;
		this.orfebreriaDao.open();
		orfebrerias = this.orfebreriaDao.obtenerOrfebreriaParaImagen(imagenId);
		this.orfebreriaDao.close();
		return orfebrerias;
	}
	
	public ArrayList<Capa> obtenerCapaParaImagen(long imagenId) {
		ArrayList<Capa> capas;
		this.capaDao.open();
		capas = this.capaDao.obtenerCapasParaImagen(imagenId);
		this.capaDao.close();
		return capas;
	}

	public ArrayList<Retablo> obtenerRetablos() {
		ArrayList<Retablo> retablos;
		this.retabloDao.open();
		retablos = this.retabloDao.obtenerRetablos();
		this.retabloDao.close();
		return retablos;
	}

	public ArrayList<Imagen> obtenerImagenesSecundarias(int tipoSayon) {
		return null;
	}
	
}
