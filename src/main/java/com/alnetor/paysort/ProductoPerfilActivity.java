/*
 * Shows one product's terms and the clients who bought it. onCreate loads the cached profile from
 * SharedPreferences and the product from the "producto" extra, fills the text views, and collects
 * the matching purchases into clientes for the list. The edit action opens ProductoEdicionActivity
 * with request code 0. A RESULT_OK answer replaces the product and redraws the same views, and
 * this screen then sets RESULT_OK for its own caller. Tapping a row opens ClientePerfilActivity
 * for that purchase's client.
 */
package com.alnetor.paysort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class ProductoPerfilActivity extends AppCompatActivity {

    Usuario perfil;
    String LOG_PREF;

    Producto producto;
    ClientesComprasAdapter adapter;

    /**
     * asociarProductosComprados fills this list once, before the adapter is created. The adapter
     * and the click handler both index into this same list.
     */
    ArrayList<ClienteCompro> clientes = new ArrayList<>();

    TextView descripcion;
    TextView valorVenta;
    TextView valorRenovacion;
    TextView porcentajeVenta;
    TextView porcentajeRenovacion;

    TextView tiempo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_perfil);
        // The screen slides in on entry. Both the home action and onBackPressed set the exit
        // transition, so every way out animates the same.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        LOG_PREF = getResources().getString(R.string.login_preferences);

        Gson gson = new Gson();
        String json = getSharedPreferences(LOG_PREF,MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        descripcion= (TextView) findViewById(R.id.descripcion);
        valorVenta = (TextView) findViewById(R.id.valor_venta);
        valorRenovacion = (TextView) findViewById(R.id.valor_renovacion);
        porcentajeVenta = (TextView) findViewById(R.id.porcentaje_venta);
        porcentajeRenovacion = (TextView) findViewById(R.id.porcentaje_renovacion);

        tiempo = (TextView) findViewById(R.id.tiempo_renovacion_medida);

        producto = (Producto) getIntent().getSerializableExtra("producto");

        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word, so
        // "plan basico" becomes "Plan Basico".
        getSupportActionBar().setTitle( WordUtils.capitalize(producto.getNombre()) );
        descripcion.setText(producto.getDescripcion());
        valorVenta.setText("$" + Integer.toString(producto.getValor_venta()));
        valorRenovacion.setText("$" + Integer.toString(producto.getValor_renovacion()));
        // Percentages print with Double.toString, so 15 shows as "15.0%".
        porcentajeVenta.setText(Double.toString(producto.getPorcentaje_ganancia_venta()) + "%");
        porcentajeRenovacion.setText(Double.toString(producto.getPorcentaje_ganancia_renovacion()) + "%");

        if(producto.getFrecuencia_medida().equals("no")){
            tiempo.setText("Nunca");
        } else {
            tiempo.setText(Integer.toString(producto.getFrecuencia_tiempo()) + " " + producto.getFrecuencia_medida());
        }

        // This reads perfil, so the profile must be loaded before this call.
        asociarProductosComprados();
        adapter = new ClientesComprasAdapter(this, clientes);
        ListView listView = (ListView) findViewById(R.id.lista_comprados);
        listView.setAdapter(adapter);
        // The empty view shows when no client bought the product.
        listView.setEmptyView(findViewById(R.id.emptyElement));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductoPerfilActivity.this, ClientePerfilActivity.class);

                // Passes the Cliente that asociarProductosComprados attached through setCliente.
                intent.putExtra("cliente", clientes.get(position).getCliente());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the edit action uses. Other codes and cancelled results leave
        // the display unchanged.
        if (requestCode == 0) {
            if(resultCode == RESULT_OK) {
                // Only the product is replaced; the client list and perfil stay as they were
                // loaded in onCreate.
                producto = (Producto) data.getSerializableExtra("producto");

                // This repeats the rendering in onCreate, so the two copies must change together.
                getSupportActionBar().setTitle( WordUtils.capitalize(producto.getNombre()) );
                descripcion.setText(producto.getDescripcion());
                valorVenta.setText("$" + Integer.toString(producto.getValor_venta()));
                valorRenovacion.setText("$" + Integer.toString(producto.getValor_renovacion()));
                porcentajeVenta.setText(Double.toString(producto.getPorcentaje_ganancia_venta()) + "%");
                porcentajeRenovacion.setText(Double.toString(producto.getPorcentaje_ganancia_renovacion()) + "%");

                if(producto.getFrecuencia_medida().equals("no")){
                    tiempo.setText("Nunca");
                } else {
                    tiempo.setText(Integer.toString(producto.getFrecuencia_tiempo()) + " " + producto.getFrecuencia_medida());
                }
                // Sets this screen's own result to RESULT_OK, which its caller sees once this
                // screen finishes.
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_button, menu);
        return true;
    }

    // Manejo de clics en la bar de arriba.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handlerStatus;

        // Manejo de los clics en la barra superior.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                handlerStatus = super.onOptionsItemSelected(item);
                break;
            case R.id.action_editar:
                Intent intent = new Intent(this, ProductoEdicionActivity.class);
                intent.putExtra("producto", producto);
                // The result comes back through onActivityResult with request code 0.
                startActivityForResult( intent, 0);
                handlerStatus = super.onOptionsItemSelected(item);
                break;
            default:
                handlerStatus = super.onOptionsItemSelected(item);
                break;
        }
        return handlerStatus;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    /**
     * Obtiene todos los clientes que compraron el producto
     */
    private void asociarProductosComprados(){
        // Scans every purchase of every client and adds one entry per matching purchase, so a
        // client who bought the product twice is listed twice. Matching compares the id strings
        // exactly.
        for(Cliente c: perfil.getClientes()){
            for (ProductoComprado pc : c.getProductos()) {
                if (pc.getId_producto().equals(producto.getId())) {
                    clientes.add(
                            new ClienteCompro(
                                    pc.getId(),
                                    pc.getId_producto(),
                                    pc.getRegister_date()
                            )
                                    .setCliente(c)
                    );
                }
            }
        }
    }
}
