/*
 * Stand-in for the back-end server "Intermediacion" (with, through its store, the national system
 * SEPE it consults) and for the report server: an HTTP server on 127.0.0.1.
 * <codebase>Intermediacion takes a Java-serialized InfoProceso and answers the InfoProceso computed by
 * the operation registered for its module, process and operation ("clave"); <codebase>Informes
 * renders reports (see Informes).
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.obj.InfoProceso;

public class Servidor {

    /** Operations by "MODULO/PROCESO/CLAVE"; "*" as the process stands for every process. */
    private static final Map<String, Operacion> OPERACIONES = new ConcurrentHashMap<>();
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    static {
        OperacionesPersona.registrar();
        OperacionesAlta.registrar();
        OperacionesModificacion.registrar();
        OperacionesActivacion.registrar();
        OperacionesCambioId.registrar();
        OperacionesConsulta.registrar();
        OperacionesNombreApellidos.registrar();
        OperacionesHistorialId.registrar();
        OperacionesEnData.registrar();
        OperacionesListados.registrar();
        OperacionesInformes.registrar();
        OperacionesAgrupacion.registrar();
    }

    private final HttpServer http;
    private final Almacen almacen;

    private Servidor(HttpServer http, Almacen almacen) {
        this.http = http;
        this.almacen = almacen;
    }

    public static void main(String[] args) throws IOException {
        Servidor s = iniciar(Integer.getInteger("pfs.servidor.puerto", 8088));
        System.out.println("Servidor escuchando en http://127.0.0.1:" + s.puerto() + "/ (Intermediacion, Informes)");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free one), its store seeded from the folder named
     * by the system property pfs.servidor.datos (default stubs/datos).
     */
    public static Servidor iniciar(int puerto) throws IOException {
        Path datos = Path.of(System.getProperty("pfs.servidor.datos", "stubs/datos"));
        if (!Files.isDirectory(datos)) {
            System.err.println("Servidor: no existe la carpeta de datos " + datos.toAbsolutePath());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        Servidor s = new Servidor(http, Almacen.cargar(datos));
        http.createContext("/Intermediacion", s::intermediacion);
        http.createContext("/Informes", Informes::atender);
        http.start();
        return s;
    }

    public void parar() {
        http.stop(0);
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public Almacen almacen() {
        return almacen;
    }

    public static void registrar(String clave, Operacion operacion) {
        OPERACIONES.put(clave, operacion);
    }

    private void intermediacion(HttpExchange ex) throws IOException {
        try {
            InfoProceso respuesta = ejecutar((InfoProceso) leer(ex));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(respuesta);
            }
            responder(ex, 200, "application/x-java-serialized-object", bytes.toByteArray());
        } catch (Exception e) {
            error(ex, e);
        }
    }

    /** The reply: the request's module, process and clave, the server date, and what the operation computes. */
    private InfoProceso ejecutar(InfoProceso peticion) {
        InfoProceso respuesta = new InfoProceso(peticion.getModulo(), peticion.getProceso(), peticion.getAccion(),
                peticion.getClave(), null);
        respuesta.setFechaServidor(LocalDateTime.now().format(FECHA));
        String m = peticion.getModulo(), c = peticion.getClave();
        Operacion op = OPERACIONES.getOrDefault(m + "/" + peticion.getProceso() + "/" + c, OPERACIONES.get(m + "/*/" + c));
        if (op == null) {
            System.err.println("Servidor: operación sin manejador: " + m + "/" + peticion.getProceso() + "/" + c);
            respuesta.getMapaMsgErrores().addError("ERPFS0049");
            return respuesta;
        }
        try {
            op.ejecutar(peticion, respuesta, almacen);
        } catch (RuntimeException e) {
            e.printStackTrace();
            respuesta.getMapaMsgErrores().addError("ERPFS0049");
        }
        return respuesta;
    }

    static Object leer(HttpExchange ex) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
            return in.readObject();
        }
    }

    static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    static void error(HttpExchange ex, Exception e) throws IOException {
        e.printStackTrace();
        responder(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
}
