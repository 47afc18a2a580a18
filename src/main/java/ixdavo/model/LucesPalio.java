/*
 * Adds nothing to AbstractElementoTaller; PasoPalio holds it as its lights.
 */
package ixdavo.model;

import java.io.Serializable;

public class LucesPalio extends AbstractElementoTaller implements Serializable{

}
