/*
 * Search screen for identifier changes within a date range. aceptar first checks expiry and that
 * required fields are filled. It copies the panel values, checks the range with validaFechas and
 * sends a "CONSULTA" request for the process code from getProceso through "Intermediacion". On
 * success, the first data block of the reply, plus the dates the user typed, goes to the
 * "DelTaulerIdsDesestimats" delegate, which is created and stored in misDelegados on first use.
 * Each failure path ends in the error button view or a popup message.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoError;
import net.obj.InfoProceso;

public class DelTaulerIdsDesestimatsIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica{
    
    public DelTaulerIdsDesestimatsIden(SiThinlet st){
        super(st);
    }
    
    /**
     * Starts from the parent's panel map and adds this screen's layout path to it.
     */
    public static Map getPaneles(){
        Map mapa = DelPfsIden.getPaneles();
        mapa.put("pfsTaulerDesestimatsIden", "pfs/pfsTaulerDesestimatsIden");      
        return mapa;
    }
    
    public static Map getDialogos(){
        return DelPfsIden.getDialogos();
    }

    
    public void aceptar() {
        // If this check fails, the method does nothing.
        if(getSiThinlet().validaCaducados(getNombrePanelPrincipal())){
            boolean esCompleto = getSiThinlet().estaCompleto("pfsTaulerDesestimatsIden");
            if(!esCompleto){
                String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
                getSiThinlet().verMsjEmergente(sMensajesCompleto);
            }else{
                if(Debug.isMensajeEnabled()){
                    Debug.mensaje("ESTOY EN PROCESO CONS_CANVIS_ID_PFS_PER_DATA");
                }
                /*
                 * CONSULTA DE CAMBIOS POR FECHA
                 */
                HashMap hPantalla = getSiThinlet().recuperaPanel("pfsTaulerDesestimatsIden");         
                if(Debug.isMensajeEnabled()) Debug.mensaje("hPantalla:  "+hPantalla);
                // Errors from validation, from the request and from the catch block all gather in
                // this object's error map, which is what verBotonErrores shows.
                InfoProceso ip = new InfoProceso("PFS", getProceso(), "" , "CONSULTA" , getSiThinlet().getTablasValores());
                Map hDatos = new HashMap();
                // validaFechas writes into this copy, so the default end date it may add never
                // reaches hPantalla. The result screen is later given the dates exactly as typed,
                // including an empty end date.
                hDatos.putAll(hPantalla);
                try{
                    
                    if(!validaFechas(ip, hDatos)){      
                        if(getSiThinlet().verBotonErrores("bt_error", ip)){
                            getSiThinlet().verMsjError();
                        }
                    }else{
                        ip.addDatos(hDatos);
                        try{
                            // The reply replaces ip, so the error check below reads the errors
                            // returned by the request, not the local ones.
                            ip = (InfoProceso)getSiThinlet().procesarPeticion(ip, "Intermediacion");       
                            if(Debug.isMensajeEnabled())  Debug.mensaje("Contenido IP:    "+ip);
                            InfoError oInfoError = ip.getMapaMsgErrores();

                            if (!oInfoError.isEmpty()) {        
                                if(getSiThinlet().verBotonErrores("bt_error", ip)){
                                    getSiThinlet().verMsjError();
                                }                        
                            }
                            else{
                                // Only the first data block of the reply is used as the result.
                                hDatos = (Map)ip.getDatos(0);         
                                if(Debug.isMensajeEnabled())  Debug.mensaje("hDatos (resultado consulta):    "+hDatos);
                                // An ERRORES entry is only logged; the results are still shown.
                                if(hDatos.get("ERRORES")!=null){
                                    if(Debug.isMensajeEnabled())   Debug.mensaje("hDatos con errores:    "+hDatos);
                                }                     
                                
                                // Lazily creates the results delegate so later calls, and its
                                // aceptar returning here, reuse the same instance.
                                if(getSiThinlet().misDelegados.get("DelTaulerIdsDesestimats")==null){
                                    getSiThinlet().misDelegados.put("DelTaulerIdsDesestimats", new DelTaulerIdsDesestimats(getSiThinlet()));
                                }
                                /*
                                 * Añadimos a hDatos las fechas desde-fins
                                 */
                                hDatos.put("CAM_VAR_ID_PFS_DATA_DESDE", (String)hPantalla.get("CAM_VAR_ID_PFS_DATA_DESDE"));
                                hDatos.put("CAM_VAR_ID_PFS_DATA_FINS", (String)hPantalla.get("CAM_VAR_ID_PFS_DATA_FINS"));
                                
                                if(Debug.isMensajeEnabled())  Debug.mensaje("LLAMAMOS A DelTaulerIdsDesestimats:   [DATOS]    "+hDatos); 
                                ((DelTaulerIdsDesestimats)getSiThinlet().misDelegados.get("DelTaulerIdsDesestimats")).iniciaProceso(hDatos);
                            }
                        }catch(Exception e){
                            // If procesarPeticion threw, ip is still the locally built object, so
                            // ERPFS0049 is added to the pre-request error map before it is shown.
                            InfoError oInfo =ip.getMapaMsgErrores();
                            oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
                            oInfo.addError("ERPFS0049");     
                            if(getSiThinlet().verBotonErrores("bt_error", ip)){
                                getSiThinlet().verMsjError();
                            }
                            
                        }
                    }
                    
                }catch(Exception e){
                    // Reached mainly by exceptions that validaFechas rethrows, for example from
                    // building a Fecha from the typed text.
                    getSiThinlet().verMsjEmergente("Error en el proceso");      
                }
            }
        }
    }
    
    /**
     * Process code sent in every request InfoProceso built by aceptar.
     */
    protected String getProceso(){
        return "CONS_CANVIS_ID_PFS_PER_DATA";
    }
    

    /**
     * Compares only when both dates are non-empty; a positive comparaFechas result adds ERDEM0143
     * and returns false. If the range is valid and the end date is empty, it stores today's short
     * date as the end, while an empty start date stays empty. It returns true when either date is
     * missing.
     */
    protected boolean validaFechas(InterfaceInfoProceso ip, Map hDatos)throws Exception{   
        boolean bResultado=true;
        if(Debug.isMensajeEnabled())  Debug.mensaje("Validamos datos pantalla en Cambios  ID"+hDatos);
        try{
            String sFechaDesde = (String)hDatos.get("CAM_VAR_ID_PFS_DATA_DESDE");
            String sFechaFins = ((String)hDatos.get("CAM_VAR_ID_PFS_DATA_FINS"));
            if(Debug.isMensajeEnabled())  Debug.mensaje("comparar: "+sFechaDesde+sFechaFins);
            if( ( (sFechaDesde != null) && (!sFechaDesde.equals("")) ) && ( (sFechaFins != null) && (!sFechaFins.equals("")) ) ){
                Fecha fFechaDesde = new Fecha(sFechaDesde);
                Fecha fFechaFins = new Fecha(sFechaFins);
                if(fFechaDesde.comparaFechas(fFechaFins, false)>0){
                    if(Debug.isMensajeEnabled())  Debug.mensaje("no validados");
                    bResultado=false;
                    InfoError infoError = ip.getMapaMsgErrores();
                    infoError.addError("ERDEM0143");      
                }else{
                    if(Debug.isMensajeEnabled())  Debug.mensaje(" validados");
                }
            }
            if(bResultado){
                //rellenamos con la fecha de hoy la fins
                String sFecha = (String)hDatos.get("CAM_VAR_ID_PFS_DATA_FINS");
                if( (sFecha == null) || (sFecha.equals("")) ){
                    hDatos.put("CAM_VAR_ID_PFS_DATA_FINS", (new Fecha()).getFechaCorta().toString());
                }
            }
        }catch(Exception e){
            // Rethrown unchanged, so the caller's outer catch decides how to report it.
            throw e;
        }
        return bResultado;
    }
}
