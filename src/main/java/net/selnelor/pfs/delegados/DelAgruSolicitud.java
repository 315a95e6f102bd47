package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.dem.UtilesDem;

/**
 * Operation screen for requesting a grouping of a PFP with a PFS; keeps the grouping across the
 * two requests in the inherited infoAgru field.
 */
public class DelAgruSolicitud extends DelAgrupacion implements InterfaceAcciones, InterfacePersonaFisica {

    public DelAgruSolicitud(SiThinlet st) {
        super(st);
    }

    /**
     * Metodo que se ejecuta al pulsar el boton de aceptar de la operativa de
     * agrupación de personas físicas. <br/>
     * Sigue los siguientes pasos: <br/>
     * <ol>
     * <li>Validación de los datos de pantalla y petición de validación
     * VALIDA_AGRU_PFS, previa confirmación del usuario.</li>
     * <li>Inicio de agrupación: si la respuesta trae avisos se muestran en un
     * diálogo para que el usuario decida si continuar o no; si no, se ejecuta
     * la agrupación directamente.</li> </ol>
     */
    public void aceptar() {
        if (Debug.isMensajeEnabled()) Debug.mensaje("aceptar");

        // Both letter fields are evaluated before the panel is read, so any value still being
        // edited is committed and seen by the validation below.
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFP_AGRU");
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFS_AGRU");

        if (sithinlet.validaCaducados(getPantalla())) {
            HashMap hPantalla = sithinlet.recuperaPanel(getPantalla());

            // Built before the try block so the catch can still reach its error map and attach
            // ERPFS0049.
            InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "VALIDA_AGRU_PFS", sithinlet.getTablasValores());

            try {

                // VALIDA DATOS INTRODUCIDOS POR PANTALLA
                if (!validaDatos(hPantalla)) return;

                // MENSAJE DE CONFIRMACION
                if (sithinlet.abrirDialogoConfirmacion("Confirmació",
                        sithinlet.getEtiquetaPanel(getPantalla(), "TXT_CONFIRMACIO"), "Aceptar", "Cancelar", null)) {

                    // A fresh grouping is built from every panel value, so fields not meant for
                    // the server travel with it too.
                    infoAgru = new InfoAgrupacionPFS();
                    infoAgru.putAll(hPantalla);

                    Map datos = new HashMap();
                    datos.put("AGR_AGRUPACION_PF", infoAgru);
                    ip.addDatos(datos);

                    if (Debug.isMensajeEnabled()) Debug.mensaje("procesarPeticion");
                    ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

                    // RECUPERAR ERRORES
                    InfoError oInfoError = ip.getMapaMsgErrores();
                    // When the server reports errors, nothing is grouped and no warnings dialog
                    // opens; the errors are only shown in the error bar.
                    if (!oInfoError.isEmpty()) { // SI HAY ERRORES LOS PINTA COMO BOTON EN LA BARRA
                        // DE ERRORES
                        if (sithinlet.verBotonErrores("bt_error", ip)) {
                            sithinlet.verMsjError();
                        }
                        return;
                    }

                    // RECUPERAR DATOS DEVUELTOS
                    // The first data entry is read as a HashMap; the cast fails if the server
                    // sends back another Map type, and that is caught below as ERPFS0049.
                    Map hDatos = (HashMap) ip.getDatos(0);

                    infoAgru = (InfoAgrupacionPFS) hDatos.get("AGR_AGRUPACION_PF");
                    // A null or empty answer ends the flow silently, with neither a warnings
                    // dialog nor a grouping request.
                    if (infoAgru != null && !infoAgru.isEmpty()) {
                        if (infoAgru.getAvisos() != null && !infoAgru.getAvisos().isEmpty()) {
                            // The dialog is opened before it is filled; the grouping then only
                            // runs if the user picks yes, through opAvisosSi.
                            sithinlet.abrirDialogo("dlgagruavisos");
                            sithinlet.rellenaPanel("dlgagruavisos", infoAgru);
                        } else {
                            // No warnings means no second confirmation is asked for.
                            ejecutaAgrupacion();
                        }
                    }

                } else { // NO HACEMOS NADA
                    return;
                }

            } catch (Exception e) {
                // Any failure, including a cast or a null in the answer, ends here with the
                // generic error ERPFS0049 added to the process errors.
                if (Debug.isErrorEnabled())
                    Debug.error(this, e, "aceptar(). Excepción.\n ip:" + ip);
                InfoError oInfo = ip.getMapaMsgErrores();
                oInfo.setInterfaceTV(sithinlet.getTablasValores());
                oInfo.addError("ERPFS0049");
                if (sithinlet.verBotonErrores("bt_error", ip)) {
                    sithinlet.verMsjError();
                }
            }
        }
    }

    /**
     * MEtodo que ejecuta la agrupacion en caso de que el usuario acepte los
     * avisos mostrados en pantalla.
     *
     * @param dialogo nombre del diálogo de avisos
     */

    public void opAvisosSi(String dialogo) {
        sithinlet.cerrarDialogo(dialogo);
        // Relies on infoAgru still holding the grouping returned by the validation request in
        // aceptar.
        ejecutaAgrupacion();
    }

    /**
     * Metodo para cerrar el dialogo de avisos.
     *
     * @param dialogo nombre del diálogo de avisos
     */
    public void opAvisosNo(String dialogo) {
        sithinlet.cerrarDialogo(dialogo);
    }

    /**
     * Método que envía la petición INICIA_AGRU_PFS con la agrupación y, si no
     * hay errores, pasa el resultado al delegado de consulta por estado.
     */
    private void ejecutaAgrupacion() {
        // Sends the infoAgru kept from validation, warnings included, as the only data entry of
        // the start request.
        InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "INICIA_AGRU_PFS", sithinlet.getTablasValores());

        // Clears any data the new process carries, so the grouping is the first entry read back at
        // index 0.
        ip.getDatos().clear();

        Map datos = new HashMap();
        datos.put("AGR_AGRUPACION_PF", infoAgru);
        ip.addDatos(datos);

        if (Debug.isMensajeEnabled()) Debug.mensaje("procesarPeticion");
        ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

        // RECUPERAR ERRORES
        InfoError oInfoError = ip.getMapaMsgErrores();
        if (!oInfoError.isEmpty()) { // SI HAY ERRORES LOS PINTA COMO BOTON EN LA BARRA
            // DE ERRORES
            if (sithinlet.verBotonErrores("bt_error", ip)) {
                sithinlet.verMsjError();
            }
        }
        else { // RECUPERAR DATOS DEVUELTOS
            // Exceptions are not caught here; a null answer or a wrong cast goes up to the caller,
            // aceptar or the warnings dialog handler.
            Map hDatos = (HashMap) ip.getDatos(0);
            infoAgru = (InfoAgrupacionPFS) hDatos.get("AGR_AGRUPACION_PF");

            DelAgruConsultarPerEstat delCPE = (DelAgruConsultarPerEstat) sithinlet
                    .misDelegados.get("DelAgruConsultarPerEstat");
            // The same grouping is passed as both arguments.
            delCPE.iniciaProceso(infoAgru, infoAgru);

        }
    }

    /**
     * Método que indica si falta alguno de los campos de identificación del
     * PFP o del PFS en los datos de pantalla.
     *
     * @param datos
     * @return boolean
     */
    @Override
    protected boolean esPantallaVacia(Map datos) {
        boolean salida = false;

        // RECOGEMOS LA INFORMACION QUE TIENE AHORA MISMO LA PANTALLA.
        String tipoPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFP_AGRU"));
        String numPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFP_AGRU"));
        String letPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFP_AGRU"));

        String tipoPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFS_AGRU"));
        String numPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFS_AGRU"));
        String letPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFS_AGRU"));

        // Requesting a grouping needs all six fields, so this screen never reaches the only-date
        // and partial-set checks in validaDatos.
        if (tipoPFP == null || numPFP == null || letPFP == null
                || tipoPFS == null || numPFS == null || letPFS == null) {

            salida = true;

        }
        return salida;
    }

    /**
     * MEtodo de recuperacion de la clave de proceso correspondiente a la
     * operativa de solicitud de agrupación.
     *
     * @return "SOLICITAR_AGRUPACIO"
     */
    @Override
    protected String getProceso() {
        return "SOLICITAR_AGRUPACIO";
    }

    /**
     * MEtodo de recuperacion del nombre de la pantalla que muestra los datos
     * para la operativa de solicitud de agrupación de PFS.
     *
     * @return "pfsAgruSoli"
     */
    @Override
    protected String getPantalla() {
        return "pfsAgruSoli";
    }

    /**
     * Metodo de recuperacion del mapa de pantallas
     *
     * @return Devuelve el Map de pantallas cuya clave es el nombre del panel y
     * como valor tiene la ruta del panel.
     */
    public static Map getPaneles() {
        Map mapa = new HashMap();
        mapa.put("pfsAgruSoli", "pfs//pfsAgruSoli");
        return mapa;
    }

    /**
     * Metodo de recuperacion del mapa de pantallas para los dialogos
     *
     * @return Devuelve el Map de pantallas cuya clave es el nombre del panel y
     * como valor tiene la ruta del panel.
     */
    public static Map getDialogos() {
        Map mapa = new HashMap();
        mapa.put("dlgagruavisos", "pfs//dialogos/dlgagruavisos");
        return mapa;
    }

}
