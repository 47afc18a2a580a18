/*
 * Binds a list of Banda objects to list rows, showing each band's name and a rating of up to five
 * stars worked out from its points. Each getView call inflates a fresh activity_bandaslist row and
 * ignores convertView, so no row is reused.
 */
package ixdavo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.Banda;

public class BandasArrayAdapter extends ArrayAdapter<Banda> {

  private final Context context;
  private ArrayList<Banda> values;

  public BandasArrayAdapter(Context context, ArrayList<Banda> values) {
    super(context, R.layout.activity_bandaslist, values);
    this.context = context;
    this.values = values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.activity_bandaslist, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.nombreBandaList);

    ImageView[] estrellas = new ImageView[5];
    estrellas[0] = (ImageView) rowView.findViewById(R.id.estrellasBanda1);
    estrellas[1] = (ImageView) rowView.findViewById(R.id.estrellasBanda2);
    estrellas[2] = (ImageView) rowView.findViewById(R.id.estrellasBanda3);
    estrellas[3] = (ImageView) rowView.findViewById(R.id.estrellasBanda4);
    estrellas[4] = (ImageView) rowView.findViewById(R.id.estrellasBanda5);

    Banda banda = values.get(position);
    textView.setText(banda.getNombre());

    // Gives one star per full thousand points, capped at five: 3500 gives 3, 7200 gives 5 and 999
    // gives 0. A negative value such as -1500 gives -1, so the loop never runs. Only the first
    // valorEstrellas star views get the filled image, and the rest keep whatever image the layout
    // sets.
    int valorEstrellas = banda.getPuntos() / 1000;
    if (valorEstrellas > 5)
      valorEstrellas = 5;
    for (int i = 0; i < valorEstrellas; i++) {
      estrellas[i].setImageResource(R.drawable.estrellasi);
    }

    return rowView;
  }
}
