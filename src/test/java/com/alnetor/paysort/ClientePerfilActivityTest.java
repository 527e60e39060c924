/*
 * Checks that ClientePerfilActivity shows a client from datos() and opens the renewal and edit
 * screens for result. It also checks how the screen redraws when each of those screens returns.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ClientePerfilActivityTest extends Prueba {

    @Test
    public void muestraLasComprasAbreRenovacionYEdicionYRedibuja() {
        Usuario datos = datos();
        guardar(datos);
        Cliente luis = datos.getClientes().get(0);
        ClientePerfilActivity perfil = Robolectric.buildActivity(ClientePerfilActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientePerfilActivity.class).putExtra("cliente", luis)).setup().get();
        // The stored name is lowercase; the title shows each word capitalized.
        assertEquals("Luis Gomez", perfil.getSupportActionBar().getTitle());
        assertEquals("luis@correo.com", texto(perfil.getWindow().getDecorView(), R.id.correo));
        ListView lista = perfil.findViewById(R.id.lista_comprados);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("hosting", texto(lista.getAdapter().getView(0, null, lista), R.id.left_top));
        // Luis's second purchase is the installation, whose period measure is "no", so the row
        // says it never renews.
        assertEquals("Sin renovación", texto(lista.getAdapter().getView(1, null, lista), R.id.left_bottom_2));

        lista.performItemClick(null, 0, 0);
        IntentForResult renovacion = shadowOf(perfil).getNextStartedActivityForResult();
        assertEquals(ProductoRenovacionActivity.class.getName(), renovacion.intent.getComponent().getClassName());
        // The renewal screen gets the purchase id and the client id, plus the product looked up by
        // the purchase's product id, p2.
        assertEquals("v1", renovacion.intent.getStringExtra("id_compra"));
        assertEquals("c1", renovacion.intent.getStringExtra("id_cliente"));
        assertEquals("p2", ((Producto) renovacion.intent.getSerializableExtra("producto")).getId());

        shadowOf(perfil).clickMenuItem(R.id.action_editar);
        IntentForResult edicion = shadowOf(perfil).getNextStartedActivityForResult();
        assertEquals(ClienteEdicionActivity.class.getName(), edicion.intent.getComponent().getClassName());
        assertEquals("c1", ((Cliente) edicion.intent.getSerializableExtra("cliente")).getId());

        // Same client with a new mail, built as the edit screen would return it.
        Cliente editado = new Cliente("c1", "111", "luis gomez", "nuevo@correo.com", "3001112233",
                luis.getProductos(), luis.getRenovaciones(), luis.getRegister_date());
        // The mail field is redrawn from the client in the result intent, not from the saved
        // profile.
        shadowOf(perfil).receiveResult(edicion.intent, Activity.RESULT_OK, new Intent().putExtra("cliente", editado));
        assertEquals("nuevo@correo.com", texto(perfil.getWindow().getDecorView(), R.id.correo));

        // A renewal saves the profile it got from the server: the purchases are redrawn from it.
        Usuario renovado = datos();
        renovado.getClientes().get(0).getProductos().remove(1);
        guardar(renovado);
        // The result intent is empty, so the single row left can only come from re-reading the
        // saved profile.
        shadowOf(perfil).receiveResult(renovacion.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, lista.getAdapter().getCount());
    }
}
