package com.alnetor.paysort;

/**
 * A purchase whose renewal falls due soon: the client's and product's names, the due date and the
 * days left, already formatted for display, and the client it belongs to.
 */
public class ProximosAVencer {
    String nombreCliente;
    String producto;
    String fecha;
    String dias;
    Cliente cliente;

    public ProximosAVencer(String nombreCliente, String producto, String fecha, String dias, Cliente cliente) {
        this.nombreCliente = nombreCliente;
        this.producto = producto;
        this.fecha = fecha;
        this.dias = dias;
        this.cliente = cliente;
    }

    public String getProducto() {
        return producto;
    }

    public String getFecha() {
        return fecha;
    }

    public String getDias() {
        return dias;
    }

    public Cliente getCliente() {
        return cliente;
    }
}
