/*
 * Checks ProductoRenovacionActivity against the backend. abrir() registers a client, a product
 * with the given measure and a sale, logs in, then opens the screen with the purchase, client and
 * product. Renewing a yearly product updates the purchase and saves a renewal; a product with
 * measure "no" is refused.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductoRenovacionActivityTest extends Prueba {

    /**
     * The product uses the shared tail: renewal price 40000, 10% renewal margin, period 1 of the
     * given measure.
     */
    private ProductoRenovacionActivity abrir(String medida) throws Exception {
        post("/clientes/registrar", "id=u1&nombre=Luis&correo=&celular=&identificador=");
        post("/productos/registrar", "id=u1&nombre=antivirus" + AddVentaActivityTest.HOSTING + "1&frecuencia_medida=" + medida);
        post("/ventas/registrar", "id=u1&fecha=3/5/2025&id_cliente=c2&id_producto=p3&valor=50000&ganancia=10000");
        // The extras come from the saved login reply, so the ids are the backend's own.
        Cliente cliente = sesion().getClientes().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductoRenovacionActivity.class)
                .putExtra("id_compra", cliente.getProductos().get(0).getId())
                .putExtra("id_cliente", cliente.getId())
                .putExtra("producto", perfilGuardado().getProductos().get(0));
        return Robolectric.buildActivity(ProductoRenovacionActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void renuevaLaCompraEnElServidor() throws Exception {
        ProductoRenovacionActivity renovacion = abrir("Año(s)");
        AddVentaActivityTest.elegirFecha(renovacion, 2026, 2, 5);
        renovacion.findViewById(R.id.renovar).performClick();
        esperar(renovacion::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(renovacion).getResultCode());
        Map<String, Object> cliente = delServidor("clientes").get(0);
        Map<String, Object> compra = ((List<Map<String, Object>>) cliente.get("productos")).get(0);
        assertEquals("2026-03-05T00:00:00.000Z", compra.get("ultima_renovacion"));
        // One year after the March 5, 2026 renewal, written month/day/year.
        assertEquals("03/05/2027", compra.get("proxima"));
        Renovacion guardada = perfilGuardado().getClientes().get(0).getRenovaciones().get(0);
        assertEquals(compra.get("_id"), guardada.getId_compra());
        // The renewal is charged at the product's renewal price, 40000, not its sale price.
        assertEquals(40000.0, guardada.getValor(), 0);
        // 10% renewal margin of 40000.
        assertEquals(4000.0, guardada.getGanancia(), 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productoQueNoSeRenuevaLoDice() throws Exception {
        ProductoRenovacionActivity renovacion = abrir("no");
        // Measure "no" is shown as "Nunca".
        assertEquals("Nunca", texto(renovacion.getWindow().getDecorView(), R.id.tiempo_renovacion_medida));
        renovacion.findViewById(R.id.renovar).performClick();
        assertEquals("Este producto no es renovable", ShadowToast.getTextOfLatestToast());
        // Read right after the click without waiting, so no renewal reached the server.
        assertTrue(((List<Object>) delServidor("clientes").get(0).get("renovaciones")).isEmpty());
    }
}
