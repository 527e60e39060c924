/*
 * Checks that ProductoPerfilActivity shows a product's terms and lists the clients who bought it.
 * Tapping a buyer must open that client's profile. abrir() is shared with the edit test.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProductoPerfilActivityTest extends Prueba {

    static ProductoPerfilActivity abrir(Producto producto) {
        return Robolectric.buildActivity(ProductoPerfilActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductoPerfilActivity.class).putExtra("producto", producto)).setup().get();
    }

    @Test
    public void muestraLosTerminosYQuienLoCompro() {
        Usuario datos = datos();
        guardar(datos);
        ProductoPerfilActivity perfil = abrir(datos.getProductos().get(1));
        View pantalla = perfil.getWindow().getDecorView();
        // The product is stored as "hosting"; the title capitalizes it.
        assertEquals("Hosting", perfil.getSupportActionBar().getTitle());
        // The profile prints the price without thousands separators, unlike the product list.
        assertEquals("$50000", texto(pantalla, R.id.valor_venta));
        // The margin is a double, 20.0, so it prints with one decimal.
        assertEquals("20.0%", texto(pantalla, R.id.porcentaje_venta));
        assertEquals("10 Dia(s)", texto(pantalla, R.id.tiempo_renovacion_medida));

        ListView compradores = perfil.findViewById(R.id.lista_comprados);
        // Only luis bought p2; maria's one purchase is p1, so one row.
        assertEquals(1, compradores.getAdapter().getCount());
        View fila = compradores.getAdapter().getView(0, null, compradores);
        assertEquals("luis gomez", texto(fila, R.id.left_top));
        assertEquals("3001112233", texto(fila, R.id.left_bottom));

        compradores.performItemClick(null, 0, 0);
        Intent cliente = shadowOf(perfil).getNextStartedActivity();
        assertEquals(ClientePerfilActivity.class.getName(), cliente.getComponent().getClassName());
        assertEquals("c1", ((Cliente) cliente.getSerializableExtra("cliente")).getId());
    }
}
