/*
 * Screen for editing an existing client: it loads the stored profile, takes the client passed in
 * the intent under "cliente", and prefills the name, email, phone and identifier boxes. registrar
 * validates the input and posts the edits to the server together with the user and client ids.
 * When the reply's status is true, it builds a new Cliente from the edited text plus the original
 * id, products, renewals and registration date. That client replaces the matching entry in the
 * profile, the profile is saved back to preferences, and the updated client goes back to the
 * caller with RESULT_OK.
 */
package com.alnetor.paysort;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ClienteEdicionActivity extends AppCompatActivity {

    String LOG_PREF;
    /**
     * Client being edited, deserialized from the launching intent; its id, products, renewals and
     * registration date carry over unchanged into the saved version.
     */
    Cliente cliente;
    EditText nombre;
    EditText correo;
    EditText celular;
    EditText identificador;
    Usuario perfil;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cliente);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        Gson gson = new Gson();
        String json = this.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        // The caller must supply a Serializable Cliente under "cliente", because initInputs reads
        // its fields right away.
        cliente= (Cliente)getIntent().getSerializableExtra("cliente");

        initInputs();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    public void initInputs()
    {
        nombre = (EditText)findViewById(R.id.nombre);
        correo = (EditText)findViewById(R.id.correo);
        celular = (EditText)findViewById(R.id.celular);
        identificador = (EditText)findViewById(R.id.identificador);

        nombre.setText(cliente.getNombre());
        correo.setText(cliente.getCorreo());
        celular.setText(cliente.getCelular());
        identificador.setText(cliente.getIdentificador());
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
            // Cancel finishes the screen without setting a result.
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

    public void registrar(final View view)
    {
        if(isRegistroValid())
        {
            // Disabled while the request runs; every path below except success enables it again,
            // including a reply that fails to parse.
            view.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("id",perfil.getId());
            params.put("id_cliente",cliente.getId());
            // Values are taken from the boxes as currently typed; email and phone may be empty
            // because validation allows that.
            params.put("nombre",nombre.getText());
            params.put("correo",correo.getText());
            params.put("celular",celular.getText());
            params.put("identificador",identificador.getText());
            HttpHandler.execute("/clientes/editar", params, this, new CallBacks() {
                        @Override
                        public void updateData(JSONObject response)
                        {
                            try {
                                if (response.getBoolean("status")) {
                                    Toast.makeText(ClienteEdicionActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    // The replacement keeps the original id, so guardarPerfil can
                                    // find and overwrite the stored entry; the same object is what
                                    // the caller receives in the result.
                                    intent.putExtra("cliente",guardarPerfil(new Cliente(cliente.getId(),
                                            identificador.getText().toString(),
                                            nombre.getText().toString(),
                                            correo.getText().toString(),
                                            celular.getText().toString(),
                                            cliente.getProductos(),
                                            cliente.getRenovaciones(),
                                            cliente.getRegister_date())));
                                    setResult(ClienteEdicionActivity.RESULT_OK, intent);
                                    finish();
                                }
                                else
                                {
                                    view.setEnabled(true);
                                    if(response.has("info"))
                                        Toast.makeText(ClienteEdicionActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(ClienteEdicionActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.setEnabled(true);
                                Toast.makeText(ClienteEdicionActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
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
     * Checks run in order and only the first failure is reported. A name is required, an email is
     * optional but must match the pattern, and a phone is optional but needs at least 7
     * characters. For example, phone "12345" fails, while an empty phone passes.
     */
    public boolean isRegistroValid()
    {
        boolean result = true;
        if(nombre.getText().toString().equals(""))
        {
            result = false;
            Toast.makeText(this, "Ingresa algun nombre", Toast.LENGTH_SHORT).show();
        }
        else if(!correo.getText().toString().equals( "" ) && !isValidEmailAddress(correo.getText().toString()))
        {
            result = false;
            Toast.makeText(this, "Ingresa un correo electronico valido", Toast.LENGTH_SHORT).show();
        }
        else if(!celular.getText().toString().equals( "" )  && celular.getText().toString().length()<7)
        {
            result = false;
            Toast.makeText(this, "Ingresa algun numero celular valido", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public boolean isValidEmailAddress(String email) {
        String  expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Replaces every stored client whose id equals the updated one, then saves the whole profile
     * under "perfil". If no id matches, the list stays as it is but the profile is still written;
     * the argument is returned so the caller can place it in the result intent.
     */
    public Cliente guardarPerfil(Cliente clienteUpdated)
    {
        for(int i=0;i<perfil.clientes.size();i++)
        {
            if(perfil.clientes.get(i).id.equals(clienteUpdated.id))
                perfil.clientes.set(i,clienteUpdated);
        }
        SharedPreferences preferences = this.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();
        return clienteUpdated;
    }
}
