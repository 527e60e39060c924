/*
 * Checks that each main-menu button starts its screen. It also checks that opening the menu sends
 * a push registration id to the backend and reuses the stored id on the next opening.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alnetor.paysort.notification_services.GcmCheckService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainMenuActivityTest extends Prueba {

    @Test
    public void abreCadaPantalla() throws Exception {
        sesion();
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        int[] botones = {R.id.resumen, R.id.ventas, R.id.clientes, R.id.productos};
        Class<?>[] pantallas = {ResumenActivity.class, VentasActivity.class, ClientesActivity.class, ProductosActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the screen
        // its own button started.
        for (int i = 0; i < botones.length; i++) {
            menu.findViewById(botones[i]).performClick();
            assertEquals(pantallas[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void registroPushLlegaAlServidor() throws Exception {
        sesion();
        Robolectric.setupActivity(MainMenuActivity.class);
        // The registration runs in the background, so the test waits until the backend's user
        // record holds an id.
        esperar(() -> servidor.usuarios.get("u1").get("regId") != null);
        String regId = RuntimeEnvironment.getApplication()
                .getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString(GcmCheckService.REG_ID, "");
        assertEquals(regId, servidor.usuarios.get("u1").get("regId"));

        // Next time the stored id is sent again, without registering anew.
        servidor.usuarios.get("u1").remove("regId");
        Robolectric.setupActivity(MainMenuActivity.class);
        esperar(() -> servidor.usuarios.get("u1").get("regId") != null);
        assertEquals(regId, servidor.usuarios.get("u1").get("regId"));
    }
}
