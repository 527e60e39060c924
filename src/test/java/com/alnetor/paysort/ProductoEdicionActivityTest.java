/*
 * Checks that ProductoEdicionActivity saves edits to the backend and to the saved profile. Its
 * result, handed back to ProductoPerfilActivity, redraws that screen and sets the profile's own
 * result. A second test checks that a product with measure "no" keeps it when saved unchanged.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ProductoEdicionActivityTest extends Prueba {

    @Test
    public void editaEnElServidorYElPerfilSeRedibuja() throws Exception {
        post("/productos/registrar", "id=u1&nombre=hosting&descripcion=&valor_venta=50000&valor_renovacion=50000"
                + "&porcentaje_ganancia_venta=20&porcentaje_ganancia_renovacion=20&frecuencia_tiempo=1&frecuencia_medida=Mes(es)");
        // The profile is opened with the product from the saved login reply, so its id matches the
        // backend's.
        ProductoPerfilActivity perfil = ProductoPerfilActivityTest.abrir(sesion().getProductos().get(0));
        shadowOf(perfil).clickMenuItem(R.id.action_editar);
        IntentForResult edicion = shadowOf(perfil).getNextStartedActivityForResult();

        // The form gets exactly the intent the profile built, so this also checks what the profile
        // passes along.
        ProductoEdicionActivity formulario = Robolectric.buildActivity(ProductoEdicionActivity.class, edicion.intent).setup().get();
        assertEquals("Mes(es)", ((Spinner) formulario.findViewById(R.id.tiempo_medida)).getSelectedItem());
        escribir(formulario, R.id.valor_venta, "60000");
        escribir(formulario, R.id.tiempo, "3");
        formulario.findViewById(R.id.registrar).performClick();
        esperar(formulario::isFinishing);
        // Compared as an int, so the backend keeps the new price as a whole number, not a string.
        assertEquals(60000, delServidor("productos").get(0).get("valor_venta"));
        assertEquals(3, perfilGuardado().getProductos().get(0).getFrecuencia_tiempo());

        // Forwards the form's actual result code and intent, so the redraw depends on what the
        // form returned.
        shadowOf(perfil).receiveResult(edicion.intent, shadowOf(formulario).getResultCode(), shadowOf(formulario).getResultIntent());
        assertEquals("$60000", texto(perfil.getWindow().getDecorView(), R.id.valor_venta));
        assertEquals("3 Mes(es)", texto(perfil.getWindow().getDecorView(), R.id.tiempo_renovacion_medida));
        // Having received an edit, the profile marks its own result OK so the screen that opened
        // it can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(perfil).getResultCode());
    }

    @Test
    public void productoQueNoSeRenuevaSigueSinRenovarse() throws Exception {
        post("/productos/registrar", "id=u1&nombre=instalacion&descripcion=&valor_venta=30000&valor_renovacion=0"
                + "&porcentaje_ganancia_venta=50&porcentaje_ganancia_renovacion=0&frecuencia_tiempo=1&frecuencia_medida=no");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductoEdicionActivity.class)
                .putExtra("producto", sesion().getProductos().get(0));
        ProductoEdicionActivity formulario = Robolectric.buildActivity(ProductoEdicionActivity.class, intent).setup().get();
        // Measure "no" is shown as the checked non-renewable box rather than as a spinner choice.
        assertTrue(((CheckBox) formulario.findViewById(R.id.is_nonrenovable)).isChecked());
        formulario.findViewById(R.id.registrar).performClick();
        esperar(formulario::isFinishing);
        assertEquals("no", delServidor("productos").get(0).get("frecuencia_medida"));
        assertEquals("no", perfilGuardado().getProductos().get(0).getFrecuencia_medida());
    }
}
