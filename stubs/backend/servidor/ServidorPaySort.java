/*
 * Stand-in for PaySort's backend, which can't be had here: a small HTTP server (plain JDK) that
 * keeps the sellers, their catalogs, clients, sales and renewals in memory and answers every path
 * the app calls, with JSON in the shapes the app parses. /login opens a session kept in the cookie
 * "sesion", which /check-login checks; the other paths act for the seller named by "id".
 *
 * Start: java stubs/backend/servidor/ServidorPaySort.java 8787 correo:password:nombre:celular ...
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServidorPaySort {

    /** Sellers by id, each with id, nombre, correo, celular, productos, clientes and regId. */
    public final Map<String, Map<String, Object>> usuarios = new LinkedHashMap<>();
    private final Map<String, String> claves = new HashMap<>();
    /** Session token to seller id. */
    private final Map<String, String> sesiones = new HashMap<>();
    private int siguienteId = 1;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        iniciar(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    /** Each account is "correo:password:nombre:celular". */
    public static ServidorPaySort iniciar(int puerto, String... cuentas) throws IOException {
        ServidorPaySort servidor = new ServidorPaySort();
        for (String cuenta : cuentas) {
            String[] campos = cuenta.split(":", 4);
            Map<String, Object> usuario = new LinkedHashMap<>();
            String id = servidor.nuevoId("u");
            usuario.put("id", id);
            usuario.put("nombre", campos[2]);
            usuario.put("correo", campos[0]);
            usuario.put("celular", campos[3]);
            usuario.put("productos", new ArrayList<Map<String, Object>>());
            usuario.put("clientes", new ArrayList<Map<String, Object>>());
            servidor.usuarios.put(id, usuario);
            servidor.claves.put(id, campos[1]);
        }
        servidor.http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.http.createContext("/", servidor::atender);
        servidor.http.start();
        return servidor;
    }

    public void detener() {
        http.stop(0);
    }

    private synchronized void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        Map<String, String> form = formulario(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> respuesta;
        try {
            respuesta = responder(ruta, form, exchange);
        } catch (RuntimeException e) {
            respuesta = fallo("Datos invalidos");
        }
        byte[] cuerpo = (respuesta == null ? "{}" : json(respuesta)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(respuesta == null ? 404 : 200, cuerpo.length);
        exchange.getResponseBody().write(cuerpo);
        exchange.close();
        System.out.println(exchange.getRequestMethod() + " " + ruta + " -> "
                + (respuesta == null ? "404" : respuesta.get("status") + " " + respuesta.getOrDefault("info", "")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> responder(String ruta, Map<String, String> form, HttpExchange exchange) {
        if (ruta.equals("/login")) {
            for (Map<String, Object> usuario : usuarios.values()) {
                if (usuario.get("correo").equals(form.get("correo"))
                        && claves.get(usuario.get("id")).equals(form.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    sesiones.put(token, (String) usuario.get("id"));
                    exchange.getResponseHeaders().add("Set-Cookie", "sesion=" + token + "; Path=/");
                    return perfil(usuario);
                }
            }
            return fallo("Correo o contraseña incorrectos");
        }
        if (ruta.equals("/check-login")) {
            String id = null;
            for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String par : cookie.split(";\\s*")) {
                    if (par.startsWith("sesion="))
                        id = sesiones.get(par.substring(7));
                }
            }
            return id == null ? fallo("Sesión no válida") : perfil(usuarios.get(id));
        }

        Map<String, Object> usuario = usuarios.get(form.get("id"));
        if (usuario == null)
            return fallo("Usuario desconocido");
        List<Map<String, Object>> clientes = (List<Map<String, Object>>) usuario.get("clientes");
        List<Map<String, Object>> productos = (List<Map<String, Object>>) usuario.get("productos");

        switch (ruta) {
            case "/clientes/registrar": {
                Map<String, Object> cliente = new LinkedHashMap<>();
                cliente.put("_id", nuevoId("c"));
                datosCliente(cliente, form);
                cliente.put("register_date", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        .withZone(ZoneOffset.UTC).format(Instant.now()));
                cliente.put("productos", new ArrayList<Map<String, Object>>());
                cliente.put("renovaciones", new ArrayList<Map<String, Object>>());
                clientes.add(cliente);
                return exito("Cliente registrado", "clientes", clientes);
            }
            case "/clientes/editar": {
                Map<String, Object> cliente = buscar(clientes, form.get("id_cliente"));
                if (cliente == null)
                    return fallo("Cliente desconocido");
                datosCliente(cliente, form);
                return exito("Cliente actualizado", null, null);
            }
            case "/productos/registrar": {
                Map<String, Object> producto = new LinkedHashMap<>();
                producto.put("_id", nuevoId("p"));
                datosProducto(producto, form);
                productos.add(producto);
                return exito("Producto registrado", "productos", productos);
            }
            case "/productos/editar": {
                Map<String, Object> producto = buscar(productos, form.get("id_producto"));
                if (producto == null)
                    return fallo("Producto desconocido");
                datosProducto(producto, form);
                return exito("Producto actualizado", null, null);
            }
            case "/ventas/registrar": {
                Map<String, Object> cliente = buscar(clientes, form.get("id_cliente"));
                if (cliente == null || buscar(productos, form.get("id_producto")) == null)
                    return fallo("Cliente o producto desconocido");
                Map<String, Object> compra = new LinkedHashMap<>();
                compra.put("_id", nuevoId("v"));
                compra.put("id_producto", form.get("id_producto"));
                compra.put("register_date", fecha(form.get("fecha")));
                compra.put("ultima_renovacion", fecha(form.get("fecha")));
                compra.put("valor", Double.parseDouble(form.get("valor")));
                compra.put("ganancia", Double.parseDouble(form.get("ganancia")));
                compra.put("proxima", form.get("proxima"));
                ((List<Map<String, Object>>) cliente.get("productos")).add(compra);
                return exito("Venta registrada", "clientes", clientes);
            }
            case "/ventas/renovar": {
                Map<String, Object> cliente = buscar(clientes, form.get("id_cliente"));
                Map<String, Object> compra = cliente == null ? null
                        : buscar((List<Map<String, Object>>) cliente.get("productos"), form.get("id_compra"));
                if (compra == null)
                    return fallo("Compra desconocida");
                Map<String, Object> renovacion = new LinkedHashMap<>();
                renovacion.put("_id", nuevoId("r"));
                renovacion.put("id_compra", form.get("id_compra"));
                renovacion.put("register_date", fecha(form.get("fecha")));
                renovacion.put("valor", Double.parseDouble(form.get("valor")));
                renovacion.put("ganancia", Double.parseDouble(form.get("ganancia")));
                ((List<Map<String, Object>>) cliente.get("renovaciones")).add(renovacion);
                compra.put("ultima_renovacion", renovacion.get("register_date"));
                compra.put("proxima", form.get("proxima"));
                return exito("Renovación registrada", "clientes", clientes);
            }
            case "/gcm/registrar":
                usuario.put("regId", form.get("regId"));
                return exito("Dispositivo registrado", null, null);
            default:
                return null;
        }
    }

    private static void datosCliente(Map<String, Object> cliente, Map<String, String> form) {
        for (String campo : new String[]{"identificador", "nombre", "correo", "celular"})
            cliente.put(campo, form.getOrDefault(campo, ""));
    }

    private static void datosProducto(Map<String, Object> producto, Map<String, String> form) {
        producto.put("nombre", form.get("nombre"));
        producto.put("descripcion", form.getOrDefault("descripcion", ""));
        producto.put("valor_venta", Integer.parseInt(form.get("valor_venta")));
        producto.put("valor_renovacion", Integer.parseInt(form.get("valor_renovacion")));
        producto.put("porcentaje_ganancia_venta", Double.parseDouble(form.get("porcentaje_ganancia_venta")));
        producto.put("porcentaje_ganancia_renovacion", Double.parseDouble(form.get("porcentaje_ganancia_renovacion")));
        producto.put("frecuencia_tiempo", Integer.parseInt(form.get("frecuencia_tiempo")));
        producto.put("frecuencia_medida", form.get("frecuencia_medida"));
    }

    private static Map<String, Object> perfil(Map<String, Object> usuario) {
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("status", true);
        for (String campo : new String[]{"id", "nombre", "correo", "celular", "productos", "clientes"})
            respuesta.put(campo, usuario.get(campo));
        return respuesta;
    }

    private static Map<String, Object> exito(String info, String lista, Object valor) {
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("status", true);
        respuesta.put("info", info);
        if (lista != null)
            respuesta.put(lista, valor);
        return respuesta;
    }

    private static Map<String, Object> fallo(String info) {
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("status", false);
        respuesta.put("info", info);
        return respuesta;
    }

    private static Map<String, Object> buscar(List<Map<String, Object>> lista, String id) {
        for (Map<String, Object> elemento : lista) {
            if (elemento.get("_id").equals(id))
                return elemento;
        }
        return null;
    }

    /** "3/5/2024" becomes "2024-03-05T00:00:00.000Z". */
    private static String fecha(String mesDiaAno) {
        return LocalDate.parse(mesDiaAno, DateTimeFormatter.ofPattern("M/d/yyyy")) + "T00:00:00.000Z";
    }

    private String nuevoId(String prefijo) {
        return prefijo + (siguienteId++);
    }

    private static Map<String, String> formulario(String cuerpo) {
        Map<String, String> form = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                form.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String json(Object valor) {
        StringBuilder sb = new StringBuilder();
        if (valor instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                if (sb.length() > 1)
                    sb.append(',');
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            sb.append('}');
        } else if (valor instanceof List) {
            sb.append('[');
            for (Object elemento : (List<?>) valor) {
                if (sb.length() > 1)
                    sb.append(',');
                sb.append(json(elemento));
            }
            sb.append(']');
        } else if (valor instanceof String) {
            sb.append('"');
            for (char c : ((String) valor).toCharArray()) {
                if (c == '"' || c == '\\')
                    sb.append('\\').append(c);
                else if (c < 0x20)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(valor);
        }
        return sb.toString();
    }
}
