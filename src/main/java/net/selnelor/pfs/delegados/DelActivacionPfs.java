/*
 * Drives the activation screen for an InfoPfs record. iniciaProceso stores the InfoPfs and
 * InfoDem, reformats some fields and fills the "pfsacti" panel. aceptar sends the record to the
 * server and, on success, hands the returned InfoPfs to the modification delegate. cancelar moves
 * to the query or the modification screen depending on the connection type. Other delegates are
 * shared through sithinlet.misDelegados and created there when missing, except DelUtilesPfs, which
 * must already be registered.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.comunes.UtilesReglas;
import net.util.eecc.UtilesPfs;

/**
 * DelActivacionPfs.java
 */
public class DelActivacionPfs
    implements InterfaceAcciones, InterfacePersonaFisica {
    
    /** Instancia de la SiThinlet */
    private SiThinlet sithinlet = null;
    
    /**
     * Starts as an empty InfoPfs from the constructor, is replaced by iniciaProceso, and is
     * replaced again by the server's reply after a successful aceptar.
     */
    private InfoPfs oInfoPfs = null;
    
    /**
     * Stays null until iniciaProceso and is passed on unchanged to the next delegate.
     */
    private InfoDem oInfoDem = null;
    
    
    /** Proceso de origen */
    private String sProcesoOrigen = null;
    
    /** Creates a new instance of DelActivacionPfs */
    public DelActivacionPfs(SiThinlet st) {
        sithinlet = st;
        oInfoPfs = new InfoPfs();
    }
    
    /** Creates a new instance of DelActivacionPfs with Proceso Origen argument*/
    public DelActivacionPfs(SiThinlet st, String sProcesoOrigen) {
        sithinlet = st;
        oInfoPfs = new InfoPfs();
        this.sProcesoOrigen = sProcesoOrigen;
    }
    
    // PUBLIC METHODS ***************************************************************************************************
    /**
     * Muestra la pantalla de activación con los datos recibidos.
     * @param oInfoPfsEntrada InfoPfs.
     * @param oInfoDemEntrada InfoDem.
     */
    public void iniciaProceso(InfoPfs oInfoPfsEntrada, InfoDem oInfoDemEntrada){
        
        //Guardo las variables que recibo
        oInfoPfs = oInfoPfsEntrada;
        oInfoDem = oInfoDemEntrada;
        
        // The screen is cleared and the panel built before any values are loaded into it.
        sithinlet.removeAll();
        sithinlet.formatearPantalla( "pfsacti" );
        // Field values are adjusted first so the panel is filled with the reformatted data rather
        // than the raw values.
        setContenidoComponentes();
        
        HashMap hPantalla = new HashMap();
        // The panel gets its own map holding the same entries, so putting or removing keys in
        // hPantalla does not change oInfoPfs.
        hPantalla.putAll( oInfoPfs );
        sithinlet.rellenaPanel(  "pfsacti", hPantalla );
        // Visibility is set after filling, so it can depend on the loaded record.
        setEstadoComponentes();
    }
    
    
    public void aceptar(){
        
        // The request is tagged with module PFS and with ACTIVACION as both process and key, and
        // it carries the value tables.
        InfoProceso oInfoProceso = new InfoProceso(
        "PFS"
        ,"ACTIVACION"
        ,""
        ,"ACTIVACION"
        ,sithinlet.getTablasValores());
        oInfoProceso.setFechaServidor( sithinlet.fechaServidor );
        
        HashMap hDatos = new HashMap();
        hDatos.put("infoPfs", oInfoPfs );
        oInfoProceso.addDatos( hDatos );
        
        try {
            oInfoProceso = (InfoProceso) sithinlet.procesarPeticion( oInfoProceso, "Intermediacion" );
            
            InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
            InfoError oInfoInfor = oInfoProceso.getMapaMsgInformativos();
            // Exactly one error, ERPFS0050, is not treated as a failure on its own; with it and no
            // IRPFS0006 notice, the flow continues as a success.
            boolean hayCambioId = oInfoError.contieneError( "ERPFS0050" ) && oInfoError.size() == 1;
            // Since && binds tighter than ||, messages are shown when there is any error other
            // than that lone ERPFS0050, or whenever the informative IRPFS0006 is present, even
            // with no errors. For example, ERPFS0050 plus one more error gives size 2, so it is
            // shown.
            if (!oInfoError.isEmpty() && !hayCambioId || oInfoInfor.contieneError( "IRPFS0006" )){
                if ( sithinlet.verBotonErrores( "bt_error", oInfoProceso )) {
                    sithinlet.verMsjError();
                }
            }else{
                // On success, the reply's first data map holds the updated record under "infoPfs",
                // which replaces the field.
                hDatos = (HashMap)oInfoProceso.getDatos( 0 );
                
                oInfoPfs = (InfoPfs) hDatos.get("infoPfs");
				
                if(Debug.isMensajeEnabled()){
					Debug.mensaje(this,"INFOPFS DEVUELTO DESPUES DE LA ACTIVACIÓN",oInfoPfs);
				}		
                
                // Only this branch leaves for the modification screen.
                finalizarAceptar( oInfoPfs );
				
            }
            
        } catch ( Exception e ) {
            if (Debug.isErrorEnabled()){
				Debug.error(this,e, "aceptar(). Excepción.\n oInfoProceso.getDatos(0):" + oInfoProceso.getDatos(0) );
			} 
            // If procesarPeticion threw, oInfoProceso is still the request built above, so the
            // generic ERPFS0049 is added to its error map and shown through the same error button.
            InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
            oInfoError.setInterfaceTV( sithinlet.getTablasValores() );
            oInfoError.addError( "ERPFS0049" );
            
            if ( sithinlet.verBotonErrores( "bt_error", oInfoProceso )) {
                sithinlet.verMsjError();
            }
        }
    }
    
    public void cancelar() {
        finalizarCancelar( oInfoPfs );
    }
    
    public static Map getPaneles() {
        Map mapa = new HashMap();
        // Maps the panel name used by formatearPantalla and rellenaPanel to its resource path.
        mapa.put( "pfsacti",   "pfs/pfsacti");
        return mapa;
    }
    
    public static Map getDialogos() {
        // No dialogs: a new empty map on each call.
        return new HashMap();
    }
    
    /**
     * Oculta o muestra componentes de la pantalla según los datos de la persona física
     */
    protected void setEstadoComponentes(){
        // The block of previous-identity data is hidden when there is no previous document type.
        if ( oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null ) {
            sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");
        }
        
        //Si tiene el check marcado tengo que desaparecer algunos componentes
        if ( oInfoPfs.getActivada() ) {
            ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
        }
        // These four calls run whether or not the record is activated, and after
        // ocultarControlesPropiosPfs.
        sithinlet.ocultarComp( "CAM_PFS_NOM_VIS", false);
        sithinlet.mostrarComp("CAM_PFS_NOM");
        sithinlet.mostrarComp("CAM_PFS_NOM_SEN");
        sithinlet.mostrarComp("CAM_PFS_SEX_SEN");
    }
    
    /*
     * Se setea los valores que no se quieren mostrar al cliente tal como estan en
     * base de datos.
     */
    protected void setContenidoComponentes(){
        
        //Si el grado empieza por 0 se vacía
        String grado= (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
        
        // Grade values starting with "0" are cleared: for example, "05" becomes null while "15" is
        // kept.
        if (grado != null){
            if (grado.startsWith("0")){
                oInfoPfs.put("CAM_PFS_GRA_MIN",null);
            }
        }
        String tipautadm = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
        
        if (tipautadm != null){
            // Looks the authorisation type up in the TIPPRMTRA-RESTRIC table and stores the result
            // in CAM_PFS_IND_RES; no lookup happens when the type is null.
            String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC",tipautadm,null);
            
            oInfoPfs.put("CAM_PFS_IND_RES",restric);
        }
        
        //convierto la fecha de la condición princial a YYYY-MM-DD
        String sFechaConfBD = (String)oInfoPfs.get( "CAM_PFS_FEC_IND_CONF" );
        String sFechaConf_10 = null;
        if ( sFechaConfBD != null ) {
            // CAM_PFS_FEC_IND_CONF keeps only the first ten characters, so "YYYY-MM-DD hh:mm"
            // becomes "YYYY-MM-DD". CAM_PFS_FEC_IND_CONF_10 receives the full original string, or
            // null when there was none.
            sFechaConf_10 = sFechaConfBD.substring( 0, 10 );
            oInfoPfs.put( "CAM_PFS_FEC_IND_CONF", sFechaConf_10 );
        }
        oInfoPfs.put( "CAM_PFS_FEC_IND_CONF_10", sFechaConfBD );
        
        //formateo las fechas de las condiciones especiales
        ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();
        //Si puede tener condiciones especiales las formateo más
        if ( alColEsp != null && alColEsp.size() > 0 ) {
            for ( int i=0; i < alColEsp.size(); i++ ) {
                String sFechaRealBD = (String)((HashMap)alColEsp.get( i )).get( "CAM_PFS_FEC_REAL_COL_PRO" );
                String sFechaReal_10 = null;
                // Each special-condition date is cut to ten characters only when it has at least
                // ten. The HHMM key always receives the full original value, null included.
                if ( sFechaRealBD != null && sFechaRealBD.length() >= 10 ) {
                    sFechaReal_10 = sFechaRealBD.substring( 0, 10 );
                    ((HashMap)alColEsp.get( i )).put( "CAM_PFS_FEC_REAL_COL_PRO", sFechaReal_10 );
                }
                //el campo del hhmm guarda el string completo
                ((HashMap)alColEsp.get( i )).put( "CAM_PFS_FEC_REAL_COL_PRO_HHMM", sFechaRealBD );
            }
        }
    }
    
    protected void finalizarAceptar( InfoPfs oInfoPfs ) {
        // Creates the modification delegate on first use and reuses it afterwards. Its process is
        // MODIFICACION_RESTRICTIVA_PFS when UtilesPfs.isProcesoRestrictivo accepts sProcesoOrigen,
        // and MODIFICACION otherwise.
        if ( sithinlet.misDelegados.get("DelModificacionPfs") == null ) {
            sithinlet.misDelegados.put( "DelModificacionPfs", new DelModificacionPfs( sithinlet ));
        }
        // Se va a modificacion o a modificacion restrictiva en funcion del proceso Origen
        String sProcesoFuturo = UtilesPfs.isProcesoRestrictivo( sProcesoOrigen ) ? "MODIFICACION_RESTRICTIVA_PFS" : "MODIFICACION";
        ((DelModificacionPfs)sithinlet.misDelegados.get("DelModificacionPfs")).setProceso( sProcesoFuturo );
        ((DelModificacionPfs)sithinlet.misDelegados.get("DelModificacionPfs")).iniciaProceso( oInfoPfs, oInfoDem );
    }
    
    protected void finalizarCancelar(InfoPfs infoPfs) {
        
        // Without a Tuxedo connection, cancelling returns to the query screen and shows
        // informative message IRPFS0006. With one, it opens the modification screen without
        // calling setProceso.
        boolean tuxedo=UtilesReglas.conexionTuxedo();
        
        if (!tuxedo){
            if ( sithinlet.misDelegados.get("DelConsultaPfs") == null ) {
                sithinlet.misDelegados.put( "DelConsultaPfs", new DelConsultaPfs( sithinlet ));
            }
            ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso( oInfoPfs );
            ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).verMsjInformativo("IRPFS0006");
        }else{
        // Cancelar lleva al panel Modificación
        if ( sithinlet.misDelegados.get("DelModificacionPfs") == null ) {
            // Created on first use, as in finalizarAceptar.
            sithinlet.misDelegados.put( "DelModificacionPfs", new DelModificacionPfs( sithinlet ));
        }
        ((DelModificacionPfs)sithinlet.misDelegados.get("DelModificacionPfs")).iniciaProceso( oInfoPfs, oInfoDem );
        }
    }
    
    /**
     * Devuelve una referencia al sithinlet
     */
    protected SiThinlet getSiThinlet() {
        return sithinlet;
    }
    
    
}
