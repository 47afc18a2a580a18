/*
 * Adds nothing to AbstractElementoTaller; PasoCristo holds it as its lights.
 */
package ixdavo.model;

import java.io.Serializable;

public class Luces extends AbstractElementoTaller implements Serializable{
	
}
