package net.selnelor.comunes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Reglas de los clientes comunes a los módulos.
 */
public final class UtilesClienteReglas {

    private UtilesClienteReglas() {
    }

    /**
     * Filtra las acciones ("MODULO.ACCION") que el usuario tiene permitidas.
     *
     * @param sithinlet applet del usuario
     * @param lAcciones acciones candidatas
     * @return acciones permitidas, en el orden dado, con su descripción de la tabla MODUACCI (o el
     *         propio código cuando no la tiene); vacío si no hay ninguna
     */
    public static Map filtraListaAcciones(SiThinlet sithinlet, List lAcciones) {
        // LinkedHashMap keeps the order returned by filtrarModAcc. Callers always get a map, never
        // null.
        Map procesos = new LinkedHashMap();
        if (lAcciones == null || lAcciones.isEmpty()) {
            return procesos;
        }
        // filtrarModAcc receives a copy, not lAcciones itself.
        for (Object accion : sithinlet.filtrarModAcc(new ArrayList(lAcciones))) {
            // Each action must be a String; the code itself is the fallback description.
            procesos.put(accion, sithinlet.getTablasValores().getElemento("MODUACCI", (String) accion, (String) accion));
        }
        return procesos;
    }
}
