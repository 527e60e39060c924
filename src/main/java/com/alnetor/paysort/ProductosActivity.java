package com.alnetor.paysort;

import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Lists the catalog with ProductoAdapter; a tap opens ProductoPerfilActivity, the add action
 * AddProductoActivity.
 */
public class ProductosActivity extends ListaActivity {

    @Override
    String titulo() {
        return "Productos";
    }

    @Override
    BaseAdapter crearAdapter() {
        return new ProductoAdapter(this, perfil.getProductos());
    }

    @Override
    Intent abrirItem(int position) {
        return new Intent(this, ProductoPerfilActivity.class).putExtra("producto", perfil.getProductos().get(position));
    }

    @Override
    Class<?> pantallaAgregar() {
        return AddProductoActivity.class;
    }
}
