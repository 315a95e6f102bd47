package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.informes.obj.ClienteInformes;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.obj.InfoProceso;

/**
 * Delegate that runs the PGJ discrepancy query and sends the result to the report service.
 */
public class DelConsDiscPgj implements InterfaceAcciones {

    //ATRIBUTES
    
    /**
     * Controlador SiThinlet
     */
    private SiThinlet sithinlet=null;

    /**
     * Información que se pasará al Intermediación
     */
    private InfoProceso m_ip = null;

	/**
	 * Lista de errores
	 */
	protected ArrayList aErrors = new ArrayList();

    
    /**
     * Constructor
     * @param st - SiThinlet
     */
    public DelConsDiscPgj(SiThinlet st) {
        sithinlet=st;
    }

    
    /**
     * Método que inicializa el delegado
     */
    public void iniciaProceso() {
        
        // Inicialización de la pantalla
        sithinlet.formatearPantalla("pfsconsdiscpgj");
        
        // Creamos el combo de acciones
        ArrayList acciones = new ArrayList();
        acciones.add("PFS.CONSULTA_DISC_PGJ");
        // Only the actions the user is allowed to perform stay in the combo; if the one action is
        // filtered out, the combo is left empty.
        ArrayList alAccionesFiltradas = new ArrayList(sithinlet.filtrarModAcc(acciones));
        
        // Se rellena el combo de Acciones
        sithinlet.rellenaCombo("cbo_ACCION", alAccionesFiltradas);
                
    }    

      
    /**
     * Método que establece que hacer cuando una acción es seleccionada
     * desde el combo de Acciones.
     */
    public void anarA(Object combo) {
        
        String accion = sithinlet.recuperaCombo(combo);
        // A null combo value would throw here; only "PFS.CONSULTA_DISC_PGJ" starts the query.
        if (accion.equals("PFS.CONSULTA_DISC_PGJ"))
        {
            consultarDiscrepancies();
        }
    }
    
    /** Obtener paneles. */
    public static Map getPaneles()
    {
        Map mapa = new HashMap();
        mapa.put("pfsconsdiscpgj", "pfs/pfsconsdiscpgj");
        return mapa;
    }    
   
    /** Consulta las discrepancias debidas al Pgj y emite el informe. **/
    public void consultarDiscrepancies()
    {      
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"Estamos en consultarDiscrepancies");                
        try
        {
            //Se inicializa el infoProceso
            m_ip = this.getInfoProceso("CONSULTA_DISCREPANCIES_PGJ");
            
            HashMap hDatos = new HashMap();            
            
            // An empty data map is sent, so the query has no filter criteria.
            m_ip.addDatos(hDatos);
            m_ip = (InfoProceso) sithinlet.procesarPeticion(m_ip,"Intermediacion");
            
            //MANEJO DE ERRORES
            if (m_ip != null && m_ip.getMapaMsgErrores() != null &&
            		 m_ip.getMapaMsgErrores().size() > 0 )
            {
            	sithinlet.verBotonErrores("btnERROR_DISC_PGJ", m_ip, true);									
            	return;
            }            
            if (m_ip == null)
            {
				sithinlet.verMsjEmergente("LA CONSULTA NO RETORNA CAP RESULTAT");
				return;				
            }
            // The result rows are read from index 1 of the data list, and preparaDades reads the
            // same index again from m_ip.
            ArrayList aDatosConsulta = (ArrayList) m_ip.getDatos(1);
            // A null or empty list shows the "no result" message and no report is requested.
            if (aDatosConsulta == null || aDatosConsulta.isEmpty())
            {
            	//No se han encontrado datos
            	sithinlet.verMsjEmergente("LA CONSULTA NO RETORNA CAP RESULTAT");
				return;            	
            }
            if (!aDatosConsulta.isEmpty())
            {
				// Llamada al proceso de generación de informes
            	//RECUPERACIO I PREPARACIÓ DE DADES PER A L'INFORME            	                
				emetreInforme();            	
				// m_ip is now the report's reply: a report that failed shows its errors.
				sithinlet.verBotonErrores("btnERROR_DISC_PGJ", m_ip, true);
            }
        }
        catch (Exception e)
        {
            // A failed query or report is logged and shown as ERPFS0049.
            if (Debug.isErrorEnabled())
                Debug.error(this, e, "consultarDiscrepancies(). Excepción. ");            
            InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0049");
            sithinlet.verBotonErrores("btnERROR_DISC_PGJ", oInfoError, true);
        }
    }
    
    
    /**
     * Método que daba el InfoProceso que utilizaremos para las consultas
     * 
     * @param comando - comando del que se hará el servicio.
     */
    private InfoProceso getInfoProceso(String comando){
        return new InfoProceso("PFS", "CONSULTA_DISC_PGJ", "", comando, sithinlet.getTablasValores());
    }
    
    
	/**
	 * Método que manda a emitir el informe
     * @throws FechaException 
	*/
	private void emetreInforme() throws FechaException {
		
	    //PREPARACIÓ DEL INFORME
	    Map mInformacio = prepararInformeLlistaDiscPGJ();
	    // A report that could not be prepared is not requested; the caller shows the error.
	    if (mInformacio.isEmpty())
	    	throw new IllegalStateException("Informe no preparado");
	    //OMPLIM LA LLISTA ON ESTARÁ LES DADES D?UN INFORME
	    List listDades = new ArrayList();
	    List listParametres = new ArrayList();
	    List listPlantilles = new ArrayList();
		Map mDades = (Map) mInformacio.get ("DADES");
		Map mParametres = (Map) mInformacio.get("PARAMETRES");
		String szPlantilla = (String) mInformacio.get("PLANTILLA");
		listDades.add(mDades);
		listParametres.add(mParametres);
		listPlantilles.add(szPlantilla);	
		
		//LLAMADA AL SERVICIO DE INFORMES
		ClienteInformes ci = new ClienteInformes(sithinlet.getCodeBase(),
				"ÑÑ");
		// The report result overwrites m_ip, so the query data is no longer reachable through this
		// field afterwards.
		m_ip = ci.generaInforme(listParametres, listDades,
				listPlantilles);		
	}
    
	/**
	 * Método que prepara el informe de la lista de afectados por discrpáncias de PGJ
	 * 
	 * @return un mapa con todas las información relevante del informe.
	 */
	private Map prepararInformeLlistaDiscPGJ() {
	    Map mInformacio = new HashMap();
		try
		{
    		
		    Map mParametres = new HashMap();
		    // Keeps the first 10 characters of the server date; this throws if fechaServidor is
		    // shorter than 10 characters, and the catch then leaves mInformacio empty, so no
		    // report is requested.
		    mParametres.put("CAM_FECHA_SISTEMA", sithinlet.fechaServidor.substring(0,10));
			Map mDades = preparaDades();

		    String szPlantilla = "pfs/ListaPFSDiscrepanciasPGJ";
			//INTERNACIONALITZACIÓ
			//Obtenim idioma del informe:
			//TODO: PENDIENTE (es Valor hardcodeado).
		    String szIdioma = "ca";
			// Example: the template becomes "pfs/ListaPFSDiscrepanciasPGJ_ca".
			szPlantilla += "_"+ szIdioma;

			// When the property is missing the limit stays -1, meaning no limit; a value of 0 also
			// disables the check, and a non-numeric value throws.
			String szNumeroMaximoInformes = System.getProperty("sicas.numero.max.informes.solicitud");
			int iNumeroMaximoInformes = -1;
			if (szNumeroMaximoInformes != null)
				iNumeroMaximoInformes = Integer.parseInt(szNumeroMaximoInformes);
			int iNumeroInformesAEmitir = 1;
			// Only one report is ever emitted, so IRDEM0079 is added only when the configured
			// limit is less than 1 and not 0 or -1 (for example a negative limit other than -1).
			if (iNumeroMaximoInformes != -1 && iNumeroMaximoInformes != 0 && iNumeroInformesAEmitir > iNumeroMaximoInformes)
			{
				aErrors.add("IRDEM0079");
			}
			else
			{
				aErrors.add("IRDEM0021");
			}
			
			//Informació que utilitza el generador d'informes
			mInformacio.put("PARAMETRES",mParametres);
			mInformacio.put("DADES",mDades);
			mInformacio.put("PLANTILLA",szPlantilla);
		}	    
		catch (Exception e)
		{
			if (Debug.isErrorEnabled())
	            Debug.error(e, "prepararInformeCartaAgencies(). Excepción.");
		}
	    return mInformacio;
	}
	
	/**
     * Método que prepara los datos
     */
	private Map preparaDades()
	{
		//Desde aquí hay que preparar los datos que se mostraran en el informe
		Map hData = new HashMap();
		ArrayList listDades = (ArrayList) m_ip.getDatos(1);
		hData.put("AGR_DETALLE",listDades);
		return hData;
	}


    
}
