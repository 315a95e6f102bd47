/*
 * Shows the result of an agrupación history query in the panel pfsAgruConsHistorial and opens the
 * detail of a chosen row. The two-argument iniciaProceso receives the filters and the result list
 * from DelAgruConsultarHistorialParam.aceptar. It keeps them in fields, fills the panel and then
 * adjusts columns and the sort combo. setEstadoComponentes and verDetalle both read the stored
 * scope value CAM_AGR_AMBIT_CONS_HIST, so that call must come first. verDetalle sends the row to a
 * local or a remote detail delegate, and cancelar returns to the parameter delegate held in the
 * shared misDelegados map.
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
import net.obj.InfoError;
import net.obj.InfoProceso;

/**
 * Delegado de id Persona Física: Consultar Histórico agrupaciones
 */
public class DelAgruConsultarHistorial extends DelAgrupacion implements 
    InterfaceAcciones,
    InterfacePersonaFisica {
  /**
   * Datos para filtrar la consulta del histórico.
   * Necesarios para recuperar filtros de la consulta.
   */
  private InfoAgrupacionPFS infoAgruParam = null;

  /**
   * Agrupaciones obtenidas en la consulta.
   */
  private List lstAgrupaciones = null;

  /**
   * Constructor.
   * @param st sithinlet que gestiona la ejecución.
   */
  public DelAgruConsultarHistorial(SiThinlet st) {
    super(st);
  }
  /**
   * Ejecuta el proceso.
   */
  public void iniciaProceso() {
    // Replays the filters and list stored by the last two-argument call, so it needs such a call
    // first: before one, both fields are null.
    iniciaProceso(infoAgruParam, lstAgrupaciones);
  }
  /**
   * Ejecuta el proceso.
   * @param infoAgruParam filtros de la consulta.
   * @param lstAgrupaciones Agrupaciones consultadas.
   */
  public void iniciaProceso(InfoAgrupacionPFS infoAgruParam, List lstAgrupaciones) {
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje("Proceso Actual: " + sithinlet.procesoActual);
    }

    // Both values are stored before anything else runs, because setEstadoComponentes below and
    // verDetalle later read infoAgruParam instead of taking it as an argument.
    this.infoAgruParam = infoAgruParam;
    this.lstAgrupaciones = lstAgrupaciones;
    super.iniciaProceso();
    Map hDatos = new HashMap();
    // formateaCampos is applied to the list before the list is handed to the panel.
    formateaCampos(lstAgrupaciones);
    // The filter values are copied first so they also appear on the panel. The table list is put
    // afterwards, so it wins over any filter entry with the same key.
    hDatos.putAll(infoAgruParam);
    hDatos.put("AGR_AGRUPF_CONSULTADAS", lstAgrupaciones);
    sithinlet.rellenaPanel(getPantalla(), hDatos);
    // Column visibility and the order combo depend on the scope, so this must run after
    // infoAgruParam has been set above.
    setEstadoComponentes();
    // The initial sort is on CAM_CLAV_AGRU, which is also the entry setEstadoComponentes
    // preselects in cmbOrden, so the combo and the table order agree.
    sithinlet.ordenaTabla("AGR_AGRUPF_CONSULTADAS", 0, "CAM_CLAV_AGRU");
  }
  /**
   * Muestra el detalle de la fila seleccionada
   */
  public void verDetalle()
  {
    try
    {
        // This is the selected row of the result table as a map, or null when no row is selected,
        // which leads to the message branch below.
        Map mFila = (Map) sithinlet.getElementoSeleccionado("AGR_AGRUPF_CONSULTADAS");
        if (mFila != null)
        {
            InfoAgrupacionPFS infoA = new InfoAgrupacionPFS();
            // The row is copied into a new InfoAgrupacionPFS, and that object is passed as both
            // arguments of the detail delegate's iniciaProceso.
            infoA.putAll(mFila);
            // The scope is "L" when the parameter screen had the local check ticked. Any other
            // value, including the "R" set there, takes the remote branch.
            if ("L".equalsIgnoreCase((String)infoAgruParam.get("CAM_AGR_AMBIT_CONS_HIST")))
            {
              // The detail delegate is created on first use and cached in misDelegados under its
              // class name, so later detail requests reuse the same instance.
              if (sithinlet.misDelegados.get("DelAgruConsultarPerEstat") == null)
              {
                sithinlet.misDelegados.put("DelAgruConsultarPerEstat",
                    new DelAgruConsultarPerEstat(sithinlet));
              }
              ((DelAgruConsultarPerEstat)sithinlet.misDelegados.get(
                  "DelAgruConsultarPerEstat")).iniciaProceso(infoA, infoA);
            }
            else // Llamada remota a otra CU.
            {
              // The remote delegate is cached in the same way as the local one, under its own key.
              if (sithinlet.misDelegados.get("DelAgruConsultarPerEstatRemot") == null)
              {
                sithinlet.misDelegados.put("DelAgruConsultarPerEstatRemot",
                    new DelAgruConsultarPerEstatRemot(sithinlet));
              }
              ((DelAgruConsultarPerEstatRemot)sithinlet.misDelegados.get(
                  "DelAgruConsultarPerEstatRemot")).iniciaProceso(infoA, infoA);
            }
        }
        else
        {
            // With no row selected, the user gets a popup and nothing else happens.
            sithinlet.abrirMsjEmergente(
                sithinlet.getEtiquetaPanel("pfsAgruConsHistorial", "TIT_MSJ_COD"),
                sithinlet.getEtiquetaPanel(getPantalla(), "MSJ_MSJ_REG"), null, null);
        }
    }
    catch (Exception e)
    {
        // Any exception in this method, including a failed cast of the selected row, ends here as
        // the generic error ERPFS0049.
        if (Debug.isErrorEnabled())
            Debug.error(this, e, "verDetalle(). Excepción.");

        // Error inesperado.
        InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA",
            sithinlet.getTablasValores());
        InfoError oInfo = ip.getMapaMsgErrores();
        oInfo.setInterfaceTV(sithinlet.getTablasValores());
        oInfo.addError("ERPFS0049"); // Acción no realizada por error inesperado.
        // The error message is shown only when verBotonErrores returns true for this process.
        if (sithinlet.verBotonErrores("bt_error", ip))
            sithinlet.verMsjError();
    }
  }
  /**
   * Cancelar
   */
  public void cancelar() {
    ((DelAgruConsultarHistorialParam)sithinlet.misDelegados.get(
        "DelAgruConsultarHistorialParam")).iniciaProceso();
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
    return "pfsAgruConsHistorial";
  }

  /**
   * Valida que la pantalla contenga algún dato.
   * @param datos Map
   * @return boolean
   */
  protected boolean esPantallaVacia(Map datos) {
    // This always returns false, so the panel is never treated as empty.
    return false;
  }

  /**
   * Establece el estado de sithinlet y del delegado despues de su proceso.
   */
  protected void setEstadoComponentes() {
    // A width of 0 hides a column. In local scope, hour and user columns are hidden, along with
    // the annulment and state-change dates; the combo offers the petitioner code, state date and
    // CAM_AGR_PFS_PRO. In remote scope, those three columns are hidden instead, and the annulment
    // and state-change dates stay visible and sortable.
    if ("L".equalsIgnoreCase((String)infoAgruParam.get(
            "CAM_AGR_AMBIT_CONS_HIST")))
    {
      // Ocultar columnas no necesarias.
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_FECHA_AGRU_ANU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU_ANU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU_ANU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_FECHA_AGRU_CAM_EST",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU_CAM_EST",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU_CAM_EST",
          0
          );
      // Combo keys are table column names and values are panel labels. Both NIF columns share the
      // label TXT_PFP_ID, and both agrupación columns share TXT_PFP_ID_AGRU.
      Map hCombo = new HashMap();
      hCombo.put("CAM_CLAV_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_CLAV_AGRU"));
      hCombo.put("CAM_FECHA_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_FECHA_AGRU"));
      hCombo.put("CAM_ETG_COD_SOL_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_ETG_COD_SOL_AGRU"));
      hCombo.put("CAM_ESTA_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_ESTA_AGRU"));
      hCombo.put("CAM_DATA_ESTAT_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_DATA_ESTAT_AGRU"));
      hCombo.put("CAM_NIF_PFP_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID"));
      hCombo.put("CAM_NIF_PFS_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID"));
      hCombo.put("CAM_AGR_PFS_PRO",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_AGR_PFS_PRO"));
      hCombo.put("CAM_AGRU_PFP_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID_AGRU"));
      hCombo.put("CAM_AGRU_PFS_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID_AGRU"));
      sithinlet.rellenaCombo("cmbOrden",
                             hCombo);
      sithinlet.seleccionarCombo("cmbOrden",
                                 "CAM_CLAV_AGRU");
    }
    else
    {
      // Ocultar columnas no necesarias.
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_ETG_COD_SOL_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_DATA_ESTAT_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_AGR_PFS_PRO",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU_CAM_EST",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU_CAM_EST",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_HORA_AGRU_ANU",
          0
          );
      sithinlet.cambiarAnchoColum(
          "AGR_AGRUPF_CONSULTADAS",
          "CAM_USUARIO_AGRU_ANU",
          0
          );
      // This is the remote-scope combo. It adds the annulment and state-change dates and leaves
      // out the three columns hidden above.
      Map hCombo = new HashMap();
      hCombo.put("CAM_CLAV_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_CLAV_AGRU"));
      hCombo.put("CAM_FECHA_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_FECHA_AGRU"));
      hCombo.put("CAM_ESTA_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_ESTA_AGRU"));
      hCombo.put("CAM_NIF_PFP_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID"));
      hCombo.put("CAM_NIF_PFS_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID"));
      hCombo.put("CAM_AGRU_PFP_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID_AGRU"));
      hCombo.put("CAM_AGRU_PFS_AGRU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_PFP_ID_AGRU"));
      hCombo.put("CAM_FECHA_AGRU_ANU",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_FECHA_AGRU_ANU"));
      hCombo.put("CAM_FECHA_AGRU_CAM_EST",
                 sithinlet.getEtiquetaPanel(getPantalla(),
          "TXT_CAM_FECHA_AGRU_CAM_EST"));
      sithinlet.rellenaCombo("cmbOrden",
                             hCombo);
      sithinlet.seleccionarCombo("cmbOrden",
                                 "CAM_CLAV_AGRU");
    }
  }

  /**
   * getPaneles
   * Obtiene los paneles.
   * @return Map
   */
  public static Map getPaneles() {
    // The panel map starts from DelPfsIden's panels and adds this screen's panel under its path.
    Map mapa = DelPfsIden.getPaneles();

    mapa.put("pfsAgruConsHistorial",
             "pfs//pfsAgruConsHistorial");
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
