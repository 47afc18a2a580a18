/*
 * Adds nothing to AbstractElementoTaller beyond declaring itself Serializable.
 */
package ixdavo.model;

import java.io.Serializable;

public class Canastilla extends AbstractElementoTaller  implements Serializable {

}
