/*
 * Checks that ProductosActivity lists the saved catalog, opens a product's profile on tap, and
 * opens the add screen from the menu. It also checks that the list reloads from preferences when
 * the screen resumes.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductosActivityTest extends Prueba {

    @Test
    public void listaElCatalogoAbreElProductoYRecargaAlVolver() {
        guardar(datos());
        ActivityController<ProductosActivity> controller = Robolectric.buildActivity(ProductosActivity.class).setup();
        ProductosActivity productos = controller.get();
        ListView lista = productos.findViewById(R.id.lista);
        assertEquals(3, lista.getAdapter().getCount());
        // Row 0 is the 100000 antivirus; the list groups thousands with commas.
        assertEquals("$100,000", texto(lista.getAdapter().getView(0, null, lista), R.id.left_bottom));
        assertEquals("1 Año(s)", texto(lista.getAdapter().getView(0, null, lista), R.id.right_bottom));
        // Row 2 is the installation, measure "no", shown as "Nunca".
        assertEquals("Nunca", texto(lista.getAdapter().getView(2, null, lista), R.id.right_bottom));

        // Position 1 is hosting, so its profile must get p2.
        lista.performItemClick(null, 1, 1);
        Intent producto = shadowOf(productos).getNextStartedActivity();
        assertEquals(ProductoPerfilActivity.class.getName(), producto.getComponent().getClassName());
        assertEquals("p2", ((Producto) producto.getSerializableExtra("producto")).getId());

        shadowOf(productos).clickMenuItem(R.id.action_agregar);
        assertEquals(AddProductoActivity.class.getName(), shadowOf(productos).getNextStartedActivity().getComponent().getClassName());

        Usuario guardado = datos();
        guardado.getProductos().remove(0);
        guardar(guardado);
        // The resume re-reads preferences, so with the first product removed two rows remain.
        controller.pause().resume();
        assertEquals(2, lista.getAdapter().getCount());
    }
}
