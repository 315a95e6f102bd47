/*
 * Identification step for modifying a natural person: reuses DelPfsIden and supplies only its
 * panels and process names.
 */
package net.selnelor.pfs.delegados;

import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.util.eecc.UtilesPfs;

public class DelModificacionPfsIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica {
    public DelModificacionPfsIden(SiThinlet st) {
        super(st);
    }

    public static Map getPaneles() {
        // Adds "pfsiden" to the parent's panel map.
        Map mapa = DelPfsIden.getPaneles();                         // del padre
        mapa.put("pfsiden", "pfs/pfsiden");
        return mapa;
    }

    public static Map getDialogos() {
        return DelPfsIden.getDialogos();
    }

    @Override
    protected String getProceso() {
        return("MODIFICACION");
    }

    @Override
    protected String getProceso(String sProceso) {
        // The restrictive process gives "MODIFICACION_RESTRICTIVA_PFS", and any other gives
        // "MODIFICACION", the same names DelModificacionPfs uses.
        if(UtilesPfs.isProcesoRestrictivo(sProceso)){
            return("MODIFICACION_RESTRICTIVA_PFS");
        } else {
        return("MODIFICACION");
    }
    }
}
