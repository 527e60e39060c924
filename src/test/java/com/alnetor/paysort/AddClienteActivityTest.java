package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddClienteActivityTest extends Prueba {

    @Test
    public void registraElClienteYGuardaLaListaDelServidor() throws Exception {
        sesion();
        AddClienteActivity alta = Robolectric.setupActivity(AddClienteActivity.class);
        escribir(alta, R.id.nombre, "Pedro Pérez");
        escribir(alta, R.id.correo, "pedro@correo.com");
        escribir(alta, R.id.celular, "3009998877");
        escribir(alta, R.id.identificador, "99");
        alta.findViewById(R.id.registrar).performClick();
        esperar(alta::isFinishing);
        assertEquals("Cliente registrado", ShadowToast.getTextOfLatestToast());
        Cliente cliente = perfilGuardado().getClientes().get(0);
        assertEquals("Pedro Pérez", cliente.getNombre());
        assertEquals("pedro@correo.com", cliente.getCorreo());
        assertEquals(delServidor("clientes").get(0).get("_id"), cliente.getId());
    }

    @Test
    public void validaNombreCorreoYCelularAntesDeEnviar() {
        AddClienteActivity alta = Robolectric.setupActivity(AddClienteActivity.class);
        View registrar = alta.findViewById(R.id.registrar);
        registrar.performClick();
        assertEquals("Ingresa algun nombre", ShadowToast.getTextOfLatestToast());
        escribir(alta, R.id.nombre, "Pedro");
        escribir(alta, R.id.correo, "pedro@correo");
        registrar.performClick();
        assertEquals("Ingresa un correo electronico valido", ShadowToast.getTextOfLatestToast());
        escribir(alta, R.id.correo, "");
        escribir(alta, R.id.celular, "300123");
        registrar.performClick();
        assertEquals("Ingresa algun numero celular valido", ShadowToast.getTextOfLatestToast());
        assertTrue(registrar.isEnabled());
        assertTrue(delServidor("clientes").isEmpty());
    }

    @Test
    public void rechazoDelServidorMuestraSuInfoYDejaElFormulario() throws Exception {
        guardar(new Usuario("u9", "Otro", "otro@correo.com", "", true, new ArrayList<>(), new ArrayList<>()));
        AddClienteActivity alta = Robolectric.setupActivity(AddClienteActivity.class);
        escribir(alta, R.id.nombre, "Pedro");
        View registrar = alta.findViewById(R.id.registrar);
        registrar.performClick();
        esperar(registrar::isEnabled);
        assertEquals("Usuario desconocido", ShadowToast.getTextOfLatestToast());
        assertFalse(alta.isFinishing());
    }
}
