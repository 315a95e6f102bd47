/*
 * Controls a query screen in mode "CONSULTA". It starts with an identification step, then accepts
 * and sorts a result table. Panel and dialog maps are rebuilt from the two delegates before the
 * parent init. Delegates are registered only when that init reports 0. Every action is a lookup by
 * key in misDelegados followed by a cast and a call.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaCambiosPfsId;
import net.selnelor.pfs.delegados.DelConsultaCambiosPfsIdIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

public class ClConsultaCambiosPfsId extends ClPfs implements IConsultaPfsIden, IConsultaPfs{
    
    public void init(){
        cargaPaneles();
        cargaDialogos();
         
        try{
            super.init();
            // Any value other than 0 leaves all delegates unregistered and the process not
            // started.
            if (super.inicioCorrecto == 0){
                if (misDelegados.get("DelCondicionaPfs") == null)
                    misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONSULTA"));
                if (misDelegados.get("DelDialogoPfs") == null)
                    misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
                if (misDelegados.get("DelUtilesPfs") == null)
                    misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
                // The identification delegate is registered only if absent, and its process is
                // started in both cases.
                if (misDelegados.get("DelConsultaCambiosPfsIdIden") == null)
                    misDelegados.put("DelConsultaCambiosPfsIdIden", new DelConsultaCambiosPfsIdIden(this));
                ((DelConsultaCambiosPfsIdIden)misDelegados.get("DelConsultaCambiosPfsIdIden")).iniciaProceso();
            }
        }
        catch(Exception exception){
            // Exceptions are logged only when error logging is enabled. Either way init returns
            // normally.
            if (Debug.isErrorEnabled())Debug.error(this,exception,"init(). Excepción.");
        }
    }

    protected void cargaPaneles(){
        misPaneles = new HashMap();
        // Result panels are added after identification panels and replace them on shared keys.
        misPaneles.putAll(DelConsultaCambiosPfsIdIden.getPaneles());
        misPaneles.putAll(DelConsultaCambiosPfsId.getPaneles());
    }

    protected void cargaDialogos(){
        misDialogos = new HashMap();
        misDialogos.putAll(DelConsultaCambiosPfsIdIden.getDialogos());
        misDialogos.putAll(DelConsultaCambiosPfsId.getDialogos());
    }

    public void aceptarIdenPfs(){
        ((DelConsultaCambiosPfsIdIden)misDelegados.get("DelConsultaCambiosPfsIdIden")).aceptar();
    }

    public void limpiarIdenPfs(){
        ((DelConsultaCambiosPfsIdIden)misDelegados.get("DelConsultaCambiosPfsIdIden")).limpiar();
    }
    
    /**
     * The consultation delegate is looked up under "DelConsultaCambiosPfsId". init does not
     * register it.
     */
    public void aceptarConsultaPfs(){
        ((DelConsultaCambiosPfsId)misDelegados.get("DelConsultaCambiosPfsId")).aceptar();
    }

    /**
     * Ordena la tabla de resultados
     */
    public void ordenar(Object pagr, Object pcombo, Object pasc){
        ((DelConsultaCambiosPfsId)misDelegados.get("DelConsultaCambiosPfsId")).ordenar(pagr, pcombo, pasc);
    }
}
