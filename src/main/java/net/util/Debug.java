package net.util;

/**
 * Logging of the data layer: errors always, messages when the system property pfs.debug is true.
 */
public final class Debug {

    private Debug() {
    }

    public static boolean isMensajeEnabled() {
        // The same property drives both Debug classes.
        return Boolean.getBoolean("pfs.debug");
    }

    public static boolean isErrorEnabled() {
        return true;
    }

    public static void mensaje(String mensaje) {
        if (isMensajeEnabled()) {
            System.out.println(mensaje);
        }
    }

    public static void error(Object origen, String mensaje) {
        // Unlike the framework Debug, a null origin throws NullPointerException here.
        System.err.println(origen.getClass().getSimpleName() + ": " + mensaje);
    }

    public static void error(Object origen, Exception e, String mensaje) {
        error(origen, mensaje);
        e.printStackTrace();
    }
}
