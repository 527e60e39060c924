package com.alnetor.paysort;

import java.util.ArrayList;

/**
 * The seller's profile: identity, whether the session is logged in, the product catalog and the
 * clients. It is stored with Gson under "perfil" in the login preferences.
 */
public class Usuario {
    String id;
    String nombre;
    String correo;
    String celular;
    boolean logged;
    ArrayList<Producto> productos;
    ArrayList<Cliente> clientes;

    public Usuario(String id, String nombre, String correo, String celular, boolean logged, ArrayList<Producto> productos, ArrayList<Cliente> clientes) {
        this.id = id;
        this.nombre = nombre;
        this.correo = correo;
        this.celular = celular;
        this.logged = logged;
        this.productos = productos;
        this.clientes = clientes;
    }

    public String getId() {
        return id;
    }

    public String getCorreo() {
        return correo;
    }

    public boolean isLogged() {
        return logged;
    }
    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public ArrayList<Producto> getProductos() {
        return productos;
    }
    public void setProductos(ArrayList<Producto> productos) {
        this.productos = productos;
    }

    public ArrayList<Cliente> getClientes() {
        return clientes;
    }
}
