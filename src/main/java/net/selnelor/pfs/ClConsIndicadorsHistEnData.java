/*
 * Controls a screen with a single main delegate. init loads panels and dialogs, then resets
 * misDelegados to the main delegate plus a DelCondicionaPfs built without a mode. It then runs the
 * parent init and, if that reports 0, starts the delegate's process. condicionaCamposIdenPfs
 * upper-cases the document letter before conditioning a field, and tornar restarts the process on
 * the same delegate.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.pfs.delegados.DelConsIndicadorsHistEnData;
import net.selnelor.sithinlet.util.Debug;

public class ClConsIndicadorsHistEnData extends ClPfs
{
	public void init()
	{
		cargaPaneles();
		cargaDialogos();
		// This runs after panels and dialogs and discards any earlier delegate map. cargaDialogos
		// is not overridden here, so the parent's version runs.
		cargaDelegados();
                
		try
		{
			super.init();
			if(super.inicioCorrecto == 0)
			{
                            // The key was just set by cargaDelegados, so a new delegate is created
                            // only if super.init() removed it.
                            if(misDelegados.get("DelConsIndicadorsHistEnData") == null)
                            {
                                misDelegados.put("DelConsIndicadorsHistEnData", new DelConsIndicadorsHistEnData(this));
                            }
                            ((DelConsIndicadorsHistEnData)misDelegados.get("DelConsIndicadorsHistEnData")).iniciaProceso();
			}
		}catch(Exception exception)
		{
			if(Debug.isErrorEnabled())
				Debug.error(this,exception,"init(). Excepción.");
		}
	}
        
    /**
     * Carga los delegados de la clase
     */
    private void cargaDelegados(){
        misDelegados = new HashMap();
        misDelegados.put("DelConsIndicadorsHistEnData", new DelConsIndicadorsHistEnData(this));
        misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
    }

    protected void cargaPaneles(){
        misPaneles = new HashMap();
        misPaneles.putAll(DelConsIndicadorsHistEnData.getPaneles());
    }
    
    public boolean condicionaCamposIdenPfs(String campo){
        if ( Debug.isMensajeEnabled() ){    
            Debug.mensaje(this, "Condiciona Campos Iden Pfs. Campo", campo);
        }
        // Upper-casing runs first, so the conditioning delegate sees the field already converted.
        mayusLetDoc();
        return (((DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCamposIden(campo));
    }

    public void limpiar(){
        ( (DelConsIndicadorsHistEnData) misDelegados.get("DelConsIndicadorsHistEnData")).limpiar();
    }

    public void aceptar(){
        ( (DelConsIndicadorsHistEnData) misDelegados.get("DelConsIndicadorsHistEnData")).aceptar();
    }

    public void mayusLetDoc() {
       ( (DelConsIndicadorsHistEnData) misDelegados.get("DelConsIndicadorsHistEnData")).mayusLetDoc();
    }
    
    /**
     * Returning calls iniciaProceso again on the existing delegate instance instead of rebuilding
     * it.
     */
    public void tornar() {
       ( (DelConsIndicadorsHistEnData) misDelegados.get("DelConsIndicadorsHistEnData")).iniciaProceso();
    }

}
