/*
 * Registers a new product for the logged-in user. onCreate restores the Usuario profile from the
 * "perfil" JSON in the login preferences and fills the time-unit spinner. registrar checks the
 * name and period fields and posts the form and profile id to /productos/registrar. When the
 * reply's status is true, the returned product list replaces the profile's products, is saved back
 * under the same key, and the screen closes. The perfil field is shared between loading, the
 * request callback and guardarPerfil.
 */
package com.alnetor.paysort;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductoActivity extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file; loading and guardarPerfil must use the same one for the
     * saved profile to be found again.
     */
    String LOG_PREF;
    Usuario perfil;

    EditText nombre, descripcion, valorVenta, valorRenovacion, porcentajeVenta, porcentajeRenovacion, tiempo;
    Spinner tiempoMedida;
    ArrayAdapter<CharSequence> adapter;
    CheckBox isNoRenovable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_producto);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        Gson gson = new Gson();
        SharedPreferences mPrefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        String json = mPrefs.getString("perfil", "");

        // The profile's id goes with each request, and its product list is replaced on success.
        perfil = gson.fromJson(json, Usuario.class);

        initInputs();
    }

    public void initInputs() {
        nombre = (EditText)findViewById(R.id.nombre);
        descripcion = (EditText)findViewById(R.id.descripcion);
        valorVenta = (EditText)findViewById(R.id.valor_venta);
        valorRenovacion = (EditText)findViewById(R.id.valor_renovacion);
        porcentajeVenta = (EditText)findViewById(R.id.porcentaje_venta);
        porcentajeRenovacion = (EditText)findViewById(R.id.porcentaje_renovacion);
        tiempo = (EditText)findViewById(R.id.tiempo);
        tiempoMedida = (Spinner)findViewById(R.id.tiempo_medida);
        isNoRenovable = (CheckBox)findViewById(R.id.is_nonrenovable);

        // The spinner choices come from the tiempo_medida array resource; the selected item's text
        // is what gets sent as the period unit.
        adapter = ArrayAdapter.createFromResource(this, R.array.tiempo_medida, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tiempoMedida.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cancelar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_cancelar:
                // After finishing, the superclass handler still runs and its result is returned.
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The clicked view stays disabled during the request. It is re-enabled on a false status, a
     * JSON error or wasError, but not on success, because the activity then finishes.
     */
    public void registrar(final View view)
    {
        if( isRegistroValid())
        {
            view.setEnabled(false);

            RequestParams params = new RequestParams();
            params.put("id",perfil.getId());
            // Price and percentage fields are sent as typed text. Only the name and period are
            // validated, so these may be sent empty.
            params.put("nombre",nombre.getText());
            params.put("descripcion",descripcion.getText());
            params.put("valor_venta",valorVenta.getText());
            params.put("valor_renovacion",valorRenovacion.getText());
            params.put("porcentaje_ganancia_venta",porcentajeVenta.getText());
            params.put("porcentaje_ganancia_renovacion",porcentajeRenovacion.getText());
            params.put("frecuencia_tiempo",tiempo.getText());

            // When non-renewable is checked, the unit is sent as "no" instead of the spinner text,
            // yet frecuencia_tiempo is still sent and still has to pass validation.
            if( isNoRenovable.isChecked())
                params.put("frecuencia_medida","no");
            else
                params.put("frecuencia_medida",tiempoMedida.getSelectedItem().toString());


            HttpHandler.execute("/productos/registrar", params, this,new CallBacks() {
                @Override
                public void updateData(JSONObject response) {
                    try {

                        // The product list is parsed and saved before "info" is read, so a missing
                        // "info" still leaves the new list stored while the catch shows the
                        // generic message.
                        if( response.getBoolean("status"))
                        {
                            perfil.setProductos(recuperarProductos(response.getJSONArray("productos")) );
                            guardarPerfil();

                            Toast.makeText(AddProductoActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            view.setEnabled(true);
                            if(response.has("info"))
                                Toast.makeText(AddProductoActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(AddProductoActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.setEnabled(true);
                        Toast.makeText(AddProductoActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void wasError() {
                    view.setEnabled(true);
                }
            });

        }
    }

    /**
     * The first failing check shows its toast and returns false. The name must be non-empty, and
     * the period must be a positive whole number.
     */
    public boolean isRegistroValid()
    {
        boolean is_valid = false;

        if(nombre.getText().toString().equals(""))
        {
            Toast.makeText(this, "Ingresa algun nombre", Toast.LENGTH_SHORT).show();
        }
        else if( tiempo.getText().toString().equals("") )
        {
            Toast.makeText(this, "Tiempo no puede estar vacio", Toast.LENGTH_SHORT).show();
        }
        else if(!tiempo.getText().toString().matches("[0-9]{1,9}") || new Integer(tiempo.getText().toString()) == 0)
        {
            Toast.makeText(this, "El tiempo debe ser un entero mayor a 0", Toast.LENGTH_SHORT).show();
        }
        else
            is_valid=true;


        return is_valid;
    }

    public boolean isValidEmailAddress(String email) {
        String  expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Builds one Producto per array element. Prices and the period are read as ints, and the
     * profit percentages as doubles. If any element has a missing key or a value of the wrong
     * type, parsing stops, and only the products before it are returned.
     */
    public ArrayList<Producto> recuperarProductos(JSONArray productosJSON)
    {
        ArrayList<Producto> productos = new ArrayList<Producto>();

        int i;
        try {
            for (i = 0; i < productosJSON.length(); i++) {
                JSONObject productoJSON = productosJSON.getJSONObject(i);

                productos.add(new Producto(productoJSON.getString("_id"),
                                           productoJSON.getString("nombre"),
                                           productoJSON.getString("descripcion"),
                                           productoJSON.getInt("valor_venta"),
                                           productoJSON.getInt("valor_renovacion"),
                                           productoJSON.getDouble("porcentaje_ganancia_venta"),
                                           productoJSON.getDouble("porcentaje_ganancia_renovacion"),
                                           productoJSON.getInt("frecuencia_tiempo"),
                                           productoJSON.getString("frecuencia_medida")
                                           ));

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return productos;
    }

    /**
     * Overwrites the "perfil" entry with the whole serialised profile; commit blocks until the
     * write finishes.
     */
    public void guardarPerfil()
    {
        SharedPreferences mPrefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();
    }

}
