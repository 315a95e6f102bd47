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
 * DelBorradoPfsIden
 * Clase delegado para la identificación de la PFS en el borrado
 * 
 */
public class DelBorradoPfsIden 
  extends DelPfsIden
  implements InterfaceAcciones, InterfacePersonaFisica{
  
  /**
   * DelBorradoPfsIden
   * Contructor de la clase
   * @param SiThinlet app
   */
  public DelBorradoPfsIden(SiThinlet app){
    super(app);
  }
  
  
  
  /**
   * getPaneles
   * 
   * @return Map
   */
  public static Map getPaneles(){
    // Adds this process's identification panel to the parent's map. This depends on
    // DelPfsIden.getPaneles returning a new mutable map each time.
    Map mapa = DelPfsIden.getPaneles();
    mapa.put("pfsiden", "pfs/pfsiden");
    return mapa;
  }
  
  
  
  /**
   * getDialogos
   * 
   * @return Map
   */
  public static Map getDialogos(){
    return DelPfsIden.getDialogos();
  }
  
  /**
   * aceptar
   * 
   * @return void
   */
   @Override
   public void aceptar(){
    // Nothing happens unless the main panel passes validaCaducados.
    if (getSiThinlet().validaCaducados(getNombrePanelPrincipal())){

      //-------------------------------------------
      //1.- Comprueba que el panel este completo
      //-------------------------------------------
      
      // Vemos si todos los campos obligatorios se han informado
      boolean esCompleto = getSiThinlet().estaCompleto("pfsiden");

      //Si no está completo
      if (!esCompleto){
        //Accedemos a los campos que son obligatorios
        String sMensajesCompleto = getSiThinlet().getMensajeCompleto();

        //Creamos el mensaje emergente a mostrar
        getSiThinlet().verMsjEmergente(sMensajesCompleto);
      }else{
        
        HashMap hPantalla = getSiThinlet().recuperaPanel("pfsiden");
                          
        //--------------------------------------
        //  <i>Flujo del Boton Aceptar</i>
        //--------------------------------------
        //Rellenamos el objeto de peticion
        InfoProceso ip = new InfoProceso("PFS", "BORRADO", 
                                         "", "CONSULTA",
                                         getSiThinlet().getTablasValores());
         
        //Creamos el objeto infoPfs con los datos del panel
        InfoPfs oInfoPfs = new InfoPfs();
        // The identification request action is CONSULTA: the PFS is looked up first and only
        // deleted later from the pfsborr screen.
        oInfoPfs.putAll(hPantalla);
        
        // Comprobamos si puede pasar al siguiente flujo

        if(validaDatos(ip, oInfoPfs) == false){
          if (getSiThinlet().verBotonErrores("bt_error", ip)){
            getSiThinlet().verMsjError();
          }
        }else{
          HashMap hDatos = new HashMap();

          hDatos.put("infoPfs", oInfoPfs);

          ip.addDatos(hDatos);

          try{
            //Se procesa la peticion
            ip = (InfoProceso)getSiThinlet().procesarPeticion(ip, "Intermediacion");

            //Comprobamos si se ha devuelto algun error
            InfoError oInfoError = ip.getMapaMsgErrores();

            if (!oInfoError.isEmpty()){
              //Muestra el error     
              if (getSiThinlet().verBotonErrores("bt_error", ip)){
                getSiThinlet().verMsjError();
              }              
            }else{             
              // A successful lookup returns "infoPfs" and, when one exists, "infoDem" in the first
              // data block; a null demand means the PFS has no demand.
              hDatos = (HashMap)ip.getDatos(0);   
              oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
              InfoDem oInfoDem = (InfoDem)hDatos.get("infoDem");
              
              String szPantalla = gestionarBorrado(ip, oInfoPfs, oInfoDem);

              // An empty result means the screen stays on identification, so no further check is
              // run.
              if(!szPantalla.equals("")){
                getSiThinlet().validaCaducados(szPantalla, false);
              }
            }
          } catch (Exception e){
            if (Debug.isErrorEnabled()){
              Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
            }

            // ip still holds the request if procesarPeticion threw, so ERPFS0049 is added to the
            // request's error map.
            InfoError oInfo = ip.getMapaMsgErrores();   
            oInfo.setInterfaceTV(getSiThinlet().getTablasValores());          
            oInfo.addError("ERPFS0049");
            if(getSiThinlet().verBotonErrores("bt_error", ip)){
              getSiThinlet().verMsjError();
            }
          }
        }                 
      }
    }
  }
  
  
  /**
   * gestionarBorrado
   *
   *
   * @param ip ParamProceso de la parte servidor
   * @result  devuelve el nombre del panel que se muestra
   *          o en blanco si no se cambia de panel
   */
  private String gestionarBorrado(InfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem) throws Exception{

    // Stays empty on every branch that only shows a message, which tells the caller not to change
    // panel.
    String szPantalla = "";


    //Recogemos los mensajes informativos
    InfoError oInfo = ip.getMapaMsgInformativos();
    // Messages in this method go to the informative map, not the error map, but they are shown
    // through the same error button.
    oInfo.setInterfaceTV(getSiThinlet().getTablasValores());

    //Se ha devuelto un objeto con los datos de la PFS
    //Lo primero es verificar el campo ACTIVADA(S/N) y el de PROCEDENCIA
    if(oInfoPfs.getExiste()){  

      // A PFS that is not activated cannot be deleted; instead it is opened read-only in the
      // consulta panel along with IRPFS0000.
      if (oInfoPfs.getActivada() == false){
        // La Pfs no está activada: se muestra el mensaje IRPFS0000
        // y se carga el panel de consulta con los datos de la PFS
        if (getSiThinlet().misDelegados.get("DelConsultaPfs") == null){
          getSiThinlet().misDelegados.put("DelConsultaPfs", new DelConsultaPfs(getSiThinlet()));
        }

        ((DelConsultaPfs)getSiThinlet().misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);

        oInfo.addError("IRPFS0000");
        if (getSiThinlet().verBotonErrores("bt_error", ip)){
          getSiThinlet().verMsjError();
        }
        
        szPantalla = "pfscons";
      }else{
        // Si la PFS está activada y su procedencia es SEPE se muestra
        // el mensaje IRPFS0001 y se carga el panel de consulta
        if ((oInfoPfs.getActivada() == true) && (oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE"))){
          if (getSiThinlet().misDelegados.get("DelConsultaPfs") == null){
            getSiThinlet().misDelegados.put("DelConsultaPfs", new DelConsultaPfs(getSiThinlet()));
          }

          ((DelConsultaPfs)getSiThinlet().misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);

          oInfo.addError("IRPFS0001");
          if (getSiThinlet().verBotonErrores("bt_error", ip)){
            getSiThinlet().verMsjError();
          }
          
          szPantalla = "pfscons";            
        }else{
          // Con demanda en estado "N" se muestra IRPFS0002,
          // con cualquier otra demanda IRPFS0003 y
          // sin demanda se pasa a la pantalla de borrado de la PFS
          if(oInfoDem != null && oInfoDem.get("CAM_DEM_EST_DEM") != null
              && oInfoDem.get("CAM_DEM_EST_DEM").equals("N")){
            oInfo.addError("IRPFS0002");
            if (getSiThinlet().verBotonErrores("bt_error", ip)){
              getSiThinlet().verMsjError();
            }            
          }else if(oInfoDem != null){
            oInfo.addError("IRPFS0003");
            if (getSiThinlet().verBotonErrores("bt_error", ip)){
              getSiThinlet().verMsjError();
            }
          }else{
           
            // The existing PFS and the (null) demand are handed to the deletion delegate, which is
            // created once and then reused.
            if (getSiThinlet().misDelegados.get("DelBorradoPfs") == null){
              getSiThinlet().misDelegados.put("DelBorradoPfs", new DelBorradoPfs(getSiThinlet()));
            }

            ((DelBorradoPfs)getSiThinlet().misDelegados.get("DelBorradoPfs")).iniciaProceso(oInfoPfs, oInfoDem);

            szPantalla = "pfsborr";          
          }
        }
      }

    }else{
      //No existen datos
      oInfo.addError("ERPFS0048");
      if (getSiThinlet().verBotonErrores("bt_error", ip)){
        getSiThinlet().verMsjError();
      }
    }

    return szPantalla;

  }
  
  @Override
  protected String getProceso(){
    return "BORRADO";
  }
}
