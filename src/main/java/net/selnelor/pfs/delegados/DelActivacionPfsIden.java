/*
 * Identification step for activation: it reuses DelPfsIden and only adds the "pfsiden" panel and
 * the process name ACTIVACION.
 */
package net.selnelor.pfs.delegados;

import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;

public class DelActivacionPfsIden
    extends DelPfsIden
    implements InterfaceAcciones
    ,InterfacePersonaFisica {
    
    
    /** Creates a new instance of DelActivacionPfsIden */
    public DelActivacionPfsIden(SiThinlet st) {
        super(st);
    }
    
    public static Map getPaneles() {
        // Adds to the map from DelPfsIden.getPaneles, so the base panels stay included.
        Map mapa = DelPfsIden.getPaneles();
        mapa.put( "pfsiden",   "pfs/pfsiden");
        return mapa;
    }
    
    public static Map getDialogos() {
        return DelPfsIden.getDialogos();
    }
    
    protected String getProceso(){
        return "ACTIVACION";
    }
    
}
