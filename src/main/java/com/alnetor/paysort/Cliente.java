package com.alnetor.paysort;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A client of the seller with the products bought and the renewals paid. It travels in Intent
 * extras under the key "cliente".
 */
public class Cliente implements Serializable {
    String id;
    String identificador;
    String nombre;
    String correo;
    String celular;
    ArrayList<ProductoComprado> productos;
    ArrayList<Renovacion> renovaciones;
    String register_date;

    public Cliente(String id, String identificador, String nombre, String correo, String celular, ArrayList<ProductoComprado> productos, ArrayList<Renovacion> renovaciones, String register_date) {
        this.id = id;
        this.identificador = identificador;
        this.nombre = nombre;
        this.correo = correo;
        this.celular = celular;
        this.productos = productos;
        this.renovaciones = renovaciones;
        this.register_date = register_date;
    }

    public String getId() {
        return id;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCorreo() {
        return correo;
    }

    public String getCelular() {
        return celular;
    }

    public ArrayList<ProductoComprado> getProductos() {
        return productos;
    }

    public ArrayList<Renovacion> getRenovaciones() {
        return renovaciones;
    }

    public String getRegister_date() {
        return register_date;
    }
}
