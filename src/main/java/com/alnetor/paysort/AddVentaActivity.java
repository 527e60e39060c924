/*
 * Screen for recording a sale: it loads the saved user profile from shared preferences, fills two
 * spinners with that profile's client and product names, and lets the user pick a date through a
 * date dialog. registrar validates the form and reads the chosen client and product by spinner
 * position from the same profile lists. It then computes the profit and the next renewal date and
 * posts everything to the server. On a reply with a true status, the server's client list replaces
 * the profile's, the profile is written back to preferences, and the activity finishes with
 * RESULT_OK. The year, month and day fields are shared by the date dialog, the displayed date text
 * and the request.
 */
package com.alnetor.paysort;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVentaActivity extends AppCompatActivity {

    /**
     * Name of the shared-preferences file that holds the serialized profile; read from resources
     * in onCreate and reused by guardarPerfil.
     */
    String LOG_PREF;
    EditText fecha;
    /**
     * Profile deserialized from preferences; its client and product lists back both spinners, so a
     * spinner position is also an index into these lists.
     */
    Usuario perfil;

    Spinner clientes;
    ArrayAdapter<CharSequence> clientesAdapter;
    Spinner productos;
    ArrayAdapter<CharSequence> productosAdapter;

    /**
     * Currently chosen date; month is zero-based as in Calendar, so 0 is January, and it is
     * shifted by one wherever it is sent or formatted.
     */
    private int year;
    private int month;
    private int day;
    private Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_venta);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        Gson gson = new Gson();
        // Reads the profile JSON stored under "perfil"; the screen needs it to be present, because
        // the spinner name lists and registrar dereference it.
        String json = this.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        // Defaults the chosen date to today before initInputs runs, because initInputs formats
        // these fields into the date box.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        initInputs();
    }

    public void initInputs()
    {
        fecha = (EditText)findViewById(R.id.fecha);

        clientes = (Spinner)findViewById(R.id.clientes);
        productos = (Spinner)findViewById(R.id.productos);

        obtenerFechaAmigable();

        // The adapters are built from the profile lists in their stored order, which keeps spinner
        // positions aligned with the list indices used in registrar.
        clientesAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getClientesAllNames());
        productosAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getProductosAllNames());
        clientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientes.setAdapter(clientesAdapter);

        productosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productos.setAdapter(productosAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cancelar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result;
        switch(item.getItemId())
        {
            // Cancel closes the screen without setting a result, then still lets the superclass
            // handle the item.
            case R.id.action_cancelar:
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void registrar(final View view )
    {
        if(isRegistroValid())
        {
            // Disabling the button blocks a second submission while the request is in flight; a
            // reply with a false status and wasError both turn it back on.
            view.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("id",perfil.getId());
            // Sent as month/day/year without zero padding; for example month index 0 and day 5
            // give "1/5/" followed by the year.
            params.put("fecha",(month+1)+"/"+day+"/"+year);
            params.put("id_cliente", perfil.getClientes().get(clientes.getSelectedItemPosition()).getId());
            params.put("id_producto", perfil.getProductos().get(productos.getSelectedItemPosition()).getId());
            params.put("valor", perfil.getProductos().get(productos.getSelectedItemPosition()).getValor_venta());
            // Profit is the product's sale value times its profit percentage, divided by 100; for
            // example a value of 200 at 15 percent gives 30.
            params.put("ganancia", perfil.getProductos().get(productos.getSelectedItemPosition()).getValor_venta() *
                    perfil.getProductos().get(productos.getSelectedItemPosition()).getPorcentaje_ganancia_venta()/100);

            // Passed as {month, day, year} with a one-based month; getFechaRenovacion writes the
            // added interval into this array.
            int[] fechaSeleccionada = {month+1,day,year};
            params.put("proxima",getFechaRenovacion(
                    perfil.getProductos().get(productos.getSelectedItemPosition()).getFrecuencia_medida(),
                    perfil.getProductos().get(productos.getSelectedItemPosition()).getFrecuencia_tiempo(),
                    fechaSeleccionada));
            // Only a reply with a true status updates and saves the profile and closes the screen;
            // any other status re-enables the button and shows the server's info text or a generic
            // message.
            HttpHandler.execute("/ventas/registrar", params, this, new CallBacks() {
                        @Override
                        public void updateData(JSONObject response)
                        {
                            try {
                                if (response.getBoolean("status")) {
                                    // The reply carries the full client list, which replaces the
                                    // stored one so the new sale is reflected locally before the
                                    // profile is saved.
                                    perfil.clientes = recuperarClientes(response.getJSONArray("clientes"));
                                    guardarPerfil();
                                    Toast.makeText(AddVentaActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(AddVentaActivity.RESULT_OK, intent);
                                    finish();
                                }
                                else
                                {
                                    view.setEnabled(true);
                                    if(response.has("info"))
                                        Toast.makeText(AddVentaActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(AddVentaActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        public void wasError()
                        {
                            view.setEnabled(true);
                        }
                    }
            );
        }
    }

    /**
     * Adds the product's renewal interval to the given date and returns it as MM/dd/yyyy, or null
     * when medida is "no" or parsing fails. "Dia(s)" adds to the day, "Mes(es)" adds to the month,
     * and any other unit adds to the year. The sum can go out of range, and the parse normalizes
     * it because SimpleDateFormat is lenient by default. For example, month 11 plus 3 gives
     * "14/15/Y", which reads as February 15 of Y+1 and is formatted as "02/15/" followed by Y+1.
     */
    public String getFechaRenovacion(String medida, int tiempo, int[] currentDateNumbers)
    {
        String result = null;
        if(!medida.equals("no"))
        {
            if(medida.equals("Dia(s)"))
                currentDateNumbers[1]+=tiempo;
            else if(medida.equals("Mes(es)"))
                currentDateNumbers[0]+=tiempo;
            else
                currentDateNumbers[2]+=tiempo;
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            try {
                result = formatter.format(formatter.parse( currentDateNumbers[0]+"/"+currentDateNumbers[1]+"/"+currentDateNumbers[2]   ));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }
        else
        {
            return result;
        }
    }

    /**
     * Checks only that the date box holds text and that both spinners have a selection; a position
     * below zero means the profile has no clients or no products, and only the first failing check
     * shows a message.
     */
    public boolean isRegistroValid()
    {
        boolean result = true;
        if(fecha.getText().toString().equals(""))
        {
            result = false;
            Toast.makeText(this, "Ingresa algun nombre", Toast.LENGTH_SHORT).show();
        }
        else if(clientes.getSelectedItemPosition() < 0 || productos.getSelectedItemPosition() < 0)
        {
            result = false;
            Toast.makeText(this, "Registra algun cliente y algun producto", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Same anchored email pattern as in ClienteEdicionActivity: the address must end in a dot
     * followed by at least two letters.
     */
    public boolean isValidEmailAddress(String email) {
        String  expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Rebuilds the client list from the reply, converting each client's "productos" and
     * "renovaciones" arrays into ProductoComprado and Renovacion objects. A missing key or a wrong
     * type throws JSONException, which stops parsing and returns the clients completed before the
     * failing one.
     */
    public ArrayList<Cliente> recuperarClientes(JSONArray clientesJSON)
    {
        ArrayList<Cliente> clientes = new ArrayList<>();
        try {
            for (int i = 0; i < clientesJSON.length(); i++) {
                JSONObject cliente = clientesJSON.getJSONObject(i);
                JSONArray productosJSON = cliente.getJSONArray("productos");
                ArrayList<ProductoComprado> comprados = new ArrayList<>();
                for (int j = 0; j < productosJSON.length(); j++) {
                    JSONObject producto = productosJSON.getJSONObject(j);
                    comprados.add(new ProductoComprado(producto.getString("_id"), producto.getString("id_producto"), producto.getString("register_date"), producto.getString("ultima_renovacion"), producto.getDouble("valor"), producto.getDouble("ganancia"))
                    );
                }
                JSONArray renovacionesJSON = cliente.getJSONArray("renovaciones");
                ArrayList<Renovacion> renovaciones = new ArrayList<>();
                for (int j = 0; j < renovacionesJSON.length(); j++) {
                    JSONObject renovacion = renovacionesJSON.getJSONObject(j);
                    renovaciones.add(new Renovacion(renovacion.getString("_id"), renovacion.getString("id_compra"), renovacion.getString("register_date"), renovacion.getDouble("valor"), renovacion.getDouble("ganancia"))
                    );
                }
                clientes.add(new Cliente(cliente.getString("_id"), cliente.getString("identificador"), cliente.getString("nombre"), cliente.getString("correo"), cliente.getString("celular"),
                        comprados,
                        renovaciones, cliente.getString("register_date")));
            }
        }catch(JSONException err){
            err.printStackTrace();
        }
        return clientes;
    }

    /**
     * Serializes the whole profile with Gson under the same "perfil" key that onCreate reads;
     * commit writes synchronously, so the data is stored before finish runs.
     */
    public void guardarPerfil()
    {
        SharedPreferences preferences = this.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();
    }

    /**
     * Stores the date picked in the dialog, with the month zero-based as the picker gives it, and
     * refreshes the displayed text.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day = selectedDay;
            month = selectedMonth;
            year = selectedYear;
            obtenerFechaAmigable();
        }
    };

    /**
     * The id is ignored, so any dialog id yields a date picker opened on the currently stored
     * date.
     */
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, datePickerListener,
                year, month, day);
    }

    /**
     * Click handler that opens the dialog through the Activity's managed-dialog mechanism, which
     * calls onCreateDialog.
     */
    public void showDateDialog(View view) {
        showDialog(0);
    }

    /**
     * Returns names in the same order as perfil's clients; registrar relies on this when it maps
     * the selected position back to a client.
     */
    public ArrayList<String> getClientesAllNames() {
        ArrayList<String> result = new ArrayList<>();
        for(Cliente c : perfil.getClientes()) {
            result.add(c.getNombre());
        }
        return result;
    }

    public ArrayList<String> getProductosAllNames() {
        ArrayList<String> result = new ArrayList<>();
        for(Producto c : perfil.getProductos()) {
            result.add(c.getNombre());
        }
        return result;
    }


    /**
     * Builds "yyyy-M-d" from the fields, parses it and reformats it for display in the default
     * locale; for example month index 2 and day 7 give "Mar 07, " followed by the year. A parse
     * failure only prints the trace and leaves the text unchanged.
     */
    private void obtenerFechaAmigable()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterForUsers = new SimpleDateFormat("MMM dd, yyyy");
        String dateInString = year+"-"+(month+1) +"-"+day;

        Date date = null;
        try {
            date = formatter.parse(dateInString);
            fecha.setText(formatterForUsers.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
