package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.pfs.delegados.DelInformesPfs;
import net.selnelor.pfs.delegados.DelPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Cliente para la obtención de los informes de etiquetas.
 */
public class ClInformePorIdPfs extends SiThinlet implements IConsultaPfsIden {
 
  	/**
  	 * init
  	 */
  	@Override
  	public void init(){
  	    // Reports client: a single DelInformesPfs delegate handles both identification and the
  	    // report.
  	    cargaPaneles();
  	    cargaDialogos();
      	try {
      		super.init();
      		// Delegates are registered only if the base init returns 0 and only when missing, so
      		// any placed earlier are reused.
      		if (super.inicioCorrecto == 0){ 
      		    if (misDelegados.get("DelCondicionaPfs") == null)
      		        misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "INFORME_POR_ID"));
      		    if (misDelegados.get("DelDialogoPfs") == null)
      		        misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
      		    if (misDelegados.get("DelInformesPfs") == null)
      		        misDelegados.put("DelInformesPfs", new DelInformesPfs(this));
      		    ((DelInformesPfs)misDelegados.get("DelInformesPfs")).iniciaProceso();
      		}
      	}
      	catch (Exception pException){
      		// Errors while starting are only logged; the screen stays open without a started
      		// process.
      		if (Debug.isErrorEnabled())
      		    Debug.error(this, pException, "init(). Excepción.");
      	}
  	}
  	
  	/**
  	 * Carga paneles.
  	 */
  	protected void cargaPaneles() {
  		misPaneles = new HashMap();
  		// Only DelInformesPfs panels are loaded, so this client relies on that delegate alone for
  		// its screens.
  		misPaneles.putAll(DelInformesPfs.getPaneles());
  	}
  	
  	/**
  	 * Carga diálogos.
  	 */
  	protected void cargaDialogos() {
  		misDialogos = new HashMap();
  		misDialogos.putAll(DelInformesPfs.getDialogos());
  		misDialogos.putAll(DelPfsIden.getDialogos());
  	}
  
  	/**
  	 * Aceptamos la identificación para obtener el informe.
  	 */
  	@Override
  	public void aceptarIdenPfs () {   
  		((DelInformesPfs)misDelegados.get("DelInformesPfs")).aceptar();
  	}

  	/** 
  	 * Limpiamos los campos de consulta.
  	 */
  	@Override
  	public void limpiarIdenPfs () {
  		((DelInformesPfs)misDelegados.get("DelInformesPfs")).limpiar();
  	}
  	
    /**
     * Condicionamos los campos de identificación solicitados.
     * @param pTag - Identificador del campo
     */
    @Override
    public boolean condicionaCamposIdenPfs(final String pTag) {
    	// Throws NullPointerException if init did not register the conditioning delegate, as when
    	// inicioCorrecto was nonzero.
    	return ((DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCamposIden(pTag);
    }
    
    /**
     * Muestra el diálogo para calcular el Id de una etiqueta.
     */
    @Override
    public void mostrarDialogoCalculoIdPfs(){
    	((DelDialogoPfs)misDelegados.get("DelDialogoPfs")).mostrarDialogoCalculoId();
    }
    
    /**
     * Cuando se cambia el Id de la etiqueta modificamos el dato en el diálogo.
     */
    @Override
    public void opCambioIdPfs() {
    	((DelDialogoPfs)misDelegados.get("DelDialogoPfs")).opCambioId();
    }
    
    
   /**
    * Cerrado del diálogo indicado por su nombre.
    * @param pNombre
    */
    @Override
    public void cierraDialogoPfs(final String pNombre) {
    	((DelDialogoPfs)misDelegados.get("DelDialogoPfs")).cierraDialogo(pNombre);
    }

}
