/*
 * Adds nothing to AbstractElementoTaller; PasoCristo holds it as its respiradero.
 */
package ixdavo.model;

import java.io.Serializable;

public class Respiraderos extends AbstractElementoTaller implements Serializable{
	
}
