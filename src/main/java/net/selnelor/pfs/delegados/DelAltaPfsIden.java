package net.selnelor.pfs.delegados;

import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.util.eecc.UtilesPfs;

/**
 * Identification step for registering a pfs: same as DelPfsIden, plus its own panel and the
 * process names for registration.
 */
public class DelAltaPfsIden extends DelPfsIden
    implements InterfaceAcciones, InterfacePersonaFisica {
    /**
     * Constructor para la clase DelAltaPfsIden.
     *
     * @param st - Applet.
     */
    public DelAltaPfsIden(SiThinlet st) {
        super(st);
    }

    /**
     * Devuelve el mapa con los nombres de los componentes, clave, y los XML que
     * deberian estar asociados a cada uno de ellos, valor.
     *
     * @return Map - Antiguo mapa original de componentes disponibles en la
     *               clase.
     */
    public static Map getPaneles() {
        // Extends the parent's panel map, so the parent's panels stay available under the same
        // keys.
        Map mapa = DelPfsIden.getPaneles();
        mapa.put("pfsidenAlta", "pfs/pfsidenAlta");
        return mapa;
    }

    public static Map getDialogos() {
        return DelPfsIden.getDialogos();
    }

    @Override
    protected String getProceso() {
        return "ALTA";
    }

    @Override
    protected String getProceso(String sProceso){
      // A restrictive process maps to "ALTA_RESTRICTIVA_PFS"; every other value, null included if
      // isProcesoRestrictivo accepts it, maps to "ALTA".
      return UtilesPfs.isProcesoRestrictivo(sProceso)?
             "ALTA_RESTRICTIVA_PFS":"ALTA";
    }


}
