/*
 * Records one client's purchase of a product: which product (id_producto), when it was registered
 * and last renewed, its value and its earnings. The constructor does not take the matching
 * Producto, so that field stays null until setProducto is called. ProductoPerfilActivity links
 * purchases to a product by comparing id_producto with the Producto id.
 */
package com.alnetor.paysort;

import java.io.Serializable;

public class ProductoComprado implements Serializable {

    String id;
    String id_producto;
    /**
     * register_date and ultima_renovacion are kept as strings exactly as received, and nothing
     * here parses them.
     */
    String register_date;
    double valor = 0;
    double ganancia = 0;
    Producto producto;
    String ultima_renovacion;

    /**
     * valor and ganancia arrive boxed and are unboxed into primitive fields, so a null argument
     * throws NullPointerException.
     */
    public ProductoComprado(String id, String id_producto, String register_date, String ultima_renovacion, Double valor, Double ganancia) {
        this.id = id;
        this.id_producto = id_producto;
        this.register_date = register_date;
        this.ultima_renovacion = ultima_renovacion;
        this.valor = valor;
        this.ganancia = ganancia;
    }

    public String getUltima_renovacion() {
        return ultima_renovacion;
    }
    public void setUltima_renovacion(String ultima_renovacion) {
        this.ultima_renovacion = ultima_renovacion;
    }

    public Producto getProducto() {
        return producto;
    }
    public void setProducto(Producto producto) {
        this.producto = producto;
    }


    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getId_producto() {
        return id_producto;
    }
    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getRegister_date() {
        return register_date;
    }
    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getGanancia() {
        return ganancia;
    }

    public void setGanancia(double ganancia) {
        this.ganancia = ganancia;
    }
}
