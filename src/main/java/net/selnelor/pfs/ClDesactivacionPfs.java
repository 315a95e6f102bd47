/*
 * Drives a deactivation screen. Its init adds this screen's panels and dialogs to the maps built
 * by the parent and runs the base initialisation. On success it registers the helper delegates
 * under fixed keys and starts the identification step. Actions from the three interfaces go to
 * delegates fetched from misDelegados by key: the identification actions to
 * DelDesactivacionPfsIden, and accept and cancel to DelDesactivacionPfs. After the identification
 * is accepted, the tab container is switched back to its first tab.
 */
package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelDesactivacionPfs;
import net.selnelor.pfs.delegados.DelDesactivacionPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IDesactivacionPfs;
import net.selnelor.pfs.interfaces.IDesactivacionPfsIden;
import net.selnelor.sithinlet.util.Debug;

@SuppressWarnings("unchecked")
public class ClDesactivacionPfs
    extends ClPfs implements IDesactivacionPfsIden, IDesactivacionPfs, IConsultaPfs {

    /**
     * init
     */
    @Override
    public void init() {
        cargaPaneles();
        cargaDialogos();
        
            try {
                super.init();
                if (super.inicioCorrecto == 0){
                    // The condition delegate is given the operation name "DESACTIVACION" and is
                    // created only if no instance is registered under this key.
                    if (misDelegados.get("DelCondicionaPfs") == null)
                        misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs (this, "DESACTIVACION"));
                    if (misDelegados.get("DelDialogoPfs") == null)
                        misDelegados.put("DelDialogoPfs", new DelDialogoPfs (this));
                    if (misDelegados.get("DelUtilesPfs") == null)
                        misDelegados.put("DelUtilesPfs", new DelUtilesPfs (this));
                    if (misDelegados.get("DelDesactivacionPfsIden") == null)
                        misDelegados.put("DelDesactivacionPfsIden", new DelDesactivacionPfsIden (this));
                    ((DelDesactivacionPfsIden)misDelegados.get("DelDesactivacionPfsIden")).iniciaProceso(); 
                }
            }
            catch (Exception e) {
                // Exceptions are only logged when error logging is enabled, so init returns
                // normally even when the identification process never started.
                if (Debug.isErrorEnabled())
                    Debug.error(this, e, "init(). Excepción.");
            }
    }
    /**
     * cargaPaneles
     */
    @Override
    protected void cargaPaneles () {
    	// The parent loader runs first and this screen's panels are added on top. On a duplicate
    	// key the last putAll wins, so DelDesactivacionPfs overrides both DelDesactivacionPfsIden
    	// and the parent's entries.
    	super.cargaPaneles();
        misPaneles.putAll(DelDesactivacionPfsIden.getPaneles());
        misPaneles.putAll(DelDesactivacionPfs.getPaneles());
    }
    /**
     * cargaDialogos
     */
    @Override
    protected void cargaDialogos () 
    {
    	// Dialogs follow the same layering as panels: the parent's entries first, then the Iden
    	// dialogs, then DelDesactivacionPfs, which wins on duplicate keys.
    	super.cargaDialogos();
        misDialogos.putAll(DelDesactivacionPfsIden.getDialogos());
        misDialogos.putAll(DelDesactivacionPfs.getDialogos());
    }
      /**
     * aceptarIdenPfs
     */
    @Override
    public void aceptarIdenPfs () 
    {                
        ((DelDesactivacionPfsIden)misDelegados.get("DelDesactivacionPfsIden")).aceptar();
        // The tab switch has its own try block. If finding or selecting "tbd_Solapas" fails, this
        // is only logged as a message and does not propagate after the identification has been
        // accepted.
        try{
        setInteger(find("tbd_Solapas"), "selected", 0);  //Situamos el foco en el panel Iden
        }
        catch (Exception e){
            if (net.util.Debug.isMensajeEnabled())
                net.util.Debug.mensaje(ClDesactivacionPfs.class.getName() + "| "+ e.getMessage());
        }
    }

    /**
     * limpiarIdenPfs
     */
    @Override
    public void limpiarIdenPfs () 
    {        
        ((DelDesactivacionPfsIden)misDelegados.get("DelDesactivacionPfsIden")).limpiar();
    }
	
	/**
	 * aceptarDesactivacionPfs                 
	 */                 
	@Override
	public void aceptarDesactivacionPfs ()
	{
		((DelDesactivacionPfs)misDelegados.get("DelDesactivacionPfs")).aceptar();
	}
		
	/**
	 * cancelarDesactivacionPfs                 
	 */                 
	@Override
	public void cancelarDesactivacionPfs ()
	{
		((DelDesactivacionPfs)misDelegados.get("DelDesactivacionPfs")).cancelar();
	}	

	/**
	 * The operation name is passed unchanged to the delegate registered under "DelConsultaPfs".
	 */
	public void irAProcesoPfs(String _operacion) {
		((DelConsultaPfs)misDelegados.get("DelConsultaPfs")).irAProcesoPfs(_operacion);
	}
        	
}
