/*
 * Takes a Titular to save, update or delete; all three method bodies are empty.
 */
package ixdavo.datos;

import ixdavo.model.Titular;

public class TitularDaoPrueba {

	public void guardarTitular(Titular titular){
		
	}

	public void actualizarTitular(Titular titular){

	}

	public void eliminarTitular(Titular titular){

	}
	
}
