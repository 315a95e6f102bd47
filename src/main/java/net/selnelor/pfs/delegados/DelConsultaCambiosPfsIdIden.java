package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Clase Delegada de Consulta de Cambios de identificacion de PFS.
 * 
 */
public class DelConsultaCambiosPfsIdIden extends DelPfsIden implements 
        InterfaceAcciones, InterfacePersonaFisica {
  
  
  public DelConsultaCambiosPfsIdIden(SiThinlet st) {
    super(st);  
    
  } // Constructor
  
  
  
  /**
   * Metodo que rellena el array de paneles
   */
  public static Map getPaneles() {
    //String: ID asignado al fichero XMl. Object: ruta+fichero.xml 
    Map mapa = DelPfsIden.getPaneles();
    // Adds this screen's panel to the panels inherited from DelPfsIden.
    mapa.put("pfsidenconshist", "pfs/pfsidenconshist");
    
    return mapa;
  }  //getPaneles
  
  
  public static Map getDialogos() {
    //String: ID asignado al fichero XMl. Object: ruta+fichero.xml 
    return DelPfsIden.getDialogos();
  }  //getDialogos
  
  
  
  
  public void aceptar() {
    
    
    //Validamos que los datos esten debidamente caducados
    if ((getSiThinlet().validaCaducados(getNombrePanelPrincipal()))) {
    
    
      // comprobamos que todos los campos han sido informados
      boolean esCompleto = getSiThinlet().estaCompleto("pfsidenconshist");          
      if ( !esCompleto) {        
        String sMensajesCompleto = getSiThinlet().getMensajeCompleto();     
        getSiThinlet().verMsjEmergente(sMensajesCompleto);
      } else {   
        if (Debug.isMensajeEnabled()) {
          // Solo se mostrarán los mensajes si estamos en modo depuración.
          Debug.mensaje("ESTOY EN PROCESO CONSULTA_CAMBIO_PFS");
         }
        
        if(Debug.isMensajeEnabled()) {
          // Solo se mostrarán los mensajes si estamos en modo depuración.
          Debug.mensaje("Los datos estan completos. hPantalla:  ");          
         }
        
        HashMap hPantalla = getSiThinlet().recuperaPanel("pfsidenconshist");          
        
        if(Debug.isMensajeEnabled()) {
          // Solo se mostrarán los mensajes si estamos en modo depuración.
          Debug.mensaje("hPantalla:  "+hPantalla);          
         }
        
        InfoProceso ip = new InfoProceso("PFS", 
                                           getProceso(), 
                                           "" ,
                                           "CONSULTA_HISTORIAL_CAMBIOS",
                                           getSiThinlet().getTablasValores());
        
        InfoPfs oInfoPfs = new InfoPfs();
        oInfoPfs.putAll(hPantalla);               
        
        
        if (!validaDatos(ip, oInfoPfs)) {
            if (getSiThinlet().verBotonErrores("bt_error", ip)) {
              // Muestra mensaje de error en mensaje de emergencia
              getSiThinlet().verMsjError();
            }
        } else {
          
          HashMap hDatos = new HashMap();
          hDatos.put("infoPfs", oInfoPfs);
          ip.addDatos(hDatos);
          
          try {
            ip = (InfoProceso) getSiThinlet().procesarPeticion(ip, "Intermediacion");

            if(Debug.isMensajeEnabled()) {
              // Solo se mostrarán los mensajes si estamos en modo depuración.
              Debug.mensaje("Contenido IP:    "+ip);
            }
            
            InfoError oInfoError = ip.getMapaMsgErrores();
            
            // Assumes getMapaMsgErrores() is never null here. Otherwise this line throws, and the
            // exception goes to the catch block below.
            if (!oInfoError.isEmpty()) {
                if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                  // Muestra mensaje de error en mensaje de emergencia
                  getSiThinlet().verMsjError();
                }
              }  else {
                
                // The result is read from index 0. It must hold "infoPfs" and "cambiosID".
                hDatos = (HashMap)ip.getDatos(0);
                oInfoPfs = (InfoPfs) hDatos.get("infoPfs");
                ArrayList aListaPfs = (ArrayList) hDatos.get("cambiosID");
                
      if(Debug.isMensajeEnabled()) {
                  // Solo se mostrarán los mensajes si estamos en modo depuración.
                  Debug.mensaje("oInfoPfs Cliente:    "+oInfoPfs);
                }
      if(Debug.isMensajeEnabled()) {
                  // Solo se mostrarán los mensajes si estamos en modo depuración.
                  Debug.mensaje("aListaPfs Cliente:    "+aListaPfs);
                }

      String error = "";
      boolean banderaErrores = false;
                    // get(0) is called before the null and empty checks below, so an empty list
                    // throws and ends in ERPFS0049.
                    Object oPrimerElemento = aListaPfs.get(0);
                    if(oPrimerElemento instanceof String){
                     // The server signals "no PFS" or "no duplicate" with a single String element.
                     // Both PFS_SIN_DUP and ARDEM0032 map to ERPFS0097.
                     if(((String)aListaPfs.get(0)).equalsIgnoreCase("NO_EXISTE_PFS")){
                      banderaErrores = true;    
                      error = "ERPFS0048";
                     }
                     if(((String)aListaPfs.get(0)).equalsIgnoreCase("PFS_SIN_DUP")){
                    	 banderaErrores = true;    
                    	 error = "ERPFS0097";
                     }
                     if(((String)aListaPfs.get(0)).equalsIgnoreCase("ARDEM0032")){
                    	 banderaErrores = true;    
                    	 error = "ERPFS0097";
                     }
                    } 
                
                    if (aListaPfs != null && !aListaPfs.isEmpty() && !banderaErrores) {
                      // The detail delegate is created only once and then reused on later
                      // searches.
                      if (getSiThinlet().misDelegados.get("DelConsultaCambiosPfsId") == null) {
                        getSiThinlet().misDelegados.put("DelConsultaCambiosPfsId", 
                                                new DelConsultaCambiosPfsId(
                                                        getSiThinlet()));
                      }
                      HashMap aMapa = new HashMap();
                      aMapa.put("aLista",aListaPfs);
                      aMapa.put("infoPfs",oInfoPfs);
    
      if(Debug.isMensajeEnabled()) {
                        // Solo se mostrarán los mensajes si estamos en modo depuración.
                        Debug.mensaje("LLAMAMOS A DelConsultaCambiosPfsId:   [DATOS]    "+aMapa);
                      }
                      ((DelConsultaCambiosPfsId) getSiThinlet().misDelegados
                                                   .get(
                                                       "DelConsultaCambiosPfsId"))
                                                   .iniciaProceso(aMapa);
                      
                    } else {
                        InfoError oInfo = ip.getMapaMsgErrores();
                        
                        oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
                        // Any other empty or failed result falls back to the generic ERPFS0049
                        // error.
                        if (error == null || error.equalsIgnoreCase("")) {
                        error = "ERPFS0049";
                        }
                        oInfo.addError(error);
                        if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                            getSiThinlet().verMsjError();
                        }
                        
                    }
                }
                
          } catch (Exception e) {
            if(Debug.isErrorEnabled()) {
              Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs);    
            } 
            
            // Any exception, including a failed request or a wrong cast, shows ERPFS0049 in the
            // error panel.
            InfoError oInfo = ip.getMapaMsgErrores();
            
            oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
            
            oInfo.addError("ERPFS0049");
            if (getSiThinlet().verBotonErrores("bt_error", ip)) {
                getSiThinlet().verMsjError();
            }
            
          }
        } // else (validaDatos)
      } // else completo
    } //if        
  } //aceptar
  
  
  // ------------------------ M E T O D O S      P R O T E G I D O S ----------
  
  /**
   * Metodo que devuelve el proceso
   *
   * @return String nombre proceso
   */
  protected String getProceso() {
    return "CONSULTA_CAMBIOS_ID";
  } //getProceso
  
  /**
   * Indicamos que validaremos los datos con la clase ValidaClientePfs
   *
   * @param ip InterfaceInfoProceso transfer de datos y errores
   * @param oInfoPfs PFS
   *
   * @return true si los datos son validos
   */
  protected boolean validaDatos(InterfaceInfoProceso ip, InfoPfs oInfoPfs) {
        
    // Only the ValidaClientePfs.validaIdPfs result decides the outcome.
    boolean bResultado = true;
    

    
    
     if(Debug.isMensajeEnabled()) {
      // Solo se mostrarán los mensajes si estamos en modo depuración.
      Debug.mensaje("Validamos datos pantalla en Cambios de ID");    
     }
       
     
    if (!ValidaClientePfs.validaIdPfs(ip, oInfoPfs)) {
      bResultado = false;
    }
             
    	
    return bResultado;
  } //validaDatos  
  
} //class DelConsultaCambiosPfsIdIden
