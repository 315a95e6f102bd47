/*
 * Runs the duplicate search for a natural person from the pfsidendup identification screen.
 * aceptar checks expiry and completeness, copies the panel into an InfoPfs and validates the id.
 * It then sends a CONSULTA_DUPLICADOS request to the Intermediacion service and reads the returned
 * list. Marker strings, an empty result or errors become messages; any other list goes to
 * DelConsultaDuplicadosPfs for display, which is created on first use.
 */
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

public class DelConsultaDuplicadosPfsIden extends DelPfsIden implements InterfaceAcciones,InterfacePersonaFisica{

	public DelConsultaDuplicadosPfsIden(SiThinlet st) {
		super(st);
	}
		
	public static Map getPaneles(){
		// Adds the duplicate-search screen to whatever map the parent returns.
		Map mapa = DelPfsIden.getPaneles();
		mapa.put("pfsidendup", "pfs/pfsidendup");

		return mapa;
	}
	
	public static Map getDialogos(){
		return DelPfsIden.getDialogos();
	}
		
	 @Override
	 public void aceptar(){ 
		// Nothing happens when validaCaducados fails; an incomplete screen shows the completeness
		// message and stops.
		if(getSiThinlet().validaCaducados(getNombrePanelPrincipal())){
			boolean esCompleto = getSiThinlet().estaCompleto("pfsidendup");
			if(!esCompleto){
				String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
				getSiThinlet().verMsjEmergente(sMensajesCompleto);
				return;
			}
			if(Debug.isMensajeEnabled())	
				Debug.mensaje("Los datos estan completos. hPantalla:  " );
			HashMap hPantalla = getSiThinlet().recuperaPanel("pfsidendup");
		InfoProceso ip = null;
			if(Debug.isMensajeEnabled())	
				Debug.mensaje("hPantalla:  " + hPantalla);
		// inicializo infoProceso
		
			ip = new InfoProceso("PFS",getProceso(),"","CONSULTA_DUPLICADOS", getSiThinlet().getTablasValores()); 
						
			InfoPfs oInfoPfs = new InfoPfs();
				// Ponemos los datos de las personas fisicas en el InfoPfs.
				oInfoPfs.putAll(hPantalla);
				if (!validaDatos(ip,oInfoPfs)){
					if(getSiThinlet().verBotonErrores("bt_error",ip)) getSiThinlet().verMsjError(); 
				}else{
					HashMap hDatos = new HashMap();
					hDatos.put("infoPfs", oInfoPfs );
					ip.addDatos(hDatos);					
						try	{
							// The reply replaces ip; if the call throws, the catch below works on
							// the request object instead.
							ip = (InfoProceso)getSiThinlet().procesarPeticion(ip,"Intermediacion") ;
							
							if(Debug.isMensajeEnabled())
								Debug.mensaje("Contenido IP:    " + ip);
							
							InfoError oInfoError = ip.getMapaMsgErrores();
							InfoError oInfoInfor = ip.getMapaMsgInformativos();
							
							// Si hay un informativo IRPFS0013 se notifica como error
							if (oInfoInfor.contieneError("IRPFS0013") ){
								// Showing IRPFS0013 does not stop the flow, so an error-free reply
								// still goes on to the result handling below.
								if(getSiThinlet().verBotonErrores("bt_error",ip)) getSiThinlet().verMsjError(); 
							}
							
							if (!oInfoError.isEmpty()) {
								if(getSiThinlet().verBotonErrores("bt_error",ip)) getSiThinlet().verMsjError(); 
							}else{
								// The result list is read from the first data block under infoPfs.
								hDatos = (HashMap)ip.getDatos(0);
								ArrayList aListaPfs = (ArrayList)hDatos.get("infoPfs");
								if(Debug.isMensajeEnabled())
									Debug.mensaje("aListaPfs:    " + aListaPfs);
								String error="";
								boolean banderaErrores=false;
								// A null or empty list has no first slot and goes to the
								// informative message below.
								Object oPrimerElemento = aListaPfs == null || aListaPfs.isEmpty() ? null : aListaPfs.get(0);
								// A first element that is a marker string becomes a message:
								// NO_EXISTE_PFS gives ERPFS0048 and PFS_SIN_DUP gives ARDEM0032.
								if(oPrimerElemento instanceof String){
									if(((String)aListaPfs.get(0)).equalsIgnoreCase("NO_EXISTE_PFS")) {
										banderaErrores=true;
										error = "ERPFS0048";
									} 
									
									if(((String)aListaPfs.get(0)).equalsIgnoreCase("PFS_SIN_DUP")) {
										banderaErrores=true;
										error = "ARDEM0032";
									}
								}
								
								
								if(aListaPfs == null || aListaPfs.isEmpty() || banderaErrores){
									InfoError oInfo = ip.getMapaMsgInformativos();
									oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
									// With no marker, an empty or null list falls back to
									// ERPFS0049.
									if(error == null || error.equalsIgnoreCase("")){
										error = "ERPFS0049";
									}

									oInfo.addError(error);						
									if(getSiThinlet().verBotonErrores("bt_error",ip)) getSiThinlet().verMsjError();	
								}else {
									// The display delegate is created and registered only when
									// missing, so later searches reuse it.
									if (getSiThinlet().misDelegados.get("DelConsultaDuplicadosPfs")==null)
										getSiThinlet().misDelegados.put("DelConsultaDuplicadosPfs",new DelConsultaDuplicadosPfs(getSiThinlet()));
									
									((DelConsultaDuplicadosPfs)getSiThinlet().misDelegados.get("DelConsultaDuplicadosPfs")).iniciaProceso(aListaPfs);
								}
							}
						}catch(Exception e){								
							if(Debug.isErrorEnabled())
								Debug.error(this,e,"aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
							// Any failure in the request or in reading the reply is logged and
							// shown as ERPFS0049.
							InfoError oInfo = ip.getMapaMsgErrores();
							oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
							oInfo.addError("ERPFS0049");		
							if(getSiThinlet().verBotonErrores("bt_error",ip))
								getSiThinlet().verMsjError();
						}
					}
				}
	 }
	 
	 /**
	  * Used by aceptar as the process argument of the InfoProceso it builds.
	  */
	 @Override
	 protected String getProceso() {
		 return "CONSULTA_DUPLICADOS";
	 }
	 
	 @Override
	 protected boolean validaDatos(InterfaceInfoProceso ip ,InfoPfs oInfoPfs)
		{
			boolean bResultado = true;
			
			// Only validaIdPfs decides the result.
			if(Debug.isMensajeEnabled()){
				Debug.mensaje("Validamos datos pantalla en Consdulta de Duplicados"); 
			}
			//Valido idPfs
			if (!ValidaClientePfs.validaIdPfs (ip ,oInfoPfs)) {
				bResultado = false;
			}
			
			
			return bResultado;
		}
	 
}
