/*
 * Drives a Thinlet screen that searches PFs by name and surnames in two ways. A direct search
 * validates the form and sends an InfoProceso through the "Intermediacion" processor. It then
 * hands several results to a selection delegate, and a single result to DelConsultaPfs. A list of
 * saved queries in table INFO_CONS can be refreshed, consulted or deleted, each step again going
 * through procesarPeticion. The fields hold state shared across calls: m_ip keeps the last request
 * or response, aInfoPfs the last returned PFs, aInfoPfsParam the saved query parameters and
 * aPantalla the rows shown in INFO_CONS.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegado para el control de la consulta
 */
public class DelConsultaPfsNombreApellidos implements InterfaceAcciones {

    /**
     * Instancia de motor genérico de Thinlet
     */
    private SiThinlet sithinlet = null;
    
    /**
     * Objeto InfoPfs
     */
    private InfoPfs oInfoPfs = null;

    /**
     * Array de InfoPfs
     */
     private ArrayList aInfoPfs = null;

    /**
     * InfoProceso de comunicación
     */
    private InfoProceso m_ip = null;
    
    /**
     * Variable que contendrá los parámetros de consulta de PFs que
     * queremos mostrar en pantalla
     */
    private ArrayList aInfoPfsParam = null;
    
    /**
     * Variable que contendrá la información a mostrar en pantalla
     */
    private ArrayList aPantalla = null;

    /**
     * Constructor
     * @param st Referencia al motor de Thinlet
     */
    public DelConsultaPfsNombreApellidos(SiThinlet st) {
      sithinlet = st;
      // This one InfoPfs is reused by every aceptar call: putAll adds or overwrites keys in it but
      // never removes any.
      oInfoPfs = new InfoPfs();
      aInfoPfs = new ArrayList();
      aInfoPfsParam = new ArrayList();
      aPantalla = new ArrayList();
    }

    /**
     * Inicia el proceso
     */
    public void iniciaProceso() {

      // The panel is formatted first and then given its focus and default check states; limpiar
      // and aceptarConsultaPfs reuse this method to reset the screen.
      sithinlet.formatearPantalla("pfsconsnomape");
      asgEstadoPantalla();
      
    }
    
    /**
     * Inicia el proceso
     * @param ip InfoProceso de comunicación
     * @param _aInfoPfsParam parámetros de consulta a mostrar en pantalla
     */
    public void iniciaProceso(InfoProceso ip, ArrayList _aInfoPfsParam) {

      sithinlet.formatearPantalla("pfsconsnomape");
      
      // The caller's list becomes the field by reference, so later clear() calls on the field also
      // empty the caller's list.
      aInfoPfsParam = _aInfoPfsParam;
      
      // The InfoProceso is published under the exchange key "oInfoProceso" before the table is
      // filled and the tab is switched.
      sithinlet.setIntercambio("oInfoProceso",ip);
      
      // rellenarPantalla rebuilds the rows only when aPantalla is empty, which is why refrescar
      // and borrar clear aPantalla before calling this method.
      rellenarPantalla(aInfoPfsParam);
      
      asgEstadoPantallaLli();
      
    }

    /**
     * Se ha modificiado el estado del check de CA
     */
    public void cambioEnCA() {

      // Checking CA enables the sex field and the three SSO parts. Unchecking first clears their
      // values, so nothing typed earlier stays in them, and then disables them. Only the SSO parts
      // also go through opcional; the sex field does not.
      if (sithinlet.activadoCheck("CAM_PFS_SEL_CA")) {
          sithinlet.activar("CAM_PFS_SEX");
          sithinlet.activar("CAM_PFS_SSO_PRO");
          sithinlet.activar("CAM_PFS_SSO_NUM");
          sithinlet.activar("CAM_PFS_SSO_DIG");
      } else {
          sithinlet.limpiar("CAM_PFS_SEX");
          sithinlet.desactivar("CAM_PFS_SEX");
          sithinlet.limpiar("CAM_PFS_SSO_PRO");
          sithinlet.limpiar("CAM_PFS_SSO_NUM");
          sithinlet.limpiar("CAM_PFS_SSO_DIG");
          sithinlet.opcional("CAM_PFS_SSO_PRO");
          sithinlet.opcional("CAM_PFS_SSO_NUM");
          sithinlet.opcional("CAM_PFS_SSO_DIG");
          sithinlet.desactivar("CAM_PFS_SSO_PRO");
          sithinlet.desactivar("CAM_PFS_SSO_NUM");
          sithinlet.desactivar("CAM_PFS_SSO_DIG");
      }

    }

    /**
     * Se procesa la información de la pantalla
     */
    public void aceptar() {
        
        // Emptying the saved query list here makes a later aceptarConsultaPfs choose its branch by
        // the size of aInfoPfs, not the saved-query branch.
        if (aInfoPfsParam != null && !aInfoPfsParam.isEmpty())
            aInfoPfsParam.clear();

        Object oPanelNomApe = sithinlet.find("pfsconsnomape");

        HashMap hPantalla = null;
        String  panel = null;

        // The panel that find returns decides both where the values are read from and which panel
        // validaPantalla checks; "pfsconsnapeselsepe" is used whenever "pfsconsnomape" is not
        // found.
        if(oPanelNomApe != null){
            Debug.mensaje(this, "CtesClientePfs.PNL_CONUSLTA_NOM_APE");
            hPantalla = sithinlet.recuperaPanel("pfsconsnomape");
            panel = "pfsconsnomape";
        }else{
            Debug.mensaje(this, "CtesClientePfs.PNL_CONUSLTA_NAPE_SEL_SEPE");
            hPantalla = sithinlet.recuperaPanel("pfsconsnapeselsepe");
            panel = "pfsconsnapeselsepe";
        }

        if (Debug.isMensajeEnabled())
          Debug.mensaje(this, "Se ha recuperado el panel: " + hPantalla);
        try {
          // A new request is built on each submit, and it is built before validation; when
          // validation fails the method returns and sends nothing, because validaPantalla has
          // already shown the message.
          m_ip = getInfoProceso("CONSULTA_NOMBRE_APELLIDOS");
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "Infoproceso creado");
          }

          if (!validaPantalla(panel)) {
            if (Debug.isWarningEnabled()) {
                Debug.warning(this, "Se han producido errores de validación");
            }
            return;
          }

          //Relleno el objeto con la info completa
          oInfoPfs.putAll(hPantalla);
          //Añadimos el objeto a InfoProceso
          HashMap hDatosPantalla = new HashMap();
          // The merged form values travel to the processor under the single key "infoPfs".
          hDatosPantalla.put("infoPfs", oInfoPfs);
          m_ip.addDatos(hDatosPantalla);
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "Voy a procesar consulta con este ip: " + m_ip);
          }
          //Recuperamos el objeto procesado desde fuera
          m_ip = (InfoProceso)sithinlet.procesarPeticion(m_ip, "Intermediacion");
          //Gestionamos los mensajes de error si los hubiere
          if (m_ip.getMapaMsgErrores() != null && !m_ip.getMapaMsgErrores().isEmpty()) {
              // Errors from the processor are shown through the "bt_error" button, and the method
              // returns with aInfoPfs left as it was.
              sithinlet.verBotonErrores("bt_error", m_ip, true);
              return;
          }
          // Only the first data map of the response is read.
          HashMap hDatosConsulta = (HashMap)m_ip.getDatos(0);
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "hDatosConsulta: " + hDatosConsulta);
          }

          //Con código de retorno "2" no se devuelven PFs y se muestra un mensaje de espera
          if (!"2".equalsIgnoreCase((String)hDatosConsulta.get("CODI_RETORN_CONS_NOM_APE"))) {

            // The result routes on the list size. For example, 3 PFs go to the name selection
            // delegate together with m_ip, 1 PF goes alone to DelConsultaPfs, and an empty list
            // does nothing and shows no message.
            aInfoPfs = (ArrayList)hDatosConsulta.get("aInfoPfs");
            if (!aInfoPfs.isEmpty()) {
              if (aInfoPfs.size() > 1) {
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "Listado de PFs devuelto: " + aInfoPfs);
                }
                ((DelConsultaSeleccionPfsNombreapellidos)sithinlet.misDelegados.get(
                    "DelConsultaSeleccionPfsNombreapellidos")).iniciaProceso(m_ip, aInfoPfs);
              } else {
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "PF devuelta: " + aInfoPfs);
                }
                InfoPfs infoPfs = (InfoPfs)aInfoPfs.get(0);
                ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(infoPfs);
              }
            }

          } else {
            // With return code "2", aInfoPfs is not replaced, and the wait label of panel
            // "pfsconsnomape" is shown instead.
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_ESPERA_SEPEE"));
          }
        } catch (Exception ex) {
          // Any failure in the request or in the casts is only logged together with the panel map;
          // the user gets no message from this catch.
          if (Debug.isErrorEnabled()) {
              Debug.error(this, ex, "aceptar(). Excepción.\n hPantalla:" + hPantalla);
          }
        }

    }

    /**
     * Se limpian los datos de la pantalla
     */
    public void limpiar() {

      // Clearing the screen means formatting the panel again and restoring the default focus and
      // checks.
      iniciaProceso();

    }
     
    /**
     * Devuelve un map con los paneles que puede utilizar este delegado.
     * @return Map con la clave del panel y su ubicación.
     */
    public static Map getPaneles() {
    
      // Only "pfsconsnomape" is registered, mapped to its location; the other panel that aceptar
      // may read is not listed here.
      Map mapa = new HashMap();
      mapa.put("pfsconsnomape", "pfs/pfsconsnomape");
      return mapa;
    
    }


    /**
     * Se procesa la información de la pantalla de consulta
     */
    public void aceptarConsultaPfs() {

      // Non-empty saved parameters send the last m_ip and aInfoPfs to the saved-query selection
      // delegate. Otherwise the PFs from the last aceptar decide the outcome: more than one
      // reopens the name selection, and one or none resets this screen.
      if (aInfoPfsParam != null && !aInfoPfsParam.isEmpty()) {
          ((DelConsultaSeleccionPfsNomApeSepeE)sithinlet.misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE")).iniciaProceso(m_ip,aInfoPfs);
      } else {
        if (aInfoPfs.size() > 1) {
          ((DelConsultaSeleccionPfsNombreapellidos)sithinlet.misDelegados.get(
              "DelConsultaSeleccionPfsNombreapellidos")).iniciaProceso(m_ip, aInfoPfs);
        } else {
          iniciaProceso();
        }
      }

    }

    /**
     * Dado un array de parametros de la consulta se debe refrescar la información.
     */
    public void refrescar() {

        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "Estamos en refrescar");
        }
        try {

          // The current saved parameter list is sent as is under command
          // CONSULTA_NOMBRE_APELLIDOS_SEPE so the processor can return the updated list.
          m_ip = getInfoProceso("CONSULTA_NOMBRE_APELLIDOS_SEPE");
          
          HashMap hDatos = new HashMap();
          hDatos.put("aInfoPfsParam", aInfoPfsParam);
          m_ip.addDatos(hDatos);

          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "Voy a procesar refrescar con este m_ip: " + m_ip);
          }

          m_ip = (InfoProceso)sithinlet.procesarPeticion(m_ip, "Intermediacion");

          if (m_ip.getMapaMsgErrores() != null && !m_ip.getMapaMsgErrores().isEmpty()) {
            // The saved-query actions report errors on "btnERROR_LLI", unlike aceptar, which uses
            // "bt_error".
            sithinlet.verBotonErrores("btnERROR_LLI", m_ip, true);
            return;
          }
          
          HashMap hDatosConsulta = (HashMap)m_ip.getDatos(0);
          // The returned parameter list replaces the field. A null or empty result empties the
          // table and shows the "no queries" message.
          aInfoPfsParam = (ArrayList)hDatosConsulta.get("aInfoPfsParam");

          if (aInfoPfsParam == null || aInfoPfsParam.isEmpty()) {
            sithinlet.limpiar("INFO_CONS");
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_SIN_CONSULTAS_SEPEE"));
            return;
          }
            
          // Only a non-empty list rebuilds the table.
          if (!aInfoPfsParam.isEmpty()) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Listado de Parametros de PFs devuelto: " + aInfoPfsParam);
            }
            
            //Reseteo la variable de pantalla
            aPantalla.clear();

            // aPantalla was emptied just before, so this call rebuilds every row from the new list
            // instead of showing the old rows again.
            iniciaProceso(m_ip, aInfoPfsParam);
          }
          
        } catch (Exception e) {
          if (Debug.isErrorEnabled()) {
              Debug.error(this, e, "refrescar(). Excepción. ");
          }
        }

    }

    /**
     * Dado un parametro de la consulta seleccionada se deben consultar los PFs
     */
    public void consultar() {

        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "Estamos en consultar");
        }
        
        try {
          
          // The selected rows are the maps built in rellenarPantalla, so each one carries
          // CAM_EST_LLI. Exactly one row must be selected: none or two rows both show message
          // IRDEM0096 from the ERRORES table.
          ArrayList aParametresConsulta = sithinlet.getElementosSeleccionados("INFO_CONS");
          
          if (Debug.isMensajeEnabled())
              Debug.mensaje(this, "Parametres Consulta Seleccionada Recuperada: ", aParametresConsulta);
          
          //Debo comprovar si se ha seleccionado algo que conultar
          if (aParametresConsulta == null || aParametresConsulta.isEmpty() || aParametresConsulta.size() > 1) {
              sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
              return;
          }
          
          String estado = (String)((HashMap)aParametresConsulta.get(0)).get("CAM_EST_LLI");
          
          // An estado of "0" stops the consult and shows the pending label. A null estado or any
          // other value goes on to the request.
          if ("0".equalsIgnoreCase(estado)) {
              sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_ESTADO_PENDIENTE_SEPEE"));
              return;
          }
          
          // The selected row is sent as a one-element list under command
          // CONSULTA_NOMBRE_APELLIDOS_LEER_FICHERO.
          m_ip = getInfoProceso("CONSULTA_NOMBRE_APELLIDOS_LEER_FICHERO");
          
          HashMap hDatosPantalla = new HashMap();
          hDatosPantalla.put("aParametresConsulta", aParametresConsulta);
          m_ip.addDatos(hDatosPantalla);
          
          if (Debug.isMensajeEnabled())
            Debug.mensaje(this, "Voy a procesar consultar con este m_ip: " + m_ip);
          
          m_ip = (InfoProceso)sithinlet.procesarPeticion(m_ip, "Intermediacion");
          
          // The error test is reversed here: the PFs are read only when the response has no
          // errors.
          if (m_ip.getMapaMsgErrores() == null || m_ip.getMapaMsgErrores().isEmpty()) {

              HashMap hDatosConsulta = (HashMap)m_ip.getDatos(0);
              // aInfoPfs is overwritten even when the key is missing, so a null here also changes
              // what aceptarConsultaPfs sees later.
              aInfoPfs = (ArrayList)hDatosConsulta.get("aInfoPfs");
    
              //Debo comprovar que hayan PFs devueltas para poder realizar la consulta
              if (aInfoPfs != null && !aInfoPfs.isEmpty()) {
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "Listado de PFs devuelto en consultar: " + aInfoPfs);
                }
                ((DelConsultaSeleccionPfsNomApeSepeE)sithinlet.misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE")).iniciaProceso(m_ip,aInfoPfs);
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_SIN_DATOS_CUMPLEN_CRITERIO_SEPEE"));
                return;
            }
              
          } else {
              sithinlet.verBotonErrores("btnERROR_LLI", m_ip, true);
              return;
          }
        } catch (Exception e) {
          if (Debug.isErrorEnabled()) {
              Debug.error(this, e, "consultar(). Excepción. ");
          }
        }

    }

    /**
     * Dado un parametro de la consulta seleccionada se debe borrar
     */
    public void borrar() {

        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "Estamos en borrar");
        }
        try {
          
          // The same single-row rule as in consultar applies, and the same "0" estado check below
          // blocks the delete.
          ArrayList aParametresConsulta = sithinlet.getElementosSeleccionados("INFO_CONS");
          
          if (Debug.isMensajeEnabled())
              Debug.mensaje(this, "Parametres Consulta Seleccionada Recuperada per borrar: ", aParametresConsulta);
          
          //Debo comprovar si se ha seleccionado algo que conultar
          if (aParametresConsulta == null || aParametresConsulta.isEmpty() || aParametresConsulta.size() > 1 ) {
              sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
              return;
          }
          
          //Si está pendiente no puede ser borrado
          String estado = (String)((HashMap)aParametresConsulta.get(0)).get("CAM_EST_LLI");
          if ("0".equalsIgnoreCase(estado)) {
              sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_ESTADO_PENDIENTE_SEPEE"));
              return;
          }
          
          // The delete request carries just the selected row; the refresh only follows if it
          // reports no errors.
          m_ip = getInfoProceso("BORRADO_NOMBRE_APELLIDOS_SEPE");
          
          HashMap hDatosPantalla = new HashMap();
          hDatosPantalla.put("aParametresConsulta", aParametresConsulta);
          m_ip.addDatos(hDatosPantalla);
          
          if (Debug.isMensajeEnabled())
            Debug.mensaje(this, "Voy a procesar BORRAR con este m_ip: " + m_ip);
          
          m_ip = (InfoProceso)sithinlet.procesarPeticion(m_ip, "Intermediacion");
          
          if (m_ip.getMapaMsgErrores() != null && !m_ip.getMapaMsgErrores().isEmpty()) {
              sithinlet.verBotonErrores("btnERROR_LLI", m_ip, true);
              return;
          }
          
          //A partir de aqui refrescariamos la info que mostramos
          m_ip.setClave("CONSULTA_NOMBRE_APELLIDOS_SEPE");
          
          if (Debug.isMensajeEnabled())
              Debug.mensaje(this, "aInfoPfsParam abans Clear: " + aInfoPfsParam);
          
          // The response object is reused for a second request. Its key is now the refresh
          // command, and clearing both the field list and its data leaves the request carrying
          // only an empty aInfoPfsParam list, whereas refrescar sends the current list.
          if (aInfoPfsParam != null) aInfoPfsParam.clear(); //Reseteo el objeto
          m_ip.getDatos().clear(); //Reseteo el contenido de m_ip
          
          HashMap hDatos = new HashMap();
          hDatos.put("aInfoPfsParam", aInfoPfsParam);
          m_ip.addDatos(hDatos);
          
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "Voy a procesar REFRESCAR DESDE BORRAR con este m_ip: " + m_ip);
          }
          
          m_ip = (InfoProceso)sithinlet.procesarPeticion(m_ip, "Intermediacion");
          
          // An error at this point comes from the refresh, after the delete itself has already
          // gone through without errors.
          if (m_ip.getMapaMsgErrores() != null && !m_ip.getMapaMsgErrores().isEmpty()) {
            sithinlet.verBotonErrores("btnERROR_LLI", m_ip, true);
            return;
          }
          
          HashMap hDatosConsulta = (HashMap)m_ip.getDatos(0);
          aInfoPfsParam = (ArrayList)hDatosConsulta.get("aInfoPfsParam");
          
          // A null or empty list returned after the delete empties INFO_CONS and shows the
          // no-queries label, the same handling as in refrescar.
          if (aInfoPfsParam == null || aInfoPfsParam.isEmpty()) {
            sithinlet.limpiar("INFO_CONS");
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsnomape", "MENSAJE_SIN_CONSULTAS_SEPEE"));
            return;
          } else {
            if (!aInfoPfsParam.isEmpty()) {
              if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Listado de Parametros de PFs devuelto: " + aInfoPfsParam);
              }
              
              //Reseteo la variable de pantalla
              aPantalla.clear();
              
              // This repaints the SEPE tab with the list left after the delete.
              iniciaProceso(m_ip, aInfoPfsParam);
            }
          }
        } catch (Exception e) {
          if (Debug.isErrorEnabled()) {
              Debug.error(this, e, "borrar(). Excepción. ");
          }
        }

    }

    /**
     * Ordena un componente Table con los elementos recibidos como parametros
     * @param pAgr el table a ordenar
     * @param pCombo el combo por el que ordenar
     * @param pTipoOrd Choice para indicar el orden
     */
    public void ordenar(Object pAgr,Object pCombo,Object pTipoOrd){
        if (Debug.isMensajeEnabled()){
            Debug.mensaje(this,"START ordenar()");
            Debug.mensaje(this,"pAgr: "+pAgr);
            Debug.mensaje(this,"pCombo: "+pCombo);
            Debug.mensaje(this,"pTipoOrd: "+pTipoOrd);
        }

        // The sort column comes from the combo's current value.
        String lsnombre = sithinlet.recuperaCombo(pCombo);
        //el orden por defecto es el ascendente
        int liorden = 0;

        // For example, a selected pTipoOrd keeps order 0, ascending according to the comment
        // above, and an unselected one passes order 1.
        if(!sithinlet.getBoolean(pTipoOrd,"selected"))liorden=1;

        sithinlet.ordenaTabla(pAgr,liorden,lsnombre);

        if (Debug.isMensajeEnabled()){
            Debug.mensaje(this,"END ordenar()");
        }
    }
    
    /**
     * Establecemos el estado de la pantalla
     */
    private void asgEstadoPantalla(){

      // The direct-search tab starts with focus on CAM_PFS_NOM_VIS, CA checked and CAF unchecked.
      sithinlet.iraComponente("CAM_PFS_NOM_VIS");
      sithinlet.activaCheck("CAM_PFS_SEL_CA");
      sithinlet.desactivaCheck("CAM_PFS_SEL_CAF");

    }
    
    /**
     * Establecemos el estado de la pantalla para LLI
     */
    private void asgEstadoPantallaLli() {
    
      // The saved-query state uses CAM_PFS_NOM for focus, moves to the next tab of
      // "tbd_SolapasConsNomApe" and shows the consult and delete buttons.
      sithinlet.iraComponente("CAM_PFS_NOM");
      sithinlet.activaCheck("CAM_PFS_SEL_CA");
      sithinlet.desactivaCheck("CAM_PFS_SEL_CAF");
      sithinlet.irTabSiguiente("tbd_SolapasConsNomApe");
      sithinlet.mostrarComp("btn0_CONSULTAR_LLI");
      sithinlet.mostrarComp("btn0_BORRAR_LLI");
    
    }
    
    /**
     * Dado un comando genera el InfoProceso de comunicación
     */
    private InfoProceso getInfoProceso(String comando) {

      // Every request from this class shares "PFS", "CONSULTA_NOMBRE_APELLIDOS" and an empty third
      // argument; only the command changes between search, refresh, file read and delete.
      return new InfoProceso("PFS", "CONSULTA_NOMBRE_APELLIDOS", "", comando, sithinlet.getTablasValores());

    }
    
    /**
     * Valida la pantalla
     */
    private boolean validaPantalla(String panel){

      // estaCompleto decides the result; on false the text from getMensajeCompleto is shown as a
      // popup, so callers only need to return.
      boolean esCompleto = sithinlet.estaCompleto(panel);
      if (Debug.isMensajeEnabled()) {
          Debug.mensaje(this, "esCompleto:" + esCompleto);
      }
      if (esCompleto == false) {
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "estamos en no esCompleto");
          }
          String mensajesCompleto = sithinlet.getMensajeCompleto();
          if (Debug.isMensajeEnabled()) {
              Debug.mensaje(this, "mensajesCompleto", mensajesCompleto);
          }
          sithinlet.verMsjEmergente(mensajesCompleto);
      }
      return esCompleto;

    }

    /**
     * 
     * <hr>
     * Funcion para rellenar la pantalla con las consultas recibidas
     * 
     * @param aInfoPfsParam parámetros de las consultas a mostrar
     * <hr>
     *
     */
    private void rellenarPantalla(ArrayList aInfoPfsParam) {
        
        // When aPantalla already holds rows, the argument is ignored and the existing rows are
        // sent to the table again.
        if (aPantalla.isEmpty()) {
          
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this,"Ordenando tabla parametros a mostrar");
            }

            // OrdenaCampos reorders the passed list in place, so the field list that iniciaProceso
            // stored ends up sorted as well; the copy only rebinds the parameter.
            aInfoPfsParam = new ArrayList(OrdenaCampos(aInfoPfsParam));
            
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this,"Ordenacion completada... procediendo al relleno de pantalla");
            }
          
            for (int i=0; i < aInfoPfsParam.size(); i++) {
    
                HashMap hConsSepePFS = new HashMap();
                InfoPfs infoConsPfs = new InfoPfs();
                // Each row is first copied into an InfoPfs so its values can be read with get.
                infoConsPfs.putAll((HashMap)aInfoPfsParam.get(i));
                
                //Componemos el SSO completo separando sus partes con guiones
                String numSsoCompleto = (String)infoConsPfs.get("CAM_PFS_SSO_PRO_LLI");
                // The SSO is joined with dashes only when the province part is non-empty; for
                // example, parts "08", "1234" and "56" give "08-1234-56". When the province part
                // is null or empty, it is shown as it is and the other two parts are dropped.
                if (numSsoCompleto != null && !numSsoCompleto.equals("")) {
                    numSsoCompleto = numSsoCompleto + "-" + infoConsPfs.get("CAM_PFS_SSO_NUM_LLI");
                    numSsoCompleto = numSsoCompleto + "-" + infoConsPfs.get("CAM_PFS_SSO_DIG_LLI");
                }
      
                // Only these twelve keys reach the table; keys missing from the source map are
                // stored as null.
                hConsSepePFS.put("CAM_TRA_ID_LLI", infoConsPfs.get("CAM_TRA_ID_LLI"));
                hConsSepePFS.put("CAM_RUT_FIC_LLI", infoConsPfs.get("CAM_RUT_FIC_LLI"));
                hConsSepePFS.put("CAM_AUD_FEC_LLI", infoConsPfs.get("CAM_AUD_FEC_LLI"));
                hConsSepePFS.put("CAM_EST_LLI", infoConsPfs.get("CAM_EST_LLI"));
                hConsSepePFS.put("CAM_PFS_NOM_LLI", infoConsPfs.get("CAM_PFS_NOM_LLI"));
                hConsSepePFS.put("CAM_PFS_APE_1_LLI", infoConsPfs.get("CAM_PFS_APE_1_LLI"));
                hConsSepePFS.put("CAM_PFS_APE_2_LLI", infoConsPfs.get("CAM_PFS_APE_2_LLI"));
                hConsSepePFS.put("CAM_PFS_PRO_RES_LLI", infoConsPfs.get("CAM_PFS_PRO_RES_LLI"));//Prov. Residencia
                hConsSepePFS.put("CAM_PFS_FEC_NAC_LLI", infoConsPfs.get("CAM_PFS_FEC_NAC_LLI"));//Fecha Nacimiento
                hConsSepePFS.put("CAM_PFS_SEX_LLI", infoConsPfs.get("CAM_PFS_SEX_LLI"));//Sexo
                hConsSepePFS.put("CAM_PFS_SSO_LLI", numSsoCompleto);//SSO
                hConsSepePFS.put("CAM_PFS_SEL_CAF_LLI", infoConsPfs.get("CAM_PFS_SEL_CAF_LLI"));
          
                aPantalla.add(hConsSepePFS);

            }
        }
        
        // The table is filled in both cases, with either the new rows or the rows already held.
        sithinlet.rellenaTabla("INFO_CONS", aPantalla);
  
      }
      
    /**
     * Ordena un array segun la fecha de auditoria
     * 
     * @param aPfs array a ordenar
     * @return array ordenado
     */
    private ArrayList OrdenaCampos(ArrayList aPfs) {
                  
        // Adjacent rows are compared by CAM_AUD_FEC_LLI in tam-1 passes of tam-1 comparisons each;
        // for example, 3 rows take 2 passes of 2 comparisons.
        int tam = aPfs.size();
            
        if (Debug.isMensajeEnabled()) {Debug.mensaje(this,"tam:"+tam);}
                            
        for (int t = 1; t < tam; t++) {
            for (int i = 0; i < tam-1; i++) {
              
                int result = 0;
            
                HashMap infoDown = (HashMap)aPfs.get(i);                    
                HashMap infoUp = (HashMap)aPfs.get(i+1);
          
                String fecAud1 = (String)infoDown.get("CAM_AUD_FEC_LLI");
                String fecAud2 = (String)infoUp.get("CAM_AUD_FEC_LLI");
            
               // A row with a null date is never swapped with its neighbour, so it stays in place
               // and the rows around it do not pass it.
               if (fecAud1!=null && fecAud2!=null) {
                    try {
                        result = (new Fecha(fecAud1)).comparaFechas(new Fecha(fecAud2));
                      
                        // Rows are swapped only when comparaFechas returns a negative value for
                        // the earlier row against the later one.
                        if (result < 0) {
                            aPfs.set(i, infoUp);
                            aPfs.set(i+1, infoDown);    
                        }
                    } catch (FechaException e) {
                        if (Debug.isErrorEnabled()) Debug.error(this, e);
                        // A date that Fecha cannot parse ends the sort early, and the list is
                        // returned with the swaps made so far.
                        return aPfs;
                    }
             }
          }
      }
         
        return aPfs;
        
    }

}
