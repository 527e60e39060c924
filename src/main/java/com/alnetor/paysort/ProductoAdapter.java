/*
 * Binds a list of Producto to a ListView with one four-text row per product: name and sale price
 * on the left, the label "Cada:" and the renewal period on the right. The list is held by
 * reference, not copied.
 */
package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

class ProductoAdapter extends BaseAdapter {

    Context context;
    ArrayList<Producto> data;
    /**
     * Each adapter keeps the inflater of its own Context.
     */
    private LayoutInflater inflater = null;

    public ProductoAdapter(Context context, ArrayList<Producto> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves to another product when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never consulted.
        View vi = inflater.inflate(R.layout.row_item_2_2, null);

        TextView nombre = (TextView) vi.findViewById(R.id.left_top);
        TextView valorVenta = (TextView) vi.findViewById(R.id.left_bottom);
        TextView etiquetaCada = (TextView) vi.findViewById(R.id.right_top);
        TextView renovacion = (TextView) vi.findViewById(R.id.right_bottom);

        nombre.setText(data.get(position).getNombre());
        // The sale price gets US digit grouping, so 1500000 becomes "$1,500,000".
        valorVenta.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(data.get(position).getValor_venta()));
        etiquetaCada.setText("Cada:");
        // The sentinel "no" means no renewal. Any other measure prints as count plus measure, for
        // example "2 Año(s)".
        if(data.get(position).getFrecuencia_medida().equals("no")){
            renovacion.setText("Nunca");
        } else {
            renovacion.setText( Integer.toString(data.get(position).getFrecuencia_tiempo())
                    + " " + data.get(position).getFrecuencia_medida());
        }

        return vi;
    }
}
