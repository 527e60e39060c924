package com.alnetor.paysort;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorPaySort;

/**
 * Shared by the tests: the backend stand-in on the port the app's "servidor" resource names, with
 * one account (id u1), and the steps a test takes as a user or as the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    ServidorPaySort servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorPaySort.iniciar(8787, "ana@paysort.com:clave:Ana:3001234567");
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    /** Runs the main looper, where loopj delivers its replies, until the condition holds. */
    static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.call()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Posts a form straight to the backend, as another device of the seller would. */
    static JSONObject post(String ruta, String form) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL("http://127.0.0.1:8787" + ruta).openConnection();
        conexion.setDoOutput(true);
        conexion.getOutputStream().write(form.getBytes(UTF_8));
        return new JSONObject(new String(conexion.getInputStream().readAllBytes(), UTF_8));
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.login_preferences), Context.MODE_PRIVATE);
    }

    static void guardar(Usuario perfil) {
        prefs().edit().putString("perfil", new Gson().toJson(perfil)).commit();
    }

    static Usuario perfilGuardado() {
        return new Gson().fromJson(prefs().getString("perfil", ""), Usuario.class);
    }

    /** Logs in at the backend and saves the reply as the app does. */
    static Usuario sesion() throws Exception {
        Usuario perfil = SplashActivity.leerPerfil(post("/login", "correo=ana@paysort.com&password=clave"));
        guardar(perfil);
        return perfil;
    }

    static Usuario perfil(ArrayList<Producto> productos, ArrayList<Cliente> clientes) {
        return new Usuario("u1", "Ana", "ana@paysort.com", "3001234567", true, productos, clientes);
    }

    static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }
}
