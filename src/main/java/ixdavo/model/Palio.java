/*
 * Adds nothing to AbstractElementoTaller; PasoPalio holds one as its palio.
 */
package ixdavo.model;

import java.io.Serializable;

public class Palio extends AbstractElementoTaller implements Serializable{
	
}
