/*
 * Runs the tutor list query screen: panels are copied from the delegate's static panel map, one
 * DelConsultaListaPfsTutors is registered, and after a successful base init that delegate starts
 * the process. Each later handler forwards a UI action (search, refresh, export, sort, clear
 * filters) to the same delegate, first re-creating it if the map has no entry for its key.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelConsultaListaPfsTutors;
import net.selnelor.sithinlet.util.Debug;

public class ClConsultaListaPfsTutors
    extends ClPfs {

    public void init() {
        // Panels come from a static method here, so they can be gathered before any delegate
        // exists.
        cargaPaneles();
        cargaDelegados();
        try {
            super.init();
            if (super.inicioCorrecto == 0) {
                if (misDelegados.get("DelConsultaListaPfsTutors") == null)
                    misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
                ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).iniciaProceso();
            }
        }
        catch (Exception e) {
            // Failures are logged only when error logging is enabled; otherwise they are swallowed
            // and init returns normally.
            if (Debug.isErrorEnabled())
                Debug.error(this, e, "init(). Excepción.");
        }
    }

    protected void cargaPaneles() {
        misPaneles = new HashMap();
        misPaneles.putAll(DelConsultaListaPfsTutors.getPaneles());
    }

    /**
     * Replaces the whole delegate map, so any delegate placed there earlier is dropped.
     */
    private void cargaDelegados() {
        misDelegados = new HashMap();
        misDelegados.put("DelConsultaListaPfsTutors",
                         new DelConsultaListaPfsTutors(this));
    }

    public void refrescarTUTCons() {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
        ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).consultarPersonas();
    }


    public void cerrarTUTConsSepeE() {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
    }

    public void exportarTUTCons() {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
        ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).exportar();
    }

    /**
     * The three arguments are passed through unchanged; their meaning is decided by the delegate's
     * ordenar.
     */
    public void ordenar(Object pagr, Object pcombo, Object pasc) {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
        ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).ordenar(pagr, pcombo, pasc);
    }

    /**
     * Runs the same consultarPersonas query as refrescarTUTCons.
     */
    public void cercarTUTcons() {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
        ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).consultarPersonas();
    }

    public void netejarTUTcons() {
        if (misDelegados.get("DelConsultaListaPfsTutors") == null)
            misDelegados.put("DelConsultaListaPfsTutors", new DelConsultaListaPfsTutors(this));
        ( (DelConsultaListaPfsTutors)misDelegados.get("DelConsultaListaPfsTutors")).netejarFiltres();
    }
}
