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
 * Delegado de gestión de Identificación previa a la Consulta de Relaciones de una Persona Física.
 * 
 * Panel: 'pfsidenconsrelaciones'.
 * 
 *
 */
public class DelConsultaRelacionesPfsIdIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica {

	///////////////////////////////////////////////////
	// Constructores
	///////////////////////////////////////////////////
	
	public DelConsultaRelacionesPfsIdIden(SiThinlet st){
		super(st);
	}

	///////////////////////////////////////////////////
	// Acciones conjuntas
	///////////////////////////////////////////////////

	public static Map getPaneles() {
		// Starts from the base class panel map and adds this screen's layout next to the inherited
		// ones.
		Map mapa = DelPfsIden.getPaneles();
		
		mapa.put("pfsidenconsrelaciones","pfs/pfsidenconsrelaciones");
		
		return mapa;
	}

	public static Map getDialogos() {
		return DelPfsIden.getDialogos();
	}

	///////////////////////////////////////////////////
	// Acciones propias de PANEL 'pfsidenconsrelaciones'
	///////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public void aceptar() {
		
		InfoProceso ip;

		// The expiry check uses getNombrePanelPrincipal(), while completeness and data recovery
		// use 'pfsidenconsrelaciones'.
		if(getSiThinlet().validaCaducados(getNombrePanelPrincipal())){
			
			// Controlamos campos vacios.
			boolean esCompleto = getSiThinlet().estaCompleto("pfsidenconsrelaciones");
			
			if (Debug.isMensajeEnabled()){
				Debug.mensaje("Valor boleano esCompleto:  "+ esCompleto);
				}
			
			// si estan completos procesamos la peticion
			if(!esCompleto){
				String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
				getSiThinlet().verMsjEmergente(sMensajesCompleto);
				return;
			}
			
			if (Debug.isMensajeEnabled()){
				Debug.mensaje("ESTOY EN PROCESO CONSULTA RELACIONES PERSONA FISICA ID");	
			}
			
			if (Debug.isMensajeEnabled()){
				Debug.mensaje("Los datos estan completos. hPantalla:  ");	
			}
			
			// Recogemos datos de la pantalla.
			HashMap hPantalla 		= getSiThinlet().recuperaPanel("pfsidenconsrelaciones");
			
			// Obtenemos el NIF ORIGINAL del Identificador.
			String numDniOriginal 	= (String) hPantalla.get("CAM_PFS_NUM_DOC");
			// The original identifier is joined with hyphens, e.g. type 1, number 12345678, letter
			// Z give "1-12345678-Z", and is passed to the relations screen as DNI_ORIGINAL.
			String tipoDniOriginal 	= (String) hPantalla.get("CAM_PFS_TIP_DOC");
			String letraDniOriginal = (String) hPantalla.get("CAM_PFS_LET_DOC");
			//Nif Original
			String NIF_ORIGINAL = tipoDniOriginal+"-"+numDniOriginal+"-"+letraDniOriginal;
			
			
			// Operation code CONSULTA_RELACIONES_ID is sent with the process
			// CONSULTA_RELACION_PF_ID from getProceso().
			ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA_RELACIONES_ID", getSiThinlet().getTablasValores());

			InfoPfs oInfoPfs = new InfoPfs();			
			oInfoPfs.putAll(hPantalla);

			// Validamos datos de entrada.
			if(!validaDatos(ip, oInfoPfs)){
				if (getSiThinlet().verBotonErrores("bt_error",ip)){
					getSiThinlet().verMsjError();
				}
			// Procesamos petición.
			}
			else {
				HashMap hDatos = new HashMap();
				hDatos.put("infoPfs", oInfoPfs);
				ip.addDatos(hDatos);

				try {
					
					ip = (InfoProceso) getSiThinlet().procesarPeticion(ip,"Intermediacion");
					if (Debug.isMensajeEnabled()) Debug.mensaje("Contenido IP:    "+ip);
					InfoError oInfoError = ip.getMapaMsgErrores();
					
					// Errores interpretados
					if (!oInfoError.isEmpty()){
						if (getSiThinlet().verBotonErrores("bt_error",ip)){
							getSiThinlet().verMsjError();
						}
					}
					// Sin errores de Intermediacion 
					else {
						hDatos 		= (HashMap) ip.getDatos(0);
						oInfoPfs 	= (InfoPfs) hDatos.get("infoPfs");
						
						/*=====================================================================*
						 * Obtenemos el ArrayList a la que se le añadira el nombre y apellidos *
						 * de la Persona Física obtenida.
						 *=====================================================================*/
						ArrayList aListaPfs = (ArrayList) hDatos.get("cambiosID");
						
						if (Debug.isMensajeEnabled()) Debug.mensaje("oInfoPfs Cliente:    "+oInfoPfs);
						if (Debug.isMensajeEnabled()) Debug.mensaje("aListaPfs Cliente:    "+aListaPfs);
						
						String error = "";
						// Bandera que indica si el nombre no viene informado.
						boolean banderaErrores = false;
						
						// When the reply carries a name and "cambiosID" has entries, the person is
						// taken to be the last entry, and the name fields are copied into that map.
						String nombre = (String) oInfoPfs.get("CAM_PFS_NOM");
						// Si viene informado, rellenamos el ultimo mapa de la lista.
						if(nombre!=null && !nombre.equalsIgnoreCase("") && aListaPfs != null && !aListaPfs.isEmpty()){
							
							if (Debug.isMensajeEnabled()){
								Debug.mensaje("Entro en else");
							}
							
							int tam = aListaPfs.size();
							HashMap mapa = (HashMap) aListaPfs.get(tam-1);
							
							if (Debug.isMensajeEnabled()){
								Debug.mensaje("MAPA ELSE:   "+mapa);
							}
							
							mapa.put("CAM_PFS_NOM_VIS",(String) oInfoPfs.get("CAM_PFS_NOM_VIS") );
							mapa.put("CAM_PFS_NOM",(String) oInfoPfs.get("CAM_PFS_NOM") );
							mapa.put("CAM_PFS_APE_1",(String) oInfoPfs.get("CAM_PFS_APE_1") );
							mapa.put("CAM_PFS_APE_2",(String) oInfoPfs.get("CAM_PFS_APE_2") );
							
							// Sustituimos el ultimo mapa del ArrayList por el mapa completado.
							aListaPfs.set(tam-1, mapa);
							
							if (Debug.isMensajeEnabled()){
								Debug.mensaje("ALISTA DESPUES ELSE:   "+aListaPfs);
							}
						}else{
							banderaErrores = true;
						}
						
						// Si hay datos en la LISTA y el nombre no viene informado, quitamos el ultimo mapa.
						if(aListaPfs != null && !aListaPfs.isEmpty() && banderaErrores){
								
								// Without a name, the last map is dropped, so a one-entry list
								// becomes empty and ends in the ERPFS0096 message.
								int tam = aListaPfs.size();
								// Eliminamos el ultimo mapa que no estaba informado con datos.
								aListaPfs.remove(tam-1);
								
						}
						
						if(aListaPfs != null && !aListaPfs.isEmpty()){
							// The relations delegate is created and registered only on first use,
							// then reused.
							if (getSiThinlet().misDelegados.get("DelConsultaRelacionesPfsId") == null) {
								getSiThinlet().misDelegados.put("DelConsultaRelacionesPfsId", new DelConsultaRelacionesPfsId(getSiThinlet()));
							}
							HashMap aMapa = new HashMap();
							aMapa.put("aLista", aListaPfs);
							aMapa.put("DNI_ORIGINAL", NIF_ORIGINAL);
							
							if (Debug.isMensajeEnabled()){
								Debug.mensaje("LLAMAMOS A DelConsultaRelacionesPfsId:   [DATOS]    "+aMapa);
							}
							
							((DelConsultaRelacionesPfsId)getSiThinlet().misDelegados.get("DelConsultaRelacionesPfsId")).iniciaProceso(aMapa);
						}else{
						// Validacion de errores segun los datos en TablaValores.
							InfoError oInfo = ip.getMapaMsgErrores() ;
							
							oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
							// Si no hay error concreto, ponemos el mensaje generico.
							if(error==null || error.equalsIgnoreCase("")){
								// Nothing in this method assigns error, so the generic ERPFS0096
								// is the code added.
								error = "ERPFS0096";
							}
							oInfo.addError(error);
							
							//Se muestran los mensajes de error.
							if (getSiThinlet().verBotonErrores("bt_error",ip)){
								getSiThinlet().verMsjError();
							}
						}
	                }
				} catch (Exception e) {
					// Any exception during the request or the list handling is logged and shown as
					// ERPFS0049.
					if (Debug.isErrorEnabled()) Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs);
					InfoError oInfo = ip.getMapaMsgErrores();
					oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
					oInfo.addError("ERPFS0049");
					if (getSiThinlet().verBotonErrores("bt_error",ip)){
						getSiThinlet().verMsjError();
					}
				}
			}
		}
	}

	///////////////////////////////////////////////////
	// Métodos abstractos heredados
	///////////////////////////////////////////////////
	
	/**
	 * Devuelve el proceso correspondiente a la consulta de relaciones por ID.
	 */
	@Override
	protected String getProceso(){
		return "CONSULTA_RELACION_PF_ID";
	}

	
	///////////////////////////////////////////////////
	// Métodos internos heredados
	///////////////////////////////////////////////////
	
	@Override
	protected boolean validaDatos(InterfaceInfoProceso ip, InfoPfs oInfoPfs){

		boolean bResultado=true;

		if (Debug.isMensajeEnabled()){
			Debug.mensaje("Validamos datos pantalla en Cambios de ID");	
		}

		// This override makes validaIdPfs the only check that decides the result.
		if (!ValidaClientePfs.validaIdPfs(ip, oInfoPfs)){
			bResultado=false;
		}
		return bResultado;
	}
}
