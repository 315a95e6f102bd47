package net.selnelor.dem.delegados;

import java.util.HashMap;
import java.util.Map;

/**
 * Identificación del informe de consentimiento EURES. El informe sale de la modificación de la
 * persona (DelInformeConsentimentEures), sin panel de identificación propio.
 */
public final class DelInformeConsentimentEuresIden {

    private DelInformeConsentimentEuresIden() {
    }

    /**
     * @return paneles del informe: ninguno
     */
    public static Map getPaneles() {
        // A new empty map on every call, so callers may fill it without affecting one another.
        return new HashMap();
    }
}
