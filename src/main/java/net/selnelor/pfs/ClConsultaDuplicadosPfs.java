/*
 * Controls the duplicate-record query screen. It runs an identification step through
 * DelConsultaDuplicadosPfsIden, then shows and sorts duplicates through DelConsultaDuplicadosPfs.
 * init rebuilds the panel and dialog maps, runs the parent init and, when it reports 0, registers
 * any missing delegates in mode "CONSULTA" before starting identification. Panel handlers forward
 * to the matching delegate by key.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaDuplicadosPfs;
import net.selnelor.pfs.delegados.DelConsultaDuplicadosPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

public class ClConsultaDuplicadosPfs extends ClPfs implements IConsultaPfsIden, IConsultaPfs{
    
    public void init(){
        cargaPaneles();
        cargaDialogos();
         
        try{
            super.init();
            // A nonzero inicioCorrecto skips all delegate registration and the start of the
            // process.
            if (super.inicioCorrecto == 0){
                if (misDelegados.get("DelCondicionaPfs") == null)
                    misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONSULTA"));
                if (misDelegados.get("DelDialogoPfs") == null)
                    misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
                if (misDelegados.get("DelUtilesPfs") == null)
                    misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
                // A pre-existing identification delegate is reused. In both cases iniciaProceso
                // starts it.
                if (misDelegados.get("DelConsultaDuplicadosPfsIden") == null)
                    misDelegados.put("DelConsultaDuplicadosPfsIden", new DelConsultaDuplicadosPfsIden(this));
                ((DelConsultaDuplicadosPfsIden)misDelegados.get("DelConsultaDuplicadosPfsIden")).iniciaProceso();
            }
        }
        catch(Exception exception){
            // Failures are only logged when error logging is on and are not passed on to the
            // caller.
            if (Debug.isErrorEnabled())Debug.error(this,exception,"init(). Excepción.");
        }
    }

     /**
     * Carga todos los paneles usados por los delegados.
     */
    protected void cargaPaneles(){
        // A new map replaces any earlier one, and the parent's panels are not loaded.
        misPaneles = new HashMap();
        misPaneles.putAll(DelConsultaDuplicadosPfsIden.getPaneles());
        // Duplicate-result panels override identification panels that share a key.
        misPaneles.putAll(DelConsultaDuplicadosPfs.getPaneles());
    }

    /**
     * Carga todos los diálogos usados por los delegados.
     */
    protected void cargaDialogos(){
        misDialogos = new HashMap();
        // Dialogs follow the same order: identification first, then the duplicate-result delegate,
        // which wins on shared keys.
        misDialogos.putAll(DelConsultaDuplicadosPfsIden.getDialogos());
        misDialogos.putAll(DelConsultaDuplicadosPfs.getDialogos());
    }

    /**
     * Cuando se pulsa el botón Aceptar del panel de Identificación
     */
    public void aceptarIdenPfs(){
        ((DelConsultaDuplicadosPfsIden)misDelegados.get("DelConsultaDuplicadosPfsIden")).aceptar();
    }

    /**
     * Cuando se pulsa el boton limpiar del panel de identificación.
     */
    public void limpiarIdenPfs(){
        ((DelConsultaDuplicadosPfsIden)misDelegados.get("DelConsultaDuplicadosPfsIden")).limpiar();
    }
    
    /**
     * Consulta de duplicados
     */
    public void aceptarConsultaPfs(){
        ((DelConsultaDuplicadosPfs)misDelegados.get("DelConsultaDuplicadosPfs")).aceptar();
    }

    /**
     * Ordena la tabla de resultados
     */
    public void ordenar(Object pagr, Object pcombo, Object pasc){
        ((DelConsultaDuplicadosPfs)misDelegados.get("DelConsultaDuplicadosPfs")).ordenar(pagr, pcombo, pasc);
    }
}
