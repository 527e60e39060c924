/*
 * Shows the splash layout for three seconds, then routes the user: a missing or logged-out stored
 * profile goes straight to LoginActivity, otherwise checkLogin asks the server at /check-login
 * whether the session is still valid. A positive reply rebuilds the Usuario with its catalog
 * products and clients from the JSON, saves it back to the login preferences and opens
 * MainMenuActivity; a negative one or a failed request marks the profile logged out, saves it and
 * opens LoginActivity.
 * LOG_PREF and perfil are set by the timer task and later read by checkLogin and guardarPerfil, so
 * both depend on that task having run.
 */
package com.alnetor.paysort;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the timer task checks the stored profile.
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;
    Usuario perfil;
    String LOG_PREF;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Setting Screen Orientation
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //Hiding Activity Title
        setContentView(R.layout.activity_splash);


        //Setupeando un timer para el arranque :-P
        TimerTask task = new TimerTask() {
            // Runs on the Timer's background thread; the preference read and the switch to
            // LoginActivity happen there, while the network check is handed to the UI thread.
            @Override
            public void run() {

                //Recuperar Usuario
                LOG_PREF = getResources().getString(R.string.login_preferences);
                SharedPreferences prefs = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
                Gson gson = new Gson();
                String json = prefs.getString("perfil", "");
                perfil = gson.fromJson(json, Usuario.class);

                // A profile that is absent or not flagged as logged skips the server check.
                if(perfil == null || !perfil.isLogged()){
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    finish();
                    startActivity(i);
                }
                else{
                    //LogginRequest
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkLogin();
                        }
                    });
                }
            }
        };
        // The Timer runs the task once, SPLASH_SCREEN_DELAY milliseconds after onCreate.
        timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A screen closed before the delay opens nothing.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Only reached with a non-null, logged profile, which is why the negative branch can call
     * setLogged on perfil directly. The outcome arrives through the CallBacks given to
     * HttpHandler.
     */
    public void checkLogin(){
        HttpHandler.executeNoParams("/check-login", this, new CallBacks() {
            @Override
            public void updateData(JSONObject response) {

                try {
                    if (response.getBoolean("status")){
                        perfil = leerPerfil(response);
                        guardarPerfil();


                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainMenuActivity in the
                        // task and drops the activities above it.
                        Intent i = new Intent(SplashActivity.this, MainMenuActivity.class);
                        //clearing back stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        finish();
                        startActivity(i);
                    }
                    else{
                        perfil.setLogged(false);    //NO Logeado
                        guardarPerfil();

                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        finish();
                        startActivity(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void wasError() {
                if(perfil != null && perfil.isLogged()){
                    perfil.setLogged(false);        //NO Logeado
                    guardarPerfil();
                }
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                finish();
                startActivity(i);
            }
        });
    }

    /**
     * Serializes perfil with Gson under the key perfil, the same key the splash and summary
     * screens read; commit writes synchronously. LOG_PREF must already be set by the timer task.
     */
    public void guardarPerfil(){
        //Guardar perfil
        SharedPreferences sharedPreferences = getSharedPreferences(LOG_PREF,MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();
    }

    /*
      *****************************************
      *       PARSEO DE OBJETOS JSON
      ****************************************
      */
    /**
     * Builds the profile from a /check-login or /login reply: identity fields plus products and
     * clients parsed below, with the logged flag forced to true.
     */
    public static Usuario leerPerfil(JSONObject response) throws JSONException {
        return new Usuario(
                response.getString("id"),
                response.getString("nombre"),
                response.getString("correo"),
                response.getString("celular"),
                true,   //Logged
                recuperarProductos(response.getJSONArray("productos")),
                recuperarClientes(response.getJSONArray("clientes"))
        );
    }

    public static ArrayList<Cliente> recuperarClientes(JSONArray clientes){
        // Builds clients with their bought products and renewals from the server arrays. A missing
        // key or wrong type throws JSONException, which stops the whole loop; clients finished
        // before it stay in the returned list and the rest are dropped.
        ArrayList<Cliente> lista = new ArrayList<Cliente>();

        try {
            for(int i = 0; i < clientes.length(); i++){
                JSONObject cliente = clientes.getJSONObject(i);

                JSONArray productos = cliente.getJSONArray("productos");

                ArrayList<ProductoComprado> productosLista = new ArrayList<ProductoComprado>();

                for(int j = 0; j < productos.length(); j++){
                    JSONObject producto = productos.getJSONObject(j);

                    // ultima_renovacion is the date the summary screen later uses for period
                    // tallies and renewal due dates.
                    productosLista.add(new ProductoComprado(
                            producto.getString("_id"),
                            producto.getString("id_producto"),
                            producto.getString("register_date"),
                            producto.getString("ultima_renovacion"),
                            producto.getDouble("valor"),
                            producto.getDouble("ganancia")
                    ));

                }

                JSONArray renovaciones = cliente.getJSONArray("renovaciones");

                ArrayList<Renovacion> renovacionesLista = new ArrayList<Renovacion>();

                for(int k = 0; k < renovaciones.length(); k++){
                    JSONObject renovacion = renovaciones.getJSONObject(k);

                    // Each renewal keeps its own value and profit, which the summary screen sums
                    // directly.
                    renovacionesLista.add(new Renovacion(
                            renovacion.getString("_id"),
                            renovacion.getString("id_compra"),
                            renovacion.getString("register_date"),
                            renovacion.getDouble("valor"),
                            renovacion.getDouble("ganancia")
                    ));

                }

                lista.add(new Cliente(
                        cliente.getString("_id"),
                        cliente.getString("identificador"),
                        cliente.getString("nombre"),
                        cliente.getString("correo"),
                        cliente.getString("celular"),
                        productosLista,
                        renovacionesLista,
                        cliente.getString("register_date")
                ));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return lista;
    }

    public static ArrayList<Producto> recuperarProductos(JSONArray productos){
        // Parses the catalog; prices and frequency amount are read as integers, percentages as
        // doubles. As with clients, the first JSONException ends parsing and returns the products
        // read so far.
        ArrayList<Producto> lista = new ArrayList<Producto>();

        try {
            for(int i = 0; i < productos.length(); i++){
                JSONObject producto = productos.getJSONObject(i);

                // frecuencia_medida carries the unit string that the summary screen compares
                // against no, Dia(s) and Mes(es).
                lista.add(new Producto(
                        producto.getString("_id"),
                        producto.getString("nombre"),
                        producto.getString("descripcion"),
                        producto.getInt("valor_venta"),
                        producto.getInt("valor_renovacion"),
                        producto.getDouble("porcentaje_ganancia_venta"),
                        producto.getDouble("porcentaje_ganancia_renovacion"),
                        producto.getInt("frecuencia_tiempo"),
                        producto.getString("frecuencia_medida")
                ));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return lista;
    }

}
