/*
 * Holds seven integer totals, counting sales, clients and renewals and summing sale and renewal
 * values and profits, all starting at zero.
 */
package com.alnetor.paysort;

public class Resumen {
    int cantidadVentas;
    int cantidadClientes;
    int cantidadRenovaciones;
    int valorVenta;
    int valorRenovacion;
    int gananciaVenta;
    int gananciaRenovacion;

    public Resumen(){
        cantidadVentas          = 0;
        cantidadClientes        = 0;
        cantidadRenovaciones    = 0;
        valorVenta              = 0;
        valorRenovacion         = 0;
        gananciaVenta           = 0;
        gananciaRenovacion      = 0;
    }
}
