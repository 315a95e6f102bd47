package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.pfs.ClAgruConsultarHistorial;
import net.selnelor.pfs.ClAgruConsultarPerEstat;
import net.selnelor.pfs.ClAgruSolicitud;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegado para el proceso de consulta de agrupaciones de Persona Fisica por
 * estado. 
 *
 */

public class DelAgruConsultarPerEstat extends DelAgrupacion implements
		InterfaceAcciones, InterfacePersonaFisica {
	
	/**
	 * Parametros por los que se realizo la consulta
	 */
	protected InfoAgrupacionPFS infoAgruParam = null;
	
	/**
	 * Constructor
	 * @param ev. Ventana asociada al delegado.
	 */
	public DelAgruConsultarPerEstat(SiThinlet ev) {
		super(ev);
	}

	/**
	 * Inicializa la pantalla del proceso de la consulta.
	 * Se configuran los botones de la pantalla y se rellenan
	 * los valores de la pantalla.
	 */
	@Override
	public void iniciaProceso(){
		// Delegates with the stored query key and the current data, so the screen is rebuilt from
		// what is already held, without a new request.
		iniciaProceso(infoAgruParam,infoAgru);
	}

	/**
	 * Inicializa la pantalla del proceso de la consulta.
	 * Se configuran los botones de la pantalla y se rellenan
	 * los valores de la pantalla.
	 * @param infoAgruParam parametros de la consulta.
	 * @param infoAgruDatos datos del panel.
	 */	
	public void iniciaProceso(InfoAgrupacionPFS infoAgruParam,InfoAgrupacionPFS infoAgruDatos) {
		
		if (Debug.isMensajeEnabled()) {
			Debug.mensaje("iniciaProceso " + infoAgruDatos);
		}
	
		// The screen is formatted before it is filled, so rellenaPanel below writes into a reset
		// panel.
		sithinlet.formatearPantalla(getPantalla());
		
		//Si viene informado el cam_err_agr_soc, sacamos la descripcion
		if (infoAgruDatos.get("CAM_ERR_AGR_SOC")!=null){
			// The error code is translated through the ERRORES table and stored under its own key,
			// so the panel shows the description next to the code. An unknown code yields the ""
			// default.
			String descripcion= sithinlet.getTablasValores().getElemento("ERRORES", (String) infoAgruDatos.get("CAM_ERR_AGR_SOC"), "");
			infoAgruDatos.put("CAM_ERR_AGR_SOC_DES", descripcion);
		}
		
		infoAgru= infoAgruDatos;
		// Only CAM_CLAV_AGRU is kept as the query parameter, whatever infoAgruParam was passed in.
		// A later actualitzar therefore queries by key alone.
		this.infoAgruParam=new InfoAgrupacionPFS();
		this.infoAgruParam.put("CAM_CLAV_AGRU", infoAgru.get("CAM_CLAV_AGRU"));
		
		sithinlet.rellenaPanel(getPantalla(), infoAgruDatos);
		
		// Buttons are set after infoAgru has been assigned, because setEstadoComponentes reads
		// CAM_ESTA_AGRU from it.
		setEstadoComponentes();
		setTituloPantalla();
		
	}
	
	/**
	 * Realiza la acción de actualizar la pantalla despues de la ejecucion de una accion
	 */
	public void actualitzar(){
		InfoProceso ip =new InfoProceso("PFS",getProceso(),"",getClaveActualiza(),sithinlet.getTablasValores());
		Map datos = new HashMap();
		datos.put("AGR_AGRUPACION_PF",infoAgruParam);
		ip.addDatos(datos);
		
		if (Debug.isMensajeEnabled()) {
			Debug.mensaje("procesarPeticion");
		}
		
		// On error the screen keeps its previous data. Only a clean response reloads it, from the
		// first data map of the reply.
		ip=(InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");
		InfoError oInfoError = ip.getMapaMsgErrores();		
		if (!oInfoError.isEmpty()) {
			if (sithinlet.verBotonErrores("bt_error", ip)) {
				sithinlet.verMsjError();
			}
		}else{
			Map hDatos= (HashMap) ip.getDatos(0);
			
			// The reply must carry AGR_AGRUPACION_PF, because iniciaProceso dereferences it
			// without a null check.
			iniciaProceso(infoAgruParam,(InfoAgrupacionPFS)hDatos.get("AGR_AGRUPACION_PF"));
		}
	}
	
	
	
	/**
	 * Se ejecuta al interactuar con el combo de acciones.
	 * Permite abrir otros procesos.
	 * @param campo. Campo que se utiliza.
	 */
	public void anarA(String campo) {
		// Returns without action when no option is selected.
		String opcion = sithinlet.recuperaCombo(campo);
		if (opcion == null)
			return;

		Map hPantalla = sithinlet.recuperaPanel(getPantalla());

		InfoPfs oInfoPfs = new InfoPfs();
		Map hDatos = new HashMap();
		oInfoPfs.setInterfaceTV(sithinlet.getTablasValores());
		
		// Each option opens the CONSULTA process for one physical person of the group, using the
		// PFP, PFS or PFR document type, number and letter shown on the panel. An unlisted option
		// builds the request but opens nothing.
		InfoProceso ip = new InfoProceso("PFS",
				"CONSULTA", "",
				"CONSULTA", sithinlet.getTablasValores());
		
		
		if ("CAM_CON_PFS_PRI_AGRU".equalsIgnoreCase(opcion)) {

			oInfoPfs.put("CAM_PFS_TIP_DOC", hPantalla
					.get("CAM_TIPO_DOC_NIF_PFP_AGRU"));
			oInfoPfs.put("CAM_PFS_NUM_DOC", hPantalla
					.get("CAM_NUM_DOC_NIF_PFP_AGRU"));
			oInfoPfs.put("CAM_PFS_LET_DOC", hPantalla
					.get("CAM_LET_DOC_NIF_PFP_AGRU"));
			hDatos.put("infoPfs", oInfoPfs);

			ip.addDatos(hDatos);
			sithinlet.abrirClienteA("PFS", "CONSULTA", ip, true);
			
			
		} else if ("CAM_CON_PFS_SEC_AGRU".equalsIgnoreCase(opcion)) {

			oInfoPfs.put("CAM_PFS_TIP_DOC", hPantalla
					.get("CAM_TIPO_DOC_NIF_PFS_AGRU"));
			oInfoPfs.put("CAM_PFS_NUM_DOC", hPantalla
					.get("CAM_NUM_DOC_NIF_PFS_AGRU"));
			oInfoPfs.put("CAM_PFS_LET_DOC", hPantalla
					.get("CAM_LET_DOC_NIF_PFS_AGRU"));
			hDatos.put("infoPfs", oInfoPfs);

			ip.addDatos(hDatos);
			sithinlet.abrirClienteA("PFS", "CONSULTA", ip, true);

		} else if ("CAM_CON_PFS_RES".equalsIgnoreCase(opcion)) {
			oInfoPfs.put("CAM_PFS_TIP_DOC", hPantalla
					.get("CAM_TIPO_DOC_NIF_PFR_AGRU"));
			oInfoPfs.put("CAM_PFS_NUM_DOC", hPantalla
					.get("CAM_NUM_DOC_NIF_PFR_AGRU"));
			oInfoPfs.put("CAM_PFS_LET_DOC", hPantalla
					.get("CAM_LET_DOC_NIF_PFR_AGRU"));
			hDatos.put("infoPfs", oInfoPfs);

			ip.addDatos(hDatos);
			sithinlet.abrirClienteA("PFS", "CONSULTA", ip, true);

		}
	}
	
	
	/**
	 * Accion de fusion de datos en una agrupacion
	 */
	public void fusioDades(){
		InfoProceso ip =new InfoProceso("PFS",getProceso(),
				"","FUSIO_DADES",sithinlet.getTablasValores());
		
		Map datos = new HashMap();
		// The whole displayed group is sent, not only the key. The same group is then reused as
		// the parameters when the screen is rebuilt.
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
		}else{
			Map hDatos= (HashMap) ip.getDatos(0);
			iniciaProceso(infoAgru,(InfoAgrupacionPFS)hDatos.get("AGR_AGRUPACION_PF"));
		}
	}
	
	/**
	 * Obtiene el proceso. 
	 * @return proceso.
	 */
	@Override
	protected String getProceso(){
		return "CONSULTAR_ESTAT_AGRUPACIO";
	}
	
	/**
	 * Obtiene el evento. 
	 * @return evento.
	 */
	protected String getClaveActualiza(){
		return "CONSULTA_AGRU_PFS";
	}

	/**
	 * Obtiene la pagina a mostrar. 
	 * @return nombre la pagina.
	 */
	@Override
	protected String getPantalla(){
		return "pfsAgruConsEstat";
	}
	
		/**
	 * Comprueba si los datos de la pantalla estan vacios. 
	 * @param datos. Datos de la pantalla.
	 * @return El datos son vacios.
	 */
	@Override
	protected boolean esPantallaVacia(Map datos) {
		// Always false, so this screen is never treated as empty.
		return false;
	}
	
	/**
	 * Activa o desactiva los botones en funcion de los datos mostrados
	 * en la pantalla.
	 */
	@Override
	protected void setEstadoComponentes() {
		Map hCombo = new HashMap();
	
		sithinlet.ocultarComp("btn0_ACEPTAR");
		sithinlet.ocultarComp("pnl_ACCIONS");
			
		hCombo.put("CAM_CON_PFS_RES", sithinlet.getEtiquetaPanel(getPantalla(),"TXT_CAM_CON_PFS_RES"));
		
		sithinlet.rellenaCombo("cmbAcciones", hCombo);
		
		// CAM_ESTA_AGRU must be present in the data, otherwise equalsIgnoreCase throws. Only state
		// FC shows the data-merge button.
		String estado= (String) infoAgru.get("CAM_ESTA_AGRU");
		
		if (estado.equalsIgnoreCase("FC")){
			sithinlet.mostrarComp("btn0_FUSIODADES");
		}
		
	}

	/**
	 * Permite aceptar la pantalla.
	 */
	public void aceptar() {
		finalizarAceptar(infoAgru);
	} 
	
	/**
	 * Finaliza la funcionalidad del boton Aceptar.
	 * @param infoAgru. DatosPFS mostrados en la pantalla.
	 */
	protected void finalizarAceptar(InfoAgrupacionPFS infoAgru){}
	

	/**
	 * Permite cancelar.
	 */
	public void cancelar() {
		
		// Returns to the previous screen according to the concrete window type. Any other window
		// type makes cancel do nothing.
		if (sithinlet instanceof ClAgruConsultarPerEstat){
			DelAgruConsultarPerEstatParam delegado = (DelAgruConsultarPerEstatParam) sithinlet.misDelegados
			.get("DelAgruConsultarPerEstatParam");
			delegado.iniciaProceso();
		}else if(sithinlet instanceof ClAgruConsultarHistorial){
			DelAgruConsultarHistorial delegado=(DelAgruConsultarHistorial) sithinlet.misDelegados.get("DelAgruConsultarHistorial");
			delegado.iniciaProceso();
		}else if(sithinlet instanceof ClAgruSolicitud){
			DelAgruSolicitud delegado=(DelAgruSolicitud) sithinlet.misDelegados.get("DelAgruSolicitud");
			delegado.iniciaProceso();
		}
		
	}

	/**
	 * Proporciona los paneles del proceso.
	 */
	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfsAgruConsEstat", "pfs//pfsAgruConsEstat");
		return mapa;
	}

	
	/**
	 * Proporciona los dialogos del proceso.
	 */
	public static Map getDialogos() {
		return new HashMap();
	}
	
	
}
