/*
 * Adds nothing to AbstractElementoTaller; RetabloTitular pairs one with a Titular.
 */
package ixdavo.model;

public class Retablo extends AbstractElementoTaller  {

}
