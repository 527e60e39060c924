/*
 * Shows one product's renewal terms and lets the user pick a date and submit a renewal for a
 * purchase. onCreate loads the saved Usuario profile from shared preferences, reads the purchase
 * id, client id and Producto from the launching Intent, and fills the labels. The date picker
 * writes the day, month and year fields, and obtenerFechaAmigable turns them into the visible
 * date. renovarProducto sends those fields, plus the next renewal date from getFechaRenovacion, to
 * /ventas/renovar. On success recuperarClientes rebuilds the profile's clients from the reply, and
 * guardarPerfil writes the profile back under the key it was read from.
 */
package com.alnetor.paysort;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductoRenovacionActivity extends AppCompatActivity {

    TextView descripcion;
    TextView tiempo;
    TextView valorVenta;
    TextView valorRenovacion;
    TextView porcentajeVenta;
    TextView porcentajeRenovacion;
    TextView fecha;

    String idCompra;
    String idCliente;
    Producto producto;

    private int day;
    private int month;
    private int year;
    private Calendar cal;

    String LOG_PREF;
    Usuario perfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_renovacion);
        // Heredamos trancision anterior
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Toolbar
        Toolbar topToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The preference file name comes from a string resource, so onCreate and guardarPerfil
        // open the same file; the profile is kept there as Gson JSON under the key "perfil".
        LOG_PREF = getResources().getString(R.string.login_preferences);
        Gson gson = new Gson();
        SharedPreferences mPrefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        String json = mPrefs.getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        // The selected date starts as today. month holds Calendar's zero-based value (0 is
        // January), which is why every string built from it adds 1.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        descripcion         = (TextView) findViewById(R.id.descripcion);
        valorVenta          = (TextView) findViewById(R.id.valor_venta);
        valorRenovacion     = (TextView) findViewById(R.id.valor_renovacion);
        porcentajeVenta     = (TextView) findViewById(R.id.porcentaje_venta);
        porcentajeRenovacion= (TextView) findViewById(R.id.porcentaje_renovacion);
        tiempo              = (TextView) findViewById(R.id.tiempo_renovacion_medida);
        fecha               = (TextView) findViewById(R.id.fecha);

        // The product is used right away for the title and labels, so the launching Intent has to
        // carry a "producto" extra.
        idCompra = getIntent().getStringExtra("id_compra");
        idCliente = getIntent().getStringExtra("id_cliente");
        producto = (Producto)getIntent().getSerializableExtra("producto");

        // Titulo informativo
        getSupportActionBar().setTitle(WordUtils.capitalize(producto.getNombre()));

        descripcion.setText(producto.getDescripcion());
        valorVenta.setText("$"+Integer.toString(producto.getValor_venta()));
        valorRenovacion.setText("$"+Integer.toString(producto.getValor_renovacion()));
        porcentajeVenta.setText(Double.toString(producto.getPorcentaje_ganancia_venta())+"%");
        porcentajeRenovacion.setText(Double.toString(producto.getPorcentaje_ganancia_renovacion())+"%");

        // A frequency measure of "no" marks a product that does not renew; otherwise the label is
        // the amount plus the unit, e.g. 3 and "Mes(es)" give "3 Mes(es)".
        if (producto.getFrecuencia_medida().equals("no"))
            tiempo.setText("Nunca");
        else
            tiempo.setText(Integer.toString(producto.getFrecuencia_tiempo())+" "+producto.getFrecuencia_medida());

        obtenerFechaAmigable();

    }

    /**
     * Rebuilds the fecha label from the day, month and year fields. The intermediate string is not
     * zero-padded (month field 2 and day 5 give year-3-5), which the parser still accepts, and the
     * output is then formatted like "Mar 05, " plus the year, with the month name in the default
     * locale.
     */
    private void obtenerFechaAmigable()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterForUsers = new SimpleDateFormat("MMM dd, yyyy");
        String dateInString = year + "-" + (month + 1) + "-" + day;
        Date date = null;
        try {
            date = formatter.parse(dateInString);
            fecha.setText(formatterForUsers.format(date));
        } catch (ParseException e) {
            // A parse failure leaves the label's previous text in place.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_simple_back, menu);
        return true;
    }

    // Back Button Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {

            // Volver
            case android.R.id.home:
                // overridePendingTransition must follow finish to replace the exit animation; it
                // uses the right-slide pair, the reverse of the left-slide entry set in onCreate.
                ProductoRenovacionActivity.this.finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                res = super.onOptionsItemSelected(item);
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as the toolbar's home button, so both ways out look alike.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Stores the picked date in the shared fields that renovarProducto later sends, then refreshes
     * the visible label.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // Called when the user sets a date in the dialog.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day = selectedDay;
            month = selectedMonth;
            year = selectedYear;
            obtenerFechaAmigable();
        }
    };

    /**
     * Any dialog id yields a date picker seeded with the currently stored year, month and day.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    /**
     * Takes a View so it can serve as a layout click handler; it opens dialog id 0, which
     * onCreateDialog builds as the date picker.
     */
    public void showDateDialog(View v) {
        showDialog(0);
    }

    /**
     * Submits the renewal. The pressed view is disabled first so repeated taps cannot send a
     * second request while one is pending. It is enabled again when the server reports failure or
     * the request errors, and the activity finishes on success.
     */
    public void renovarProducto(final View view)
    {
        view.setEnabled(false);

        if (!producto.getFrecuencia_medida().equals("no")) {
            RequestParams params = new RequestParams();
            params.put("id",perfil.getId());
            params.put("id_compra",idCompra);
            params.put("id_cliente",idCliente);
            // The server gets the date as M/d/yyyy without padding, e.g. month field 0 and day 7
            // give "1/7/" followed by the year.
            params.put("fecha", (month+1) + "/" + day + "/" + year);
            params.put("valor",producto.getValor_renovacion());
            // Profit is the renewal value times the percentage over 100, computed as a double:
            // 20000 at 15.0 gives 3000.0.
            params.put("ganancia",(producto.getValor_renovacion() * producto.getPorcentaje_ganancia_renovacion()/100));

            // getFechaRenovacion adds to this array in place, so a fresh array holding the
            // one-based month is built here and the selection fields stay untouched.
            int[] fecha = {month + 1,day,year};
            params.put("proxima",getFechaRenovacion(producto.getFrecuencia_medida(), producto.getFrecuencia_tiempo(),fecha));

            HttpHandler.execute("/ventas/renovar", params, this, new CallBacks() {

                @Override
                public void updateData(JSONObject response) {
                    try
                    {
                        if (response.getBoolean("status"))
                        {
                            // The reply's client list replaces the profile's clients wholesale,
                            // and the profile is saved right away so the stored copy matches the
                            // server.
                            perfil.clientes = recuperarClientes(response.getJSONArray("clientes"));
                            guardarPerfil();

                            Toast.makeText(ProductoRenovacionActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();

                            Intent returnIntent = new Intent();
                            // RESULT_OK tells the launching screen that a renewal was recorded.
                            setResult(RESULT_OK,returnIntent);
                            ProductoRenovacionActivity.this.finish();
                        }
                        else
                        {
                            view.setEnabled(true);
                            if (response.has("info"))
                                Toast.makeText(ProductoRenovacionActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(ProductoRenovacionActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void wasError() {
                    view.setEnabled(true);
                }
            });
        }
        else
            Toast.makeText(this, "Este producto no es renovable", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the next renewal date as MM/dd/yyyy, or null when medida is "no" or parsing fails.
     * fecha is {month (one-based), day, year} and is changed in place. "Dia(s)" adds to the day,
     * "Mes(es)" to the month, and any other measure to the year. Lenient parsing then rolls any
     * overflow forward: {12, 25, y} with 3 "Mes(es)" becomes {15, 25, y}, which parses as March 25
     * of y+1 and returns "03/25/" plus y+1.
     */
    public String getFechaRenovacion(String medida, int tiempo, int[] fecha)
    {
        // fecha "Enero, Febrero, Marzo..." sera = {1, 2, 3, ...}

        String date = null;

        if (! medida.equals("no"))
        {
            if (medida.equals("Dia(s)"))
                fecha[1] += tiempo;
            else if (medida.equals("Mes(es)"))
                fecha[0] += tiempo;
            else
                fecha[2] += tiempo;

            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

            try {
                Date date_cal = formatter.parse(fecha[0] + "/" + fecha[1] + "/" + fecha[2]);
                date = formatter.format(date_cal);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Converts the server's client array into Cliente objects, each carrying its purchased
     * products and renewals. Every key read here must be present. A JSONException at any point
     * stops the loop and returns only the clients fully built before it, which may be an empty
     * list.
     */
    public ArrayList<Cliente> recuperarClientes(JSONArray clientes)
    {
        ArrayList<Cliente> clientesArray = new ArrayList<>();
        try
        {
            for (int i = 0; i < clientes.length(); i++)
            {
                JSONObject cliente = clientes.getJSONObject(i);

                JSONArray productos = cliente.getJSONArray("productos");
                ArrayList<ProductoComprado> productosCompradoArray = new ArrayList<>();
                for (int j = 0; j < productos.length(); j++)
                {
                    JSONObject productoComprado = productos.getJSONObject(j);
                    ProductoComprado pc = new ProductoComprado(productoComprado.getString("_id"),
                            productoComprado.getString("id_producto"),
                            productoComprado.getString("register_date"),
                            productoComprado.getString("ultima_renovacion"),
                            productoComprado.getDouble("valor"),
                            productoComprado.getDouble("ganancia"));
                    productosCompradoArray.add(pc);
                }

                JSONArray renovaciones = cliente.getJSONArray("renovaciones");
                ArrayList<Renovacion> renovacionArray = new ArrayList<>();
                for (int j = 0; j < renovaciones.length(); j++)
                {
                    JSONObject renovacion = renovaciones.getJSONObject(j);
                    Renovacion r = new Renovacion(renovacion.getString("_id"),
                            renovacion.getString("id_compra"),
                            renovacion.getString("register_date"),
                            renovacion.getDouble("valor"),
                            renovacion.getDouble("ganancia"));
                    renovacionArray.add(r);
                }

                Cliente clienteObj = new Cliente(cliente.getString("_id"),
                        cliente.getString("identificador"),
                        cliente.getString("nombre"),
                        cliente.getString("correo"),
                        cliente.getString("celular"),
                        productosCompradoArray,
                        renovacionArray,
                        cliente.getString("register_date"));
                clientesArray.add(clienteObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return clientesArray;
    }

    /**
     * Serializes the current profile with Gson and stores it under "perfil". commit writes
     * synchronously, so the data is saved before the caller goes on to finish the activity.
     */
    public void guardarPerfil() {
        SharedPreferences mPrefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();
    }

}
