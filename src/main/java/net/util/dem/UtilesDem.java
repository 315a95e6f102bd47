package net.util.dem;

/**
 * Helpers of the demands (DEM) module.
 */
public final class UtilesDem {

    private UtilesDem() {
    }

    /** @return the value trimmed, or null when it is null or blank */
    public static String normalizeStringValue(String valor) {
        // Null, empty and spaces-only all give null, never "".
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        return valor.trim();
    }
}
