package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoProceso;

/**
 * Delegado para el proceso MODI_AGRUPACIONS_NO_ANULLABLE.
 *
 */

public class DelAgruModiNoAnulable extends
DelAgruConsultarPerEstat {
	
	/**
	 * Constructor
	 * @param  ev. Ventana asociada al delegado.
	 */
	public DelAgruModiNoAnulable(SiThinlet ev) {
		super(ev);
	}
	
	
	/**
	 * Obtiene el proceso. 
	 * @return proceso.
	 */
	@Override
	protected String getProceso(){
		return "MODI_AGRUPACIONS_NO_ANULLABLE";
	}
	/**
	 * Activa o desactiva los botones en funcion de los datos mostrados
	 * en la pantalla.
	 */
	@Override
	protected void setEstadoComponentes() {
		
		Map hCombo = new HashMap();
		
		// The accept button is shown and the refresh button is hidden, whatever the group's state.
		sithinlet.mostrarComp("btn0_ACEPTAR");
		
		hCombo.put("CAM_CON_PFS_RES", sithinlet.getEtiquetaPanel(getPantalla(),"TXT_CAM_CON_PFS_RES"));
		
		sithinlet.rellenaCombo("cmbAcciones", hCombo);

		sithinlet.ocultarComp("btn0_ACTUALITZAR");
		
		
	}
	
	/**
	 * Modifica la agrupacion tras confirmacion, o vuelve a la pantalla de
	 * parametros si no esta en estado R.
	 * @param infoAgru. DatosPFS mostrados en la pantalla.
	 */
	@Override
	protected void finalizarAceptar(InfoAgrupacionPFS infoAgru) {	
		
		
		// A state other than R, when present, sends the user back to the parameter screen without
		// modifying. Null data, a missing state, or state R go on to the confirmation.
		if(infoAgru!= null && (infoAgru.get("CAM_ESTA_AGRU")!=null) && (!"R".equalsIgnoreCase((String)infoAgru.get("CAM_ESTA_AGRU")))){
		
			DelAgruModiNoAnulableParam delegado = (DelAgruModiNoAnulableParam) sithinlet.misDelegados
			.get("DelAgruModiNoAnulableParam");
			
		
			delegado.iniciaProceso();
			
		}else{
			
			if(!sithinlet.abrirDialogoConfirmacion(
					"Confirmació",
					sithinlet.getEtiquetaPanel(getPantalla(),"TXT_CONFIRMACIO_MOD"),
					"Aceptar",
					"Cancelar",
					null)){
				// When the user does not confirm, nothing is sent.
				return;
			}
						
			InfoProceso ip =new InfoProceso("PFS",getProceso(),
					"","MODI_AGRU_NO_ANUL",sithinlet.getTablasValores());
			
		
			Map datos = new HashMap();
			datos.put("AGR_AGRUPACION_PF",infoAgru);
			ip.addDatos(datos);
			
			if (Debug.isMensajeEnabled()) {
				Debug.mensaje("procesarPeticion");
			}
			
			ip=(InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");
			
			InfoError oInfoError = ip.getMapaMsgErrores();
			
			if (!oInfoError.isEmpty()) {
				if (sithinlet.verBotonErrores("bt_error", ip)) {
					sithinlet.verMsjError();
				}

			} else {
				
				// After a successful modification the data is re-queried with ACTUALIZA_AGRU_PFS.
				// The accept button is then hidden so the same modification cannot be sent twice.
				actualitzar();
				
				sithinlet.ocultarComp("btn0_ACEPTAR");
				}

			
		}
	}
	
	/**
	 * Actualiza el titulo de la pantalla, segun la operacion realizada
	 */
	@Override
	protected void setTituloPantalla(){
		// The title comes from the MODUACCI table under the key "PFS." followed by the process
		// name.
		sithinlet.cambiarTituloFrame("PERSONA F\u00edSICA - "+sithinlet.getTablasValores().getElemento("MODUACCI","PFS."+
				getProceso(),null));
		
		sithinlet.rellenaLabel("lblprocesocab", sithinlet.getTablasValores().getElemento("MODUACCI","PFS."+
				getProceso(),null));
	}
	
	/**
	 * Obtiene el evento. 
	 * @return evento.
	 */
	@Override
	protected String getClaveActualiza(){
		return "ACTUALIZA_AGRU_PFS";
	}
	
	
	
	/**
	 * Permite cancelar.
	 */
	@Override
	public void cancelar() {
		((DelAgruModiNoAnulableParam) sithinlet.misDelegados.get(
				"DelAgruModiNoAnulableParam")).iniciaProceso();
	}
	
    
}
