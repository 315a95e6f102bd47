package net.selnelor.dem.delegados;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Vuelta al cliente de la demanda desde la consulta de la persona abierta por la agrupación
 * manual del historial de situación administrativa (demanda resultante).
 */
public class DelAgruManuHistResuSituAdmi extends DelAgruManuHistSituAdmi {

    /**
     * @param st applet
     */
    public DelAgruManuHistResuSituAdmi(SiThinlet st) {
        // All behaviour is inherited; only the class differs.
        super(st);
    }
}
