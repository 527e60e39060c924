/*
 * Checks ResumenActivity's counts and amounts for this month, this year and all time, built from
 * datos() with dates relative to today. It also checks the list of upcoming renewals, whose rows
 * open the client's profile.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResumenActivityTest extends Prueba {

    @Test
    public void sumaMesAnoYTotalYListaLoQueVence() {
        Usuario datos = datos();
        // The catalog's prices and margins changed after the sales: the sales keep their amounts.
        datos.getProductos().get(1).setValor_venta(70000);
        datos.getProductos().get(2).setPorcentaje_ganancia_venta(10.0);
        guardar(datos);
        ResumenActivity resumen = Robolectric.setupActivity(ResumenActivity.class);
        View pantalla = resumen.getWindow().getDecorView();
        int[] ids = {R.id.mes_clientes, R.id.mes_ventas, R.id.mes_renovaciones, R.id.ano_clientes, R.id.ano_ventas,
                R.id.ano_renovaciones, R.id.total_clientes, R.id.total_ventas, R.id.total_renovaciones};
        // Clients: luis registered today, maria two years ago, so 1, 1, 2. Sales: luis's two today
        // plus maria's old one, so 2, 2, 3. Renewals: r1 today plus r2 last March, so 1, 1, 2.
        String[] cuentas = {"1", "2", "1", "1", "2", "1", "2", "3", "2"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(cuentas[i], texto(pantalla, ids[i]));
        // This month's sales as stored: hosting 50,000 earning 10,000 and the installation 30,000 earning 15,000.
        assertEquals("$80,000", texto(pantalla, R.id.mes_vendido_venta));
        // The year's sales are only luis's two, earning 10000 + 15000.
        assertEquals("$25,000", texto(pantalla, R.id.ano_ganado_venta));
        // The only renewal this month is r1, for 50000 earning 10000.
        assertEquals("$50,000", texto(pantalla, R.id.mes_vendido_renovacion));
        assertEquals("$10,000", texto(pantalla, R.id.ano_ganado_renovacion));

        // Due: hosting in ten days, and maria's antivirus, overdue; the installation never renews.
        ListView proximos = resumen.findViewById(R.id.lista_proximos);
        // Hosting is due ten days after today's purchase. Maria's yearly antivirus was last
        // renewed 400 days ago, so it was due about 35 days ago.
        assertEquals(2, proximos.getAdapter().getCount());
        View fila = proximos.getAdapter().getView(0, null, proximos);
        assertEquals("hosting", texto(fila, R.id.left_bottom));
        assertEquals(LocalDate.now().plusDays(10).toString(), texto(fila, R.id.right_top));
        // The remaining-days text reads 9 for a date ten calendar days ahead.
        assertEquals("Faltan 9d", texto(fila, R.id.right_bottom));
        assertEquals("maria ruiz", texto(proximos.getAdapter().getView(1, null, proximos), R.id.left_top));

        proximos.performItemClick(null, 1, 1);
        Intent cliente = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ClientePerfilActivity.class.getName(), cliente.getComponent().getClassName());
        assertEquals("c2", ((Cliente) cliente.getSerializableExtra("cliente")).getId());
    }
}
