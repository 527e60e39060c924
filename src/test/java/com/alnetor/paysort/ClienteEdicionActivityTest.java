/*
 * Checks that ClienteEdicionActivity, opened with a client extra taken from the saved profile,
 * shows that client's data and sends the edit to the backend. It then returns the edited client as
 * its result and saves the updated profile, so all three copies agree.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClienteEdicionActivityTest extends Prueba {

    @Test
    public void editaElClienteEnElServidorYLoDevuelve() throws Exception {
        post("/clientes/registrar", "id=u1&nombre=Luis&correo=&celular=3001112233&identificador=1");
        Cliente cliente = sesion().getClientes().get(0);
        ClienteEdicionActivity edicion = Robolectric.buildActivity(ClienteEdicionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClienteEdicionActivity.class).putExtra("cliente", cliente)).setup().get();
        // The form is prefilled from the extra, so the phone posted at registration shows up here.
        assertEquals("3001112233", texto(edicion.getWindow().getDecorView(), R.id.celular));
        escribir(edicion, R.id.correo, "luis@nuevo.com");
        edicion.findViewById(R.id.registrar).performClick();
        esperar(edicion::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edicion).getResultCode());
        Cliente devuelto = (Cliente) shadowOf(edicion).getResultIntent().getSerializableExtra("cliente");
        assertEquals("luis@nuevo.com", devuelto.getCorreo());
        // Fields the user did not touch keep their values in the returned client.
        assertEquals("Luis", devuelto.getNombre());
        assertEquals("luis@nuevo.com", delServidor("clientes").get(0).get("correo"));
        assertEquals("luis@nuevo.com", perfilGuardado().getClientes().get(0).getCorreo());
    }
}
