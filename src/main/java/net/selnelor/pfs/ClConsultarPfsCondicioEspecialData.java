package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.pfs.delegados.DelConsultaPfsCondicioEspecialData;
import net.selnelor.pfs.delegados.DelConsultaPfsCondicioEspecialDataIden;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Cliente para la consulta del control de condiciones especiales de una etiqueta
 * en una fecha concreta.
 *
 */
public class ClConsultarPfsCondicioEspecialData extends SiThinlet {
  	
  	/**
  	 * Constructor sin parametros.
  	 */
  	public ClConsultarPfsCondicioEspecialData() {
  		super();
  	}
  	
  	/**
  	 * init.
  	 */
  	@Override
  	public void init() {
  	    // Client for the special-condition query on a given date; the Iden delegate drives
  	    // identification and DelConsultaPfsCondicioEspecialData the result.
  	    if (Debug.isMensajeEnabled())
  	        Debug.mensaje(this, "Inicio consulta condición especial en fecha");
  	    
  	    // Cargamos paneles
        cargaPaneles();
        // Cargamos diálogos
        cargaDialogos();
        // Cargamos delegados
        cargaDelegados();
        
        
      	// Delegates are built fresh before super.init(), so this class always replaces the
      	// delegate map instead of adding to one.
      	try {
      		super.init();
      		// With a nonzero inicioCorrecto the process is never started, though delegates already
      		// exist.
      		if (super.inicioCorrecto == 0){            
                DelConsultaPfsCondicioEspecialDataIden delegado = 
                    (DelConsultaPfsCondicioEspecialDataIden)misDelegados.get("DelConsultaPfsCondicioEspecialDataIden");
                
               	delegado.iniciaProceso();
        	}
      	}
       	catch (Exception pEx) {
      		if (Debug.isErrorEnabled())
      		    Debug.error(this, pEx, "Excepción");
      	}
  	}
  	
  	/**
  	 * init. 
  	 * @param pInicio - Parámetros necesarios para iniciar el proceso (identificación).
  	 */
  	public void init(Object pInicio) {
  	    // Variant used when the screen is opened with start data; it repeats the loading order of
  	    // init() and differs only in how the process starts.
  	    if (Debug.isMensajeEnabled())
  	        Debug.mensaje(this, "Inicio consulta condición especial en fecha");
        
        // Cargamos paneles
        cargaPaneles();
        // Cargamos diálogos
        cargaDialogos();
        // Cargamos delegados
        cargaDelegados();
                
        try {
        	super.init();
        	if (super.inicioCorrecto == 0){            
        	    DelConsultaPfsCondicioEspecialDataIden delegado = 
        	        (DelConsultaPfsCondicioEspecialDataIden)misDelegados.get("DelConsultaPfsCondicioEspecialDataIden");
        	   	                
        	   	// Comprobamos el objeto proceso
        	    if (pInicio != null && pInicio instanceof InfoProceso) {
        	        // Expects the first data slot to be a HashMap holding an InfoPfs under
        	        // "infoPfs"; a different type throws ClassCastException, which is caught and
        	        // logged below.
        	        HashMap hDatosConsulta = (HashMap)((InfoProceso)pInicio).getDatos(0);
        	        // A missing "infoPfs" key passes null to iniciaProceso.
        	        InfoPfs oInfoPfs = (InfoPfs)hDatosConsulta.get("infoPfs");
        	        delegado.iniciaProceso(oInfoPfs);
        	    }
        	    else {
        	        delegado.iniciaProceso();
        	    }
        	}
        }
		catch (Exception pEx) {
    		if (Debug.isErrorEnabled())
    		    Debug.error(this, pEx, "Excepción");
    	}      
  	}
  	
  	/**
  	 * Carga los paneles utilizados por mas de un delegado. Si usan paneles hay que extraerlos en cada una de
  	 * las clases incluidas alimentando el map con ellas.
  	 */
  	protected void cargaPaneles() {
        misPaneles = new HashMap();
        misPaneles.putAll(DelConsultaPfsCondicioEspecialDataIden.getPaneles());
        // On a duplicate key the second delegate's panel wins because it is put last; dialogs
        // below follow the same rule.
        misPaneles.putAll(DelConsultaPfsCondicioEspecialData.getPaneles());    
    }
    /**
     * Carga los diálogos utilizados por mas de un delegado. Si usan diálogos hay que extraerlos en cada 
     * una de las clases incluidas alimentando el map con ellas.
     */
    protected void cargaDialogos() {
        misDialogos = new HashMap();
        misDialogos.putAll(DelConsultaPfsCondicioEspecialDataIden.getDialogos());
        misDialogos.putAll(DelConsultaPfsCondicioEspecialData.getDialogos());
    }
    
    /**
     * Carga de delegados.
     */
    private void cargaDelegados() {
        // A new map is created on every call, so calling init twice discards the previous
        // delegates.
        misDelegados = new HashMap();
        misDelegados.put("DelConsultaPfsCondicioEspecialDataIden", new DelConsultaPfsCondicioEspecialDataIden(this));
        misDelegados.put("DelConsultaPfsCondicioEspecialData", new DelConsultaPfsCondicioEspecialData(this));
        // "CONS_COND_ESP_DATA" is the mode handed to the conditioning delegate and selects its
        // field rules for this screen.
        misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONS_COND_ESP_DATA"));
    }
    
    /**
     * Acción para aceptar la identificación.
     */
    public void accionAceptarIden() {
        DelConsultaPfsCondicioEspecialDataIden delegado = 
            (DelConsultaPfsCondicioEspecialDataIden)misDelegados.get("DelConsultaPfsCondicioEspecialDataIden");
        delegado.aceptar();         
    }
    
    /**
     * Acción para limpiar los datos y los datos de salida para no mostrar según que resultados anteriores.
     */
    public void accionLimpiar() {
        DelConsultaPfsCondicioEspecialDataIden delegado = 
            (DelConsultaPfsCondicioEspecialDataIden)misDelegados.get("DelConsultaPfsCondicioEspecialDataIden");
        delegado.limpiar(); 
    }
    
    /**
     * Acción para aceptar.
     */
    public void accionAceptar() {
        DelConsultaPfsCondicioEspecialData delegado = 
            (DelConsultaPfsCondicioEspecialData)misDelegados.get("DelConsultaPfsCondicioEspecialData");
        delegado.aceptar();
    }

    
    /**
     * Condicionamos los campos de la entrada (identificación).
     * @param pTag - Identificador del campo.
     */
    public boolean condicionaCamposIdenPfs(String pTag) {
        // Returns the conditioning delegate's result unchanged for the field identified by pTag.
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this, "Condiciona Campos Iden Pfs. Campo", pTag);
                
        DelCondicionaPfs delCondicionaPfs = 
            (DelCondicionaPfs) misDelegados.get("DelCondicionaPfs");
        return delCondicionaPfs.condicionaCamposIden(pTag);
    }
  	
}
