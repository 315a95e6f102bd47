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

/**
 * DelBorradoPfs
 * Clase delegado para el Procesamiento de la gestion del borrado de una PFS
 * 
 */
public class DelBorradoPfs implements InterfaceAcciones, InterfacePersonaFisica{
  
  //Referencia al SiThinlet para utilizar la fachada
  private SiThinlet sithinlet = null;
  
  
  //Objeto con la informacion de la PFS  
  private InfoPfs oInfoPfs = null;
  
  //Objeto con la informacion de la Demanda  
  private InfoDem oInfoDem = null;
  
  
  
  
  /**
   * DelBorradoPfs
   * Contructor de la clase
   * @param SiThinlet app
   */
  public DelBorradoPfs(SiThinlet app){
    //Se almacena la referencia a la fachada
    this.sithinlet = app;
    this.oInfoPfs  = new InfoPfs(); 
  }
  
  
  /**
   * iniciaProceso
   * Inicializa el borrado de la PFS
   * @param InfoPfs newInfoPfs
   * @param InfoDem newInfoDem
   * @return void
   */
  public void iniciaProceso(InfoPfs newInfoPfs, InfoDem newInfoDem){
      //En el caso del Borrado los InfoPfs y el InfoDem ya existen
      this.oInfoPfs = newInfoPfs;
      this.oInfoDem = newInfoDem;
      
      //Se borra el panel del SiThinlet
      this.sithinlet.removeAll();
      
      //Se formatea el panel del SiThinlet con el formulario para el borrado 
      //de Personas Fisicas
      this.sithinlet.formatearPantalla("pfsborr");
      
      //Se ajustan los datos antes de mostrarlos
      setContenidoComponentes();
      
      //Rellenamos el panel con el contenido de los datos
      HashMap hPantalla = new HashMap();
      // Only the PFS fields are copied into the map sent to the panel; the demand data is never
      // shown on this screen.
      hPantalla.putAll(oInfoPfs);
      
      this.sithinlet.rellenaPanel("pfsborr", hPantalla);
      
      // Runs after rellenaPanel because visibility depends on the values just loaded, and filling
      // the panel could otherwise overwrite these settings.
      setEstadoComponentes();
  }
  
  /**
   * aceptar
   * 
   * @return void
   */
  public void aceptar(){  
    //Creamos el objeto de proceso con accion de BORRADO
    InfoProceso oInfoProceso = new InfoProceso("PFS","BORRADO","","BORRADO", 
                                               sithinlet.getTablasValores());
    // The server date is attached to the request so the deletion is dated by the server clock, not
    // the client's.
    oInfoProceso.setFechaServidor(sithinlet.fechaServidor);
    
    HashMap hDatos = new HashMap();    
    hDatos.put("infoPfs", oInfoPfs);   
    oInfoProceso.addDatos(hDatos);
    
    try{

      //Se procesa la peticion
      oInfoProceso = 
        (InfoProceso)sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
      
      InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
      
      if (Debug.isMensajeEnabled()){
        Debug.mensaje(this, "oInfoProceso", oInfoProceso);
      }
      
      if (Debug.isMensajeEnabled()){
        Debug.mensaje(this, "oInfoError", oInfoError);
      }
      
      if(!oInfoError.isEmpty()) {
        if(sithinlet.verBotonErrores("bt_error", oInfoProceso)){
        sithinlet.verMsjError();
        }
      }else{
        // On success the server returns the PFS in the first data block under "infoPfs", and it
        // replaces the local copy.
        hDatos = (HashMap)oInfoProceso.getDatos(0);
        oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
        finalizarAceptar(this.oInfoPfs, this.oInfoDem);
      }
    
    } catch (Exception e){
      if (Debug.isErrorEnabled()){
        Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
      }
  
      // On exception, oInfoProceso is still the request object if procesarPeticion threw, so the
      // generic error ERPFS0049 is added to its error map.
      InfoError oInfoError = oInfoProceso.getMapaMsgErrores(); 
      oInfoError.setInterfaceTV(sithinlet.getTablasValores());          
      oInfoError.addError("ERPFS0049");
      if(sithinlet.verBotonErrores("bt_error", oInfoProceso)){
        sithinlet.verMsjError();
      }
    }
  }
  
  
  /**
   * cancelar
   * 
   * @return void
   */
  public void cancelar(){
    finalizarCancelar(this.oInfoPfs);
  }
  
  /**
   * Registers the single panel this delegate draws; its key must match the name passed to
   * formatearPantalla and rellenaPanel.
   */
  public static Map getPaneles(){
    Map mapa = new HashMap();
    mapa.put("pfsborr","pfs/pfsborr");
    return mapa;
  }
  
  
  public static Map getDialogos(){
    return new HashMap();
  }
  
  
  /**
    * setEstadoComponentes
    * 
    * @return void
    */
   protected void setEstadoComponentes(){
       
     //Si el tipo de documento anterior está a nulo se oculta todo su panel.
     if(oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null){
       // If there is no previous document type, the whole previous identification block is hidden.
       sithinlet.ocultarComp("pnl0_DAT_CAM_IDE", false);
     }
       
     
     // Ocultamos todos los controles ya que la PFS viene de SEPE
     
     if (   (oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE")) 
         && (oInfoPfs.getActivada())){
   
       ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
     }

     // The deactivation date panel is only shown when the PFS has a deactivation date.
     if(oInfoPfs.get("CAM_PFS_FEC_DES") == null){
       sithinlet.ocultarComp("pnl0_CAM_PFS_FEC_DES", false);
     }

     // The visible name field is shown and the raw and sensitive name and sex fields are hidden.
     sithinlet.mostrarComp("CAM_PFS_NOM_VIS");
     sithinlet.ocultarComp("CAM_PFS_NOM", false);
     sithinlet.ocultarComp("CAM_PFS_NOM_SEN");
     sithinlet.ocultarComp("CAM_PFS_SEX_SEN");
   }
  
   
   /**
    * setContenidoComponentes
    * Si el dato CAM_PFS_GRA_MIN empieza por 0 se vacía su contenido.
    * Además se completa la restricción y se recortan las fechas a 10 caracteres.
    * 
    * @return void
    */
   protected void setContenidoComponentes(){
     // A grade starting with "0" is treated as no grade and cleared, so "05" and "0" both become
     // null.
     String grado = (String)oInfoPfs.get("CAM_PFS_GRA_MIN");
     if ((grado != null) && (grado.startsWith("0"))){
       oInfoPfs.put("CAM_PFS_GRA_MIN", null);
     }
     
     
     //Asignamos el valor de restricción a partir de su tabla de valores
     String tipautadm = (String)oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
     // The restriction indicator is not stored on its own; it is looked up in the
     // TIPPRMTRA-RESTRIC value table from the authorisation type and left null when the code has
     // no entry.
     if(tipautadm!=null){
       String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC",  tipautadm, null);
       oInfoPfs.put("CAM_PFS_IND_RES",restric);
       
     }
     
     //Fecha CAM_PFS_FEC_IND_CONF recortada a 10 caracteres; el valor completo se guarda aparte
     String sFechaConfBD = (String)oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
     
     String sFechaConf_10=null;  
     
     if(sFechaConfBD!=null){
        // Precondition: a non-null date has at least 10 characters, otherwise substring throws.
        // For example, "2020-01-31 10:45" becomes "2020-01-31".
        sFechaConf_10 = sFechaConfBD.substring(0,10);
        oInfoPfs.put("CAM_PFS_FEC_IND_CONF",sFechaConf_10);        
     }
     // The full original value, including any time part, is kept under the _10 key even though
     // that key holds the untrimmed date; it is null when the date is null.
     oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);
    
     
     //Para las fechas en las condiciones especiales
     //se guarda también la fecha con hora (HHMM)
     
     ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();

    if((alColEsp!=null) && (alColEsp.size()>0)){
     
      for(int i=0;i<alColEsp.size();i++){
        String sFechaRealBD = (String)((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
        String sFechaReal_10 = null;
        if(sFechaRealBD!=null){
          // Same trimming for each special condition. The untrimmed value is kept under the _HHMM
          // key, and the maps are changed in place inside the PFS list.
          sFechaReal_10 = sFechaRealBD.substring(0,10);  
          ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO", sFechaReal_10);
        }
      
        //Metemos la fecha con la hora 
        ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM", sFechaRealBD);  
      }
    }
   }
   
   /**
    * finalizarAceptar
    * 
    * @return void
    */
   protected void finalizarAceptar(InfoPfs oInfoPfs, InfoDem oInfoDem){
     // After a successful deletion the flow returns to the identification screen, the same as for
     // cancel.
     finalizarCancelar(oInfoPfs);
   }
   
   
   
   /**
    * finalizarCancelar
    * Vuelve a la pantalla de identificación del borrado
    * 
    * @return void
    */
   protected void finalizarCancelar(InfoPfs infoPfs){
     // The identification delegate is created lazily and cached in misDelegados, so later calls
     // reuse the same instance.
     if (sithinlet.misDelegados.get("DelBorradoPfsIden") == null){
       sithinlet.misDelegados.put("DelBorradoPfsIden", new DelBorradoPfsIden(sithinlet));
     }
       
     ((DelBorradoPfsIden)sithinlet.misDelegados.get("DelBorradoPfsIden")).iniciaProceso();
   }
   

  
  /**
   * getSiThinlet
   * @return SiThinlet
   */
  protected SiThinlet getSiThinlet(){
    return this.sithinlet;
  }
}
