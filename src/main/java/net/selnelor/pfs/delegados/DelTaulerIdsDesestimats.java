/*
 * Builds the data for the "pfsTaulerDesestimats" screen from a query result map and then formats
 * and fills that screen. iniciaProceso walks two lists in the incoming map: the identifier changes
 * under AGR_PFS_CAM_IDE and the groupings under AGR_AGRUPACION_PF. It writes extra display keys
 * into each element, joining each document type, number and letter as "type-number-letter" and
 * turning the audit timestamp into day-month-year. It passes both lists and the typed date range
 * to the panel. aceptar goes back to the search delegate registered as
 * "DelTaulerIdsDesestimatsIden", and ordenar sorts a table from a combo choice and an order
 * toggle.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoAgrupacionPFS;
import net.util.dem.UtilesDem;

/**
 * UTILIDAD PARA VISUALIZAR LA PANTALLA "pfsTaulerDesestimats" CON LOS CAMBIOS DE IDENTIFICADORES CONSULTADOS
 */
public class DelTaulerIdsDesestimats implements InterfaceAcciones, InterfacePersonaFisica{
    
    /**
     * Screen toolkit given at construction and used for every screen, panel and delegate call; it
     * is never replaced afterwards.
     */
    private SiThinlet sithinlet      = null;
    
    public DelTaulerIdsDesestimats(SiThinlet st){
        sithinlet = st;
    }
    
    /**
     * Only lays out the screen and fills no data, unlike iniciaProceso.
     */
    public void iniciaProceso_prova(Map hDatos){
        sithinlet.formatearPantalla("pfsTaulerDesestimats");       
    }
    /**
     * Changes the list elements in place, so the caller's maps and InfoAgrupacionPFS objects come
     * back with the added display keys.
     */
    public void iniciaProceso(Map hDades){
        Map hDatos = new HashMap();
        String tipoDoc, numeroDoc, letraDoc, sFecha;
        List lstCanvisid = (List)hDades.get("AGR_PFS_CAM_IDE");
        if( (lstCanvisid != null) && (!lstCanvisid.isEmpty()) ) {
            for(int i=0; i<lstCanvisid.size(); i++){
            	HashMap info = (HashMap)lstCanvisid.get(i);
            	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_TIP_DOC_NUE")); 
            	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_NUM_DOC_NUE")); 
            	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_LET_DOC_NUE")); 
                // The combined NIF key is written only when all three parts are non-null after
                // normalizing, so an element with any part missing gets no CAM_PFS_NIF_NEW entry.
                if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
                	info.put("CAM_PFS_NIF_NEW", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
                }
                
            	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_TIP_DOC_ANT")); 
            	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_NUM_DOC_ANT")); 
            	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_PFS_LET_DOC_ANT")); 
                if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
                	info.put("CAM_PFS_NIF_OLD", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
                }
                
                
                    // A value needs more than ten characters to be reformatted; a value of exactly
                    // ten characters is skipped and no CAM_PFS_AUD_FEC is stored.
                    sFecha = UtilesDem.normalizeStringValue((String)info.get("AUD_FEC"));
                    if(sFecha!=null && !sFecha.equals("") && sFecha.length()>10){
                        // The first ten characters are read as year at 0–3, month at 5–6 and day
                        // at 8–9, so a value laid out as YYYY-MM-DD plus a time part becomes
                        // DD-MM-YYYY.
                        sFecha = sFecha.substring(0,10);
                        
                        String dia = sFecha.substring(8,10);
                        String mes = sFecha.substring(5,7);
                        String anyo = sFecha.substring(0,4);
                        sFecha = dia+"-"+mes+"-"+anyo;
                        
                        info.put("CAM_PFS_AUD_FEC", sFecha);
                    }
            }
        }
        
        
        List lstAgrupaciones = (List)hDades.get("AGR_AGRUPACION_PF");
        // Testing for null inside the loop condition makes a missing grouping list run no passes,
        // and it is still put into the panel data as null.
        for(int i=0; (lstAgrupaciones != null) && ( i<lstAgrupaciones.size() ); i++){
            InfoAgrupacionPFS info = (InfoAgrupacionPFS)lstAgrupaciones.get(i);
        	// Each grouping gets up to four combined NIFs, one for each document triple. Each
        	// follows the same all-three-parts-present rule as the identifier changes.
        	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_TIPO_DOC_NIF_PFP_AGRU")); 
        	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_NUM_DOC_NIF_PFP_AGRU")); 
        	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_LET_DOC_NIF_PFP_AGRU")); 
            if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
            	info.put("CAM_NIF_PFP_AGRU", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
            }
            
        	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_TIPO_DOC_NIF_PFS_AGRU")); 
        	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_NUM_DOC_NIF_PFS_AGRU")); 
        	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_LET_DOC_NIF_PFS_AGRU")); 
            if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
            	info.put("CAM_NIF_PFS_AGRU", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
            }
            
        	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_TIP_DOC_AGRU_PFP_AGRU")); 
        	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_NUM_DOC_AGRU_PFP_AGRU")); 
        	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_LET_DOC_AGRU_PFP_AGRU")); 
            if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
            	info.put("CAM_AGRU_PFP_AGRU", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
            }
            
        	tipoDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_TIP_DOC_AGRU_PFS_AGRU")); 
        	numeroDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_NUM_DOC_AGRU_PFS_AGRU")); 
        	letraDoc = UtilesDem.normalizeStringValue((String)info.get("CAM_LET_DOC_AGRU_PFS_AGRU")); 
            if( ( tipoDoc != null ) && ( numeroDoc != null ) && ( letraDoc != null ) ) {
            	info.put("CAM_AGRU_PFS_AGRU", tipoDoc+"-"+numeroDoc+"-"+letraDoc);
            }
        }
        
        hDatos.put("AGR_AGRUPF_CONSULTADAS", lstAgrupaciones);
        hDatos.put("AGR_PFS_CAM_IDE", lstCanvisid);
        // The date range is copied as given so the screen can show the period that was searched.
        hDatos.put("CAM_VAR_ID_PFS_DATA_DESDE", (String)hDades.get("CAM_VAR_ID_PFS_DATA_DESDE"));
        hDatos.put("CAM_VAR_ID_PFS_DATA_FINS", (String)hDades.get("CAM_VAR_ID_PFS_DATA_FINS"));
        // The screen is formatted before it is filled, so the panel data lands on a freshly
        // laid-out screen.
        sithinlet.formatearPantalla("pfsTaulerDesestimats");       
        sithinlet.rellenaPanel("pfsTaulerDesestimats", hDatos);   
    }
    
    /**
     * Expects the search delegate to be registered already in misDelegados under this exact key;
     * the cast and call are done without a null check.
     */
    public void aceptar() {
        ((DelTaulerIdsDesestimatsIden)sithinlet.misDelegados.get("DelTaulerIdsDesestimatsIden")).iniciaProceso();
    }
    


    /**
     * Maps the panel name to its resource path so the toolkit can find the screen layout.
     */
    public static Map getPaneles(){
        Map mapa = new HashMap();
        mapa.put("pfsTaulerDesestimats", "pfs/pfsTaulerDesestimats");      
        return mapa;
    }
    
    public static Map getDialogos(){
        return new HashMap();
    }
    
     public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {
        if(Debug.isMensajeEnabled()) Debug.mensaje(this,"START ordenar()");
        String lsnombre = sithinlet.recuperaCombo(pCombo);
        int liorden = 0;
        // A selected toggle gives order 0 and an unselected one gives 1; the combo's current text
        // names the column to sort on.
        if(!sithinlet.getBoolean(pTipoOrd,"selected"))  liorden = 1;
        sithinlet.ordenaTabla(pAgr, liorden, lsnombre);
        if(Debug.isMensajeEnabled()) Debug.mensaje(this,"END ordenar()");
    }
}
