package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable adapter for VentasActivity: one group per month header, whose children are the
 * ClienteCompro entries stored under that header (client, product name, tipo and date). The
 * header list and the map are held by reference, so notifyDataSetChanged shows their new content.
 */
class VentasAdapter extends BaseExpandableListAdapter {

    Context context;
    List<String> listDataHeader;
    HashMap<String, ArrayList<ClienteCompro>> listDataChild;
    private LayoutInflater inflater = null;

    public VentasAdapter(Context context, List<String> listDataHeader, HashMap<String, ArrayList<ClienteCompro>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(
                listDataHeader.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.row_item_2_2, null);
        ClienteCompro venta = (ClienteCompro) getChild(groupPosition, childPosition);

        ((TextView) vi.findViewById(R.id.left_top)).setText(venta.getCliente().getNombre());
        ((TextView) vi.findViewById(R.id.left_bottom)).setText(venta.getNombreProducto());
        ((TextView) vi.findViewById(R.id.right_top)).setText(venta.getTipo());
        ((TextView) vi.findViewById(R.id.right_bottom)).setText(new SimpleDateFormat("MMM dd, yyyy").format(venta.getDate()));
        return vi;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
