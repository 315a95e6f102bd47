package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.selnelor.eecc.CtesClientePfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoComunicaciones;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.eecc.UtilesPfs;

/**
 * Screen delegate for identifying a person before a protected-history query; on success it hands
 * the result to the DelHistorialsProtegits delegate registered in the thinlet.
 */
public class DelHistorialsProtegitsIden implements
    InterfaceAcciones,
    InterfacePersonaFisica,
    CtesClientePfs {

    SiThinlet m_siThinlet = null;

    /**
     * @param st	Thinlet
     */
    public DelHistorialsProtegitsIden(SiThinlet st) {
        m_siThinlet = st;
    }

    /**
     * obtener mapeo de paneles
     * @return Map
     */
    public static Map getPaneles() {
        // HASHMAP DE PANELS
        Map hPaneles = new HashMap();
        hPaneles.put("pfshistiden", "pfs/pfshistiden");
        return hPaneles;
    }

    /**
     * obtener los mapeos de los dialogos
     * Actualmente NO hay definido ninguno
     * @return Map
     */
    public static Map getDialogos() {
        return new HashMap();
    }

    /**
     * Preparar la pantalla para iniciar la introduccion de datos
     */
    public void iniciaProceso() {
        // Both iniciaProceso variants format the same panel and reset the criteria panel; this one
        // leaves the identification fields empty.
        m_siThinlet.formatearPantalla("pfshistiden");

        // Siguiente componente con estado INICIAL
        limpiar("pnl0_CRI_INF");
        // The special-conditions field starts hidden; canviarVisibilitatPanel shows it again only
        // while the special-conditions check is "S".
        m_siThinlet.ocultarComp("pnl0_CAM_PFS_SEL_HIST_COL_IND");
    }

    /**
         * Preparar la pantalla para iniciar la introduccion de datos
         * @param oInfoPfs	objeto con los dato de la PFS
         */
    public void iniciaProceso(InfoPfs oInfoPfs) {
        // Same reset as the no-argument variant, after which the person data passed in is written
        // over the defaults.
        m_siThinlet.formatearPantalla("pfshistiden");

        // Siguiente componente con estado INICIAL
        limpiar("pnl0_CRI_INF");
        m_siThinlet.ocultarComp("pnl0_CAM_PFS_SEL_HIST_COL_IND");

        // Estado inicial de la pantalla
        asgEstadoPantalla();

        // Contenido de la pantalla
        completarDatosPantalla(oInfoPfs);

        // Comprobar TIMEOUT
        if (m_siThinlet.validaCaducados("pfshistiden", false)) {
        }
    }

    /**
     * limpiar pantalla
     * @param lspanel String de panel a limpiar
     */
    public void limpiar(String lspanel) {
        // Clearing runs before the defaults so that the document type and end date set below are
        // not wiped out.
        m_siThinlet.limpiar(lspanel);

        // Estado inicial de la pantalla
        asgEstadoPantalla();

        // Eliminar informacion de la pantalla
        completarDatosPantalla();

        // Datos por defecto de la consulta
        try {
            // The end date defaults to the server date, not the client clock; if that date cannot
            // be parsed the field stays empty and only a log entry is written.
            Fecha lfServidor = new Fecha(m_siThinlet.fechaServidor);
            m_siThinlet.rellenaInput("CAM_PFS_SEL_HIST_FIN", lfServidor.getFechaCorta());
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e,
                    "limpiar(String lspanel). Excepci\u00f3n.\n lspanel:" + lspanel);
            }
        }
    }

    /*
    *******************************************************************************************************************
    ********************************************** ACCIONES ***********************************************************
    *******************************************************************************************************************
    */

    /**
     * ACEPTAR
     */
    public void aceptar() {
        // Si da TIMEOUT abortamos cancelamos la transaccion
        if (m_siThinlet.validaCaducados("pfshistiden")) {
            // Everything below runs only when validaCaducados reports the session is still valid;
            // otherwise the request is never built.
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "START aceptar()");
            }
            try {
                // Construir la peticion
                InfoProceso ip = new InfoProceso(m_siThinlet.getTablasValores());
                ip.setProceso("CONSULTA_HIST_PROTEGIDA");
                ip.setModulo("PFS");

                // Obtener datos Pantalla
                HashMap hm = m_siThinlet.recuperaPanel("pfshistiden");

                // Comprobar campos obligatorios
                if (!m_siThinlet.estaCompleto("pnl0_IDE_PFS")) {
                    // Required identification fields are checked before validaPantalla, so an
                    // incomplete panel only shows a popup and no error list.
                    m_siThinlet.verMsjEmergente(m_siThinlet.getMensajeCompleto());
                    return;
                }

                // VALIDAR INFORMACION:
                if (!validaPantalla(ip, hm)) {
                    // Validation collects every error in ip before returning, so the error button
                    // shows them all at once.
                    m_siThinlet.verBotonErrores("bt_error", ip);
                    m_siThinlet.verMsjError();
                    if (Debug.isWarningEnabled()) {
                        Debug.warning(this, "Se han producido errores de validación");
                    }
                    return;
                }
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "Todos los campos validados");
                }

                // Datos obtenidos de la busqueda
                InfoPfs oInfoPfs = new InfoPfs();
                // The person data sent is taken from the identification panel alone, not from the
                // whole screen map hm.
                oInfoPfs.putAll(m_siThinlet.recuperaPanel("pnl0_IDE_PFS"));

                // Construir Datos PETICION !!!
                HashMap hmDatosEnvio = new HashMap();
                hmDatosEnvio.put("infoPfs", oInfoPfs);

                String fecIni = (String) hm.get("CAM_PFS_SEL_HIST_INI");
                String fecFin = (String) hm.get("CAM_PFS_SEL_HIST_FIN");
                String colInd = (String) hm.get("CAM_PFS_SEL_HIST_COL_IND");
                HashMap histS = m_siThinlet.recuperaPanel("pnl0_INF_HIST");
                // The destination key depends only on the CA check: checked means CONSULTA_LOCAL,
                // anything else CONSULTA_SEPE, even when both checks are off.
                String clau = getSelectedDesti();
                ip.setClave(clau);

                hmDatosEnvio.put("CAM_PFS_SEL_HIST_INI", fecIni);
                hmDatosEnvio.put("CAM_PFS_SEL_HIST_FIN", fecFin);
                hmDatosEnvio.put("CAM_PFS_SEL_HIST_COL_IND", colInd);
                hmDatosEnvio.put("CAM_PFS_HIST", histS);
                ip.addDatos(hmDatosEnvio);

                // Procesar Peticion !!!
                ip = (InfoProceso) (m_siThinlet.procesarPeticion(ip, "Intermediacion"));

                // Comprobar OPERACION
                HashMap hmDatosRespuesta = (HashMap) ip.getDatos(0);
                oInfoPfs = (InfoPfs) hmDatosRespuesta.get("infoPfs");
                // The response replaces histS with the server's own per-history map, which decides
                // below which local errors are shown and whether the flow continues.
                histS = (HashMap) hmDatosRespuesta.get("histS");
                HashMap histRes = (HashMap) hmDatosRespuesta.get("CAM_PFS_HIST");

                // Continues to the results screen unless errors were found and no history is left
                // to consult.
                if (showErrorsAndContinue(clau, hmDatosRespuesta, ip, histS, histRes)) {
                	// Continuar
                    DelHistorialsProtegits oDelHistorials = (DelHistorialsProtegits) m_siThinlet.misDelegados
                        .get("DelHistorialsProtegits");
                    // The results delegate gets the same dates, special condition and destination
                    // key that were sent, so its screen matches the query.
                    oDelHistorials.iniciaProceso(oInfoPfs, histRes, fecIni, fecFin, colInd, histS, clau);

                    // Si existen avisos que no han sido mostrados por Panel de Datos -> Verlos ahora:
                    if ((ip.getMapaMsgAdvertencias() != null && !ip.getMapaMsgAdvertencias().isEmpty()) ||
                        (ip.getMapaMsgInformativos() != null && !ip.getMapaMsgInformativos().isEmpty())) {
                        // Warnings or informational messages are shown with the error button; the
                        // timeout check below runs only when there are none.
                        m_siThinlet.verBotonErrores("bt_error", ip, true);
                    } else {
                        // TIMEOUT
                        if (m_siThinlet.validaCaducados("pfshist", false)) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building or processing the request is only logged; the screen
                // stays as it was.
                if (Debug.isErrorEnabled()) {
                    Debug.error(this, e, "aceptar(). Excepción.");
                }
            }
        }
    }

    /**
     * Canviem la visibilitat
     */
    public void canviarVisibilitatPanel() {
        String value = m_siThinlet.recuperaCheck("CAM_PFS_SEL_HIST_COND_ESPE");

        // Comparison ignores case, so "s" also shows the field; a null check value hides it.
        if ("S".equalsIgnoreCase(value)) {
            m_siThinlet.mostrarComp("pnl0_CAM_PFS_SEL_HIST_COL_IND");
        } else {
            m_siThinlet.ocultarComp("pnl0_CAM_PFS_SEL_HIST_COL_IND");
        }
    }

    /**
     * Activem o desactivem l'altre camp segons la data d'inici
     * @param camp nom del camp que volem activar o desactivar
     */
    public void desactivaCampsHist(String camp) {
        String value = m_siThinlet.recuperaCheck("CAM_PFS_SEL_HIST_COND_ESPE");

        // Nothing changes while the special-conditions check is not "S".
        if ("S".equalsIgnoreCase(value)) {
            String fecIni = (String) m_siThinlet.recupera("CAM_PFS_SEL_HIST_INI");

            // An empty start date leaves the other field editable; once a start date exists, the
            // other field is cleared and locked.
            if ((fecIni == null) || (fecIni.equals(""))) {
                m_siThinlet.activar(camp);
            } else {
                m_siThinlet.limpiar(camp);
                m_siThinlet.desactivar(camp);
            }
        }
    }

    /**
     * Activar y desactivar camps segons condicions
     * @param camp1 primer camp que volem buidar i desactivar
     * @param camp2 Segon camp que volem buidar i desactivar
     */
    public void desactivaCampsHist(String camp1, String camp2) {
        String value = m_siThinlet.recuperaCheck("CAM_PFS_SEL_HIST_COND_ESPE");

        if ("S".equalsIgnoreCase(value)) {
            String colInd = (String) m_siThinlet.recupera("CAM_PFS_SEL_HIST_COL_IND");

            // With no special-condition value both fields are unlocked and the field is cleared; a
            // value clears and locks both date fields.
            if ((colInd == null) || (colInd.equals(""))) {
                m_siThinlet.activar(camp1);
                m_siThinlet.activar(camp2);
                m_siThinlet.limpiar("txf0_CAM_PFS_SEL_HIST_COL_IND");
            } else {
                m_siThinlet.limpiar(camp1);
                m_siThinlet.desactivar(camp1);
                m_siThinlet.limpiar(camp2);
                m_siThinlet.desactivar(camp2);
                // Re-evaluates the special-conditions field after the dates are locked so its
                // dependent state is recalculated.
                m_siThinlet.evaluarSalidaComponente("CAM_PFS_SEL_HIST_COL_IND");
            }
        }
    }

    /**
     * Deshabilita los check boxes
     * @param campNext Siguiente check
     * @param campAct Check actual
     * @param origenDades Origen de datos
     */
    public void deshabilitaCheck(String campNext, String campAct, String origenDades) {
        // Ticking the current check unticks and locks the next one, then reloads the
        // special-conditions list from origenDades, emptied first.
        if (m_siThinlet.activadoCheck(campAct)) {
            m_siThinlet.desactivaCheck(campNext);
            m_siThinlet.desactivar(campNext);
            m_siThinlet.limpiar("CAM_PFS_SEL_HIST_COL_IND");
            m_siThinlet.cambiarOrigenDato("CAM_PFS_SEL_HIST_COL_IND", origenDades, true);
        } else {
            m_siThinlet.activar(campNext);
        }
    }

    /*
    *******************************************************************************************************************
    ******************************************* AUXILIARES ************************************************************
    *******************************************************************************************************************
    */

    /**
     * Usada para validar la pantalla
     * @param pip InfoProceso
     * @param phm HashMap
     * @return true si todo esta ok
     */
    private boolean validaPantalla(InfoProceso pip, HashMap phm) {
        // All checks run even after a failure, so the user gets every error together.
        boolean lbreturn = true;
        // Condicions especials
        if (phm.get("CAM_PFS_SEL_HIST_COND_ESPE").equals("N") &&
            phm.get("CAM_PFS_SEL_HIST_CONFIDEN").equals("N")) {
            pip.getMapaMsgErrores().addError("ERPFS0133");
            lbreturn = false;
        }

        //Desti de la consulta no pot estar buit
        if (phm.get("CAM_PFS_SEL_HIST_DESTI_CA").equals("N") &&
            phm.get("CAM_PFS_SEL_HIST_DESTI_SEPE").equals("N")) {
            pip.getMapaMsgErrores().addError("ERPFS0135");
            lbreturn = false;
        }

        // Validar número de Documento de la PFS
        if (!UtilesPfs.validaIdPfs(m_siThinlet.getTablasValores(),
                (String) phm.get("CAM_PFS_TIP_DOC"),
                (String) phm.get("CAM_PFS_NUM_DOC"),
                (String) phm.get("CAM_PFS_LET_DOC"))) {
            pip.getMapaMsgErrores().addError("ERPFS0023");
            lbreturn = false;
        }
        try {
            Fecha lfechaIni = new Fecha((String) phm.get("CAM_PFS_SEL_HIST_INI"));
            Fecha lfechaFin = new Fecha((String) phm.get("CAM_PFS_SEL_HIST_FIN"));

            //Fecha Inici no pot ser posterior a Fecha Fin
            if (!lfechaIni.esNulo() && !lfechaFin.esNulo()) {
                if (lfechaIni.comparaFechas(lfechaFin) > 0) {
                    pip.getMapaMsgErrores().addError("ERPFS0125");
                    lbreturn = false;
                }
            }

            // An end date without a start date is also rejected with the same code; a start date
            // alone is accepted.
            if (!lfechaFin.esNulo() && lfechaIni.esNulo()) {
                pip.getMapaMsgErrores().addError("ERPFS0125");
                lbreturn = false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e,
                    "validaPantalla(InfoProceso pip, HashMap phm). Excepción\n phm:" + phm);
            }
            // A date that cannot be parsed counts as a validation failure, but it adds no error
            // message of its own.
            lbreturn = false;
        }

        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "END boolean validaPantalla(InfoProceso pip, HashMap phm)");
        }
        return lbreturn;
    }

    /**
     * Establecer el estado inicial de la pantalla
     */
    private void asgEstadoPantalla() {
        // En el caso de consulta con datos del interesado el foco deberia estar en PFS
        m_siThinlet.iraComponente("CAM_PFS_NUM_DOC");
    }

    /**
     * Recuperar la informacion de la pantalla
     */
    private void completarDatosPantalla() {
        // Tipo identificacion DNI
        m_siThinlet.rellena("CAM_PFS_TIP_DOC", "D");
    }

    /**
     * Introducir informacion en la pantalla
     * @param oInfoPfs Objeto con todos los datos de la PFS
     */
    private void completarDatosPantalla(InfoPfs oInfoPfs) {
        try {
            // Recuperar tipo documento de la PFS
            String sTipDoc = (String) oInfoPfs.get("CAM_PFS_TIP_DOC");
            // Without a document type no person field is filled, and the screen keeps its
            // defaults.
            if (sTipDoc != null) {
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "Tipo documento", oInfoPfs.get("CAM_PFS_TIP_DOC"));
                }

                // Datos PFS
                m_siThinlet.rellena("CAM_PFS_TIP_DOC", oInfoPfs.get("CAM_PFS_TIP_DOC"));
                m_siThinlet.rellena("CAM_PFS_NUM_DOC", oInfoPfs.get("CAM_PFS_NUM_DOC"));
                m_siThinlet.rellena("CAM_PFS_LET_DOC", oInfoPfs.get("CAM_PFS_LET_DOC"));
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e,
                    "completarDatosPantalla(InfoPfs oInfoPfs). Excepción.\n oInfoPfs:" + oInfoPfs);
            }
        }
    }

    /**
     * Indica si queden historials per consultar
     * @param histS
     * @return true to continue, if not, false.
     */
    private boolean continueWithErrors(HashMap histS) {
    	boolean cont = true;
        ArrayList llistaHist = UtilesPfs.historialsAConsultar(histS);
        // Continues only when UtilesPfs still lists at least one history to consult.
        if (llistaHist.size() < 1) {
        	cont = false;
        }
        return cont;
    }

    /**
     * Adds the errors of the local queries to ipErrores
     * @param histS
     * @param histRes
     */
    private void getListOfErrors(HashMap histS, HashMap histRes, String clau, InfoProceso ipErrores) {
    	InfoComunicaciones infoCom;
    	Iterator llistaHist = histS.keySet().iterator();
        while (llistaHist.hasNext()) {
           String hist = (String) llistaHist.next();
           // Per-history errors are collected only for local queries, and only for histories
           // marked "N" that have a communication result.
           if (histS.get(hist).equals("N") && clau.equals("CONSULTA_LOCAL")) {
               infoCom = (InfoComunicaciones) histRes.get(hist);
               if (infoCom != null) {
            	   	ipErrores.getMapaMsgErrores().addError(infoCom.getErrores());
               }
           }
       }
    }

    /**
     * Reads the CA check straight from the screen, not from the panel map collected in aceptar.
     */
    private String getSelectedDesti() {
    	// Obtener el origen de datos
		String clau = "";
		if (m_siThinlet.activadoCheck("CAM_PFS_SEL_HIST_DESTI_CA")) {
		    clau = "CONSULTA_LOCAL";
		} else {
		    clau = "CONSULTA_SEPE";
		}
		return clau;
    }

    private boolean showErrorsAndContinue(String clau, HashMap hmDatosRespuesta, InfoProceso ip, HashMap histS, HashMap histRes) {
    	boolean cont = true;
    	InfoProceso ipErrores = null;

        // Obtenemos los errores del SEPE
        if (clau.equals("CONSULTA_SEPE")) {
            // For SEPE queries, error messages come in the response under "errorsSEPE"; for local
            // queries an empty container is filled by getListOfErrors.
            ipErrores = (InfoProceso) hmDatosRespuesta.get("errorsSEPE");
        } else {
            // Consulta local => Crear array de errores vacio
        	ipErrores = new InfoProceso(m_siThinlet.getTablasValores());
        }

        //Si existen errores que no han sido mostrados por Panel de Datos -> Verlos ahora:
        if (ip.getMapaMsgErrores() != null && !ip.getMapaMsgErrores().isEmpty()) {
            // General errors from the request are shown, but they never stop the flow.
            m_siThinlet.verBotonErrores("bt_error", ip, true);
        }
        // Si la consulta es LOCAL y existe algun error -> Verlos ahora:
        getListOfErrors(histS, histRes, clau, ipErrores);
        // Only per-history errors can stop the flow, and only when no history is left to consult.
        if (ipErrores.getMapaMsgErrores() != null && !ipErrores.getMapaMsgErrores().isEmpty()) {
        	m_siThinlet.verBotonErrores("bt_error", ipErrores, true);
    		// No continuar
            if (!continueWithErrors(histS)) {
                cont = false;
            }
        }
        return cont;
    }

}
