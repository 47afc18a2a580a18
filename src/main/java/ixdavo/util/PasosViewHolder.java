/*
 * Plain holder for the views of one pasoslista page; PasosPagerAdapter fills a new one for each
 * page, and its image loaders write into these fields.
 */
package ixdavo.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PasosViewHolder {

	public Button boton1;

	public ImageView caidas;
	public ImageView respiradero;
	public ImageView canastilla;
	public ImageView palio;
	public ImageView mesa;
	public ImageView luces;
	
	
	//Main layout, parent layout
	public LinearLayout mainlayout;
	
	// Inner layout, child layout
	public LinearLayout innerlayout;
}
