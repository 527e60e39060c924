/*
 * Covers LoginActivity against the test backend: a right password opens the main menu and saves
 * the server's profile, a wrong one shows the server's message, and a blank one is stopped before
 * sending.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends Prueba {

    @Test
    public void entraYGuardaElPerfilDelServidor() throws Exception {
        // Posted before logging in, so the login reply must already carry this product.
        post("/productos/registrar", "id=u1&nombre=Antivirus&descripcion=&valor_venta=100&valor_renovacion=80"
                + "&porcentaje_ganancia_venta=15&porcentaje_ganancia_renovacion=10&frecuencia_tiempo=1&frecuencia_medida=Mes(es)");
        LoginActivity login = entrar("clave");
        assertEquals(MainMenuActivity.class.getName(), abierta(login).getComponent().getClassName());
        Usuario perfil = perfilGuardado();
        assertTrue(perfil.isLogged());
        assertEquals("u1", perfil.getId());
        assertEquals("Antivirus", perfil.getProductos().get(0).getNombre());
    }

    @Test
    public void loginRechazadoMuestraLaInfoDelServidor() throws Exception {
        LoginActivity login = entrar("otra");
        // The re-enabled button marks the reply as handled, so the toast and empty preferences
        // checked below are final.
        esperar(() -> login.findViewById(R.id.entrar).isEnabled());
        assertEquals("Correo o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(perfilGuardado());
    }

    @Test
    public void sinClaveNoSeEnvia() throws Exception {
        // Checked at once without esperar: the check happens on the click itself, before any
        // request.
        LoginActivity login = entrar("");
        assertEquals("Ingresa tu correo y tu contraseña", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.entrar).isEnabled());
    }
}
