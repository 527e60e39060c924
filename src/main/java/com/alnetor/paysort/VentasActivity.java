/*
 * Shows the logged-in user's sales and renewals for one chosen year, grouped by month in an
 * expandable list. The user profile is read as JSON from shared preferences in onCreate. It is
 * read again whenever the add-sale screen returns RESULT_OK. prepareListData and
 * asociarProductosComprados clear and refill the same header list and child map that were handed
 * to the adapter, then notifyDataSetChanged redraws the list. The year TextView holds the selected
 * year: the grouping reads it back and addYear/removeYear move it. Tapping an entry opens that
 * entry's client profile.
 */
package com.alnetor.paysort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class VentasActivity extends AppCompatActivity {
    ExpandableListView expListView;
    VentasAdapter listAdapter;

    /**
     * Deserialized profile whose clients, purchases, renewals and products feed the grouping;
     * replaced in onCreate and after a successful add-sale result.
     */
    Usuario perfil;
    /**
     * Name of the shared preferences file that holds the "perfil" JSON, taken from a string
     * resource.
     */
    String LOG_PREF;


    /**
     * Twelve month names, where index i stands for month i+1; they are also the keys of
     * listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Maps each month name to that month's sorted entries for the selected year; cleared and
     * refilled in place rather than replaced.
     */
    HashMap<String, ArrayList<ClienteCompro>> listDataChild;

    /**
     * Its text is the selected year and is the only place that value is kept, so grouping and year
     * stepping parse it back.
     */
    TextView year;
    /**
     * Calendar year at creation time, used only as the centre of the allowed year range.
     */
    int currentYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LOG_PREF = getResources().getString(R.string.login_preferences);
        Gson gson = new Gson();
        String json = this.getSharedPreferences(LOG_PREF, MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        year = (TextView) findViewById(R.id.year);
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        // The year text must be set before prepareListData runs, because the grouping filters by
        // this text.
        year.setText(Integer.toString(currentYear));
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lista_ventas);

        // preparing list data
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Fills the header list and child map before both objects are handed to the adapter.
        prepareListData();

        listAdapter = new VentasAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Intent i = new Intent(VentasActivity.this, ClientePerfilActivity.class);
                // Each child is a ClienteCompro, and only its client is forwarded, under the
                // "cliente" extra.
                i.putExtra("cliente", ((ClienteCompro) listAdapter.getChild(groupPosition, childPosition)).getCliente());
                VentasActivity.this.startActivity(i);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sell_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean bStatus = true;
        switch(item.getItemId()){
            case R.id.action_agregar:
                initAddVentaActivity();
                // After starting the add-sale screen, the return value still comes from the
                // superclass.
                bStatus = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                // Closes this screen with the right-slide animation, the reverse of the left-slide
                // used on entry.
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                bStatus = super.onOptionsItemSelected(item);
                break;
            default:
                bStatus = super.onOptionsItemSelected(item);
                break;
        }
        return bStatus;
    }

    /**
     * Rebuilds the headers, then the children; the month order matters because
     * asociarProductosComprados maps month number n to header index n-1.
     */
    private void prepareListData() {
        // Month headers, then child data
        listDataHeader.clear();
        listDataChild.clear();
        listDataHeader.add("Enero");
        listDataHeader.add("Febrero");
        listDataHeader.add("Marzo");
        listDataHeader.add("Abril");
        listDataHeader.add("Mayo");
        listDataHeader.add("Junio");
        listDataHeader.add("Julio");
        listDataHeader.add("Agosto");
        listDataHeader.add("Septiembre");
        listDataHeader.add("Octubre");
        listDataHeader.add("Noviembre");
        listDataHeader.add("Diciembre");

        asociarProductosComprados();
    }

    public void initAddVentaActivity() {
        //...........Agrega una nueva venta
        Intent intent = new Intent(this, AddVentaActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Collects every sale and renewal that falls in the selected year, puts each into a month
     * bucket, sorts each bucket by date, and stores the buckets under the month headers.
     */
    private void asociarProductosComprados() {
        String yearElegido = year.getText().toString();

        // One bucket per month, where index 0 is January, matching listDataHeader.
        ArrayList<ArrayList<ClienteCompro>> ventasByMonth = new ArrayList<ArrayList<ClienteCompro>>();
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());
        ventasByMonth.add(new ArrayList<ClienteCompro>());

        // For each client purchase, the profile's product list is scanned for a matching id to get
        // the product name; a purchase whose product id matches nothing is skipped entirely, along
        // with its renewals.
        for(Cliente c : perfil.getClientes())
        {
            for(ProductoComprado pc : c.getProductos())
            {
                for(Producto p : perfil.getProductos())
                {
                    if(pc.getId_producto().equals(p.getId())) {
                        // Dates are split on "-", the first field is compared as text with the
                        // year, and the second field is parsed as the month. For example, a second
                        // field of "04" parses to 4, goes into index 3, and is listed under Abril.
                        if(yearElegido.equals(pc.getRegister_date().split("-")[0]))
                        {
                            ventasByMonth.get(new Integer(pc.getRegister_date().split("-")[1])-1).add(new ClienteCompro(pc.getId(), pc.getId_producto(), pc.getRegister_date()).setCliente(c).setNombreProducto(p.getNombre()).setTipo("venta"));
                        }

                        // Renewals are checked even when the original purchase is outside the
                        // year. Each renewal in the year adds its own "renovación" entry that
                        // carries the purchase's ids but the renewal's date.
                        for(Renovacion r : c.getRenovaciones())
                        {
                            if(r.getId_compra().equals(pc.getId()))
                            {
                                if(yearElegido.equals(r.getFecha().split("-")[0]))
                                {
                                    ventasByMonth.get(new Integer(r.getFecha().split("-")[1])-1).add(new ClienteCompro(pc.getId(), pc.getId_producto(), r.getFecha()).setCliente(c).setNombreProducto(p.getNombre()).setTipo("renovación"));
                                }
                            }
                        }
                    }
                }

            }
        }
        // Each month is sorted separately in ascending order of getDate, using CustomComparator.
        Collections.sort(ventasByMonth.get(0), new CustomComparator());
        Collections.sort(ventasByMonth.get(1), new CustomComparator());
        Collections.sort(ventasByMonth.get(2), new CustomComparator());
        Collections.sort(ventasByMonth.get(3), new CustomComparator());
        Collections.sort(ventasByMonth.get(4), new CustomComparator());
        Collections.sort(ventasByMonth.get(5), new CustomComparator());
        Collections.sort(ventasByMonth.get(6), new CustomComparator());
        Collections.sort(ventasByMonth.get(7), new CustomComparator());
        Collections.sort(ventasByMonth.get(8), new CustomComparator());
        Collections.sort(ventasByMonth.get(9), new CustomComparator());
        Collections.sort(ventasByMonth.get(10), new CustomComparator());
        Collections.sort(ventasByMonth.get(11), new CustomComparator());

        // The header string is the map key, so each month's entries are found by its displayed
        // name.
        listDataChild.put(listDataHeader.get(0), ventasByMonth.get(0)); // Header, Child data
        listDataChild.put(listDataHeader.get(1), ventasByMonth.get(1));
        listDataChild.put(listDataHeader.get(2), ventasByMonth.get(2));
        listDataChild.put(listDataHeader.get(3), ventasByMonth.get(3));
        listDataChild.put(listDataHeader.get(4), ventasByMonth.get(4));
        listDataChild.put(listDataHeader.get(5), ventasByMonth.get(5));
        listDataChild.put(listDataHeader.get(6), ventasByMonth.get(6));
        listDataChild.put(listDataHeader.get(7), ventasByMonth.get(7));
        listDataChild.put(listDataHeader.get(8), ventasByMonth.get(8));
        listDataChild.put(listDataHeader.get(9), ventasByMonth.get(9));
        listDataChild.put(listDataHeader.get(10), ventasByMonth.get(10));
        listDataChild.put(listDataHeader.get(11), ventasByMonth.get(11));
    }


    /**
     * Request code 0 is the one used by initAddVentaActivity; only RESULT_OK reloads the stored
     * profile and rebuilds the list, and any other result leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Gson gson = new Gson();
                String json = this.getSharedPreferences(LOG_PREF, MODE_PRIVATE).getString("perfil", "");
                perfil = gson.fromJson(json, Usuario.class);
                prepareListData();
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves one year forward while the result stays below currentYear+5, so the latest reachable
     * year is currentYear+4; a click at that limit does nothing.
     */
    public void addYear(View view) {
        int ay = new Integer(year.getText().toString());
        ay++;

        if(ay< currentYear+5)
        {
            year.setText(Integer.toString(ay));
            prepareListData();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves one year back while the result stays above currentYear-5, so the earliest reachable
     * year is currentYear-4, giving nine selectable years in all.
     */
    public void removeYear(View view) {
        int ay = new Integer(year.getText().toString());
        ay--;

        if(ay> currentYear-5)
        {
            year.setText(Integer.toString(ay));
            prepareListData();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders entries by the natural compareTo of their getDate values.
     */
    public class CustomComparator implements Comparator<ClienteCompro> {
        @Override
        public int compare(ClienteCompro o1, ClienteCompro o2) {
            return o1.getDate().compareTo(o2.getDate());
        }
    }
}
