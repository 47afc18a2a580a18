package ixdavo.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Referencias a los elementos del layout de un titular de la lista
 * 
 * 
 */
public class ListaTitularViewHolder {
  public TextView nombre;
  public LinearLayout innerlayout;
  public LinearLayout mainlayout;
  public ImageView elemento;
  public Button boton1;

}
