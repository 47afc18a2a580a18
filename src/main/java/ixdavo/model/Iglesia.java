package ixdavo.model;

import java.io.Serializable;

public class Iglesia extends AbstractSede implements Serializable{
	
  //Elemento sólo aplicable a la clase iglesia,
	//el uso y su historia
	private String historia;

  /**
   * historia stays null until setHistoria is called.
   */
  public String getHistoria()
  {
    return historia;
  }

  public void setHistoria(String historia)
  {
    this.historia = historia;
  }
	
}
