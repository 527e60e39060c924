/*
 * Binds a list of clients to list rows, showing each client's name, phone and number of purchased
 * products, and reads straight from the list it was given.
 */
package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ClienteAdapter extends BaseAdapter {

    ArrayList<Cliente> data;
    Context context;
    /**
     * Each adapter keeps the inflater of its own Context.
     */
    private LayoutInflater inflater=null;

    public ClienteAdapter(Context con, ArrayList<Cliente> d) {
        this.context = con;
        this.data = d;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The row id is the position itself, not a client id.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * A fresh row is inflated on every call and convertView is not reused; the left column holds
     * the name and phone, and the right column holds a fixed label and the product count.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.row_item_2_2, null);
        TextView nombre = (TextView) vi.findViewById(R.id.left_top);
        TextView telefono = (TextView) vi.findViewById(R.id.left_bottom);
        TextView productos = (TextView) vi.findViewById(R.id.right_top);
        TextView cantidadProductos = (TextView) vi.findViewById(R.id.right_bottom);

        nombre.setText(data.get(position).getNombre());
        telefono.setText(data.get(position).getCelular());
        productos.setText("Productos:");
        cantidadProductos.setText(Integer.toString(data.get(position).getProductos().size()));
        return vi;
    }
}
