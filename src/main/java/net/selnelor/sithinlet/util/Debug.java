/*
 * Routes framework and applet logging to the standard streams. Messages go to standard output only
 * while the system property pfs.debug reads true, which is checked again on each call. Warnings
 * and errors go to standard error unconditionally. The overloads that take an origin prefix the
 * line with that object's simple class name, and the Throwable forms print the stack trace after
 * the line.
 */
package net.selnelor.sithinlet.util;

/**
 * Logging of the framework and the applets: errors and warnings always, messages when the system
 * property pfs.debug is true.
 */
public final class Debug {

    private Debug() {
    }

    public static boolean isMensajeEnabled() {
        // Boolean.getBoolean reads the property on every call, so changing pfs.debug at run time
        // takes effect on the next message; an unset property or any value other than "true"
        // (ignoring case) gives false.
        return Boolean.getBoolean("pfs.debug");
    }

    public static boolean isErrorEnabled() {
        return true;
    }

    public static boolean isWarningEnabled() {
        return true;
    }

    public static void mensaje(String mensaje) {
        if (isMensajeEnabled()) {
            System.out.println(mensaje);
        }
    }

    public static void mensaje(Object origen, String mensaje) {
        mensaje(nombre(origen) + ": " + mensaje);
    }

    public static void mensaje(Object origen, String mensaje, Object valor) {
        mensaje(nombre(origen) + ": " + mensaje + " " + valor);
    }

    public static void warning(Object origen, String mensaje) {
        System.err.println("AVISO " + nombre(origen) + ": " + mensaje);
    }

    public static void error(String mensaje) {
        System.err.println(mensaje);
    }

    public static void error(Object origen, String mensaje) {
        error(nombre(origen) + ": " + mensaje);
    }

    public static void error(Object origen, Throwable e) {
        // The empty mensaje makes the line read "Name:  " followed by the exception's toString.
        error(origen, e, "");
    }

    public static void error(Object origen, Throwable e, String mensaje) {
        error(origen, mensaje + " " + e);
        e.printStackTrace();
    }

    private static String nombre(Object origen) {
        // A null origin gives an empty name, so the line starts with ": ".
        return origen == null ? "" : origen.getClass().getSimpleName();
    }
}
