package ixdavo.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Referencias a los elementos del layout de cada pagina del taller
 * 
 * 
 */
public class ElementoTallerViewHolder {
  public TextView imaginero;
  public TextView anho;
  public TextView precio;
  public TextView nombre;
  public LinearLayout innerlayout;
  public LinearLayout mainlayout;
  public ImageView elemento; // Imagen del elemento
  public Button boton1;
  public Button boton2;
  public Spinner spinner1;
  public int posicion; // Posicion de la pagina en el pager
}
