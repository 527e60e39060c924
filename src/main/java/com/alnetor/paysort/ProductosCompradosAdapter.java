/*
 * Builds one list row per purchased product, showing its name, its last renewal date and its next
 * renewal date with the days left. getView parses the date part of ultima_renovacion. For
 * renewable products it passes the year, month and day pieces to getFechaRenovacion, which adds
 * the product's frequency and returns the resulting Date.
 */
package com.alnetor.paysort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter for a list of ProductoComprado.
 *
 * ListView is wrapped for R.layout.row_item_3
 *
 */
class ProductosCompradosAdapter extends BaseAdapter {

    // Strickly for this ListView
    Context context;
    ArrayList<ProductoComprado> data;
    /**
     * Each adapter keeps the inflater of its own Context.
     */
    private LayoutInflater inflater = null;
    /**
     * Captured once when the adapter is built, so days left are measured from that moment, not
     * from when each row is drawn.
     */
    Calendar cal = Calendar.getInstance();

    public ProductosCompradosAdapter(Context context, ArrayList<ProductoComprado> data) {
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
        View vi = inflater.inflate(R.layout.row_item_3, null);

        TextView nombre = (TextView)vi.findViewById(R.id.left_top);
        TextView fecha = (TextView)vi.findViewById(R.id.left_bottom);
        TextView fechaCambio = (TextView)vi.findViewById(R.id.left_bottom_2);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterForUsers = new SimpleDateFormat("MMM dd, yyyy");
        Date date = null;
        // Only the part before "T" is kept, so a timestamp like yyyy-MM-ddThh:mm yields
        // yyyy-MM-dd.
        String dateInString = data.get(i).getUltima_renovacion().split("T")[0];
        String medida = data.get(i).getProducto().getFrecuencia_medida();
        int tiempo = data.get(i).getProducto().getFrecuencia_tiempo();

        try {
            date = formatter.parse(dateInString);

            fecha.setText(formatterForUsers.format(date));

            if (! medida.equals("no"))
            {
                long fechaActual = cal.getTime().getTime();
                Date fechaRenovacion = this.getFechaRenovacion(medida, tiempo, dateInString.split("\\-", -1));
                // Milliseconds become whole days by integer division, which truncates toward zero:
                // 36 hours ahead shows 1d, and a date already passed shows a negative count.
                long diferenciaDias = (fechaRenovacion.getTime() - fechaActual) / (1000 * 60 * 60 * 24);
                fechaCambio.setText(formatterForUsers.format(fechaRenovacion) + " ("+diferenciaDias+"d)");
            }
            else
                fechaCambio.setText("Sin renovación");
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        nombre.setText(data.get(i).getProducto().getNombre());

        return vi;
    }

    /**
     * The date arrives as {year, month, day} strings and is reordered into {day, month, year}. The
     * frequency is added to the day, the month or, for any other measure, the year, as in the
     * renewal screen. Lenient dd-MM-yyyy parsing carries overflow, e.g. day 30 plus 5 in a 31-day
     * month lands on the 4th of the next month. Returns null if parsing fails.
     */
    public Date getFechaRenovacion(String medida, int tiempo, String[] date)
    {
        int[] currentDate = {new Integer(date[2]), new Integer(date[1]), new Integer(date[0])};
        Date date2 = null;

        if (medida.equals("Dia(s)"))
            currentDate[0] += tiempo;
        else if (medida.equals("Mes(es)"))
            currentDate[1] += tiempo;
        else
            currentDate[2] += tiempo;


        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {
            date2 = formatter.parse(currentDate[0]+"-"+currentDate[1]+"-"+currentDate[2]);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return date2;
    }

}
