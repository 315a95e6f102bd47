package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/*
 * Clase Delegada que muestra el historial de cambios de identificacion de una PFS.
 */
public class DelConsultaCambiosPfsId implements InterfaceAcciones, InterfacePersonaFisica {
  private SiThinlet sithinlet = null;
  
  /**
   * The person whose history is shown, set by iniciaProceso(); setEstadoComponentes() and
   * setContenidoComponentes() read it.
   */
  private InfoPfs oInfoPfs = null;
  

  
  public DelConsultaCambiosPfsId(SiThinlet st) {
    sithinlet = st;
    
    oInfoPfs = new InfoPfs();       
  } // Constructor
  
  
  
  /**
   * aMapa must hold "aLista", a list of HashMap rows, and "infoPfs". Each row gets a short date
   * and two composed document strings, which the table then shows.
   */
  public void iniciaProceso(HashMap aMapa) {
    
            
            //******                 RECUPERO INFO
            
            //Obtengo el arrayList que me he traido con la información devuelta
            
            ArrayList aListaPfs = (ArrayList) aMapa.get("aLista");
            oInfoPfs = (InfoPfs) aMapa.get("infoPfs");
            
           if(Debug.isMensajeEnabled()) {
              // Solo se mostrarán los mensajes si estamos en modo depuración.
              Debug.mensaje("ANTES BUCLE");
            } 
            
            //******  DAMOS FORMATO A LOS DATOS
            
            //Recorremos el ArrayList
            for(int i=0;i<aListaPfs.size();i++){
              if(Debug.isMensajeEnabled()) {
                  // Solo se mostrarán los mensajes si estamos en modo depuración.
                  Debug.mensaje("INICIO BUCLE (DENTRO)");
                } 
                
              //Cogemos los tipos de documento, el número y la letra OLD y NEW
              HashMap mPfs = null;
                mPfs = (HashMap)aListaPfs.get(i);  
              
               
                String sTipoDocOLD = (String) mPfs.get("PER_TIP_DOC_OLD");               
                String sNumDocOLD = (String) mPfs.get("PER_NUM_DOC_OLD");                
                String sLetraDocOLD = (String) mPfs.get("PER_LET_DOC_OLD");               
                
                if(Debug.isMensajeEnabled()) {
                  // Solo se mostrarán los mensajes si estamos en modo depuración.
                  Debug.mensaje("MEDIO BUCLE  (DENTRO)");
                } 
                
                
                
                String sTipoDocNEW = (String) mPfs.get("PER_TIP_DOC_NEW");                
                String sNumDocNEW = (String) mPfs.get("PER_NUM_DOC_NEW");               
                String sLetraDocNEW = (String) mPfs.get("PER_LET_DOC_NEW"); 
                
                 String sFecha = (String) mPfs.get("AUD_FEC"); 

                
                
                if(Debug.isMensajeEnabled()) {
                  // Solo se mostrarán los mensajes si estamos en modo depuración.
                  Debug.mensaje("TRES-CUARTOS BUCLE (DENTRO)");
                } 
                
                //Componemos la información
                
                try {
                  
                   if(Debug.isMensajeEnabled()) {
                     // Solo se mostrarán los mensajes si estamos en modo depuración.
                    
                     Debug.mensaje("sFecha:   "+sFecha);
                   }         
                    
                    
                    // The type, number and letter are joined with dashes, for example
                    // "N-12345678-Z". A null part becomes "null".
                    String NIF_OLD = sTipoDocOLD + "-" + sNumDocOLD + "-" + sLetraDocOLD;
                    String NIF_NEW = sTipoDocNEW + "-" + sNumDocNEW + "-" + sLetraDocNEW;
                    if(Debug.isMensajeEnabled()) {
                      // Solo se mostrarán los mensajes si estamos en modo depuración.
                      Debug.mensaje("DESPUES TRIM (BUCLE)");
                     }
                    
                    // INSERTAMOS LOS VALORES TRANSFORMADOS
                     
                     mPfs.put("CAM_PFS_NIF_OLD", NIF_OLD);
                     mPfs.put("CAM_PFS_NIF_NEW", NIF_NEW);
                     // If new Fecha fails, that row is shown with its NIF columns but no date.
                     mPfs.put("CAM_PFS_AUD_FEC",new Fecha(sFecha).getFechaCorta());
                     
                     if(Debug.isMensajeEnabled()) {
                       // Solo se mostrarán los mensajes si estamos en modo depuración.
                       Debug.mensaje("FIN BUCLE (DENTRO)");
                     }
                   
                }catch (Exception e) {
                  if(Debug.isMensajeEnabled()) {
                     // Solo se mostrarán los mensajes si estamos en modo depuración.
                     Debug.mensaje("Error insesperado en funcion DelConsultaCambioPfsId \n\n  "+e);
                   }
                }
            }
            if(Debug.isMensajeEnabled()) {
              // Solo se mostrarán los mensajes si estamos en modo depuración.
              Debug.mensaje("SALIMOS BUCLE");
            } 
            
            //Formateamos la pantalla si tiene algún otro
            sithinlet.removeAll();
            // removeAll() must come before formatearPantalla(), otherwise the new screen is added
            // on top of whatever screen was already shown.
            sithinlet.formatearPantalla("pfsconshist");
            

            // ajustamos los datos PFS a mostrar
            setContenidoComponentes();            
            
            //Pintamos esta panel con el nombre y los apellidos y NIF.              
            sithinlet.rellenaPanel("pnl1_AGR_PFS_NOM_APE", oInfoPfs);           
           
            //Pintamos los datos de la tabla
            sithinlet.rellenaTabla("AGR_INF_CON_DUP",aListaPfs);
               
           
            // Must run after formatearPantalla(), because it hides and fills components that only
            // exist once the screen is built.
            setEstadoComponentes();          
    
  } //iniciaProceso
  
  
  public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd ){
    
    
    if(Debug.isMensajeEnabled()) {
      // Solo se mostrarán los mensajes si estamos en modo depuración.
      Debug.mensaje(this,"START ordenar()");
    }
    
    
    String lsnombre = sithinlet.recuperaCombo(pCombo);
    int liorden = 0;
    // An unselected order control gives liorden 1, and a selected one gives 0. The meaning of each
    // value depends on ordenaTabla().
    if(!sithinlet.getBoolean(pTipoOrd,"selected")){
      liorden = 1;
    }
    sithinlet.ordenaTabla(pAgr,liorden,lsnombre);
    
    
    if(Debug.isMensajeEnabled()) {
      // Solo se mostrarán los mensajes si estamos en modo depuración.
      Debug.mensaje(this,"END ordenar()");
    }
    
  }
  
  
  public void aceptar(){
    // Does not return to any caller screen. It always restarts the identification search screen.
    finalizarAceptar(oInfoPfs);
  } //aceptar
  
  
  
  /**
   * Metodo que rellena el array de paneles
   */
  public static Map getPaneles() {
    //String: ID asignado al fichero XMl. Object: ruta+fichero.xml 
    Map mapa = new HashMap();
    mapa.put("pfsconshist", "pfs/pfsconshist");
    
    
    return mapa;
  }  //getPaneles
  
  
  public static Map getDialogos() {
    //String: ID asignado al fichero XMl. Object: ruta+fichero.xml 
    Map mapa = new HashMap();
    
    mapa.put("dlgagrpfscolpro", "pfs/dialogos/dlgagrpfscolpro");
    
    return mapa;
  }  //getDialogos
  
  
  
  // ------------------------ M E T O D O S      P R O T E G I D O S ----------
  
  /**
   * Metodo set del estado de los componentes. Oculta las secciones sin datos
   * y carga los combos con las acciones disponibles.
   */
  protected void setEstadoComponentes() {
    // si el tipo documento anterior es nulo no mostramos la seccion que
    // contiene el documento anterior.
    if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null) {
      // Hides the previous-document section when there is no previous type of document.
      sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");
    }
    
    
    // Si la procedencia es SEPE y la PFS esta activada los campos no se pueden
    // modificar. 
    if (oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") 
        && oInfoPfs.getActivada() ) {
        DelUtilesPfs delUtil;
        
        // Assumes DelUtilesPfs is already registered in misDelegados. Otherwise delUtil is null
        // and the next call fails.
        delUtil = (DelUtilesPfs) sithinlet.misDelegados.get("DelUtilesPfs");
        
        // Se ocultan los controles propios de la PFS.
        delUtil.ocultarControlesPropiosPfs();
    }

   
    //Ocultamos la fecha de defuncion si no tiene defuncion
    if (oInfoPfs.get("CAM_PFS_FEC_DES") ==null) {
      sithinlet.ocultarComp("CAM_PFS_FEC_DES");
    }  
   

      Map procesos = null;
      ArrayList lAcciones = new ArrayList();

      /*
       * Objeto oInfoProceso guardado en el intercambio; si el proceso es un
       * cambio de identificacion se ofrece la accion de modificar.
       */
      InfoProceso oInfoProceso = (InfoProceso) sithinlet.getCloneIntercambio("oInfoProceso");
      
      // The modify action is only offered when the process saved in the exchange is CAMBIO_ID,
      // compared without regard to case.
      if (oInfoProceso != null && oInfoProceso.getProceso() != null && 
          oInfoProceso.getProceso().equalsIgnoreCase("CAMBIO_ID")) {
          lAcciones.add("DEM.MODIFICAR");
      }

      
       //Filtrado de los procesos.
      procesos = UtilesClienteReglas.filtraListaAcciones(sithinlet, lAcciones);
      
      // All five action combos get the same filtered list. With no allowed actions, their panels
      // and the go button are hidden instead.
      if (procesos != null && !procesos.isEmpty()) {
        sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", procesos );
        sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_2", procesos );
        sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_3", procesos );
        sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_4", procesos );
        sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_5", procesos );
      } else {    
        // si no hay acciones se ocultan unos paneles y el boton
      sithinlet.ocultarComp("pnl_ACCIONES_1");
      sithinlet.ocultarComp("pnl_ACCIONES_2");
      sithinlet.ocultarComp("pnl_ACCIONES_3");
      sithinlet.ocultarComp("pnl_ACCIONES_4");
      sithinlet.ocultarComp("pnl_ACCIONES_5");
      sithinlet.ocultarComp("btn0_IR_3");
      }
    
    
  } //setEstadoComponentes
  
  //Funcion que recorte los datos de indicador de conformidad de eecc y su campo auxiliar y la fecha real
    //de conformidad de colindancias
    protected void setContenidoComponentes() {
      //si el grado minimo empieza por 0 lo dejamos sin informar
      String grado = (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
              
      // A minimum grade that starts with "0" is removed so the field shows as not informed.
      if (grado != null && grado.startsWith("0")) {
        //ponemos a null la variable grado
        oInfoPfs.put("CAM_PFS_GRA_MIN",null);
      }      
      
      //ponemos el indicativo de restriccion segun el Tipo de autorización Administrativa
       String tipautadm = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
       if (tipautadm != null) {
         // The restriction indicator is looked up in the TIPPRMTRA-RESTRIC value table, keyed by
         // the administrative authorization type.
         String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC",
                                                                   tipautadm,
                                                                   null);
     
         oInfoPfs.put("CAM_PFS_IND_RES",restric);
       }

       // Recortamos la fecha en formato 10   de la fecha indicador de conformidad
       String sFechaConfBD = (String) oInfoPfs.get("CAM_PFS_FEC_IND_CONF");            
       String sFechaConf_10 = null;
       if (sFechaConfBD != null){
         // Keeps the first 10 characters, the date part, for display. It assumes the value is at
         // least 10 characters long.
         sFechaConf_10 = sFechaConfBD.substring(0, 10);
         oInfoPfs.put("CAM_PFS_FEC_IND_CONF",sFechaConf_10);
       }
       // The _10 key gets the original, untrimmed value, which may be null, while the base key
       // gets the trimmed one.
       oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);
       
       // Variable para recoger las condiciones especiales
       ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();

    if (alColEsp != null &&  alColEsp.size() > 0){
             
       for (int i = 0; i < alColEsp.size() ; i++ ){
           // recortamos dentro de cada condicion especial posible el campo 
         
           String sFechaRealBD = (String) ((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
           String sFechaReal_10 = null;
           // Values shorter than 10 characters are left as they are. The HHMM key always gets the
           // original value.
           if (sFechaRealBD != null && sFechaRealBD.length() >= 10){
             sFechaReal_10 = sFechaRealBD.substring(0, 10);
             ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaReal_10);
           }       
           // Insertamos el otro campo de mascara hhmm con
           // el valor original sin recortar
           ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);          
       }
      
       
     }
       
    
      
    }  //setContenidoComponentes
  
  
  
  /**
   * Metodo accede al siguiente panel solo en el caso en el que ya habia sido
   * pintado el XML y se hubiera formateado el panel
   *
   * @param infoPfs infoPfs
   */
  protected void finalizarAceptar(InfoPfs infoPfs) {
    
    
    //Volvemos a la pantalla de identificacion de la consulta de cambios
    ((DelConsultaCambiosPfsIdIden) sithinlet.misDelegados.get("DelConsultaCambiosPfsIdIden")).iniciaProceso();
    
  } //finalizarAceptar
  
} //class DelConsultaCambiosPfsId
