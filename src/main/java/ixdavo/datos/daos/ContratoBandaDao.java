/*
 * Stores links between a band and a contract in the ContratosBanda table. Update, lookup and
 * delete are keyed by the pair contrato_id and banda_id rather than by _id. Contracts are not read
 * from the database: the constructor loads them once from XML. Each row that is read becomes a
 * ContratoBanda by finding its contract in that list and its band through a separate BandaDao.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Banda;
import ixdavo.model.Contrato;
import ixdavo.model.ContratoBanda;
import ixdavo.xml.LeerContratosDesdeXML;

public class ContratoBandaDao extends CofradiaDBCommon {

	private ArrayList<Contrato> listaContratos;
	private BandaDao bandaDao;
	private String[] columnasContratoBanda={"_id","contrato_id","banda_id","anhos","anhofirma"};

	public ContratoBandaDao(Context contexto) {
		super(contexto);
		bandaDao=new BandaDao(contexto);
		// The contract list is fixed for the life of this DAO; a contrato_id absent from it reads
		// back with a null contract.
		listaContratos=LeerContratosDesdeXML.obtenerContratosDesdeXml(contexto);
	}

	public void crearContratoBanda(ContratoBanda contratobanda){
		ContentValues valores=new ContentValues();
		valores.put("contrato_id",contratobanda.getContrato().getId());
		valores.put("banda_id",contratobanda.getBanda().getID());
		valores.put("anhos",contratobanda.getAnhos());
		// anhofirma holds the value of getAnhoProximaActuacion and is read back through
		// setAnhoProximaActuacion.
		valores.put("anhofirma",contratobanda.getAnhoProximaActuacion());
		database.insert("ContratosBanda", null, valores);
	}

	public void updateContratoBanda(ContratoBanda contratobanda){
		ContentValues valores=new ContentValues();
		valores.put("anhos",contratobanda.getAnhos());
		valores.put("anhofirma",contratobanda.getAnhoProximaActuacion());
		// Argument order must match the placeholders: contract id first, then band id.
		String[] args={contratobanda.getContrato().getId()+"",contratobanda.getBanda().getID()+""};
		database.update("ContratosBanda", valores, "contrato_id=? and banda_id=?", args);
	}

	public ContratoBanda getContratoBanda(Banda banda,Contrato contrato){
		ContratoBanda contratobanda=null;
		String[] args={contrato.getId()+"",banda.getID()+""};
		Cursor c=database.query("ContratosBanda", columnasContratoBanda, "contrato_id=? and banda_id=?", args, null,null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			contratobanda=cursorToContratoBanda(c);
			c.moveToNext();
		}
		c.close();
		return contratobanda;
	}

	public ArrayList<ContratoBanda> getContratoBandasPorBanda(Banda banda){
		ArrayList<ContratoBanda> contratosbanda=new ArrayList<ContratoBanda>();
		String[] args={banda.getID()+""};
		Cursor c=null;
		// The finally block closes the cursor even when building a ContratoBanda throws partway
		// through.
		try{
			c=database.query("ContratosBanda", columnasContratoBanda, "banda_id=?", args, null,null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ContratoBanda contratoBanda=cursorToContratoBanda(c);
				contratosbanda.add(contratoBanda);
				c.moveToNext();
			}
		}  finally {
			if (c!=null && !c.isClosed())
				c.close();
		}

		return contratosbanda;
	}

	public ArrayList<ContratoBanda> getContratoBandas(){
		ArrayList<ContratoBanda> contratosbanda=new ArrayList<ContratoBanda>();
		Cursor c = null;
		try{
			c=database.query("ContratosBanda", columnasContratoBanda, null, null, null,null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ContratoBanda contratoBanda=cursorToContratoBanda(c);
				contratosbanda.add(contratoBanda);
				c.moveToNext();
			}
		} finally{
			if (c!=null && !c.isClosed())
				c.close();
		}
		return contratosbanda;
	}

	public void deleteContratoBanda(ContratoBanda contratoBanda){
		String[] args={contratoBanda.getContrato().getId()+"",contratoBanda.getBanda().getID()+""};
		database.delete("ContratosBanda", "contrato_id=? and banda_id=?", args);
	}

	private ContratoBanda cursorToContratoBanda(Cursor c) {

		ContratoBanda contratoBanda=new ContratoBanda();
		// Column _id at index 0 is not read, so the returned ContratoBanda carries no row id of
		// its own.
		int idContrato=c.getInt(1);
		int idbanda=c.getInt(2);
		int anos=c.getInt(3);
		int anofirmautil=c.getInt(4);
		Contrato contrato=getContratoPorId(idContrato);
		// bandaDao is opened and closed around every row, so there is one band query per link; the
		// band is null when banda_id matches no Bandas row.
		bandaDao.open();
		Banda banda=bandaDao.getBanda(idbanda);
		bandaDao.close();
		contratoBanda.setContrato(contrato);
		contratoBanda.setBanda(banda);
		contratoBanda.setAnhos(anos);
		contratoBanda.setAnhoProximaActuacion(anofirmautil);
		return contratoBanda;
	}

	/**
	 * Linear search over the XML-loaded list that returns the first contract with that id, or
	 * null.
	 */
	private Contrato getContratoPorId(int idContrato) {
		for (Contrato con : listaContratos) {
			if (con.getId()==idContrato){
				return con;
			}
		}
		return null;
	}

}
