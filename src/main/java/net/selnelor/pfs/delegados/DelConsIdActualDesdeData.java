/*
 * Shows the result of an identity consultation on the "pfsConsIdData" panel. iniciaProceso
 * receives the reply map from DelConsIdActualDesdeDataIden and derives display fields: the full
 * name, old and new document strings, and dates cut to ten characters. It writes them back into
 * that same map and fills the panel with it. aceptar goes back to the identification delegate,
 * which must already be registered in misDelegados under "DelConsIdActualDesdeDataIden".
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;

/**
 * Delegado que gestiona el panel principal de la consulta de si el ID de PFS es correcta.
 * 
 */
public class DelConsIdActualDesdeData
    implements InterfaceAcciones, InterfacePersonaFisica {

    /**
     * Controlador SiThinlet
     */
    private SiThinlet sithinlet = null;
 
    /** Constructor 
     * @param st Parámetro pasado por el SiThinlet
     */
    public DelConsIdActualDesdeData(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Método que inicializa los combos y la parte visible de la pantalla
     * 
     */
    public void iniciaProceso(Map hDatos) {
    	        
        // Missing name parts are not checked; string concatenation prints them as "null".
        String sNombre = (String) hDatos.get("CAM_PFS_NOM_VIS");
        String sApellido1 = (String) hDatos.get("CAM_PFS_APE_1");
        String sApellido2 = (String) hDatos.get("CAM_PFS_APE_2");
        
               
        // Surname first, then the given name: "PEREZ", "LOPEZ", "JUAN" give "PEREZ LOPEZ, JUAN"; a
        // null second surname gives "PEREZ null, JUAN".
        String sNombreCompleto = sApellido1 + " " + sApellido2 + ", " + sNombre;
        
        if (Debug.isMensajeEnabled())
        {
        	Debug.mensaje ("ANTES " + sNombreCompleto);
        }
    	
    	
    	if (Debug.isMensajeEnabled())
    	{
    		Debug.mensaje ("INICIO  (DENTRO)");
    	}
    	
    	String sTipoDocOLD = (String) hDatos.get("CAM_PFS_TIP_DOC_ENT");
    	String sNumDocOLD = (String) hDatos.get("CAM_PFS_NUM_DOC_ENT");
    	String sLetraDocOLD = (String) hDatos.get("CAM_PFS_LET_DOC_ENT");

    	String sTipoDocNEW = (String) hDatos.get("CAM_PFS_TIP_DOC_SAL");
    	String sNumDocNEW = (String) hDatos.get("CAM_PFS_NUM_DOC_SAL");
    	String sLetraDocNEW = (String) hDatos.get("CAM_PFS_LET_DOC_SAL");
    	
    	String sFecha = (String) hDatos.get("CAM_DATA_IPF_DESDE");
    	String sFechaNac = (String) hDatos.get("CAM_PFS_FEC_NAC");	
    	
    	if (Debug.isMensajeEnabled())
    	{
    		Debug.mensaje("TRES-CUARTOS  (DENTRO)");
    	}
    	
    	try 
    	{
    		if (Debug.isMensajeEnabled())
    	    {
    	      Debug.mensaje ("sFecha:   " + sFecha);
    	    }  
    		
    		
    		// Only values longer than ten characters are cut. A 21-character timestamp keeps its
    		// first ten characters, while null, empty or shorter values stay as they are.
    		if (sFecha != null && !sFecha.equals("") && sFecha.length() > 10)
    			sFecha = sFecha.substring(0, 10);	    	
		
        	if (sFechaNac != null && !sFechaNac.equals("") && sFechaNac.length() > 10)
        		sFechaNac = sFechaNac.substring(0, 10);
        	
        	if (Debug.isMensajeEnabled())
        	{
        		Debug.mensaje ("sFecha tratada:   " + sFecha);
        		Debug.mensaje ("sFecha tratada:   " + sFechaNac);	
        	}
    	}
        catch (Exception e)
        {
        	if (Debug.isMensajeEnabled())
            Debug.mensaje ("Error insesperado en funcion DelConsIdActualDesdeData \n\n  " + e);
        }

    	
    	
    	
         
    	if (Debug.isMensajeEnabled())
        {
        	Debug.mensaje ("ANTES TRIM ()"); 
        }
    	
    	// Old identification comes from the _ENT fields and new from the _SAL fields, joined by
    	// "-". For example "N", "12345678", "Z" give "N-12345678-Z", and any missing part appears
    	// as "null".
    	String NIF_OLD  = sTipoDocOLD + "-" +  sNumDocOLD  + "-" +  sLetraDocOLD;
    	String NIF_NEW  = sTipoDocNEW  + "-" +  sNumDocNEW  + "-" +  sLetraDocNEW;
    	
    	if (Debug.isMensajeEnabled())
        {
    	    Debug.mensaje ("DESPUES "  + "TRIM " + "()"); 
        }
    	
       	//Poner los datos a la pantalla de detalle
    	hDatos.put("CAM_DATA_IPF_DESDE", sFecha);
    	// Overwrites keys in the caller's own map, so the map passed in is changed as well as
    	// displayed.
    	hDatos.put("CAM_PFS_FEC_NAC", sFechaNac);
    	hDatos.put("CAM_PFS_NIF_OLD", NIF_OLD);
    	hDatos.put("CAM_PFS_NIF_NEW", NIF_NEW);
    	hDatos.put("CAM_PFS_NOM", sNombreCompleto);
    	
    	if (Debug.isMensajeEnabled())
        {
        	Debug.mensaje ("FIN  (DENTRO)" + hDatos.get("CAM_PFS_NOM")); 
        }
    	
    	
    	//Inicializamos la  pantalla
        sithinlet.formatearPantalla("pfsConsIdData");

        //Rellenamos la pantalla
        sithinlet.rellenaPanel("pfsConsIdData", hDatos);
        
    }
	

    /**
     * Método ejecutado cuando se pulsa sobre aceptar. Vuelve a iniciar el
     * delegado de identificación de la consulta.
     */
    public void aceptar() {
        ((DelConsIdActualDesdeDataIden) sithinlet.misDelegados.get(
            "DelConsIdActualDesdeDataIden")).iniciaProceso();
    }

    /** Obtener paneles. */
    public static Map getPaneles(){
        // Maps the panel name used above to its path.
        Map mapa = new HashMap();
        mapa.put("pfsConsIdData", "pfs/pfsConsIdData");
        return mapa;
    }

    public static Map getDialogos(){
        return new HashMap();
    }
}
