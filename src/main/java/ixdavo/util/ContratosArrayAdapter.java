/*
 * Binds Contrato objects to list rows that show the contracting party and a star rating based on
 * the points the contract requires. Each getView call inflates a new activity_contratoslist row
 * and uses the same five star view ids as the band list. It fills the stars before it sets the
 * name text.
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
import ixdavo.model.Contrato;

public class ContratosArrayAdapter extends ArrayAdapter<Contrato> {

  private final Context context;
  private ArrayList<Contrato> values;

  public ContratosArrayAdapter(Context context, ArrayList<Contrato> values) {
    super(context, R.layout.activity_contratoslist, values);
    this.context = context;
    this.values = values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.activity_contratoslist, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.nombreContratante);

    ImageView[] estrellas = new ImageView[5];
    estrellas[0] = (ImageView) rowView.findViewById(R.id.estrellasBanda1);
    estrellas[1] = (ImageView) rowView.findViewById(R.id.estrellasBanda2);
    estrellas[2] = (ImageView) rowView.findViewById(R.id.estrellasBanda3);
    estrellas[3] = (ImageView) rowView.findViewById(R.id.estrellasBanda4);
    estrellas[4] = (ImageView) rowView.findViewById(R.id.estrellasBanda5);

    Contrato contrato = values.get(position);

    // Turns the required points into stars by whole thousands, capped at five: 2000 gives 2 and
    // 12000 gives 5. A value under 1000, or a negative one, leaves every star unset because the
    // loop never runs.
    int valorEstrellas = contrato.getPuntosrequeridos() / 1000;
    if (valorEstrellas > 5)
      valorEstrellas = 5;

    for (int i = 0; i < valorEstrellas; i++) {
      estrellas[i].setImageResource(R.drawable.estrellasi);
    }

    textView.setText(contrato.getContratante());
    return rowView;
  }
}
