package com.alnetor.paysort;

import java.io.Serializable;

/**
 * One renewal paid for a purchase (id_compra), with its date as received, value and profit.
 */
public class Renovacion implements Serializable {
    String id;
    String id_compra;
    String register_date;
    double valor;
    double ganancia;

    public Renovacion(String id, String id_compra, String register_date, double valor, double ganancia) {
        this.id = id;
        this.id_compra = id_compra;
        this.register_date = register_date;
        this.valor = valor;
        this.ganancia = ganancia;
    }

    public String getId_compra() {
        return id_compra;
    }

    public String getFecha() {
        return register_date;
    }

    public double getValor() {
        return valor;
    }

    public double getGanancia() {
        return ganancia;
    }
}
