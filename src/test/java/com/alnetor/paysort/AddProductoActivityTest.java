package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddProductoActivityTest extends Prueba {

    private AddProductoActivity llenar(String nombre, String tiempo) {
        AddProductoActivity alta = Robolectric.setupActivity(AddProductoActivity.class);
        escribir(alta, R.id.nombre, nombre);
        escribir(alta, R.id.descripcion, "Alojamiento web");
        escribir(alta, R.id.valor_venta, "50000");
        escribir(alta, R.id.valor_renovacion, "45000");
        escribir(alta, R.id.porcentaje_venta, "20");
        escribir(alta, R.id.porcentaje_renovacion, "10.5");
        escribir(alta, R.id.tiempo, tiempo);
        return alta;
    }

    @Test
    public void registraElProductoYGuardaElCatalogoDelServidor() throws Exception {
        sesion();
        AddProductoActivity alta = llenar("Hosting", "6");
        ((Spinner) alta.findViewById(R.id.tiempo_medida)).setSelection(1);
        alta.findViewById(R.id.registrar).performClick();
        esperar(alta::isFinishing);
        assertEquals("Producto registrado", ShadowToast.getTextOfLatestToast());
        Producto producto = perfilGuardado().getProductos().get(0);
        assertEquals("Hosting", producto.getNombre());
        assertEquals(45000, producto.getValor_renovacion());
        assertEquals(10.5, producto.getPorcentaje_ganancia_renovacion(), 0);
        assertEquals(6, producto.getFrecuencia_tiempo());
        assertEquals("Mes(es)", producto.getFrecuencia_medida());
    }

    @Test
    public void productoQueNoSeRenuevaVaConNo() throws Exception {
        sesion();
        AddProductoActivity alta = llenar("Instalación", "1");
        ((CheckBox) alta.findViewById(R.id.is_nonrenovable)).setChecked(true);
        alta.findViewById(R.id.registrar).performClick();
        esperar(alta::isFinishing);
        assertEquals("no", delServidor("productos").get(0).get("frecuencia_medida"));
        assertEquals("no", perfilGuardado().getProductos().get(0).getFrecuencia_medida());
    }

    @Test
    public void validaNombreYTiempoAntesDeEnviar() {
        AddProductoActivity alta = llenar("", "1");
        View registrar = alta.findViewById(R.id.registrar);
        registrar.performClick();
        assertEquals("Ingresa algun nombre", ShadowToast.getTextOfLatestToast());
        escribir(alta, R.id.nombre, "Hosting");
        escribir(alta, R.id.tiempo, "");
        registrar.performClick();
        assertEquals("Tiempo no puede estar vacio", ShadowToast.getTextOfLatestToast());
        for (String tiempo : new String[]{"0", "1.5"}) {
            escribir(alta, R.id.tiempo, tiempo);
            registrar.performClick();
            assertEquals("El tiempo debe ser un entero mayor a 0", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(registrar.isEnabled());
        assertTrue(delServidor("productos").isEmpty());
    }
}
