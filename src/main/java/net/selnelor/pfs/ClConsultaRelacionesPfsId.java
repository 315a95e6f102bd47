/*
 * Sets up a screen for querying the relations of an identified item. It fills the panel and dialog
 * maps from two delegate classes, then runs the base initialisation. If the base reports success
 * (inicioCorrecto equal to 0), it registers helper delegates in the shared misDelegados map and
 * starts the identification delegate's process. Each interface callback then sends the user action
 * to a delegate looked up by its string key, so those keys must match the ones used when
 * registering.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaRelacionesPfsId;
import net.selnelor.pfs.delegados.DelConsultaRelacionesPfsIdIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

@SuppressWarnings("unchecked")
public class ClConsultaRelacionesPfsId
    extends ClPfs implements IConsultaPfsIden, IConsultaPfs {

    /**
     * init
     */
    @Override
    public void init() {
        // Panels and dialogs are loaded before super.init(), so both maps are already filled when
        // the base initialisation runs.
        cargaPaneles();
        cargaDialogos();
            try {
                super.init();
                if (super.inicioCorrecto == 0){
                    // Each delegate is created only when its key is absent, so an instance already
                    // stored under that key is kept rather than replaced.
                    if (misDelegados.get("DelCondicionaPfs") == null)
                        misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs (this, "CONSULTA"));
                    if (misDelegados.get("DelDialogoPfs") == null)
                        misDelegados.put("DelDialogoPfs", new DelDialogoPfs (this));
                    if (misDelegados.get("DelUtilesPfs") == null)
                        misDelegados.put("DelUtilesPfs", new DelUtilesPfs (this));
                    if (misDelegados.get("DelConsultaRelacionesPfsIdIden") == null)
                        misDelegados.put("DelConsultaRelacionesPfsIdIden", new DelConsultaRelacionesPfsIdIden (this));
                    ((DelConsultaRelacionesPfsIdIden)misDelegados.get("DelConsultaRelacionesPfsIdIden")).iniciaProceso(); 
                }
            }
            catch (Exception e) {
                // A failure anywhere in initialisation is only logged, and only if error logging
                // is on; init returns normally and the identification process may not have
                // started.
                if (Debug.isErrorEnabled())
                    Debug.error(this, e, "init(). Excepción.");
            }
    }
    /**
     * CargaPaneles
     */
    @Override
    protected void cargaPaneles () {
        // A new map replaces the previous one, so calling this again drops any earlier entries.
        misPaneles = new HashMap();
        misPaneles.putAll(DelConsultaRelacionesPfsIdIden.getPaneles());
        // Entries added here overwrite those from the Iden delegate when the keys are the same,
        // because the later putAll wins.
        misPaneles.putAll(DelConsultaRelacionesPfsId.getPaneles());
    }
    /**
     * CargaDialogos
     */
    @Override
    protected void cargaDialogos () 
    {
        misDialogos = new HashMap();
        misDialogos.putAll(DelConsultaRelacionesPfsIdIden.getDialogos());
        misDialogos.putAll(DelConsultaRelacionesPfsId.getDialogos());
    }
    /**
     * aceptarIdenPfs
     */
    @Override
    public void aceptarIdenPfs () 
    {                
        ((DelConsultaRelacionesPfsIdIden)misDelegados.get("DelConsultaRelacionesPfsIdIden")).aceptar();
    }

    /**
     * limpiarIdenPfs
     */
    @Override
    public void limpiarIdenPfs () 
    {        
        ((DelConsultaRelacionesPfsIdIden)misDelegados.get("DelConsultaRelacionesPfsIdIden")).limpiar();
    }

    /**
     * aceptarConsultaPfs
     */
    @Override
    public void aceptarConsultaPfs () 
    {                
        ((DelConsultaRelacionesPfsId)misDelegados.get("DelConsultaRelacionesPfsId")).aceptar();
    }

/**
 * ordenar
 */	
    public void ordenar(Object pagr, Object pcombo, Object pasc) 
    {        
        ((DelConsultaRelacionesPfsId)misDelegados.get("DelConsultaRelacionesPfsId")).ordenar(pagr, pcombo, pasc);
    }

 
	
}
