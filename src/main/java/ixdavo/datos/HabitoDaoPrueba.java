/*
 * Offers create and update calls that take a Habito; both method bodies are empty.
 */
package ixdavo.datos;

import ixdavo.model.Habito;

public class HabitoDaoPrueba {

	public HabitoDaoPrueba() {
		
	}
	
	public void crearHabito(Habito habito){
			
	}
	
	public void actualizarHabito(Habito habito){
			
	}
	
}
