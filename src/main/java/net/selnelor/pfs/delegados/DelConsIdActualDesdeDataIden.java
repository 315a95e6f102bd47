/*
 * Identifies a person on "pfsConsIdDataIden", queries process PFS_IPF_ACTUAL_EN_DATA and shows the
 * reply through DelConsIdActualDesdeData. aceptar checks the main panel for expired state and
 * completeness, then copies the panel into a map. It runs validaDatos, which checks the
 * identification and defaults CAM_DATA_IPF_DESDE to today, and sends that map as the request data.
 * The first data map of the reply is handed to the result delegate. That delegate is created on
 * first use and cached in the SiThinlet's misDelegados.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegado que se encarga de gestionar el panel para
 * identificar la PF para la cual se ha solicitado cambios de Data Nacimiento.
 * 
 */
public class DelConsIdActualDesdeDataIden
       extends DelPfsIden
       implements InterfaceAcciones, InterfacePersonaFisica {

	/** Constructor 
     * @param st */
    public DelConsIdActualDesdeDataIden(SiThinlet st) {
        super(st);
    }

   
    /**
     * Starts from the parent's panel map and adds "pfsConsIdDataIden", the panel that aceptar
     * checks and reads.
     */
    public static Map getPaneles (){
        Map mapa = DelPfsIden.getPaneles();
        mapa.put("pfsConsIdDataIden", "pfs/pfsConsIdDataIden");
        return mapa;
    }

    public static Map getDialogos (){
        return DelPfsIden.getDialogos();
    }

    /**
     * Consulta la identificación actual de la PF y muestra el resultado
     */
    @Override
    public void aceptar() {
    	
    	if (getSiThinlet().validaCaducados(getNombrePanelPrincipal())) 
    	{
            boolean esCompleto = getSiThinlet().estaCompleto("pfsConsIdDataIden");
            if (!esCompleto){
                String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
                getSiThinlet().verMsjEmergente(sMensajesCompleto);
            } 
            else 
            {
            	if (Debug.isMensajeEnabled())
                          Debug.mensaje("ESTOY EN PROCESO CONSULTA_IDEN_PF_EN_DATA");            
            	if (Debug.isMensajeEnabled())
            		Debug.mensaje("Los datos estan completos. hPantalla:  ");
            	
                HashMap hPantalla = getSiThinlet().recuperaPanel("pfsConsIdDataIden");
                if (Debug.isMensajeEnabled())
                	Debug.mensaje ("hPantalla:  " + hPantalla);
                InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA", getSiThinlet().getTablasValores());
                // The panel is copied so that the date defaulted in validaDatos goes into this map
                // and is sent, while hPantalla stays unchanged.
                Map hDatos = new HashMap();               
                hDatos.putAll(hPantalla);
                // Comprobacion validacion campos
                try 
                {
                    if (!validaDatos(ip, hDatos))
                    {
                    	//Hay un error al revisar los campos en pantalla.
                        if (getSiThinlet().verBotonErrores("bt_error", ip))
                            getSiThinlet().verMsjError();
                    } 
                    else 
                    {
                        // The map itself is the request data, not wrapped in an InfoPfs under a
                        // key as in DelCambioIdPfsIden.
                        ip.addDatos(hDatos);
                        try 
                        {
                            // ip is replaced by the reply, so errors and data below come from the
                            // answer.
                            ip = (InfoProceso) getSiThinlet().procesarPeticion(ip,"Intermediacion");                            
                            
                            if (Debug.isMensajeEnabled())
                            {
                            	Debug.mensaje ("Contenido IP:    " + ip);
                            }
                            InfoError oInfoError = ip.getMapaMsgErrores();                                                     
                            if (!oInfoError.isEmpty()) 
                            {
                                if (getSiThinlet().verBotonErrores("bt_error", ip))
                                	getSiThinlet().verMsjError();
                            } 
                            else 
                            {
                                // The reply's first data map replaces hDatos and is the map given
                                // to the result panel.
                                hDatos = (Map) ip.getDatos(0);
                                if (Debug.isMensajeEnabled())
                                {
                                	Debug.mensaje ("hDatos (resultado consulta):    " + hDatos);
                                }
                                
                                
                                                                                                            
                                //Para comprobar que existe errores en los DATOS.
                                
                                if (hDatos.get("ERRORES")!= null)                                
                                    if (Debug.isMensajeEnabled())
                                    {
                                    	Debug.mensaje ("hDatos con errores:    " + hDatos);
                                    }                                
                                // A reply carrying an "ERRORES" entry is still shown; that entry
                                // only changes the logging above.
                                if (getSiThinlet().misDelegados.get("DelConsIdActualDesdeData")==null)
                                    getSiThinlet().misDelegados.put("DelConsIdActualDesdeData", new DelConsIdActualDesdeData(getSiThinlet()));
                                if (Debug.isMensajeEnabled())
                                {
                                	Debug.mensaje ("LLAMAMOS A DelConsIdActualDesdeData:   [DATOS]    " + hDatos);
                                }
                                ((DelConsIdActualDesdeData)getSiThinlet().misDelegados.get("DelConsIdActualDesdeData")).iniciaProceso(hDatos);                                    
                            }
                        } catch (Exception e) {
                            // Exceptions from the request or from the result delegate's
                            // iniciaProceso become ERPFS0049; if procesarPeticion threw, ip is
                            // still the request.
                            InfoError oInfo = ip.getMapaMsgErrores();
                            oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
                            oInfo.addError("ERPFS0049");
                            if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                                getSiThinlet().verMsjError();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached by exceptions from validaDatos, including ValidaClientePfs, or while
                    // showing its errors. It shows a generic popup instead of the error button.
                    getSiThinlet().verMsjEmergente("Error en el proceso");
                }
            }            
        }
    }


	
	/**
     * Devuelve el tipo/identificador de proceso
     * @return tipo o identificador del proceso 
     */
    @Override
    protected String getProceso(){
        // Names the process in the InfoProceso that aceptar builds.
        return "PFS_IPF_ACTUAL_EN_DATA";
    }

    /**
     * Copies the map into an InfoPfs only so that ValidaClientePfs.validaIdPfs can check it; any
     * errors go into ip. When the check passes, a null or empty CAM_DATA_IPF_DESDE is set in
     * hDatos itself to today's short date from Fecha. When it fails, the date is left as it is.
     * Returns the check's result.
     */
    protected boolean validaDatos(InterfaceInfoProceso ip, Map hDatos)
    throws Exception 
    {
     
        boolean bResultado = true;
        if (Debug.isMensajeEnabled())
        Debug.mensaje("Validamos datos pantalla en Cambios de ID");
               
         
        InfoPfs infoP = new InfoPfs();
        infoP.putAll(hDatos);    
        
        if (!ValidaClientePfs.validaIdPfs(ip, infoP) ) 
        {
            bResultado = false;
        }
        if (bResultado)
        {
        	//Si la fechaSolicitud no ha llegado , ponemos la de hoy
         	
        	String sFecha = (String) hDatos.get("CAM_DATA_IPF_DESDE");
        	 // A date already on screen is kept, so only an empty field takes today's date.
        	 if (sFecha == null || sFecha.equals(""))        	 
        	 {
        		 hDatos.put("CAM_DATA_IPF_DESDE",(new Fecha()).getFechaCorta().toString());
        	 }
        	}
        
        return bResultado;
    }    

}
