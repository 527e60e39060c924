/*
 * Fills one row per ProximosAVencer entry with the client's name, product, date and days
 * remaining, taking each value from the item as it is, without parsing or reformatting it.
 */
package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a list of ProximosAVencer.
 *
 * ListView is wrapped for R.layout.row_item_2_2
 *
 */
class ProximosAVencerAdapter extends BaseAdapter {
    // Strickly for this ListView
    Context context;
    /**
     * Kept as the caller's list, not copied, so list positions map straight to its indexes.
     */
    ArrayList<ProximosAVencer> data;
    /**
     * Each adapter keeps the inflater of its own Context.
     */
    private LayoutInflater inflater = null;

    public ProximosAVencerAdapter(Context context, ArrayList<ProximosAVencer> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater)this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.row_item_2_2, null);

        TextView nombre = (TextView)vi.findViewById(R.id.left_top);
        TextView producto = (TextView)vi.findViewById(R.id.left_bottom);
        TextView fecha = (TextView)vi.findViewById(R.id.right_top);
        TextView dias = (TextView)vi.findViewById(R.id.right_bottom);

        nombre.setText(data.get(i).getCliente().getNombre());
        producto.setText(data.get(i).getProducto());
        fecha.setText(data.get(i).getFecha());
        // The day count gets a "Faltan " prefix and a "d" suffix, e.g. 4 gives "Faltan 4d".
        dias.setText("Faltan "+data.get(i).getDias()+"d");

        return vi;
    }
}
