/*
 * Lists the contracts a band holds, one ContratoBanda per row, with the month, the day followed by
 * the next performance year, and the years remaining. Each getView call inflates a new
 * activity_miscontratoslist row and checks the contract against the calendar state held in anho.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ixdavo.android.GlobalProperties;
import ixdavo.android.R;
import ixdavo.model.Anho;
import ixdavo.model.ContratoBanda;

public class ContratosBandaArrayAdapter extends ArrayAdapter<ContratoBanda> {

  private final Context context;
  private ArrayList<ContratoBanda> values = null;
  private Anho anho;

  public ContratosBandaArrayAdapter(Context context, ArrayList<ContratoBanda> values) {
    super(context, R.layout.activity_miscontratoslist, values);
    this.context = context;
    this.values = values;
    // This is read only once, so every row is compared against the Anho object held when the
    // adapter was built.
    anho = GlobalProperties.getAnho();

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.activity_miscontratoslist, parent, false);
    TextView mes = (TextView) rowView.findViewById(R.id.mesContrato);
    TextView dia = (TextView) rowView.findViewById(R.id.diaContrato);
    TextView anhos = (TextView) rowView.findViewById(R.id.anhosRestantesContrato);

    ContratoBanda contrato = values.get(position);
    // A month of -1 is the Semana Santa entry, and any other value is used directly as an index
    // into Anho.meses.
    mes.setText(contrato.getContrato().getMes() == -1 ? "Semana Santa" : Anho.meses[contrato
        .getContrato().getMes()]);
    // En rojo si la actuacion toca este mes del anho actual
    if ((anho.getMesActual() - 1 == contrato.getContrato().getMes() || (contrato.getContrato()
        .getMes() == -1 && anho.getMesActual() == anho.getSemanaSanta()))
        && contrato.getAnhoProximaActuacion() == anho.getAnhoActual()) {
      // The row is red when getMesActual() minus one equals the contract month (a current month of
      // 3 matches a contract month of 2), or, for the -1 entry, when the current month equals
      // getSemanaSanta(). In both cases the next performance year must also equal the current
      // year.
      mes.setTextColor(Color.RED);
    } else {
      mes.setTextColor(Color.WHITE);
    }
    dia.setText(contrato.getContrato().getDia() + " " + contrato.getAnhoProximaActuacion());
    anhos.setText(Integer.toString(contrato.getAnhos()));
    return rowView;
  }
}
