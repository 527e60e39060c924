/*
 * Serializable holder of a Cliente, a product name and id, a type string and a registration
 * timestamp. getDate turns the timestamp into a Date.
 */
package com.alnetor.paysort;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClienteCompro implements Serializable {
    String tipo;
    Cliente cliente;
    String nombreProducto;
    String id;
    String id_producto;
    String register_date;

    public String getTipo() {
        return tipo;
    }

    /**
     * Returns this so that setTipo, setNombreProducto and setCliente can be chained; the other
     * setters return void.
     */
    public ClienteCompro setTipo(String tipo) {
        this.tipo = tipo;
        return this;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public ClienteCompro setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
        return this;
    }


    public Cliente getCliente() {
        return cliente;
    }

    public ClienteCompro setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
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

    public ClienteCompro(String id, String id_producto, String register_date)
    {
        this.id = id;
        this.id_producto = id_producto;
        this.register_date = register_date;
    }

    /**
     * Keeps the part of the timestamp before "T" and parses it as yyyy-MM-dd, so an ISO-style
     * timestamp yields midnight of its date in the default time zone; returns null if that part
     * does not parse.
     */
    public Date getDate()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateInString = register_date.split("T")[0];
        Date date = null;
        try {
            date = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
