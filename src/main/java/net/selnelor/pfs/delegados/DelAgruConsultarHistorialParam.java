/*
 * Collects the filters for an agrupación history query from the panel pfsAgruConsHistorialPara,
 * checks them, sends them to "Intermediacion" and hands the result to DelAgruConsultarHistorial.
 * aceptar evaluates the document letter fields, reads the panel and calls validaDatos. validaDatos
 * can rewrite the panel map in place, clearing unused document types and filling a missing date
 * end. Next, aceptar turns the local check into scope "L" or "R", sends the request, and either
 * shows the returned errors or passes the filters and list on. setEstadoComponentes presets
 * document type "A" and ticks the local check. aceptar needs a DelAgruConsultarHistorial already
 * registered in misDelegados.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.dem.UtilesDem;

/**
 * Agrupaciones de Persona Física: consultar historial agrupaciones.
 * Obtiene los parámetros para consultar el histórico y muestra el resultado.
 */
public class DelAgruConsultarHistorialParam extends DelAgrupacion implements
        InterfaceAcciones,
        InterfacePersonaFisica {
    public DelAgruConsultarHistorialParam(SiThinlet sithinlet) {
        super(sithinlet);
    }

    /**
     * Acción al pulsar el botón Aceptar.
     */
    public void aceptar() {
        if (Debug.isMensajeEnabled())
            Debug.mensaje("aceptar");

        // Evalúa los campos de letra de los documentos.
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFP_AGRU");
        // The letter fields are evaluated before the panel is read below.
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFS_AGRU");
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_AGRU_PFP_AGRU");
        sithinlet.evaluarSalidaComponente("CAM_LET_DOC_AGRU_PFS_AGRU");

        // When validaCaducados returns false, aceptar ends without sending the query.
        if (sithinlet.validaCaducados("pfsAgruConsHistorialPara")) {
            HashMap hPantalla = sithinlet.recuperaPanel("pfsAgruConsHistorialPara");

            // The process object is created before the try block so that the catch block can add
            // its error to it.
            InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA_AGRUS",
                                             sithinlet.getTablasValores());

            try {
                if (validaDatos(hPantalla)) {
                    InfoAgrupacionPFS iAgruParam = new InfoAgrupacionPFS();
                    // hPantalla already holds the values validaDatos wrote into it, such as
                    // cleared types or filled dates, so the query uses them.
                    iAgruParam.putAll(hPantalla);

                    // Only "S" in the local check gives scope "L". Any other value, including
                    // null, gives "R", which DelAgruConsultarHistorial later uses for columns and
                    // the detail route.
                    if ("S".equalsIgnoreCase((String)
                            iAgruParam.get("CAM_AGR_AMBIT_CONS_HIST_local")))
                        iAgruParam.put("CAM_AGR_AMBIT_CONS_HIST",
                                       "L");
                  else
                        iAgruParam.put("CAM_AGR_AMBIT_CONS_HIST",
                                       "R");

                    Map datos = new HashMap();
                    datos.put("AGR_AGRUPACION_PF",
                              iAgruParam);

                    ip.addDatos(datos);

                    if (Debug.isMensajeEnabled())
                        Debug.mensaje("procesarPeticion");

                    // The returned InfoProceso replaces the request object, so the checks below
                    // read the response.
                    ip = (InfoProceso) sithinlet.procesarPeticion(ip,
                            "Intermediacion");
                    InfoError oInfoError = ip.getMapaMsgErrores();

                    // Any message in the error map stops the flow. Otherwise the first data block
                    // is taken as the result.
                    if (!oInfoError.isEmpty()) {
                        if (sithinlet.verBotonErrores("bt_error", ip)) {
                            sithinlet.verMsjError();
                        }

                        return;
                    } else {
                        Map hDatos = (HashMap) ip.getDatos(0);

                        // The list is read from AGR_AGRUPF_CONSULTADAS. A missing
                        // DelAgruConsultarHistorial entry makes the call below throw, and the
                        // catch block reports ERPFS0049.
                        List alAgrupaciones = (List) hDatos.get(
                                "AGR_AGRUPF_CONSULTADAS");

                        ((DelAgruConsultarHistorial)sithinlet.misDelegados.
                                get("DelAgruConsultarHistorial")).
                                iniciaProceso(iAgruParam, alAgrupaciones);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the request, the casts or the next delegate all end with the
                // generic error ERPFS0049.
                if (Debug.isErrorEnabled())
                    Debug.error(this, e, "aceptar(). Excepción.\n ip:" + ip);

                InfoError oInfo = ip.getMapaMsgErrores();
                oInfo.setInterfaceTV(sithinlet.getTablasValores());
                oInfo.addError("ERPFS0049"); // Acción no realizada por error inesperado.

                if (sithinlet.verBotonErrores("bt_error", ip)) {
                    sithinlet.verMsjError();
                }

                return;
            }
        }
    }

    /**
     * Al pulsar el botón Limpiar
     */
    public void limpiar() {
      super.limpiar();
    }

    /**
     *  Restrigimos los tipo ID a Activos para las personas físicas.
     * @param datos Map
     * @return boolean
     */
    protected boolean validaDatos(Map datos) {
        boolean bResultado = true;

        // The base checks run first, and their failure skips the document and date checks.
        if (!super.validaDatos(datos)) {
            return false;
        }

        // The values are compared with null below, so a field counts as absent when its normalized
        // value is null.
        String tipoPFPAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIP_DOC_AGRU_PFP_AGRU"));
        String numPFPAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_AGRU_PFP_AGRU"));
        String letPFPAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_AGRU_PFP_AGRU"));

        String tipoPFSAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIP_DOC_AGRU_PFS_AGRU"));
        String numPFSAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_AGRU_PFS_AGRU"));
        String letPFSAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_AGRU_PFS_AGRU"));

        String dataDesde = UtilesDem.normalizeStringValue((String) datos.get("CAM_FECHA_DESDE_CONS_AGRU"));
        String dataFins = UtilesDem.normalizeStringValue((String) datos.get("CAM_FECHA_HASTA_CONS_AGRU"));

        // With neither number nor letter, the type is removed from the map. This drops the "A"
        // preset by setEstadoComponentes, so no document filter goes with the query.
        if ((numPFPAgru == null) && (letPFPAgru == null)) {
            datos.put("CAM_TIP_DOC_AGRU_PFP_AGRU",
                      null);
        } else if (!validaDocumento(tipoPFPAgru, numPFPAgru, letPFPAgru)) {
            // An invalid document shows the label that mCamposErrores maps to the letter field.
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    (String) mCamposErrores.get("CAM_LET_DOC_AGRU_PFP_AGRU")));

            return false;
        } else if (!"A".equalsIgnoreCase(tipoPFPAgru)) {
            // A valid document of any type other than "A" is rejected, and focus moves to its
            // number field.
            sithinlet.abrirMsjEmergente(sithinlet.getEtiquetaPanel(
                    "pfsAgruConsHistorialPara", "TXT_ERROR"),
                                        sithinlet.getEtiquetaPanel(getPantalla(),
                    "TXT_ERROR_PFP_TIPO_ID_AGRU"),
                                        null,
                                        null);
            sithinlet.irA("CAM_NUM_DOC_AGRU_PFP_AGRU");

            return false;
        }

        // The same three cases apply to the PFS document: absent clears the type, invalid shows a
        // message, and a type other than "A" is rejected.
        if ((numPFSAgru == null) && (letPFSAgru == null)) {
            datos.put("CAM_TIP_DOC_AGRU_PFS_AGRU",
                      null);
        } else if (!validaDocumento(tipoPFSAgru, numPFSAgru, letPFSAgru)) {
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    (String) mCamposErrores.get("CAM_LET_DOC_AGRU_PFS_AGRU")));

            return false;
        } else if (!"A".equalsIgnoreCase(tipoPFSAgru)) {
            sithinlet.abrirMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                                                                   "TXT_ERROR"),
                                        sithinlet.getEtiquetaPanel(getPantalla(),
                    "TXT_ERROR_PFP_TIPO_ID_AGRU"),
                                        null,
                                        null);

            sithinlet.irA("CAM_NUM_DOC_AGRU_PFS_AGRU");

            return false;
        }

        try {
            // Dates are optional, but if one end is given the other is filled in: a missing start
            // becomes 01/01/1901 and a missing end becomes the server date or, without one, the
            // local date. The filled values are written back so the query uses them.
            if ((dataDesde != null) || (dataFins != null)) {
                if (dataDesde == null) {
                    dataDesde = "01/01/1901";
                    datos.put("CAM_FECHA_DESDE_CONS_AGRU",
                              dataDesde);
                }

                if (dataFins == null) {
                    dataFins = (sithinlet.fechaServidor != null)
                               ? sithinlet.fechaServidor
                               : new Fecha().fechaAString();
                    datos.put("CAM_FECHA_HASTA_CONS_AGRU",
                              dataFins);
                }

                // For example, a start of 10/05/2020 with an empty end gets the server date as its
                // end. A start of 10/05/2020 with an end of 01/05/2020 compares above zero and is
                // rejected. Equal dates pass.
                Fecha fDataDesde = new Fecha(dataDesde);
                Fecha fDataFins = new Fecha(dataFins);

                if (fDataDesde.comparaFechas(fDataFins,
                                             false) > 0) {
                    sithinlet.abrirMsjEmergente(sithinlet.getEtiquetaPanel(
                            getPantalla(), "TXT_ERROR"),
                                                sithinlet.getEtiquetaPanel(
                            getPantalla(), "TXT_ERROR_DATA"),
                                                null, null);

                    return false;
                }
            }
        } catch (FechaException fe) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, fe, "Error en fechas");
            }

            // A date that cannot be parsed fails validation; it is only logged, with no popup.
            return false;
        }

        // This point is reached only when every check has passed, and bResultado is then still
        // true.
        return bResultado;
    }

    /**
     * Valida que la pantalla contenga algún dato.
     * @param datos Map
     * @return boolean
     */
    protected boolean esPantallaVacia(Map datos) {
      return false;
    }

    /** getProceso
     * Obtiene el proceso.
     * @return String
     */
    protected String getProceso() {
        return "CONSULTAR_HIST_AGRUPACIONS";
    }

    /** getPantalla
     * Obtiene el panel de pantalla.
     * @return String
     */
    protected String getPantalla() {
        return "pfsAgruConsHistorialPara";
    }

    /**
     * Establece el estado de sithinlet y del delegado despues de su proceso.
     */
    protected void setEstadoComponentes() {
      // Type "A" is preset because validaDatos accepts only that type for both documents.
      sithinlet.rellena("CAM_TIP_DOC_AGRU_PFP_AGRU",
          "A"); // Restringir los tipo de id a activos
      sithinlet.rellena("CAM_TIP_DOC_AGRU_PFS_AGRU", "A");

      sithinlet.evaluarSalidaComponente("CAM_TIP_DOC_AGRU_PFP_AGRU");
      sithinlet.evaluarSalidaComponente("CAM_TIP_DOC_AGRU_PFS_AGRU");
      // The local check starts ticked, so aceptar sends scope "L" unless the user clears it.
      sithinlet.activaCheck("CAM_AGR_AMBIT_CONS_HIST_local");
    }

    /**
     * getPaneles
     * Obtiene los paneles.
     * @return Map
     */
    public static Map getPaneles() {
        // Unlike DelAgruConsultarHistorial, this map starts empty and holds only this screen's
        // panel.
        Map mapa = new HashMap();

        mapa.put("pfsAgruConsHistorialPara",
                 "pfs//pfsAgruConsHistorialPara");

        return mapa;
    }

    /**
     * getDialogos
     * Obtiene los diálogos.
     * @return Map
     */
    public static Map getDialogos() {
        return new HashMap();
    }
}
