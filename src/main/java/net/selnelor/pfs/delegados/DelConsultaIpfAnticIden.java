/*
 * Drives the identification step of the anticipated-id query on the pfsconsidanticiden screen.
 * aceptar reads and checks the panel, validates it with validaConsultaIpfsAntic and sends a
 * request to the Intermediacion service. It then hands the second data block of the reply, with
 * the query date added back, to the DelConsultaIpfAntic delegate. Errors from validation, the
 * reply or an exception are shown through the error button.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public class DelConsultaIpfAnticIden implements InterfaceAcciones,InterfacePersonaFisica{

	private static final String pantalla = "pfsconsidanticiden";
	private SiThinlet sithinlet = null;
	
	public DelConsultaIpfAnticIden (SiThinlet st) {
		sithinlet = st;
	}

	public void iniciaProceso(){
		sithinlet.removeAll();
 		sithinlet.formatearPantalla(getPantalla()); 		
	}
	
	protected String getPantalla() {
		return pantalla;	
	}
	
	/**
	 * Clears the screen by reloading it.
	 */
	public void limpiar(){
		iniciaProceso();
	}
	 
	public void getPaneles(){
		sithinlet.misPaneles.put(getPantalla(),"pfs/" + getPantalla());
	}
	
	protected String getPanel() {
		return pantalla;	
	}

	protected boolean validaDatos(InterfaceInfoProceso ip ,InfoPfs oInfoPfs)
	{
		boolean bResultado = true;
		
		// Valido los datos de la consulta
		if (!ValidaClientePfs.validaConsultaIpfsAntic(ip, oInfoPfs)) {
			bResultado = false;
		}
		return bResultado;
	}

	/**
	 * Errors are shown through verBotonErrores on ip; the first data block is read before that, so
	 * it must hold a HashMap.
	 */
	protected void muestraErroresPantalla(InfoError oInfoError, InfoProceso ip) {
		HashMap hDatos = (HashMap)ip.getDatos(0);
		InfoPfs oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
		
		if(sithinlet.verBotonErrores("bt_error",ip)) sithinlet.verMsjError();										
	}

	
	public void aceptar(){ 
		HashMap hPantalla = sithinlet.recuperaPanel(getPanel());
		// The query date is read before the completeness check so it can be copied into the result
		// data later.
		String data = (String)hPantalla.get("CAM_DATA_CONSULTA");
		boolean esCompleto = sithinlet.estaCompleto(getPanel());
	
		if(!esCompleto){
			String sMensajesCompleto = sithinlet.getMensajeCompleto();
			sithinlet.verMsjEmergente(sMensajesCompleto);
			return;
		}			
			
		// inicializo infoProceso
		InfoProceso ip = new InfoProceso("PFS","PFS_IPF_ANTIC_EN_DATA","","CONSULTA_IPF_ANTIC_EN_DATA", sithinlet.getTablasValores());
					
		InfoPfs oInfoPfs = new InfoPfs();
			// Ponemos los datos de las personas fisicas en el InfoPfs.
		
			oInfoPfs.putAll(hPantalla);
			if (!validaDatos(ip,oInfoPfs)){
				if(sithinlet.verBotonErrores("bt_error",ip)) sithinlet.verMsjError(); 
			}else{
				HashMap hDatos = new HashMap();
				hDatos.put("infoPfs", oInfoPfs );
				ip.addDatos(hDatos);					
				try{
					ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion") ;
					InfoError oInfoError = ip.getMapaMsgErrores();
					// Errors are shown and the identification screen stays.
					if (!oInfoError.isEmpty()) {
						muestraErroresPantalla(oInfoError, ip);
						return;
					}
					// The result is the second data block, index 1.
					HashMap dades = (HashMap)ip.getDatos(1); 
//					DATA de consulta
					dades.put("CAM_DATA_CONSULTA",data);
						
						// DelConsultaIpfAntic must already be registered in misDelegados; it is
						// not created here.
						DelConsultaIpfAntic delConsIpfAntic = (DelConsultaIpfAntic)sithinlet.misDelegados.get("DelConsultaIpfAntic");
						delConsIpfAntic.iniciaProceso(dades);
					}catch(Exception e){								
						if(Debug.isErrorEnabled())
							Debug.error(this,e,"aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
						// Any failure in the request or the display step is logged and reported as
						// ERPFS0049.
						InfoError oInfo = ip.getMapaMsgErrores();
						oInfo.setInterfaceTV(sithinlet.getTablasValores());
						oInfo.addError("ERPFS0049");
						if(sithinlet.verBotonErrores("bt_error",ip))
							sithinlet.verMsjError();
					}
				}
	}
	
}
