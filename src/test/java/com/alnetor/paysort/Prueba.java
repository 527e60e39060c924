package com.alnetor.paysort;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @SafeVarargs
    static <T> ArrayList<T> lista(T... elementos) {
        return new ArrayList<>(Arrays.asList(elementos));
    }

    /**
     * A catalog of a yearly, a ten-day and a never-renewing product; luis bought the last two
     * today and renewed the first of them today; maria bought the yearly one two years ago, last
     * renewed it 400 days ago, and has a renewal in March of last year.
     */
    static Usuario datos() {
        int ano = LocalDate.now().getYear();
        String hoy = LocalDate.now() + "T10:00:00.000Z";
        String hace2 = (ano - 2) + "-03-10T00:00:00.000Z";
        Cliente luis = new Cliente("c1", "111", "luis gomez", "luis@correo.com", "3001112233",
                lista(new ProductoComprado("v1", "p2", hoy, hoy, 50000.0, 10000.0),
                        new ProductoComprado("v2", "p3", hoy, hoy, 30000.0, 15000.0)),
                lista(new Renovacion("r1", "v1", hoy, 50000, 10000)), hoy);
        Cliente maria = new Cliente("c2", "222", "maria ruiz", "", "3004445566",
                lista(new ProductoComprado("v3", "p1", hace2, LocalDate.now().minusDays(400) + "T00:00:00.000Z", 100000.0, 15000.0)),
                lista(new Renovacion("r2", "v3", (ano - 1) + "-03-10T00:00:00.000Z", 80000, 8000)), hace2);
        return perfil(lista(new Producto("p1", "antivirus total", "Protección", 100000, 80000, 15.0, 10.0, 1, "Año(s)"),
                        new Producto("p2", "hosting", "Alojamiento", 50000, 50000, 20.0, 20.0, 10, "Dia(s)"),
                        new Producto("p3", "instalacion", "Una vez", 30000, 0, 50.0, 0.0, 1, "no")),
                lista(luis, maria));
    }

    /** The seller u1's "clientes" or "productos" as the backend keeps them. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> delServidor(String lista) {
        return (List<Map<String, Object>>) servidor.usuarios.get("u1").get(lista);
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /** Types the account's mail and the given password into LoginActivity and taps Entrar. */
    static LoginActivity entrar(String clave) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        escribir(login, R.id.correo, "ana@paysort.com");
        escribir(login, R.id.password, clave);
        login.findViewById(R.id.entrar).performClick();
        return login;
    }

    /** Waits for the activity to start another one and returns the intent. */
    static Intent abierta(Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }
}
