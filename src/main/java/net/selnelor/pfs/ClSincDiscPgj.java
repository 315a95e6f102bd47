package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.pfs.delegados.DelSincDiscPgj;
import net.selnelor.sithinlet.util.Debug;

/**
 * Pantalla que agrega el panel con sus diálogos y delegados
 * correspondientes.
 *
 * 
 */
public class ClSincDiscPgj extends ClPfs {

    /**
     * Punto de partida cuando se inicia el applet.
     */
    @Override
    public void init() {

        // Order matters. cargaDelegados() creates a new delegate map, which drops the
        // "DelDialogoDem" entry that cargaDialogos() just added.
        cargaPaneles();
        cargaDialogos();
        // Delegates are created before super.init(), so the null check below normally finds the
        // one created here.
        cargaDelegados();
        
        try {
            // Failures are logged only. In that case iniciaProceso() is not reached.
            super.init();

            if (super.inicioCorrecto == 0) {
                // Delegado del proceso de sincronización.
                if (misDelegados.get("DelSincDiscPgj") == null) {
                    // This is reached only if the entry from cargaDelegados() is no longer there.
                    misDelegados.put("DelSincDiscPgj", new DelSincDiscPgj(this));
                }
                ((DelSincDiscPgj) misDelegados.get("DelSincDiscPgj")).iniciaProceso();
            }

        } catch (Exception exception) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, exception, "init(). Excepci\u00f3n.");
            }
        }
        
    }

    /**
     * Carga paneles del applet.
     */
    @Override
    protected void cargaPaneles() {
        // Replaces the parent's panel set, so only the DelSincDiscPgj panels are loaded. Dialogs
        // are still the full set from ClPfs.
        misPaneles = new HashMap<>();

        misPaneles.putAll(DelSincDiscPgj.getPaneles());
        
    }
    
    /**
     * Builds a new delegate map that holds only the synchronisation and field-conditioning
     * delegates.
     */
    private void cargaDelegados() {
    	
    	misDelegados = new HashMap<>();
    	
    	misDelegados.put("DelSincDiscPgj", new DelSincDiscPgj(this));
    	
    	// Uses the one-argument constructor, with no flow name.
    	misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
    	
    	
    	
    }

    /**
     * Condiciona campos panel Iden según el flujo de negocio.
     */
    @Override
    public boolean condicionaCamposIdenPfs(String campo) {
        // campo may be null. It is only logged, then passed to the delegate.
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "Condiciona Campos Iden Pfs. Campo", campo);
        }
        // The document letter is uppercased before the identification fields are conditioned, so
        // the conditioning sees the uppercased value.
        mayusLetDoc();
        return ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs"))
                .condicionaCamposIden(campo);
    }

    
    /**
     * Evento onClick del botón "Aceptar" del panel de identificación.
     */
    public void aceptarIdenPfs() {
        ((DelSincDiscPgj) misDelegados.get("DelSincDiscPgj")).aceptar();
    }

    /**
     * Evento onClick del botón "Limpiar" del panel de identificación.
     */
    public void limpiarIdenPfs() {
        ((DelSincDiscPgj) misDelegados.get("DelSincDiscPgj")).limpiar();
    }
    
    /**
     * Evento onKeyUp del campo Número de documento.
     */
    public void mayusLetDoc() {
        ((DelSincDiscPgj) misDelegados.get("DelSincDiscPgj")).mayusLetDoc();
    }

}
