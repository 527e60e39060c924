/*
 * Checks that ClientesActivity lists the saved profile's clients, opens a client's profile on tap,
 * and opens the add screen from the menu. It also checks that the screen reloads the list from
 * preferences when it resumes.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClientesActivityTest extends Prueba {

    @Test
    public void listaLosClientesAbreSuPerfilYRecargaAlVolver() {
        guardar(datos());
        ActivityController<ClientesActivity> controller = Robolectric.buildActivity(ClientesActivity.class).setup();
        ClientesActivity clientes = controller.get();
        ListView lista = clientes.findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("maria ruiz", texto(fila, R.id.left_top));
        assertEquals("3004445566", texto(fila, R.id.left_bottom));
        // In datos() maria has one purchase and one renewal, so this field shows 1.
        assertEquals("1", texto(fila, R.id.right_bottom));

        // Position 1 is maria, so her profile must open with id c2.
        lista.performItemClick(null, 1, 1);
        Intent perfil = shadowOf(clientes).getNextStartedActivity();
        assertEquals(ClientePerfilActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("c2", ((Cliente) perfil.getSerializableExtra("cliente")).getId());

        shadowOf(clientes).clickMenuItem(R.id.action_agregar);
        assertEquals(AddClienteActivity.class.getName(), shadowOf(clientes).getNextStartedActivity().getComponent().getClassName());

        // Back from the add screen, the list is the one saved meanwhile.
        Usuario guardado = datos();
        guardado.getClientes().remove(0);
        guardar(guardado);
        // Pausing and resuming makes the screen re-read preferences; the same ListView is checked,
        // so its adapter must reflect the new data.
        controller.pause().resume();
        assertEquals(1, lista.getAdapter().getCount());
    }
}
