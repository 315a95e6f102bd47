package net.util.comunes;

/**
 * Rules shared by the modules.
 */
public final class UtilesReglas {

    private UtilesReglas() {
    }

    /**
     * Whether the link with the national system (SEPE, reached through Tuxedo) is available: the
     * setting sicas.conexion.tuxedo, true when unset.
     */
    public static boolean conexionTuxedo() {
        // Any value other than "true", in any case, turns the link off; "yes" counts as off.
        return Boolean.parseBoolean(System.getProperty("sicas.conexion.tuxedo", "true"));
    }
}
