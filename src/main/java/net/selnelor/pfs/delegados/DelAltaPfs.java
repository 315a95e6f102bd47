package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDuplicidadesPfs;
import net.selnelor.eecc.delegados.pfs.IDuplicidadesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.DeepClone;
import net.util.eecc.UtilesPfs;

/**
 * Screen delegate for registering a new natural person (pfs) on panel "pfsalta": validates, asks
 * for warning confirmation, sends the registration, then shows either the duplicates found or the
 * consultation screen.
 */
public class DelAltaPfs implements InterfaceAcciones, InterfacePersonaFisica, IDuplicidadesPfs {
    private SiThinlet sithinlet = null;
    private InfoPfs oInfoPfs = null;
    /**
     * Deep copy taken in iniciaProceso; it is the baseline handed to the validation and the state
     * limpiar() restores.
     */
    private InfoPfs oInfoPfsOriginal = null;
    /**
     * When false, aceptar() skips the warning popup; only continuarFlujo() sets it false, and
     * iniciaProceso() sets it back to true.
     */
    private boolean mostrarMensajeConfirmacion = true;
    protected String sProceso;
    /**
     * Constructor para la clase DelAltaPfs.
     *
     * @param st - Applet.
     */
    public DelAltaPfs(SiThinlet st) {
        sithinlet = st;
        oInfoPfs = new InfoPfs();
        oInfoPfsOriginal = new InfoPfs();
        this.mostrarMensajeConfirmacion = true;

        // The process name is fixed at construction from the applet's current process, so a
        // delegate reused after the process changes keeps the old name.
        sProceso = UtilesPfs.isProcesoRestrictivo(sithinlet.procesoActual) ?
                   "ALTA_RESTRICTIVA_PFS" : "ALTA";
    }

    /**
     * Inicia el proceso de insertar los datos de INFO_PFS.
     * <p/>
     * <br>
     *
     * @param oInfoPfs - Mapa de información de la persona física.
     */
    public void iniciaProceso(InfoPfs oInfoPfs) {
        this.mostrarMensajeConfirmacion = true;
        this.oInfoPfs = oInfoPfs;
        // The clone is taken before the default values are written, so limpiar() restores the data
        // as received, not as shown.
        this.oInfoPfsOriginal = (InfoPfs)DeepClone.clone(oInfoPfs);
        sithinlet.removeAll();
        sithinlet.formatearPantalla("pfsalta");
        setContenidoComponentes();

        HashMap hPantalla = new HashMap();
        // Pasar los datos de InfoPfs al mapa para sithinlet
        hPantalla.putAll(oInfoPfs);
        sithinlet.rellenaPanel("pfsalta", hPantalla);

        setEstadoComponentes();
    }


    /**
     * Acepta la toma de los datos por pantalla.
     * <p/>
     * <br>
     *
     */
    public void aceptar() {
        // Nothing happens at all unless the expired-field check passes; missing fields then stop
        // the flow with a popup listing them.
        if (sithinlet.validaCaducados("pfsalta")) {
            boolean esCompleto = sithinlet.estaCompleto("pfsalta");
            if (!esCompleto) {
                // Si hay componentes vacios mostrar popup al usuario
                String sMensajesCompleto = sithinlet.getMensajeCompleto();
                sithinlet.verMsjEmergente(sMensajesCompleto);
            } else {
                // El metodo sithinlet.recuperaPanel("pfsalta") convierte los radio buttons al codigo seleccionado
                HashMap hPantalla = sithinlet.recuperaPanel("pfsalta");
                InfoProceso oInfoProceso =
                        new InfoProceso("PFS", sProceso, "",
                                        "ALTA_Y_DUPLICIDADES",
                                        sithinlet.getTablasValores());
                oInfoProceso.setFechaServidor(sithinlet.fechaServidor);
                // Screen values overwrite the matching keys of oInfoPfs before validation, so
                // validation sees the edited data.
                oInfoPfs.putAll(hPantalla);
                if (!validaDatos(oInfoProceso)) {
                    if (sithinlet.verBotonErrores("bt_error",
                                                  oInfoProceso)) {
                        sithinlet.verMsjError();
                    }
                } else {
                    // Warnings are collected in a separate InfoProceso so they are shown apart
                    // from validation errors; if any exist the user must confirm, and the
                    // confirmation re-enters here through continuarFlujo() with the flag off.
                    if (mostrarMensajeConfirmacion) {
                        InfoProceso ipMensajes =
                                new InfoProceso("PFS", sProceso, "",
                                                "ALTA_Y_DUPLICIDADES",
                                                sithinlet.getTablasValores());
                        if (
                                mostrarMensajesAdvertencia(oInfoProceso, ipMensajes)) {
                            String mensaje =
                                    sithinlet.getTablasValores().getElemento("ERRORES",
                                    "ARDEM0021", "");
                            sithinlet.verPopUpConfirmacion(mensaje,
                                    "continuarFlujoAltaPfs");
                            if (sithinlet.verBotonErrores("bt_error",
                                    ipMensajes)) {
                                sithinlet.verMsjError();
                            }
                            // El usuario tiene que confirmar antes de continuar
                            return;
                        }
                    }
                  // The list is modified in place; setCondicionesEspeciales afterwards stores the
                  // same list back.
                  ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
                  // Las fechas reales de las ce se recuperan de pantalla con las horas y minutos
                  // en oInfoPfs sin horas y minutos
                  if (alColEsp != null && alColEsp.size()>0){
                    // Each special condition gets back the full date and time kept under the _HHMM
                    // key by setContenidoComponentes, so the hours and minutes cut off for display
                    // are not lost when saving.
                    for (int i=0 ; i<alColEsp.size() ; i++){
                      String sFechaRealHHMM = (String) ( (HashMap) alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO_HHMM");
                      if (sFechaRealHHMM != null){
                        ( (HashMap) alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",
                                                         sFechaRealHHMM);
                      }
                    }
                  }
                  oInfoPfs.setCondicionesEspeciales(alColEsp);

                  HashMap hDatos = new HashMap();
                  hDatos.put("infoPfs",oInfoPfs);
                  oInfoProceso.addDatos(hDatos);
                  try {
                      oInfoProceso = (InfoProceso)sithinlet.
                                     procesarPeticion(oInfoProceso, "Intermediacion");
                      InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
                      if (!oInfoError.isEmpty()) {
                          if (sithinlet.verBotonErrores("bt_error",
                                  oInfoProceso)) {
                              sithinlet.verMsjError();
                          }
                      }
                      else {
                        //Se recuperan los datos obtenidos
                        hDatos = (HashMap)oInfoProceso.getDatos(0);
                        // Only the exact value "S" counts as duplicates; a missing value goes
                        // straight to finalizarAceptar.
                        boolean hayDuplicidades = (hDatos.get("duplicidades") != null &&
                                                  hDatos.get("duplicidades").equals("S"));
                        // The returned person replaces the current one, so later steps work with
                        // the data sent back by the request.
                        oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
                        if (hayDuplicidades){
                          mostrarDuplicidades(oInfoPfs);
                        }
                        else{
                          finalizarAceptar(oInfoPfs, oInfoProceso);
                        }
                    }
                  } catch (Exception e) {
                    if(Debug.isErrorEnabled())
                      Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs);
                    // Any exception, including from the request itself, is reported as ERPFS0049
                    // on the request's InfoProceso.
                    InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
                    oInfoError.setInterfaceTV(sithinlet.getTablasValores());
                    oInfoError.addError("ERPFS0049");
                    if (sithinlet.verBotonErrores("bt_error",
                            oInfoProceso)) {
                        sithinlet.verMsjError();
                    }
                  }

                }
            }
        }
    }

    /**
     * Continua el flujo de alta del pfs sin volver a pedir la confirmacion
     * de los mensajes de advertencia.
     * <p/>
     * <br>
     *
     */
    public void continuarFlujo() {
        this.mostrarMensajeConfirmacion = false;
        aceptar();
    }

    /**
     * Sends a plain "ALTA" request without the duplicate check; only ERPFS0049 and ERPFS0047 stop
     * the flow, any other error still goes on to finalizarAceptar.
     */
    public void continuar() {
        HashMap hPantalla = sithinlet.recuperaPanel("pfsalta");
        InfoProceso oInfoProceso =
                new InfoProceso("PFS", sProceso, "", "ALTA",
                                sithinlet.getTablasValores());
        oInfoPfs.putAll(hPantalla);
        HashMap hDatos = new HashMap();
        hDatos.put("infoPfs",oInfoPfs);
        oInfoProceso.addDatos(hDatos);
        try {
            oInfoProceso = (InfoProceso)sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
            InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
            if (oInfoError.contieneError("ERPFS0049")) {
                if (sithinlet.verBotonErrores("bt_error",oInfoProceso)){
                  sithinlet.verMsjError();
                }
            }
            else if (oInfoError.contieneError("ERPFS0047")) {
                if (sithinlet.verBotonErrores("bt_error",oInfoProceso))
                    sithinlet.verMsjError();
            }
            else{
              //Se recuperan los datos obtenidos
              oInfoPfs = (InfoPfs)((HashMap)oInfoProceso.getDatos(0)).get("infoPfs");
              finalizarAceptar(oInfoPfs, oInfoProceso);
            }
        } catch (Exception e) {
          if(Debug.isErrorEnabled())
            Debug.error(this, e, "continuar(). Excepción.\n oInfoPfs:"+oInfoPfs);
            InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
            oInfoError.setInterfaceTV(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0049");
            if(sithinlet.verBotonErrores("bt_error",oInfoProceso)){
              sithinlet.verMsjError();
            }
            sithinlet.verMsjEmergente("Error en el proceso");
        }
    }

    /**
     * Realiza la modificacion para un pfs ya existente
     *
     * @param mapaDatos - mapa con datos introducidos por el usuario en pantalla
     */
    public void modificar(Map mapaDatos) {
      InfoProceso ip =
          new InfoProceso("PFS", sProceso, "","CONSULTA_LOCAL_POR_COD",
                          sithinlet.getTablasValores());
      // Shadows the field on purpose, so the lookup does not touch the person being edited here.
      InfoPfs oInfoPfs = new InfoPfs();
      InfoDem oInfoDem = null;
      oInfoPfs.putAll(mapaDatos);
      HashMap hDatos = new HashMap();
      hDatos.put("infoPfs",oInfoPfs);
      ip.addDatos(hDatos);
      try {
        ip = (InfoProceso)sithinlet.
             procesarPeticion(ip, "Intermediacion");
        InfoError oInfoError = ip.getMapaMsgErrores();
        if (oInfoError.contieneError("ERPFS0049")) {
          if (sithinlet.verBotonErrores("bt_error", ip)) {
            sithinlet.verMsjError();
          }
        }
        else {
          hDatos = (HashMap)ip.getDatos(0);
          oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
          oInfoDem = (InfoDem)hDatos.get("infoDem");
          if (oInfoPfs.getExiste()) {
            if (oInfoPfs.getProcedencia().equals("PROCEDENCIA_CCAA")
                && oInfoPfs.getActivada()) {
              // Pfs existente y activado: se inicia la modificacion
              if (sithinlet.misDelegados.get("DelModificacionPfs") == null) {
                sithinlet.misDelegados.put("DelModificacionPfs", new DelModificacionPfs(sithinlet));
              }
              ( (DelModificacionPfs) (sithinlet.misDelegados.get("DelModificacionPfs"))).
                  iniciaProceso(oInfoPfs, oInfoDem);
            }
            else {
              // Pfs sin activar o de otra procedencia: se inicia la activacion
              if (sithinlet.misDelegados.get("DelActivacionPfs") == null) {
                sithinlet.misDelegados.put("DelActivacionPfs", new DelActivacionPfs(sithinlet));
              }
              ( (DelActivacionPfs) (sithinlet.misDelegados.get("DelActivacionPfs"))).
                  iniciaProceso(oInfoPfs, oInfoDem);
            }
          }
          else {
            // Se llama al panel de Alta
            if (sithinlet.misDelegados.get("DelAltaPfs") == null) {
              // The delegate is created once and kept in misDelegados, so later calls reuse the
              // same instance and its state.
              sithinlet.misDelegados.put("DelAltaPfs", new DelAltaPfs(sithinlet));
            }
            ( (DelAltaPfs) (sithinlet.misDelegados.get("DelAltaPfs"))).
                iniciaProceso(oInfoPfs);
          }
        }
      }
      catch (Exception e) {
        if (Debug.isErrorEnabled()) {
          Debug.error(this, e,
                      "modificar(Map mapaDatos). Excepción.\n mapaDatos:" + mapaDatos + "\n oInfoPfs:" + oInfoPfs);
        }
        InfoError oInfo = ip.getMapaMsgErrores();
        oInfo.setInterfaceTV(sithinlet.getTablasValores());
        oInfo.addError("ERPFS0049");
        if (sithinlet.verBotonErrores("bt_error", ip)) {
          sithinlet.verMsjError();
        }

        sithinlet.verMsjEmergente("Error en el proceso");
      }

    }

    /**
     * Se cancela el alta del pfs y se va a la pantalla de generacion del id_uw
     * <p/>
     * <br>
     *
     */
    public void cancelar() {
        finalizarCancelar(oInfoPfs);
    }

    /**
     * Hace un undo de todos los cambios en oInfoPfs y lo muestra en pantalla
     * <p/>
     * <br>
     *
     */
    public void limpiar() {
        // Reloads the screen from the copy taken in iniciaProceso; that copy is cloned again
        // there, so repeated clears keep working.
        iniciaProceso(oInfoPfsOriginal);
    }

    /**
     * Devuelve el mapa con los nombres de los componentes, clave, y los XML que
     * deberian estar asociados a cada uno de ellos, valor.
     * <p/>
     * @return Map - Antiguo mapa original de componentes disponibles en la
     *               clase.
     */
    public static Map getPaneles() {
        Map mapa = new HashMap();
        mapa.put("pfsalta", "pfs/pfsalta");
        return mapa;
    }

    /**
     * Este metodo devuelve el mapa de los dialogos referentes a la entidad Pfs.
     * @return Mapa - El mapa con clave el id del dialogo y valor su correspondiente
     *         xml
     */
    public static Map getDialogos() {
        Map mapa = new HashMap();
        mapa.put("dlgdatodupl", "pfs/dialogos/dlgdatodupl");
        mapa.put("dlguwdupl", "pfs/dialogos/dlguwdupl");
        mapa.put("dlgagrpfscolpro",
                 "pfs/dialogos/dlgagrpfscolpro");
        return mapa;
    }

    /**
     * Realiza las validaciones previas de datos introducidos en pantalla
     *
     * @param ip InfoProceso
     * @return El boolean indicando si el proceso de validación de datos para
     * guardar la persona fisica fue ok
     */
    private boolean validaDatos(InfoProceso ip) {

        boolean bResultado = true;
        if (!ValidaClientePfs.validaPfs(ip, oInfoPfs, oInfoPfsOriginal, null)) {
            bResultado = false;
        }
        return bResultado;
    }

    /**
     * Requires that a DelCondicionaPfs is already registered in misDelegados; if it is missing,
     * this call fails with a null reference.
     */
    protected void setEstadoComponentes() {
        DelCondicionaPfs delegadoCondiciona =
                (DelCondicionaPfs) sithinlet.misDelegados.get(
                "DelCondicionaPfs");
        delegadoCondiciona.condicionaCampos("CAM_PFS_NOM");
        delegadoCondiciona.condicionaCampos("CAM_PFS_APE_1");
        delegadoCondiciona.condicionaCampos("CAM_PFS_IND_MIN");
        delegadoCondiciona.condicionaCampos("CAM_PFS_IND_CAR_FAM");
        delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_1");
        delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_2");
        delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_3");
        delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_4");
        delegadoCondiciona.condicionaCampos("CAM_PFS_PAI_RES");
        delegadoCondiciona.condicionaCampos("CAM_PFS_LOC_RES");
        delegadoCondiciona.condicionaCampos("CAM_PFS_PAI_NOT");
        delegadoCondiciona.condicionaCampos("CAM_PFS_LOC_NOT");
        delegadoCondiciona.condicionaCampos("CAM_PFS_LET_DOC");
        delegadoCondiciona.condicionaCampos("CAM_PFS_TIP_DOC");
        delegadoCondiciona.condicionaCampos("CAM_PFS_NAC");
        delegadoCondiciona.condicionaCampos("CAM_ATENCIO_DIVERSITAT");
        if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null) {
            // Sin documento anterior se oculta su panel
            sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");
        }
        if (oInfoPfs.get("CAM_PFS_FEC_DES") == null) {
            sithinlet.ocultarComp("CAM_PFS_FEC_DES");
        }
        if (oInfoPfs.get("CAM_PFS_FEC_ULT_MOD") == null) {
            sithinlet.ocultarComp("CAM_PFS_FEC_ULT_MOD");
        }
        String indicador = (String) oInfoPfs.get("CAM_PFS_IND_MIN");

        // A minor flag that is already "S" is locked so it cannot be unchecked here; any other
        // value leaves the field editable.
        if (indicador != null) {
            if (indicador.equals("S")) {
                sithinlet.desactivar("CAM_PFS_IND_MIN");
            }

        }
    }

    protected void setContenidoComponentes() {
      // Se coloca el pais de residencia "ESPAÑA" por defecto
      oInfoPfs.put("CAM_PFS_PAI_RES", "724");
      // Se inicializa el idioma comunicacion con el valor del idioma principal
      oInfoPfs.put("CAM_PFS_IDI_COM",sithinlet.getCodigoIdioma());
      String grado = (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
      // The value is written back unchanged; this has no effect on the map.
      if ((grado != null) && (grado.startsWith("0"))) {
        oInfoPfs.put("CAM_PFS_GRA_MIN", grado);
      }

      // Según el tipo de autorización se marca o no el flag de "Pólizas Restringidas"
      String tipautadm = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
      if (tipautadm != null) {
        String restric =
            sithinlet.getTablasValores().
            getElemento("TIPPRMTRA-RESTRIC", tipautadm, null);
        // The restriction flag is taken from the TIPPRMTRA-RESTRIC value table; an authorisation
        // type not in the table stores null.
        oInfoPfs.put("CAM_PFS_IND_RES", restric);
      }
      // Fecha de confidencialidad con horas y minutos tal como viene de BD
      // (p. ej. 2006-02-15 21:45:42.0). Se guarda una con fecha y hora
      // y otra solo con el dia para mostrarla en pantalla.
      String sFechaConfBD= (String)oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
      String sFechaConf_10 = null;
      if (sFechaConfBD != null){
        // The first 10 characters keep only the date, e.g. "2006-02-15 21:45:42.0" becomes
        // "2006-02-15"; a value shorter than 10 characters throws here.
        sFechaConf_10 = sFechaConfBD.substring(0, 10);
        oInfoPfs.put("CAM_PFS_FEC_IND_CONF", sFechaConf_10 );
      }
      // The key ending in _10 holds the full value from the database, not the 10-character one; it
      // is null when there is no date.
      oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);

      //Las mismas fechas pero de las CEs
      ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
      if (alColEsp != null){
        for (int i=0 ; i<alColEsp.size() ; i++){
          String sFechaRealBD = (String) ( (HashMap) alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
          String sFechaReal_10 = null;
          // Unlike the confidentiality date, values shorter than 10 characters are kept as they
          // are instead of failing.
          if (sFechaRealBD != null && sFechaRealBD.length() >= 10){
            sFechaReal_10 = sFechaRealBD.substring(0, 10);
            ( (HashMap) alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO", sFechaReal_10);
          }
          //Tambien se guarda fecha y hora de BD por si se abre un panel de colaboración
          //y se modifica, para que se guarde en la BD
          ( (HashMap) alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);
        }
      }

    }

    /**
     * Always opens the consultation screen with the current oInfoPfs field; the infoPfs parameter
     * is not used. After that, only the sensitive-name warning can still appear.
     */
    protected void finalizarAceptar(InfoPfs infoPfs, InfoProceso oInfoProceso) {

        if (sithinlet.misDelegados.get("DelConsultaPfs") == null) {
            sithinlet.misDelegados.put("DelConsultaPfs",
                                       new DelConsultaPfs(sithinlet));
        }
        ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(
                oInfoPfs);

        InfoProceso ipMensajes =
            new InfoProceso("PFS", sProceso, "", "ALTA_Y_DUPLICIDADES",
                            sithinlet.getTablasValores());
        if (mostrarMensajesAdvertenciaFinal(oInfoProceso, ipMensajes)) {
          if (sithinlet.verBotonErrores("bt_error",
            ipMensajes)) {
            sithinlet.verMsjError();
          }
        }
    }

    /**
     * Asks the server for the candidate duplicates; an empty or missing list is reported as
     * ERPFS0048 instead of opening the dialog.
     */
    protected void mostrarDuplicidades(InfoPfs infoPfs) {
      InfoProceso oInfoProceso =
          new InfoProceso("PFS", sProceso, "","DUPLICIDADES", sithinlet.getTablasValores());
      HashMap hDatos = new HashMap();
      hDatos.put("infoPfs",infoPfs);
      oInfoProceso.addDatos(hDatos);
      try {
        oInfoProceso = (InfoProceso)sithinlet.
                       procesarPeticion(oInfoProceso, "Intermediacion");
        InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
        if (oInfoError.contieneError("ERPFS0049")) {
          if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
            sithinlet.verMsjError();
        }
        else {
          hDatos = (HashMap)oInfoProceso.getDatos(0);
          List listaDuplicidades = (List)hDatos.get("infoDuplicidades");
          if (listaDuplicidades == null || listaDuplicidades.size()== 0) {
            oInfoError.setInterfaceTV(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0048");
            if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
              sithinlet.verMsjError();
          }
          else {
            // The duplicates delegate is built with this instance, the one holding the form, as
            // its callback.
              sithinlet.misDelegados.put("DelDuplicidadesPfs", new DelDuplicidadesPfs(sithinlet, this));
            ( (DelDuplicidadesPfs) (sithinlet.misDelegados.get(
                "DelDuplicidadesPfs"))).iniciaProceso(listaDuplicidades);
          }
        }
      }
      catch (Exception e) {
        if (Debug.isErrorEnabled()) {
          Debug.error(this, e,
                      "mostrarDuplicidades(InfoPfs infoPfs). Excepción.\n infoPfs:" +
                      infoPfs);
        }
        InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
        oInfoError.setInterfaceTV(sithinlet.getTablasValores());
        oInfoError.addError("ERPFS0049");
        if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
          sithinlet.verMsjError();

        sithinlet.verMsjEmergente("Error en el proceso");
      }
    }

    /**
     * Goes back to the identification screen already registered, trying the registration one first
     * and then the modification one; if neither exists, a registration one is created.
     */
    protected void finalizarCancelar(InfoPfs infoPfs) {
        if (sithinlet.misDelegados.get("DelAltaPfsIden") != null) {
            ((DelAltaPfsIden)sithinlet.misDelegados.get("DelAltaPfsIden")).iniciaProceso();
        } else if (sithinlet.misDelegados.get(
                                            "DelModificacionPfsIden") != null) {
            ((DelModificacionPfsIden)sithinlet.misDelegados.get(
                    "DelModificacionPfsIden")).
                    iniciaProceso();
        } else {
            sithinlet.misDelegados.put("DelAltaPfsIden",
                                       new DelAltaPfsIden(sithinlet));
            ((DelAltaPfsIden)sithinlet.misDelegados.get("DelAltaPfsIden")).iniciaProceso();
        }
    }

    protected SiThinlet getSiThinlet() {
        return sithinlet;
    }

    /**
     * Prepara los mensajes de advertencia que se muestran cuando se da de
     * alta un pfs
     *
     * @param oInfoProceso el objeto de infoProceso
     * @param ipMensajes el infoProceso modificado
     * @return boolean true = se han de mostrar los mensajes por pantalla
     * false = no se muestran los mensajes
     */
    protected boolean mostrarMensajesAdvertencia(InterfaceInfoProceso
                                                 oInfoProceso,
                                                 InterfaceInfoProceso
                                                 ipMensajes) {
        // Se advierte si el pfs tiene confidencialidad o, si no, condiciones
        // especiales no protegidas
        boolean mostrarMsj = false;
        if (Debug.isMensajeEnabled())
          Debug.mensaje(this,"### DelAltaPfs.mostrarMensajesAdvertencia",oInfoProceso);
        oInfoPfs.setInterfaceTV(sithinlet.getTablasValores());
        // Confidentiality takes priority: when it is set, the warning for unprotected special
        // conditions is not added.
        if (oInfoPfs.getConfidencialidad()) {
            ipMensajes.getMapaMsgAdvertencias().addError("CAM_PFS_IND_CONF",
                    "ARPFS0008");
            mostrarMsj = true;
        } else
        if (oInfoPfs.tieneCondicionesEspeciales_No_Protegidas()) {
            ipMensajes.getMapaMsgAdvertencias().addError("CAM_PFS_COD_COL_PRO",
                    "ARPFS0010");
            mostrarMsj = true;
        }

        // Advertencia por segundo apellido vacio
        boolean apellido2_vacio= oInfoProceso.getMapaMsgAdvertencias().
                                      contieneError("CAM_PFS_APE_2" , "ARPFS0000");
        if (apellido2_vacio) {
            ipMensajes.getMapaMsgAdvertencias().addError(
                                            "CAM_PFS_APE_2",
                                            "ARPFS0000");
            mostrarMsj = true;
        }
        // Se muestra el mensaje de atención en el campo CAM_PFS_NOM_SEN si la validación lo ha generado
        if (oInfoProceso.getMapaMsgAdvertencias().contieneError(
                "CAM_PFS_NOM_SEN", "ARPFS0015")) {
            ipMensajes.getMapaMsgAdvertencias().addError(
                                            "CAM_PFS_NOM_SEN",
                    "ARPFS0015");
                    mostrarMsj = true;
        }

        return mostrarMsj;
    }

  /*
   * Calcula un nuevo idUW para el pfs mediante el delegado de alta de identificacion
   */
  public void calcularNuevoIdUW(InfoPfs oInfoPfs)
  {
      // A new identification delegate is made for each call and is not stored in misDelegados.
      DelAltaPfsIden del = new DelAltaPfsIden(sithinlet);
      del.iniciaProcesoyAceptar(oInfoPfs);
  }

  /**
   * Prepara los mensajes de advertencia que se muestran tras finalizar el alta
   *
   * @param oInfoProceso el objeto de infoProceso
   * @param ipMensajes el infoProceso modificado
   * @return boolean true = se han de mostrar los mensajes por pantalla
   * false = no se muestran los mensajes
   */
  private boolean mostrarMensajesAdvertenciaFinal(InterfaceInfoProceso
                                                  oInfoProceso,
                                                  InterfaceInfoProceso
                                                  ipMensajes) {
      boolean mostrarMsj = false;
      if (Debug.isMensajeEnabled())
        Debug.mensaje(this,"### DelAltaPfs.mostrarMensajesAdvertenciaFinal",oInfoProceso);

      // Se muestra el mensaje de atención en el campo CAM_PFS_NOM_SEN si la validación lo ha generado
      if (oInfoProceso.getMapaMsgAdvertencias().contieneError("CAM_PFS_NOM_SEN","ARPFS0015")) {
          ipMensajes.getMapaMsgAdvertencias().addError("CAM_PFS_NOM_SEN", "ARPFS0015");
          mostrarMsj = true;
      }

      return mostrarMsj;
  }

}
