/*
 * Identifies a natural person on the "pfsiden" panel and, once the person is found, starts the
 * DelCambioIdPfs delegate to change their identifier. aceptar checks the main panel for expired
 * state and completeness, and validates the screen data as an InfoPfs. It then sends a CONSULTA
 * request for process CAMBIO_ID through "Intermediacion" and passes the returned InfoPfs and
 * InfoDem to gestionarCambioId. gestionarCambioId picks one of three outcomes: person not found,
 * demand state "N", or start the change. Every error or message is shown through the "bt_error"
 * button.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegado que se encarga de gestionar el panel para
 * identificar la PF que se quiere cambiar el Id.
 */
public class DelCambioIdPfsIden
       extends DelPfsIden
       implements InterfaceAcciones, InterfacePersonaFisica {

	/** Constructor 
     * @param st */
    public DelCambioIdPfsIden(SiThinlet st) {
        super(st);
    }

   
    /**
     * Starts from the parent's panel map and adds "pfsiden", the panel that aceptar checks and
     * reads; an existing "pfsiden" entry would be overwritten.
     */
    public static Map getPaneles (){
        Map mapa = DelPfsIden.getPaneles();
        mapa.put("pfsiden", "pfs/pfsiden");
        return mapa;
    }

    public static Map getDialogos (){
        return DelPfsIden.getDialogos();
    }

    /**
     * Gestiona la llamada para gestionar el cambio de Id (en PFS)
     */
    @Override
    public void aceptar() {
        // If the main panel fails validaCaducados, aceptar does nothing further.
        if (getSiThinlet().validaCaducados(getNombrePanelPrincipal())) {
            boolean esCompleto = getSiThinlet().estaCompleto("pfsiden");
            if (!esCompleto){
                String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
                getSiThinlet().verMsjEmergente(sMensajesCompleto);
            } else {
                HashMap hPantalla = getSiThinlet().recuperaPanel("pfsiden");
                // The request is a CONSULTA of the process given by getProceso, so an override of
                // getProceso changes what is requested.
                InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA", getSiThinlet().getTablasValores());
                InfoPfs oInfoPfs = new InfoPfs();
                oInfoPfs.putAll(hPantalla);
                // validaDatos records its errors in ip; the error message opens only when
                // verBotonErrores returns true.
                if (!validaDatos(ip, oInfoPfs)){
                    if (getSiThinlet().verBotonErrores("bt_error", ip))
                        getSiThinlet().verMsjError();
                } else {
                    HashMap hDatos = new HashMap();
                    // The person is sent under the "infoPfs" key, and the reply's first data map
                    // is read back with that key plus "infoDem".
                    hDatos.put("infoPfs", oInfoPfs);
                    ip.addDatos(hDatos);
                    try {
                        // ip is replaced by the reply, so the error map and data read below come
                        // from the answer, not from the request built above.
                        ip = (InfoProceso) getSiThinlet().procesarPeticion(ip,"Intermediacion");
                        InfoError oInfoError = ip.getMapaMsgErrores();
                        if (!oInfoError.isEmpty()) {
                            if (getSiThinlet().verBotonErrores("bt_error", ip))
                                getSiThinlet().verMsjError();
                        } else {
                            hDatos = (HashMap) ip.getDatos(0);
                            oInfoPfs = (InfoPfs) hDatos.get("infoPfs");
                            InfoDem oInfoDem = (InfoDem) hDatos.get("infoDem");
                            if (Debug.isMensajeEnabled())
                                Debug.mensaje(this, "#### DelCambioIdPfsIden.aceptar: DATOS DE LA PERSONA FÍSICA CONSULTADA", oInfoPfs + " **** DATOS DE LA DEMANDA: " + oInfoDem);
                            gestionarCambioId(ip, oInfoPfs, oInfoDem);
                            if (!getSiThinlet().verBotonErrores("bt_error", ip)) {
                                if (getSiThinlet().validaCaducados("pfscambiden", false)){
                                    // MODIFICAR delegado
                                }
                            }
                            if (Debug.isMensajeEnabled())
                                Debug.mensaje(this, "#### DelCambioIdPfsIden.aceptar: DESPUÉS DE LA LLAMADA A GESTIONARCAMBIOID ...");
                        }
                    } catch (Exception e) {
                        if (Debug.isErrorEnabled())
                            Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs);
                        // Any exception from the request or from gestionarCambioId is reported as
                        // ERPFS0049; if procesarPeticion itself threw, ip is still the request
                        // built above.
                        InfoError oInfo = ip.getMapaMsgErrores();
                        oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
                        oInfo.addError("ERPFS0049");
                        if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                            getSiThinlet().verMsjError();
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides what follows a successful query and writes into the informative map, not the error
     * map. The map needs the value tables set before addError. A missing person gives ERPFS0048.
     * An existing person whose demand has CAM_DEM_EST_DEM equal to "N" gives IRPFS0002, and
     * nothing more happens.
     */
    private void gestionarCambioId(InfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem) throws Exception {
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this, "#### DelCambioIdPfsIden: >GESTIONARCAMBIOID ...");
        InfoError oInfo = ip.getMapaMsgInformativos();
        oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
        if (oInfoPfs.getExiste()){
            // Only a stored "N" stops the change: a null InfoDem, a missing state or any other
            // value such as "S" falls through and starts the change.
            if (oInfoDem != null && oInfoDem.get("CAM_DEM_EST_DEM") != null && oInfoDem.get("CAM_DEM_EST_DEM").equals("N")){
                oInfo.addError("IRPFS0002");
                if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                    getSiThinlet().verMsjError();
                }
            } else {
                // The DelCambioIdPfs delegate is created on first use and cached in the
                // SiThinlet's misDelegados, so later calls reuse the same instance.
                if (getSiThinlet().misDelegados.get("DelCambioIdPfs")==null)
                    getSiThinlet().misDelegados.put("DelCambioIdPfs", new DelCambioIdPfs(getSiThinlet()));
                ((DelCambioIdPfs)getSiThinlet().misDelegados.get("DelCambioIdPfs")).iniciaProceso(oInfoPfs, oInfoDem);
            }
    	} else {
            oInfo.addError("ERPFS0048");
            if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                getSiThinlet().verMsjError();
            }
        }

        if (Debug.isMensajeEnabled())
            Debug.mensaje(this, "#### DelCambioIdPfsIden: <GESTIONARCAMBIOID ...");        
    }

	/**
     * Devuelve el tipo/identificador de proceso
     * @return tipo o identificador del proceso 
     */
    @Override
    protected String getProceso(){
        // Names the process in the InfoProceso that aceptar builds.
        return "CAMBIO_ID";
    }

}
