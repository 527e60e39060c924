/*
 * Holds one product's sale and renewal terms as a plain mutable value. It is Serializable so
 * activities can pass it through Intent extras under the key "producto". Its fields are
 * package-private, so code in this package, such as guardarProducto, reads id directly. A
 * frecuencia_medida of "no" marks a product that never renews, and the list and detail screens
 * render it as "Nunca".
 */
package com.alnetor.paysort;

import java.io.Serializable;

public class Producto implements Serializable {

    /**
     * The only constructor assigns every field, so these initial values are replaced whenever an
     * instance is built through it.
     */
    String id = "";
    String nombre = "";
    String descripcion= "";
    int valor_venta = 0;
    int valor_renovacion = 0;
    /**
     * This is a boxed Double, so a null passed in is stored as is. The screens call
     * Double.toString on the getter, which unboxes the value and throws NullPointerException for
     * null.
     */
    Double porcentaje_ganancia_venta= 0.0;
    Double porcentaje_ganancia_renovacion= 0.0;
    /**
     * This renewal count pairs with frecuencia_medida: 2 and "Año(s)" are shown as "2 Año(s)". The
     * edit form rejects 0.
     */
    int frecuencia_tiempo = 1;
    String frecuencia_medida = "Año(s)";


    public Producto(String id, String nombre, String descripcion, int valor_venta, int valor_renovacion, Double porcentaje_ganancia_venta, Double porcentaje_ganancia_renovacion, int frecuencia_tiempo, String frecuencia_medida) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.valor_venta = valor_venta;
        this.valor_renovacion = valor_renovacion;
        this.porcentaje_ganancia_venta = porcentaje_ganancia_venta;
        this.porcentaje_ganancia_renovacion = porcentaje_ganancia_renovacion;
        this.frecuencia_tiempo = frecuencia_tiempo;
        this.frecuencia_medida = frecuencia_medida;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) { this.id = id; }

    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getValor_venta() {
        return valor_venta;
    }
    public void setValor_venta(int valor_venta) {
        this.valor_venta = valor_venta;
    }

    public int getValor_renovacion() {
        return valor_renovacion;
    }
    public void setValor_renovacion(int valor_renovacion) {
        this.valor_renovacion = valor_renovacion;
    }


    public Double getPorcentaje_ganancia_venta() {
        return porcentaje_ganancia_venta;
    }
    public void setPorcentaje_ganancia_venta(Double porcentaje_ganancia_venta) {
        this.porcentaje_ganancia_venta = porcentaje_ganancia_venta;
    }

    public Double getPorcentaje_ganancia_renovacion() {
        return porcentaje_ganancia_renovacion;
    }
    public void setPorcentaje_ganancia_renovacion(Double porcentaje_ganancia_renovacion) {
        this.porcentaje_ganancia_renovacion = porcentaje_ganancia_renovacion;
    }

    public int getFrecuencia_tiempo() {
        return frecuencia_tiempo;
    }
    public void setFrecuencia_tiempo(int frecuencia_tiempo) {
        this.frecuencia_tiempo = frecuencia_tiempo;
    }

    public String getFrecuencia_medida() {
        return frecuencia_medida;
    }
    public void setFrecuencia_medida(String frecuencia_medida) {
        this.frecuencia_medida = frecuencia_medida;
    }

}
