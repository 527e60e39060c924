package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter for the buyers of a product: each ClienteCompro shows its client's name and phone and
 * the purchase date.
 *
 * ListView is wrapped for R.layout.row_item_2_2
 */
class ClientesComprasAdapter extends BaseAdapter {

    Context context;
    ArrayList<ClienteCompro> data;
    private LayoutInflater inflater = null;

    public ClientesComprasAdapter(Context context, ArrayList<ClienteCompro> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.row_item_2_2, null);

        TextView nombre = (TextView) vi.findViewById(R.id.left_top);
        TextView telefono = (TextView) vi.findViewById(R.id.left_bottom);
        TextView compra = (TextView) vi.findViewById(R.id.right_top);
        TextView fecha = (TextView) vi.findViewById(R.id.right_bottom);

        nombre.setText(data.get(position).getCliente().getNombre());
        telefono.setText(data.get(position).getCliente().getCelular());
        compra.setText("Compró:");
        fecha.setText(new SimpleDateFormat("MMM dd, yyyy").format(data.get(position).getDate()));
        return vi;
    }
}
