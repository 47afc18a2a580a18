/*
 * Adds nothing to AbstractElementoTaller; PasoPalio holds it as its respiradero.
 */
package ixdavo.model;

import java.io.Serializable;

public class RespiraderosPalio extends AbstractElementoTaller implements Serializable{

}
