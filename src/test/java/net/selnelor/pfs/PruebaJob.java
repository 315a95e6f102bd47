package net.selnelor.pfs;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import navegador.Navegador;
import net.selnelor.sithinlet.SiThinlet;
import servidor.Almacen;
import servidor.Servidor;

/**
 * Base of the job tests: the server replacement in this JVM on a free port with a store fresh from
 * stubs/datos for each test class, and the applet opened by the host stand-in as README starts it.
 */
abstract class PruebaJob {

    static Servidor servidor;
    JFrame ventana;

    @BeforeAll
    static void arrancarServidor() throws Exception {
        // Port 0 lets the system pick a free port; the store is built once per class, so its tests
        // see each other's changes.
        servidor = Servidor.iniciar(0);
    }

    @AfterAll
    static void pararServidor() {
        servidor.parar();
    }

    @AfterEach
    void cerrarVentana() {
        // Null when the test never opened an applet.
        if (ventana != null) {
            ventana.dispose();
        }
    }

    /** Opens the applet with its proceso, as the host does. */
    <T extends SiThinlet> T abrir(Class<T> clase, String proceso) throws Exception {
        ventana = Navegador.abrir(clase.getName(), proceso, new URL("http://127.0.0.1:" + servidor.puerto() + "/"));
        // The applet is the first and only component of the frame's content pane.
        return clase.cast(ventana.getContentPane().getComponent(0));
    }

    static Almacen almacen() {
        return servidor.almacen();
    }

    /** Types a value into a field (text) or picks it in a combo (code), as a user would. */
    static void escribe(SiThinlet applet, String campo, String valor) {
        applet.rellena(campo, valor);
    }

    static String texto(SiThinlet applet, String campo) {
        return applet.getString(applet.find(campo), "text");
    }

    /** The values of a column of a table, in the order shown. */
    static <T> List<T> columna(SiThinlet applet, String tabla, String columna) {
        List<T> valores = new ArrayList<>();
        for (Object fila : applet.recuperaTabla(tabla)) {
            // Unchecked: the caller's T must match the type stored in that column.
            valores.add((T) ((Map) fila).get(columna));
        }
        return valores;
    }

    /** The message codes the messages window (bt_error) lists. */
    static <T> List<T> mensajes(SiThinlet applet) {
        return columna(applet, "tbl_mensajes", "MSJ_CODIGO");
    }

    /** The text of the popup shown, which is then closed. */
    static String emergente(SiThinlet applet) {
        Object texto = applet.find("txt_mensaje");
        assertNotNull(texto, "no popup");
        String s = applet.getString(texto, "text");
        applet.cerrarVentana(texto);
        return s;
    }
}
