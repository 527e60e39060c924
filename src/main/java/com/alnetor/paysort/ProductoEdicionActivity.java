/*
 * Edits an existing product. The form is filled from the Producto passed in the "producto" extra,
 * and submitting posts the form to "/productos/editar". When the server answers with status true,
 * the product is rebuilt from the form, written into the cached Usuario profile in
 * SharedPreferences, and returned to the caller with RESULT_OK before the screen closes. The
 * profile is read in onCreate and written back in guardarProducto, both times under the
 * preferences name in LOG_PREF and the key "perfil".
 */
package com.alnetor.paysort;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductoEdicionActivity extends AppCompatActivity {

    Usuario perfil;
    EditText nombre;
    EditText descripcion;
    EditText valorVenta;
    EditText valorRenovacion;
    EditText porcentajeVenta;
    EditText porcentajeRenovacion;
    EditText tiempo;

    Spinner tiempoMedida;
    CheckBox isNoRenovable;
    Producto producto;
    ArrayAdapter<CharSequence> adapter;

    /**
     * This preferences file name is set in onCreate and reused by guardarProducto, so the profile
     * is read from and rewritten to the same file.
     */
    String LOG_PREF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_producto);
        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        LOG_PREF = getResources().getString(R.string.login_preferences);
        Gson gson = new Gson();
        String json = getSharedPreferences(LOG_PREF,MODE_PRIVATE).getString("perfil", "");
        perfil = gson.fromJson(json, Usuario.class);

        // The caller must supply this extra, because initInputs dereferences it at once and
        // registrar reuses its id.
        producto = (Producto) getIntent().getSerializableExtra("producto");
        initInputs();
    }

    public void initInputs(){
        nombre = (EditText) findViewById(R.id.nombre);
        descripcion= (EditText) findViewById(R.id.descripcion);
        valorVenta = (EditText) findViewById(R.id.valor_venta);
        valorRenovacion = (EditText) findViewById(R.id.valor_renovacion);
        porcentajeVenta = (EditText) findViewById(R.id.porcentaje_venta);
        porcentajeRenovacion = (EditText) findViewById(R.id.porcentaje_renovacion);

        tiempo = (EditText) findViewById(R.id.tiempo);
        tiempoMedida = (Spinner) findViewById(R.id.tiempo_medida);
        isNoRenovable = (CheckBox) findViewById(R.id.is_nonrenovable);
        adapter = ArrayAdapter.createFromResource(this,
                R.array.tiempo_medida, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tiempoMedida.setAdapter(adapter);

        nombre.setText(producto.getNombre());
        descripcion.setText(producto.getDescripcion());
        valorVenta.setText(Integer.toString(producto.getValor_venta()));
        valorRenovacion.setText(Integer.toString(producto.getValor_renovacion()));
        porcentajeVenta.setText(Double.toString(producto.getPorcentaje_ganancia_venta()));
        porcentajeRenovacion.setText(Double.toString(producto.getPorcentaje_ganancia_renovacion()));
        tiempo.setText(Integer.toString(producto.getFrecuencia_tiempo()));
        // The selection has to be set after setAdapter, because getInitItem searches the adapter's
        // items.
        tiempoMedida.setSelection(getInitItem());
        isNoRenovable.setChecked(producto.getFrecuencia_medida().equals("no"));
    }

    /**
     * Returns the index of the spinner entry equal to the product's measure, or 0 when none
     * matches, so an unknown measure shows the first entry.
     */
    private int getInitItem(){
        for(int i=0; i < adapter.getCount(); i++){
            if(producto.getFrecuencia_medida().equals(adapter.getItem(i)))
                return i;
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cancelar, menu);
        return true;
    }

    // Manejo de clics en la bar de arriba.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handlerStatus;

        // Manejo de los clics en la barra superior.
        switch(item.getItemId()) {
            case R.id.action_cancelar:
                // This finishes without calling setResult, so the caller receives RESULT_CANCELED
                // and keeps its current product.
                finish();
                handlerStatus = super.onOptionsItemSelected(item);
                break;
            default:
                handlerStatus = super.onOptionsItemSelected(item);
                break;
        }
        return handlerStatus;
    }


    /**
     * The pressed view is disabled while the request runs so it cannot be submitted twice. It is
     * re-enabled on a false status or a transport error.
     */
    public void registrar(final View view){
        if(isRegistroValid()) {
            view.setEnabled(false);

            RequestParams params = new RequestParams();
            // The user id is sent as "id" and the product id as "id_producto"; the form values are
            // sent as typed.
            params.put("id", perfil.getId());
            params.put("id_producto", producto.getId());
            params.put("nombre",nombre.getText());
            params.put("descripcion",descripcion.getText());
            params.put("valor_venta",valorVenta.getText());
            params.put("valor_renovacion",valorRenovacion.getText());
            params.put("porcentaje_ganancia_venta",porcentajeVenta.getText());
            params.put("porcentaje_ganancia_renovacion",porcentajeRenovacion.getText());

            params.put("frecuencia_tiempo",tiempo.getText());
            // A checked no-renew box overrides the spinner and sends the sentinel "no".
            if(isNoRenovable.isChecked()){
                params.put("frecuencia_medida","no");
            } else {
                params.put("frecuencia_medida",tiempoMedida.getSelectedItem().toString());
            }

            HttpHandler.execute("/productos/editar", params, this, new CallBacks() {
                @Override
                public void updateData(JSONObject json) {
                    try {
                        if(json.getBoolean("status")){
                            String frecMedida = tiempoMedida.getSelectedItem().toString();
                            if(isNoRenovable.isChecked()){
                                frecMedida = "no";
                            }
                            Toast.makeText(ProductoEdicionActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            // The product is rebuilt from the form text, whose numeric fields
                            // isRegistroValid has checked. The id is kept from the original
                            // product so guardarProducto can find it.
                            intent.putExtra("producto", guardarProducto(
                                    new Producto(producto.getId(),
                                                 nombre.getText().toString(),
                                                 descripcion.getText().toString(),
                                                 new Integer(valorVenta.getText().toString()),
                                                 new Integer(valorRenovacion.getText().toString()),
                                                 new Double(porcentajeVenta.getText().toString()),
                                                 new Double(porcentajeRenovacion.getText().toString()),
                                                 new Integer(tiempo.getText().toString()),
                                                 frecMedida)
                                    )
                            );
                            // RESULT_OK plus the updated product in the "producto" extra lets
                            // ProductoPerfilActivity redraw from that extra.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            view.setEnabled(true);

                            if (json.has("info")) {
                                Toast.makeText(ProductoEdicionActivity.this, json.getString("info"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ProductoEdicionActivity.this, "Registro invalido",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A response without "status" or "info" ends up here.
                        e.printStackTrace();
                        view.setEnabled(true);
                        Toast.makeText(ProductoEdicionActivity.this, "Registro invalido", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void wasError() {
                    view.setEnabled(true);
                }
            });
        }
    }

    /**
     * The name must be non-empty, tiempo a whole number above zero, and the prices and percentages
     * numbers, as the product rebuilt on success parses them. For example, "" fails, "0", "-2" and
     * "1.5" fail, and "3" passes.
     */
    public boolean isRegistroValid(){
        boolean isValid = false;
        if (nombre.getText().toString().equals("")) {
            Toast.makeText(this, "Ingresa algun nombre", Toast.LENGTH_SHORT).show();
        } else if (tiempo.getText().toString().equals("")) {
            Toast.makeText(this, "Tiempo no puede estar vacio", Toast.LENGTH_SHORT).show();
        } else if(!tiempo.getText().toString().matches("[0-9]{1,9}") || new Integer(tiempo.getText().toString()) == 0){
            Toast.makeText(this, "El tiempo debe ser un entero mayor a 0", Toast.LENGTH_SHORT).show();
        } else {
            try {
                new Integer(valorVenta.getText().toString());
                new Integer(valorRenovacion.getText().toString());
                new Double(porcentajeVenta.getText().toString());
                new Double(porcentajeRenovacion.getText().toString());
                isValid = true;
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Ingresa valores y porcentajes validos", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public boolean isValidEmailAddress(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Maps a JSON array of product objects, keyed by "_id", "nombre" and the other field names,
     * into Producto instances. The try wraps the whole loop, so the first malformed entry stops
     * parsing and the products built before it are returned. An empty array gives an empty list.
     */
    public ArrayList<Producto> recuperarProductos(JSONArray jsonProductos){
        ArrayList<Producto> productos = new ArrayList<Producto>();
        try {
            for(int i = 0; i < jsonProductos.length(); i++) {
                JSONObject jProducto = jsonProductos.getJSONObject(i);
                productos.add( new Producto(
                        jProducto.getString("_id"),
                        jProducto.getString("nombre"),
                        jProducto.getString("descripcion"),
                        jProducto.getInt("valor_venta"),
                        jProducto.getInt("valor_renovacion"),
                        jProducto.getDouble("porcentaje_ganancia_venta"),
                        jProducto.getDouble("porcentaje_ganancia_renovacion"),
                        jProducto.getInt("frecuencia_tiempo"),
                        jProducto.getString("frecuencia_medida")
                )
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productos;
    }

    /**
     * Replaces every profile product whose id equals the updated id, then serializes the whole
     * profile back under "perfil" with a synchronous commit. If no id matches, the list is
     * unchanged but the profile is still rewritten. It returns its argument so the call can sit
     * inside putExtra.
     */
    public Producto guardarProducto(Producto productoUpdated){

        for (int i = 0; i < perfil.productos.size(); i++) {
            if(perfil.productos.get(i).id.equals(productoUpdated.id)) {
                perfil.productos.set(i, productoUpdated);
            }
        }
        SharedPreferences preferences = getSharedPreferences(LOG_PREF, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson( perfil);
        prefsEditor.putString("perfil", json);
        prefsEditor.commit();

        return productoUpdated;
    }
}
