/*
 * Stand-in for the applet host (the browser's part): it loads an applet, gives it its parameters
 * (proceso) and its codebase (the server), puts it in a window, calls init() and shows the
 * documents the applet asks it to show. When nothing listens at a codebase on this machine, it
 * starts the server replacement (servidor.Servidor) there first.
 * Use: java navegador.Navegador <applet class> <proceso> <codebase, e.g. http://127.0.0.1:8088/>
 */
package navegador;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.selnelor.sithinlet.Anfitrion;
import net.selnelor.sithinlet.SiThinlet;

public class Navegador implements Anfitrion {

    private final String proceso;
    private final URL codebase;

    public Navegador(String proceso, URL codebase) {
        this.proceso = proceso;
        this.codebase = codebase;
    }

    public static void main(String[] args) throws Exception {
        URL codebase = new URL(args[2]);
        arrancaServidorSiFalta(codebase);
        SwingUtilities.invokeLater(() -> {
            try {
                abrir(args[0], args[1], codebase).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
    }

    /** Loads the applet, gives it this host, puts it in a window and calls init(); returns the window. */
    public static JFrame abrir(String clase, String proceso, URL codebase) throws ReflectiveOperationException {
        SiThinlet applet = (SiThinlet) Class.forName(clase).getDeclaredConstructor().newInstance();
        applet.setAnfitrion(new Navegador(proceso, codebase));
        JFrame ventana = new JFrame(applet.getClass().getSimpleName());
        ventana.add(applet);
        ventana.setSize(1000, 700);
        ventana.setVisible(true);
        applet.init();
        return ventana;
    }

    private static void arrancaServidorSiFalta(URL codebase) throws IOException {
        if (!"127.0.0.1".equals(codebase.getHost()) && !"localhost".equals(codebase.getHost())) {
            return;
        }
        try (Socket prueba = new Socket(codebase.getHost(), codebase.getPort())) {
            return;
        } catch (IOException nadieEscucha) {
            servidor.Servidor.iniciar(codebase.getPort());
        }
    }

    @Override
    public String getParameter(String nombre) {
        return "proceso".equals(nombre) ? proceso : "codebase".equals(nombre) ? codebase.toString() : null;
    }

    @Override
    public URL getCodeBase() {
        return codebase;
    }

    @Override
    public void mostrarDocumento(URL documento) {
        System.out.println("Documento: " + documento.getPath());
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)
                    && "file".equals(documento.getProtocol())) {
                Desktop.getDesktop().open(new File(documento.toURI()));
            }
        } catch (Exception e) {
            System.out.println("No se puede abrir " + documento + ": " + e.getMessage());
        }
    }
}
