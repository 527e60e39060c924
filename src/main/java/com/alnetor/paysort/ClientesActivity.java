package com.alnetor.paysort;

import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Lists the profile's clients with ClienteAdapter; a tap opens ClientePerfilActivity, the add
 * action AddClienteActivity.
 */
public class ClientesActivity extends ListaActivity {

    @Override
    String titulo() {
        return "Clientes";
    }

    @Override
    BaseAdapter crearAdapter() {
        return new ClienteAdapter(this, perfil.getClientes());
    }

    @Override
    Intent abrirItem(int position) {
        return new Intent(this, ClientePerfilActivity.class).putExtra("cliente", perfil.getClientes().get(position));
    }

    @Override
    Class<?> pantallaAgregar() {
        return AddClienteActivity.class;
    }
}
