/*
 * Stores a loan's monthly payment, total amount, number of months and months remaining as
 * independent ints, plus a long ID. No method derives one value from another, so callers must keep
 * them consistent. The fields are package-private, and the class does not declare Serializable.
 */
package ixdavo.model;

public class Prestamo {
	int pagoMensual;
	int cuantiaTotal;
	int numeroMeses;
	int mesesFaltantes;
	long ID;

public int getCuantiaTotal() {
	return cuantiaTotal;
}
public void setCuantiaTotal(int cuantiaTotal) {
	this.cuantiaTotal = cuantiaTotal;
}
public int getPagoMensual() {
	return pagoMensual;
}
public void setPagoMensual(int pagoMensual) {
	this.pagoMensual = pagoMensual;
}
public int getNumeroMeses() {
	return numeroMeses;
}
public void setNumeroMeses(int numeroMeses) {
	this.numeroMeses = numeroMeses;
}
public int getMesesFaltantes() {
	return mesesFaltantes;
}
public void setMesesFaltantes(int mesesFaltantes) {
	this.mesesFaltantes = mesesFaltantes;
}
public long getID() {
	return ID;
}
public void setID(long iD) {
	ID = iD;
}


}
