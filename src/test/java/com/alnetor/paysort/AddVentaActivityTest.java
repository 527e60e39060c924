/*
 * Drives the sale form end to end. Clients and products are posted to the test backend, and
 * sesion() saves the profile that AddVentaActivity fills its spinners from. The first test picks a
 * date, submits, waits for the asynchronous reply, and then checks the purchase both on the server
 * and in the saved profile. The second test checks that the form refuses to send when the profile
 * has no product.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddVentaActivityTest extends Prueba {

    /** Picks the date in the screen's date dialog, as the user does. */
    static void elegirFecha(Activity activity, int ano, int mes, int dia) {
        activity.findViewById(R.id.fecha).performClick();
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(ano, mes, dia);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Form tail shared by every product post in these tests, including the renewal ones. It ends
     * at frecuencia_tiempo= so the caller appends the period number and its measure.
     */
    static final String HOSTING = "&descripcion=&valor_venta=50000&valor_renovacion=40000"
            + "&porcentaje_ganancia_venta=20&porcentaje_ganancia_renovacion=10&frecuencia_tiempo=";

    @Test
    public void registraLaVentaConSuProximaRenovacion() throws Exception {
        post("/clientes/registrar", "id=u1&nombre=Luis&correo=&celular=&identificador=");
        post("/clientes/registrar", "id=u1&nombre=Maria&correo=&celular=&identificador=");
        post("/productos/registrar", "id=u1&nombre=Antivirus" + HOSTING + "1&frecuencia_medida=Año(s)");
        post("/productos/registrar", "id=u1&nombre=Hosting" + HOSTING + "10&frecuencia_medida=Dia(s)");
        // Must come after the posts: the saved login reply is what the screen's spinners list.
        sesion();
        AddVentaActivity alta = Robolectric.setupActivity(AddVentaActivity.class);
        elegirFecha(alta, 2026, 2, 25);
        assertEquals("Mar 25, 2026", texto(alta.getWindow().getDecorView(), R.id.fecha));
        ((Spinner) alta.findViewById(R.id.clientes)).setSelection(1);
        ((Spinner) alta.findViewById(R.id.productos)).setSelection(1);
        alta.findViewById(R.id.registrar).performClick();
        esperar(alta::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(alta).getResultCode());
        @SuppressWarnings("unchecked")
        Map<String, Object> compra = ((java.util.List<Map<String, Object>>) delServidor("clientes").get(1).get("productos")).get(0);
        // Hosting renews every 10 days: March 25 plus 10 days is April 4, written month/day/year.
        assertEquals("04/04/2026", compra.get("proxima"));
        // 20% of Hosting's 50000 sale price.
        assertEquals(10000.0, compra.get("ganancia"));
        ProductoComprado guardada = perfilGuardado().getClientes().get(1).getProductos().get(0);
        assertEquals("2026-03-25T00:00:00.000Z", guardada.getRegister_date());
        assertEquals(delServidor("productos").get(1).get("_id"), guardada.getId_producto());
    }

    @Test
    public void sinClientesOProductosNoSeRegistra() throws Exception {
        post("/clientes/registrar", "id=u1&nombre=Luis&correo=&celular=&identificador=");
        sesion();
        AddVentaActivity alta = Robolectric.setupActivity(AddVentaActivity.class);
        alta.findViewById(R.id.registrar).performClick();
        assertEquals("Registra algun cliente y algun producto", ShadowToast.getTextOfLatestToast());
        assertTrue(alta.findViewById(R.id.registrar).isEnabled());
    }
}
