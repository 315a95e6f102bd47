package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Clase Delegada que consulta los Indicadores Historicos hechos por el agricultor en una DATA concreta
 * 
 */
public class DelConsIndicadorsHistEnData extends DelPfsIden implements InterfaceAcciones {
  
  
  /**
   * The same SiThinlet passed to the parent constructor is kept here so this class can call it
   * directly without going through the parent.
   */
  private SiThinlet sithinlet = null;
  
  //Array que contiene los errores
  protected ArrayList aErrors = new ArrayList();
  
  
  public DelConsIndicadorsHistEnData(SiThinlet st) {
    super(st);
    
    sithinlet = st;   
  } //DelConsIndicadorsHistEnData
  
  
  
  
  public void iniciaProceso() {    
    //Situamos pantalla 
    sithinlet.formatearPantalla("pfsconsindihist");
    
    
    
  }  //iniciaProceso
  
  

  /**
   * Maps each panel ID to its XML path without extension. Both the search panel and the detail
   * panel must be registered, since aceptar() switches from one to the other.
   */
  public static Map getPaneles() {
    //String: ID asignado al fichero XMl. Object: ruta+fichero.xml 
    Map mapa = new HashMap();
    mapa.put("pfsconsindihist", "pfs/pfsconsindihist");
    mapa.put("pfsconsindihistdet", "pfs/pfsconsindihistdet");
    
    return mapa;
  }  //getPaneles
  
  
  
  /**
   * Metodo que limpia el panel en el caso de volver a hacer una llamada
   */
  public void limpiar () {    
    sithinlet.limpiar("pfsconsindihist");
    
  } //limpiar
  
  
  
  /**
   * Metodo para colocar el tipo de letra del Documento si ha sido informado, ponemos en mayusculas la 
   * letra del documento
   */
  public void mayusLetDoc() {
    // Only called when the field is informed, so the cast and toUpperCase() are not reached with
    // an empty field.
    if (sithinlet.estaInformado("CAM_PFS_LET_DOC")) {
      sithinlet.rellena("CAM_PFS_LET_DOC", 
                        ((String)sithinlet.recupera("CAM_PFS_LET_DOC")).toUpperCase());
    }
  } //mayusLetDoc
  
  
  
  
  
  /**
   * The process name sent in every InfoProceso this class builds, for both the validation call and
   * the query call.
   */
  protected String getProceso() {
    return "CONSULTA_INDI_HIST_EN_DATA";
  }  //getProceso
  
  public void aceptar() {
    
    //Validamos que los datos esten debidamente caducados
    if ((sithinlet.validaCaducados(getNombrePanelPrincipal()))) {
    
    
      // comprobamos que todos los campos han sido informados
      boolean esCompleto = sithinlet.estaCompleto("pfsconsindihist");          
      // If required fields are missing, only the completeness message is shown and no request is
      // sent.
      if ( !esCompleto) {
        // Validacion formato campos
        String sMensajesCompleto = sithinlet.getMensajeCompleto(); 
        sithinlet.verMsjEmergente(sMensajesCompleto);
      } else {
        //Datos completos y debidamente caducados, sacamos los campos
        HashMap hPantalla = sithinlet.recuperaPanel("pfsconsindihist");
                
        
        //rellenamos el campo "CAM_DATA_CONSULTA" si no ha sido rellenado
        try{
          // An empty date counts as not informed. The query then uses today's short date.
          if(hPantalla.get("CAM_DATA_CONSULTA")==null||hPantalla.get("CAM_DATA_CONSULTA").equals("")){
            // If Fecha fails, the exception is only printed, and the query goes ahead with the
            // date left empty.
            hPantalla.put("CAM_DATA_CONSULTA",new Fecha().getFechaCorta());
          }
        } catch (FechaException e){
          e.printStackTrace();
        }
        
        
        //*************************************************************
        //Creo el InfoProceso para la primera llamada (de validaciones. No 
        //va a controlador intermediacion)
        InfoProceso m_ip = getInfoProceso("CONSULTA");
        // Validation works on a copy of the screen values, so hPantalla keeps the values that are
        // sent in the second call.
        InfoPfs oInfoPfs = new InfoPfs();
        oInfoPfs.putAll(hPantalla);

        //*************************************************************
        //Validamos los datos 
        if (!validaDatos(m_ip, oInfoPfs)) {
            
          // El componente 'bt_error' es el panel configurado para 
          // visualizar los mensajes de error.
          if (sithinlet.verBotonErrores("bt_error", m_ip)) {
            // Muestra mensaje de error en mensaje de emergencia
            sithinlet.verMsjError();
          }
        } else {
          //Segunda llamada a base de datos para obtener la lista el los datos que componen la Data consultada  
          //*************************************************************
          //Creo el InfoProceso con el proceso y comando que me pide la data
          m_ip = getInfoProceso("CONSULTA_INDICADORS_HIST_PFS");
          //Relleno los datos de entrada
          m_ip.addDatos(hPantalla);

          //*************************************************************
          //Se realiza la petición al servidor
          m_ip = (InfoProceso) sithinlet.procesarPeticion(m_ip, "Intermediacion");
          //*************************************************************
          
          // Se comprueba si ha habido errores, advertencias o informativos.
          // El componente 'bt_error' (cliente) es el panel configurado para 
          // visualizar los mensajes de error.
            
            if ((m_ip.getMapaMsgErrores() != null) 
                  && (!m_ip.getMapaMsgErrores().isEmpty())){
                // Se visualiza el panel de errores y se manda el InfoProceso
                // con los mensajes de error
                sithinlet.verBotonErrores("bt_error", m_ip, true);
                return;
            } //hay errores
          // Warnings and informational messages open the same error panel. The detail screen is
          // still drawn after this, unlike when validation fails.
          if (((m_ip.getMapaMsgAdvertencias() != null) 
                  && (!m_ip.getMapaMsgAdvertencias().isEmpty())) ||
                ((m_ip.getMapaMsgInformativos() != null) 
                && (!m_ip.getMapaMsgInformativos().isEmpty()))){
                // Se visualiza el panel de errores y se manda el InfoProceso
                // con los mensajes de advertencia e informativos
                sithinlet.verBotonErrores("bt_error", m_ip, true);
          } //hay advertencias o informativos
            
          //************************************************************
          //Obtengo lo Datos de la segunda llamada                                               
          HashMap dades = (HashMap) m_ip.getDatos(1);
                  
          //formateamos pantalla para pintar los indicadores de las parcelas
          sithinlet.formatearPantalla("pfsconsindihistdet");
          // The data is read from index 1 of the InfoProceso, not index 0, so the server reply
          // must put the result in that position.
          sithinlet.rellenaPanel("pfsconsindihistdet",dades);
          
        }
      }
    } //if        
  } //aceptar
   
  
  
  /**
   * Obtiene el InfoProceso para la llamda a bbdd
   *
   * @param comando comando
   *
   * @return InfoProceso
   */
  private InfoProceso getInfoProceso(String comando) {
    // The third argument is always empty. Only the command changes between the validation call and
    // the query call.
    return new InfoProceso("PFS", getProceso(), "", 
                            comando, sithinlet.getTablasValores());
  }  //getInfoProceso
  
} //class DelConsIndicadorsHistEnData
