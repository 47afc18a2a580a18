/*
 * Shows an array of strings as a simple list with one row per entry. Each row is a freshly
 * inflated activity_simplelist view with the string placed in its text view.
 */
package ixdavo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ixdavo.android.R;

public class MesContratosBandaArrayAdapter extends ArrayAdapter<String> {

  private final Context context;
  private String[] values = null;

  public MesContratosBandaArrayAdapter(Context context, String[] values) {
    super(context, R.layout.activity_miscontratoslist, values);
    this.context = context;
    this.values = values;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // getView ignores the layout given to the superclass and always inflates activity_simplelist,
    // and it never reuses convertView.
    View rowView = inflater.inflate(R.layout.activity_simplelist, parent, false);
    TextView mes = (TextView) rowView.findViewById(R.id.mesContratosDisponibles);

    mes.setText(values[position]);
    return rowView;
  }
}
