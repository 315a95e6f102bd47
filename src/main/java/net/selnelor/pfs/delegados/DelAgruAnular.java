/*
 * Annuls an InfoAgrupacionPFS record by reusing the screen of DelAgruConsultarPerEstat. It swaps
 * the buttons and the action combo, asks for confirmation, sends the record under process
 * ANULLAR_AGRUPACIONS and then refreshes the results. cancelar returns to the DelAgruAnularParam
 * screen, which must be registered in misDelegados.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoProceso;

public class DelAgruAnular
    extends DelAgruConsultarPerEstat {
    
    /** Creates a new instance of DelAgruAnular */
    public DelAgruAnular( SiThinlet st ) {
        super( st );
    }
    
    /**
     * Devuelve el nombre del proceso
     */
    protected  String getProceso(){
        return "ANULLAR_AGRUPACIONS";
    }
    
    /**
     * Devuelve el nombre de la clave del proceso
     */
    protected String getClave(){
        return "ANULA_AGRU";
    }
    
    /**
     * Muestra el botón aceptar y rellena el combo de acciones
     */
    protected void setEstadoComponentes(){
        
        // The action combo gets a single entry, key CAM_CON_PFS_RES, labelled with the panel text
        // TXT_CAM_CON_PFS_RES.
        Map hCombo = new HashMap();
        
        // Before any submission only Aceptar is offered; Actualitzar takes its place once the
        // annulment succeeds.
        sithinlet.mostrarComp( "btn0_ACEPTAR" );
        sithinlet.ocultarComp( "btn0_ACTUALITZAR" );
        
        hCombo.put( "CAM_CON_PFS_RES", sithinlet.getEtiquetaPanel(getPantalla(), "TXT_CAM_CON_PFS_RES") );
        sithinlet.rellenaCombo( "cmbAcciones", hCombo );
        
    }
    
    /**
     * Pide confirmación y envía la anulación de la agrupación
     */
    protected void finalizarAceptar( InfoAgrupacionPFS infoAgru ) {
        // Built before the try so the catch block can attach ERPFS0049 to it.
        InfoProceso ip = new InfoProceso( "PFS",getProceso() ,"",getClave(), sithinlet.getTablasValores() );
        try {
            
            // If the user does not confirm, nothing is sent and the screen stays as it is.
            if ( !( sithinlet.abrirDialogoConfirmacion( "Confirmació"
            , sithinlet.getEtiquetaPanel(getPantalla(), "TXT_CONFIRMACIO_ANU" )
            , "Aceptar", "Cancelar", null) ) ) {
                return;
            }
            
            Map datos = new HashMap();
            // The record travels to the server under key AGR_AGRUPACION_PF.
            datos.put( "AGR_AGRUPACION_PF", infoAgru );
            ip.addDatos( datos );
            
            if (Debug.isMensajeEnabled()){
				Debug.mensaje("procesarPeticion");
			}
            ip = (InfoProceso) sithinlet.procesarPeticion( ip, "Intermediacion" );
            
            InfoError oInfoError = ip.getMapaMsgErrores();
            
            // Any error at all is shown; unlike activation, no error code is tolerated here.
            if ( !oInfoError.isEmpty() ) {
                if ( sithinlet.verBotonErrores( "bt_error", ip )) {
                    sithinlet.verMsjError();
                }
            }else{
                // On success the results are reloaded and Aceptar is hidden, so only Actualitzar
                // remains.
                actualitzar();
                sithinlet.ocultarComp( "btn0_ACEPTAR" );
                sithinlet.mostrarComp( "btn0_ACTUALITZAR" );
            }
        } catch ( Exception e ) {
            if (Debug.isErrorEnabled()){
				Debug.error(this,e, "aceptar(). Excepción.\n ip:" + ip );
			}
            // On an exception ip is still the request, so the generic ERPFS0049 is added to it and
            // shown.
            InfoError oInfo = ip.getMapaMsgErrores();
            oInfo.setInterfaceTV( sithinlet.getTablasValores() );
            oInfo.addError( "ERPFS0049" );
            if ( sithinlet.verBotonErrores( "bt_error", ip )) {
                sithinlet.verMsjError();
            }
        }
    }
    
    
    /**
     * Método para cambiar la cabecera del frame.
     */
    protected void setTituloPantalla() {
        // The title and the header label both use the MODUACCI text for PFS.ANULLAR_AGRUPACIONS.
        sithinlet.cambiarTituloFrame( "PERSONA FíSICA - " + sithinlet.getTablasValores().getElemento( "MODUACCI", "PFS.ANULLAR_AGRUPACIONS", null ));
        sithinlet.rellenaLabel("lblprocesocab", sithinlet.getTablasValores().getElemento( "MODUACCI", "PFS.ANULLAR_AGRUPACIONS", null ) );
    }
    
    /**
     * Actualiza la pantalla de resultados
     *
     */
    public void actualitzar() {
        super.actualitzar();
        // Applied after super.actualitzar(), so this button state is the one left in place.
        sithinlet.ocultarComp( "btn0_ACEPTAR" );
        sithinlet.mostrarComp( "btn0_ACTUALITZAR" );
    }
    
    /**
     * Cancelar
     *
     */
    public void cancelar() {
        ((DelAgruAnularParam)sithinlet.misDelegados.get( "DelAgruAnularParam" )).iniciaProceso();
    }
}
