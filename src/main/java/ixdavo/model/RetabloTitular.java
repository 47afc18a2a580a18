/*
 * Pairs a Retablo with a Titular; both fields are package-private and stay null until set.
 */
package ixdavo.model;

public class RetabloTitular {
	Retablo retablo;
	Titular titular;
	public Titular getTitular() {
		return titular;
	}
	public void setTitular(Titular titular) {
		this.titular = titular;
	}
	public Retablo getRetablo() {
		return retablo;
	}
	public void setRetablo(Retablo retablo) {
		this.retablo = retablo;
	}
	

}
