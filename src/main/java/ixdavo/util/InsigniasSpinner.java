package ixdavo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.AbstractElementoTaller;

/**
 * Adaptador del spinner de insignias: la misma fila para la vista cerrada y el
 * desplegable, con el nombre de cada insignia.
 */
public class InsigniasSpinner extends ArrayAdapter<AbstractElementoTaller> {

	private ArrayList<AbstractElementoTaller> elementos;
	private int layoutFila;
	LayoutInflater inflater;

	/**
	 * @param activity
	 *            Actividad que muestra el spinner.
	 * @param textViewResourceId
	 *            Layout de cada fila (insignias_spinner).
	 * @param insignias
	 *            Insignias a mostrar.
	 * @param res
	 *            Recursos de la actividad; la fila sólo muestra texto y no los usa.
	 */
	public InsigniasSpinner(Activity activity, int textViewResourceId,
			ArrayList<AbstractElementoTaller> insignias, Resources res) {
		super(activity, textViewResourceId, insignias);
		elementos = insignias;
		layoutFila = textViewResourceId;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(layoutFila, parent, false);
		}
		TextView label = (TextView) row.findViewById(R.id.nombreInsignia);
		label.setText(elementos.get(position).getNombre());
		return row;
	}
}
