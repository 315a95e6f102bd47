/*
 * Builds the screen for this query. It first collects panel and dialog definitions from two
 * delegate classes, then runs the base initialisation. If that reports success, it registers
 * helper delegates and starts the identification step. Button actions are forwarded to delegates
 * looked up by name in misDelegados. The identification actions therefore need init to have
 * completed, and the query actions need a "DelTaulerIdsDesestimats" entry in that map.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelTaulerIdsDesestimats;
import net.selnelor.pfs.delegados.DelTaulerIdsDesestimatsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

public class ClTaulerIdsDesestimats
    extends ClPfs
    implements IConsultaPfsIden, IConsultaPfs {
    
    public ClTaulerIdsDesestimats() {
    }
    
    public void init() {
        
        // Panels and dialogs are loaded before super.init(), so both maps already exist when the
        // base initialisation runs.
        cargaPaneles();
        cargaDialogos();
        
        try {
            
            super.init();
            // Delegates are registered only when the base class leaves inicioCorrecto at 0; any
            // other value leaves the screen without them and without starting the identification
            // step.
            if (super.inicioCorrecto == 0) {
                // Each delegate is created only if its key is absent, so calling init again reuses
                // the instances already in the map.
                if (misDelegados.get("DelCondicionaPfs") == null) {
                    misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONSULTA"));
                }
                
                if (misDelegados.get("DelDialogoPfs") == null) {
                    misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
                }
                
                if (misDelegados.get("DelUtilesPfs") == null) {
                    misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
                }
                
                if (misDelegados.get("DelTaulerIdsDesestimatsIden") == null) {
                    misDelegados.put("DelTaulerIdsDesestimatsIden", new DelTaulerIdsDesestimatsIden(this));
                }
                
                ((DelTaulerIdsDesestimatsIden)misDelegados.get("DelTaulerIdsDesestimatsIden")).iniciaProceso();
            }
        }
        catch(Exception exception) {
            // Any failure is only logged, and only when error logging is enabled; init then
            // returns normally.
            if (Debug.isErrorEnabled()) {
                Debug.error(this, exception, "init(). Excepción.");
            }
        }
    }
    
    protected void cargaPaneles() {
        // A fresh map replaces any earlier one. On a duplicate key, the entry from
        // DelTaulerIdsDesestimats, merged second, overwrites the identification delegate's entry.
        misPaneles = new HashMap();
        
        //Añadir delegados con sus paneles y diálogos aquí
        misPaneles.putAll(DelTaulerIdsDesestimatsIden.getPaneles());
        misPaneles.putAll(DelTaulerIdsDesestimats.getPaneles());
        
    }
    
    protected void cargaDialogos() {
        // Same replace-and-merge order as cargaPaneles: the second putAll wins on shared keys.
        misDialogos = new HashMap();
        
        //Añadir delegados con sus paneles y diálogos aquí
        misDialogos.putAll(DelTaulerIdsDesestimatsIden.getDialogos());
        misDialogos.putAll(DelTaulerIdsDesestimats.getDialogos());
        
    }
    
    
    
    
    //Método específico de los delegados con identificación implementado en ClPfs
    public void aceptarIdenPfs() {
        ((DelTaulerIdsDesestimatsIden)misDelegados.get("DelTaulerIdsDesestimatsIden")).aceptar();
    }
    
    //Método específico de los delegados con identificación implementado en ClPfs
    public void limpiarIdenPfs() {
        ((DelTaulerIdsDesestimatsIden)misDelegados.get("DelTaulerIdsDesestimatsIden")).limpiar();
    }
    
    //Método específico de los delegados SI CONSULTA implementado en ClPfs
    public void aceptarConsultaPfs() {
        ((DelTaulerIdsDesestimats)misDelegados.get("DelTaulerIdsDesestimats")).aceptar();
    }
    
    /**
     * Passes the three sort arguments through unchanged to the query delegate.
     */
    public void ordenar(Object pagr, Object pcombo, Object pasc) {
        ((DelTaulerIdsDesestimats)misDelegados.get("DelTaulerIdsDesestimats")).ordenar(pagr, pcombo, pasc);
    }
}
