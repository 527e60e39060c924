/*
 * Checks the sales screen on data stored by guardar(datos()). It covers the monthly grouping in an
 * expandable list, the year label and the limits of the previous and next buttons, and opening a
 * client's profile from a sale. It also checks that the list reloads only when the add-sale screen
 * returns RESULT_OK.
 */
package com.alnetor.paysort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class VentasActivityTest extends Prueba {

    @Test
    public void agrupaPorMesCambiaDeAnoYRecargaTrasUnaVenta() {
        guardar(datos());
        VentasActivity ventas = Robolectric.setupActivity(VentasActivity.class);
        ExpandableListView lista = ventas.findViewById(R.id.lista_ventas);
        TextView year = ventas.findViewById(R.id.year);
        int ano = LocalDate.now().getYear();
        // getMonthValue runs from 1 to 12 while groups are indexed from 0, so in May mes is 4 and
        // January is group 0.
        int mes = LocalDate.now().getMonthValue() - 1;
        assertEquals(Integer.toString(ano), year.getText().toString());
        // luis's two sales and one renewal of this month, nothing else this year
        assertEquals(3, lista.getExpandableListAdapter().getChildrenCount(mes));
        // A renewal follows its purchase.
        ClienteCompro renovacion = (ClienteCompro) lista.getExpandableListAdapter().getChild(mes, 1);
        assertEquals("renovación", renovacion.getTipo());
        assertEquals("hosting", renovacion.getNombreProducto());

        // Expanding the group first makes the child a visible row, so its packed position converts
        // to a flat position that the click can hit.
        lista.expandGroup(mes);
        lista.performItemClick(null, lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(mes, 0)), 0);
        Intent cliente = shadowOf(ventas).getNextStartedActivity();
        assertEquals(ClientePerfilActivity.class.getName(), cliente.getComponent().getClassName());
        // The started intent carries the clicked sale's client as the serializable "cliente"
        // extra, and child 0 of this month must belong to c1.
        assertEquals("c1", ((Cliente) cliente.getSerializableExtra("cliente")).getId());

        // A year back: maria's renewal of March; two back: her sale in March.
        ventas.findViewById(R.id.anterior).performClick();
        // Group 2 is March, counted from 0.
        assertEquals(1, lista.getExpandableListAdapter().getChildrenCount(2));
        assertEquals("renovación", ((ClienteCompro) lista.getExpandableListAdapter().getChild(2, 0)).getTipo());
        ventas.findViewById(R.id.anterior).performClick();
        assertEquals("venta", ((ClienteCompro) lista.getExpandableListAdapter().getChild(2, 0)).getTipo());
        // Two clicks back left the label at ano - 2, so five more would reach ano - 7; the label
        // must read ano - 4, so going back stops four years before the current year.
        for (int i = 0; i < 5; i++)
            ventas.findViewById(R.id.anterior).performClick();
        assertEquals(Integer.toString(ano - 4), year.getText().toString());
        // From ano - 4, twelve clicks forward would reach ano + 8; the expected ano + 4 shows that
        // going forward also stops four years ahead.
        for (int i = 0; i < 12; i++)
            ventas.findViewById(R.id.siguiente).performClick();
        assertEquals(Integer.toString(ano + 4), year.getText().toString());
        // Four clicks back from ano + 4 return to the current year, so the counts for group mes
        // below refer to this year again.
        for (int i = 0; i < 4; i++)
            ventas.findViewById(R.id.anterior).performClick();

        shadowOf(ventas).clickMenuItem(R.id.action_agregar);
        IntentForResult alta = shadowOf(ventas).getNextStartedActivityForResult();
        assertEquals(AddVentaActivity.class.getName(), alta.intent.getComponent().getClassName());
        // The new sale is stored before any result is delivered, so only a reload can make it
        // appear in the list.
        Usuario conVenta = datos();
        conVenta.getClientes().get(1).getProductos().add(new ProductoComprado("v9", "p3",
                LocalDate.now() + "T00:00:00.000Z", LocalDate.now() + "T00:00:00.000Z", 30000.0, 15000.0));
        guardar(conVenta);
        // A canceled result must leave the count at 3, which means the screen does not reload on
        // cancel. The RESULT_OK below raises it to 4.
        shadowOf(ventas).receiveResult(alta.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, lista.getExpandableListAdapter().getChildrenCount(mes));
        shadowOf(ventas).receiveResult(alta.intent, Activity.RESULT_OK, new Intent());
        assertEquals(4, lista.getExpandableListAdapter().getChildrenCount(mes));
    }
}
