package net.selnelor.sithinlet;

import java.net.URL;

/**
 * The host of an applet (the browser's part): its parameters, its codebase and the showing of
 * documents.
 */
public interface Anfitrion {

    /** @return the value of the applet parameter, or null */
    String getParameter(String nombre);

    /** @return the codebase: the server the applet came from and sends its requests to */
    URL getCodeBase();

    /** Shows a document (e.g. a saved report) to the user. */
    void mostrarDocumento(URL documento);
}
