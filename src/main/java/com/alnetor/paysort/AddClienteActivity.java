/*
 * Registers a new client for the logged-in user. onCreate restores the Usuario profile, stored as
 * Gson JSON under the "perfil" key of the login preferences. registrar checks the form, then posts
 * its fields and the profile id to /clientes/registrar. When the reply's status is true, the
 * returned client list replaces perfil.clientes, is written back under the same key, and the
 * screen closes. The perfil field carries state from loading through the request to guardarPerfil,
 * so onCreate must have run before registrar is called.
 */
package com.alnetor.paysort;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClienteActivity extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file, read from a string resource; onCreate and guardarPerfil
     * both use it so they read and write the same store.
     */
    String LOG_PREF;
    Usuario perfil;

    EditText nombre, correo, celular, identificador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cliente);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        Gson gson = new Gson();
        SharedPreferences mPrefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        String json = mPrefs.getString("perfil", "");

        // The deserialised profile; its id is sent with each registration, and its clients list is
        // replaced after a successful one.
        perfil = gson.fromJson(json, Usuario.class);

        // Must come after setContentView, since findViewById only searches the layout that has
        // already been inflated.
        initInputs();

    }

    public void initInputs() {
        nombre = (EditText)findViewById(R.id.nombre);
        correo = (EditText)findViewById(R.id.correo);
        celular = (EditText)findViewById(R.id.celular);
        identificador = (EditText)findViewById(R.id.identificador);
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
                finish();
                // After finishing, control still goes to the superclass handler, and its result is
                // returned.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Disables the clicked view while the request is pending so the form cannot be sent twice. A
     * false status, a JSON error and wasError each re-enable it. On success it stays disabled
     * because the activity finishes.
     */
    public void registrar(final View view)
    {
        if( isRegistroValid() )
        {
            view.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("id",perfil.getId());
            // The Editable contents are sent as typed; optional fields left blank are sent empty
            // rather than omitted.
            params.put("nombre",nombre.getText());
            params.put("correo",correo.getText());
            params.put("celular",celular.getText());
            params.put("identificador",identificador.getText());

            HttpHandler.execute("/clientes/registrar", params, this,new CallBacks() {
                @Override
                public void updateData(JSONObject response) {
                    try {
                        // A true status expects "clientes" and "info" in the reply. The list is
                        // parsed and saved before "info" is read, so a missing "info" still leaves
                        // the new list stored while the catch shows the generic message.
                        if( response.getBoolean("status"))
                        {
                            perfil.clientes = recuperarClientes(response.getJSONArray("clientes"));
                            guardarPerfil();
                            Toast.makeText(AddClienteActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            view.setEnabled(true);
                            if(response.has("info"))
                                Toast.makeText(AddClienteActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(AddClienteActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.setEnabled(true);
                        Toast.makeText(AddClienteActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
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
     * Checks run in order and only the first failure shows a toast. Name is required, while email
     * and phone may be blank. For example, a phone of "12345" has 5 characters, fewer than 7, and
     * is rejected; an empty phone passes.
     */
    public boolean isRegistroValid()
    {
        boolean is_valid = false;

        if(nombre.getText().toString().equals(""))
        {
            Toast.makeText(this, "Ingresa algun nombre", Toast.LENGTH_SHORT).show();
        }
        else if( !correo.getText().toString().equals("") && !isValidEmailAddress(correo.getText().toString()))
        {
            Toast.makeText(this, "Ingresa un correo electronico valido", Toast.LENGTH_SHORT).show();
        }
        else if( !celular.getText().toString().equals("") && celular.getText().length() < 7 )
        {
            Toast.makeText(this, "Ingresa algun numero celular valido", Toast.LENGTH_SHORT).show();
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
     * Builds one Cliente per array element, first collecting its purchased products and renewals
     * from the nested arrays. The counter k is reused for both inner loops. A missing key or wrong
     * type stops all parsing: if the third client fails, the first two are returned.
     */
    public ArrayList<Cliente> recuperarClientes(JSONArray clientesJSON)
    {
        ArrayList<Cliente> clientes = new ArrayList<Cliente>();

        int i,k;
        try {
            for (i = 0; i < clientesJSON.length(); i++) {
                JSONObject clienteJSON = clientesJSON.getJSONObject(i);

                JSONArray productosJSON = clienteJSON.getJSONArray("productos");
                ArrayList<ProductoComprado> comprados = new ArrayList<>();
                for(k=0; k<productosJSON.length(); k++)
                {
                    JSONObject compradoJSON = productosJSON.getJSONObject(k);
                    comprados.add(new ProductoComprado(
                            compradoJSON.getString("_id"),
                            compradoJSON.getString("id_producto"),
                            compradoJSON.getString("register_date"),
                            compradoJSON.getString("ultima_renovacion"),
                            compradoJSON.getDouble("valor"),
                            compradoJSON.getDouble("ganancia")
                    ));
                }

                JSONArray renovacionesJSON = clienteJSON.getJSONArray("renovaciones");
                ArrayList<Renovacion> renovaciones = new ArrayList<>();
                for(k=0; k<renovacionesJSON.length(); k++)
                {
                    JSONObject renovacionJSON = renovacionesJSON.getJSONObject(k);
                    renovaciones.add( new Renovacion(
                            renovacionJSON.getString("_id"),
                            renovacionJSON.getString("id_compra"),
                            renovacionJSON.getString("register_date"),
                            renovacionJSON.getDouble("valor"),
                            renovacionJSON.getDouble("ganancia")
                    ));
                }


                clientes.add(new Cliente(
                        clienteJSON.getString("_id"),
                        clienteJSON.getString("identificador"),
                        clienteJSON.getString("nombre"),
                        clienteJSON.getString("correo"),
                        clienteJSON.getString("celular"),
                        comprados,
                        renovaciones,
                        clienteJSON.getString("register_date")
                ));

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return clientes;
    }

    /**
     * Serialises the whole profile and overwrites the previous "perfil" entry. commit writes
     * synchronously on the calling thread.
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
