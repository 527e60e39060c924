package com.alnetor.paysort;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the seller in at /login. The reply has the same shape as /check-login's, so it is read
 * with SplashActivity.leerPerfil, stored as the logged profile, and MainMenuActivity opens; a
 * refused login shows the server's info and keeps the form.
 */
public class LoginActivity extends AppCompatActivity {

    String LOG_PREF;
    Usuario perfil;

    EditText correo, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);

        correo = (EditText)findViewById(R.id.correo);
        password = (EditText)findViewById(R.id.password);
    }

    public void entrar(final View view)
    {
        if(correo.getText().toString().equals("") || password.getText().toString().equals(""))
        {
            Toast.makeText(this, "Ingresa tu correo y tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        view.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("correo", correo.getText().toString());
        params.put("password", password.getText().toString());

        HttpHandler.execute("/login", params, this, new CallBacks() {
            @Override
            public void updateData(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        perfil = SplashActivity.leerPerfil(response);
                        guardarPerfil();

                        Intent i = new Intent(LoginActivity.this, MainMenuActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        finish();
                        startActivity(i);
                    }
                    else
                    {
                        view.setEnabled(true);
                        Toast.makeText(LoginActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setEnabled(true);
                    Toast.makeText(LoginActivity.this, "Respuesta invalida del servidor", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void wasError() {
                view.setEnabled(true);
                Toast.makeText(LoginActivity.this, "No hay conexión con el servidor", Toast.LENGTH_SHORT).show();
            }
        });
    }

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
