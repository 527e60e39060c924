/*
 * Checks where SplashActivity sends the user at start. Each test prepares the stored profile and
 * the backend, launches the activity with Robolectric and reads the class of the activity it
 * opens. Three of the tests also check whether the stored profile ends up marked as logged in.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends Prueba {

    @Test
    public void sinPerfilAbreLoginTrasLaEspera() throws Exception {
        long inicio = System.currentTimeMillis();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), abierta(splash).getComponent().getClassName());
        // Wall-clock time from before setup to after the opened intent is read must be at least
        // 3000 ms, so this checks the splash delay as well as the target screen.
        assertTrue(System.currentTimeMillis() - inicio >= 3000);
    }

    @Test
    public void sesionVivaTraeElPerfilDelServidorYAbreElMenu() throws Exception {
        abierta(entrar("clave"));
        // Another device adds a client: the check at start brings it into the stored profile.
        post("/clientes/registrar", "id=u1&nombre=Luis&correo=&celular=&identificador=");
        // The stored profile still has no clients after the post, so the client checked at the end
        // can only come from what the splash fetches from the backend.
        assertEquals(0, perfilGuardado().getClientes().size());

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainMenuActivity.class.getName(), abierta(splash).getComponent().getClassName());
        assertTrue(perfilGuardado().isLogged());
        assertEquals("Luis", perfilGuardado().getClientes().get(0).getNombre());
    }

    @Test
    public void sesionRechazadaGuardaElPerfilSinSesionYVaALogin() throws Exception {
        // No entrar call comes before this splash, unlike the previous test. The profile must come
        // out not logged in, and the login screen must open.
        guardar(perfil(new ArrayList<>(), new ArrayList<>()));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), abierta(splash).getComponent().getClassName());
        assertFalse(perfilGuardado().isLogged());
    }

    @Test
    public void sinConexionGuardaElPerfilSinSesionYVaALogin() throws Exception {
        // The backend is stopped before the splash starts, so the check at start gets no
        // connection; the expected outcome is the same as for a rejected session.
        servidor.detener();
        guardar(perfil(new ArrayList<>(), new ArrayList<>()));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), abierta(splash).getComponent().getClassName());
        assertFalse(perfilGuardado().isLogged());
    }
}
