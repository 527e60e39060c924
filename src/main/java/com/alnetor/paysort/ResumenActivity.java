/*
 * Builds a summary screen of the logged-in profile's clients: onCreate reads the Usuario stored as
 * JSON in the login preferences, and procesarDatos walks every client's bought products, renewals
 * and registration date to fill three Resumen tallies (current month, current year, all time) and
 * writes them into the text views. While it walks products, checkIfNeedRenew attaches each
 * ProductoComprado to its catalog Producto and adds entries due within 15 days to proximosAVencer,
 * the list the adapter shows. The calendar field is reused as scratch space for every parsed date,
 * while cal keeps the moment the screen opened as the reference for days remaining.
 */
package com.alnetor.paysort;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResumenActivity extends AppCompatActivity {
    /**
     * Profile restored from the stored JSON in onCreate; every loop in procesarDatos and the
     * catalog lookup read from it, so it must be set before procesarDatos runs.
     */
    Usuario perfil;

    String LOG_PREF;
    /**
     * Scratch calendar: set to now once to capture currentMonth and currentYear, then overwritten
     * with each parsed date in procesarDatos.
     */
    Calendar calendar;
    /**
     * Left at the time of onCreate and never reset, it is the start point for the days-remaining
     * count in checkIfNeedRenew.
     */
    Calendar cal;
    int currentMonth;
    int currentYear;
    /**
     * Items due for renewal, filled by checkIfNeedRenew during procesarDatos; the adapter receives
     * this same list and item clicks index into it by position, so it must be complete before the
     * adapter is built.
     */
    ArrayList<ProximosAVencer> proximosAVencer = new ArrayList<ProximosAVencer>();
    ProximosAVencerAdapter adapter;
    /**
     * Tallies for the current month, current year and all time; each counts clients, sales and
     * renewals and sums their value and profit, starting from a new Resumen.
     */
    Resumen registroMensual;
    Resumen registroAnual;
    Resumen registroTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Recuperar Usuario
        LOG_PREF = getResources().getString(R.string.login_preferences);
        // Reads the profile written by the login flow under the key perfil in the private login
        // preferences.
        SharedPreferences prefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        calendar = Calendar.getInstance();
        cal = Calendar.getInstance();
        // Month is zero-based as Calendar returns it, matching the MONTH values compared in
        // procesarDatos.
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        //Build Google API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Fresh tallies, so each opening of the screen counts from zero before procesarDatos adds
        // to them.
        registroMensual = new Resumen();
        registroAnual = new Resumen();
        registroTotal = new Resumen();


        // Must run before the adapter is created so proximosAVencer already holds the due items.
        procesarDatos();

        adapter = new ProximosAVencerAdapter(this, proximosAVencer);
        ListView listView = (ListView) findViewById(R.id.lista_proximos);
        listView.setAdapter(adapter);
        // Shows the emptyElement view instead of the list when no item is due.
        listView.setEmptyView(findViewById(R.id.emptyElement));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ResumenActivity.this, ClientePerfilActivity.class);
                // Opens the profile of the client tied to the tapped due item; the position maps
                // directly because the adapter wraps proximosAVencer.
                intent.putExtra("cliente", proximosAVencer.get(position).getCliente());
                startActivity(intent);
            }
        });

        // Sets the list to the full height of its rows, so all due items are laid out at once
        // instead of the list scrolling on its own.
        ResumenActivity.setListViewHeightBasedOnChildren(listView);
    }


    /**
     * Aggregates per client in one pass: every bought product and renewal counts toward the
     * all-time tally, and toward the year and month tallies only when its date, cut at the T and
     * read as yyyy-MM-dd, falls in currentYear and currentMonth; the client itself is counted the
     * same way by register date. The month test is nested inside the year test, so the same month
     * of another year is never counted.
     */
    public void procesarDatos(){
        for(Cliente cliente : perfil.getClientes()){

            for(ProductoComprado producto : cliente.getProductos()){


                // Every tally uses the amounts stored on the bought product itself.
                registroTotal.gananciaVenta += producto.getGanancia();
                registroTotal.valorVenta += producto.getValor();
                registroTotal.cantidadVentas++;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Keeps only the date part before T, so a timestamp with a time part becomes its
                // yyyy-MM-dd prefix.
                String inputString1 = producto.getUltima_renovacion().split("T")[0];

                try {
                    Date date1 = formatter.parse(inputString1);
                    calendar.setTime(date1);
                    // Also attaches the catalog Producto that the due list reads through getProducto.
                    checkIfNeedRenew(producto, inputString1, cliente);

                    if(calendar.get(Calendar.YEAR) == currentYear){
                        registroAnual.gananciaVenta += producto.getGanancia();
                        registroAnual.valorVenta += producto.getValor();
                        registroAnual.cantidadVentas++;

                        if(calendar.get(Calendar.MONTH) == currentMonth){
                            registroMensual.gananciaVenta += producto.getGanancia();
                            registroMensual.valorVenta += producto.getValor();
                            registroMensual.cantidadVentas++;
                        }
                    }

                } catch (ParseException e) {e.printStackTrace();}
            }

            for(Renovacion renovacion : cliente.getRenovaciones()){

                // Renewals use their own stored value and profit for all three tallies.
                registroTotal.gananciaRenovacion += renovacion.getGanancia();
                registroTotal.valorRenovacion += renovacion.getValor();
                registroTotal.cantidadRenovaciones++;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String inputString1 = renovacion.getFecha().split("T")[0];

                try {
                    Date date1 = formatter.parse(inputString1);
                    calendar.setTime(date1);

                    if(calendar.get(Calendar.YEAR) == currentYear){
                        registroAnual.gananciaRenovacion += renovacion.getGanancia();
                        registroAnual.valorRenovacion += renovacion.getValor();
                        registroAnual.cantidadRenovaciones++;

                        if(calendar.get(Calendar.MONTH) == currentMonth){
                            registroMensual.gananciaRenovacion += renovacion.getGanancia();
                            registroMensual.valorRenovacion += renovacion.getValor();
                            registroMensual.cantidadRenovaciones++;
                        }
                    }

                } catch (ParseException e) {e.printStackTrace();}
            }

            // Each client counts once in the all-time total; the year and month counts depend on
            // its registration date.
            registroTotal.cantidadClientes++;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String inputString1 = cliente.getRegister_date().split("T")[0];

            try {
                Date date1 = formatter.parse(inputString1);
                calendar.setTime(date1);
                if(calendar.get(Calendar.YEAR) == currentYear){
                    registroAnual.cantidadClientes++;

                    if(calendar.get(Calendar.MONTH) == currentMonth){
                        registroMensual.cantidadClientes++;
                    }
                }
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        ((TextView)findViewById(R.id.mes_clientes)).setText(Integer.toString(registroMensual.cantidadClientes));
        ((TextView)findViewById(R.id.mes_ventas)).setText(Integer.toString(registroMensual.cantidadVentas));
        ((TextView)findViewById(R.id.mes_renovaciones)).setText(Integer.toString(registroMensual.cantidadRenovaciones));
        ((TextView)findViewById(R.id.ano_clientes)).setText(Integer.toString(registroAnual.cantidadClientes));
        ((TextView)findViewById(R.id.ano_ventas)).setText(Integer.toString(registroAnual.cantidadVentas));
        ((TextView)findViewById(R.id.ano_renovaciones)).setText(Integer.toString(registroAnual.cantidadRenovaciones));
        ((TextView)findViewById(R.id.total_clientes)).setText(Integer.toString(registroTotal.cantidadClientes));
        ((TextView)findViewById(R.id.total_ventas)).setText(Integer.toString(registroTotal.cantidadVentas));
        ((TextView)findViewById(R.id.total_renovaciones)).setText(Integer.toString(registroTotal.cantidadRenovaciones));
        ((TextView)findViewById(R.id.mes_vendido_venta)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroMensual.valorVenta));
        ((TextView)findViewById(R.id.mes_vendido_renovacion)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroMensual.valorRenovacion));
        ((TextView)findViewById(R.id.mes_ganado_venta)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroMensual.gananciaVenta));
        ((TextView)findViewById(R.id.mes_ganado_renovacion)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroMensual.gananciaRenovacion));
        ((TextView)findViewById(R.id.ano_vendido_venta)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroAnual.valorVenta));
        ((TextView)findViewById(R.id.ano_vendido_renovacion)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroAnual.valorRenovacion));
        ((TextView)findViewById(R.id.ano_ganado_venta)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroAnual.gananciaVenta));
        ((TextView)findViewById(R.id.ano_ganado_renovacion)).setText("$" +NumberFormat.getNumberInstance(Locale.US).format(registroAnual.gananciaRenovacion));

    }
    /**
     * Flags a bought product as due when its next renewal date lies less than 15 whole days after
     * cal; products whose frequency measure is no never renew and are skipped. The day count
     * truncates toward zero, so 3.9 days give 3, and a date already past gives a negative count
     * that is also under 15 and is also listed.
     */
    public void checkIfNeedRenew(ProductoComprado producto, String fecha, Cliente cliente){
        // Links the catalog entry first because frequency, name and price are all read from it.
        asociarProductoComprado(producto);

        if(!producto.getProducto().getFrecuencia_medida().equals("no")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String frecuencia_medida = producto.getProducto().getFrecuencia_medida();
            int frecuencia_tiempo = producto.getProducto().getFrecuencia_tiempo();
            long start = cal.getTime().getTime();
            // Splitting the yyyy-MM-dd string on dashes gives year, month and day in that order;
            // the -1 limit keeps empty trailing pieces.
            Date end = getFechaRenovacion(frecuencia_medida, frecuencia_tiempo, fecha.split("\\-", -1));

            long end2 = end.getTime();
            long diff = end2 - start;

            // A day is 86,400,000 milliseconds, so the quotient is whole days.
            long days = diff / (24 * 60 * 60 * 1000);

            if(days < 15){
                proximosAVencer.add(new ProximosAVencer(cliente.getNombre(), producto.getProducto().getNombre(), sdf.format(end), Long.toString(days), cliente));
            }
        }
    }

    /**
     * Computes the renewal date by adding frecuencia_tiempo to one field: days for Dia(s), months
     * for Mes(es), and years for any other measure. fechaInt is reordered to day, month, year to
     * match the dd-MM-yyyy pattern used to rebuild the date.
     */
    public Date getFechaRenovacion(String frecuencia_medida, int frecuencia_tiempo, String[] fecha){
        int[] fechaInt = new int[]{new Integer(fecha[2]), new Integer(fecha[1]), new Integer(fecha[0])};

        if(frecuencia_medida.equals("Dia(s)")){
            fechaInt[0] += frecuencia_tiempo;
        }
        else if(frecuencia_medida.equals("Mes(es)")){
            fechaInt[1] += frecuencia_tiempo;
        }
        else{
            fechaInt[2] += frecuencia_tiempo;
        }
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date fecha2 = null;
        try {
            // Out-of-range fields are not clamped here; the default lenient SimpleDateFormat
            // carries them over, so day 28 plus 5 days reads as day 33 and becomes an early day of
            // the following month, and month 11 plus 3 becomes month 2 of the next year.
            fecha2 = df.parse(fechaInt[0] +"-"+ fechaInt[1]+ "-"+ fechaInt[2]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  fecha2;
    }
    /**
     * Sets on the bought product the catalog Producto whose id equals its id_producto; the loop
     * does not stop at a match, so with duplicate ids the last one wins, and with no match the
     * product is left as it was.
     */
    private void asociarProductoComprado(ProductoComprado pc){
        for(Producto p : perfil.getProductos()){

            if(pc.getId_producto().equals(p.getId())){
                pc.setProducto(p);
            }

        }
    }



    /**************************************
     *
     * GOOGLE PLAY BOILER PLATE
     *
     **************************************/
    private GoogleApiClient client;
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Resumen Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.alnetor.paysort/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }
    @Override
    public void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Resumen Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.alnetor.paysort/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_simple_back, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Finishing and then overriding the transition plays the reverse of the slide used
                // on entry.
                this.finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**************************************
     *     CODIGO DE RENDIMIENTO EN LISTVIEW
     **************************************/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures every row the adapter would draw, passing the previous view back as
        // convertView, and sets the list height to their sum plus one divider between each pair:
        // three rows of 100 px with a 2 px divider give 304. A list with no adapter is left
        // unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The unconstrained height spec lets each row report its full content height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
