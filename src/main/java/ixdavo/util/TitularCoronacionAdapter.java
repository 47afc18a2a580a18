/*
 * ArrayAdapter for a list of Titular objects that serves both the closed spinner view and its
 * drop-down rows. Both calls go to getCustomView, which inflates an insignias_spinner row and
 * shows the titular's nombre. Items are read from elementos, the same list handed to the
 * superclass.
 */
package ixdavo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.Titular;

public class TitularCoronacionAdapter extends ArrayAdapter<Titular>{

    private ArrayList<Titular> elementos;
     Titular tempValues=null;
     LayoutInflater inflater;

     @Override
     public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
     return getCustomView(position, convertView, parent);
     }

     
     public TitularCoronacionAdapter(ArrayList<Titular> titulares, Context context,int textViewResourceId) {
         // textViewResourceId goes only to the superclass; the rows shown here come from
         // insignias_spinner.
         super(context, textViewResourceId,titulares);
         elementos = titulares;
         inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }

        @Override
        public Titular getItem(int position)
        {
            return elementos.get(position);
        }
     
     public View getCustomView(int position, View convertView, ViewGroup parent) {

      // A new row is inflated on every call, since convertView is never reused.
      View row = inflater.inflate(R.layout.insignias_spinner, parent, false);
     tempValues=null;
     // position must be a valid index into elementos, or get throws.
     tempValues = elementos.get(position);
     TextView label= (TextView)row.findViewById(R.id.nombreInsignia);
     label.setText(tempValues.getNombre());
     return row;
    }

}
