package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.informes.obj.ClienteInformes;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoError;
import net.obj.InfoProceso;

/**
 * Screen delegate for the tutor list query: it runs the query, fills and paginates the INFO_CONS
 * table, and exports the rows shown there. It keeps the last result and the user's etg code
 * between the query and the export.
 */
public class DelConsultaListaPfsTutors implements InterfaceAcciones {

	/** propiedad SiThinlet sithinlet */
	private SiThinlet sithinlet = null;
	/** InfoProceso instance variable  */
	private InfoProceso m_ip = null;
	/** Declaramos el array que va a contener los datos obtenidos de la consulta */
	private ArrayList aInfoPfsParam = null;
	/** Array para asignar a la tabla de la pantalla */
	private ArrayList aPantalla = null;
	/** Variable que almacena el código de la etg del usuario */
	String cod_etg = null;

	
	/**
	 * Constructor DelConsultaListaPfsTutors
	 * @param SiThinlet st
	 */
	public DelConsultaListaPfsTutors(SiThinlet st) { 
		sithinlet = st;
		aInfoPfsParam = new ArrayList();
		aPantalla = new ArrayList();
	}

	/**
	 * iniciaProceso
	 * @return void
	 */
	public void iniciaProceso() {
		sithinlet.formatearPantalla("pfsconsTutor");
		consultarPersonas();
	}

	/**
	 * presentaResultados
	 * @param InfoProceso ip
	 * @return void
	 */
	public void presentaResultados(InfoProceso ip) {
		sithinlet.setIntercambio("oInfoProceso", ip);
		// This fills the table from the field that consultarPersonas last assigned, not from ip.
		// The InfoProceso is only stored for exchange.
		rellenarPantalla(aInfoPfsParam);
		asgEstadoPantallaLli();
	}

	/**
	 * devuelve los paneles que se usan
	 * 
	 * @return Map (String, String)
	 */
	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfsconsTutor", "pfs/pfsconsTutor");
		return mapa;
	}
	
	/**
	 * Este método es el encargado de llamar a la consulta de la lista PFS tutores
	 */
	@SuppressWarnings("rawtypes")
	public void consultarPersonas() {
		if (Debug.isMensajeEnabled()) {Debug.mensaje(this, "Estamos en consultarPersonas");}

		try {
			//Crea un infoproceso para una entidad y proceso específico. Envía variables auxiliares, comando y tablas de valores.
			m_ip = getInfoProceso("CONSULTA_LLISTA_PFS_TUTOR");

			//Se recupera panel pnl4_INF_PFS_TUT y se obtienen datos introducidos
			HashMap hDatos;
			hDatos = sithinlet.recuperaPanel("pnl4_INF_PFS_TUT");
			m_ip.addDatos(hDatos);

			if (Debug.isMensajeEnabled()) { Debug.mensaje(this, "Voy a procesar consultarPersonas con este m_ip: " + m_ip); }
			//Se llama al interm
			m_ip = (InfoProceso) sithinlet.procesarPeticion(m_ip, "Intermediacion");

			// The error check comes before the null check because both conditions are tested on
			// the returned m_ip. Errors show the error button and hide export so that a failed
			// query cannot be exported.
			if ((m_ip != null) && (m_ip.getMapaMsgErrores() != null) && (m_ip.getMapaMsgErrores().size() > 0)) {
				sithinlet.verBotonErrores("btnERROR_TUT", m_ip, true);
				sithinlet.ocultarComp("btn0_EXPORTAR_TUT");
				return;
			}
			if (m_ip == null) {
				//--- Mensaje informativo de que no hay resultados
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsTutor","MENSAJE_SIN_CONSULTAS"));
				// Ocultar el botón exportar
				sithinlet.ocultarComp("btn0_EXPORTAR_TUT");
				return;
			}

			//Se recogen los datos obtenidos de la consulta
			HashMap hDatosConsulta = (HashMap) m_ip.getDatos(0);
			aInfoPfsParam = (ArrayList) hDatosConsulta.get("aInfoPfsParam");

			//En caso de que no haya datos de salida
			if (aInfoPfsParam == null || aInfoPfsParam.isEmpty() ) {
				//--- Mensaje informativo de que no hay resultados
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel("pfsconsTutor","MENSAJE_SIN_CONSULTAS"));
				// Ocultar el botón exportar
				sithinlet.ocultarComp("btn0_EXPORTAR_TUT");
				// Even with no rows the screen is repainted, so the table is emptied instead of
				// keeping the rows of the last search.
				aPantalla.clear();
				presentaResultados(m_ip);
				return;
			}

			// Always true once the empty check above has returned, so this block is the normal
			// path with data.
			if(!aInfoPfsParam.isEmpty()) {
				// The etg code is read from the second data block only when rows came back, so
				// after an empty result cod_etg keeps whatever a previous query left in it.
				Map mapCodigoEtg = (Map) m_ip.getDatos(1);
				cod_etg = (String) mapCodigoEtg.get("info_etg");
				
				if (Debug.isMensajeEnabled()) { Debug.mensaje(this, "Listado de PFs devuelto: " + aInfoPfsParam); }
				//La presentación de datos se delega en presentaResultados.
				aPantalla.clear();
				sithinlet.mostrarComp("btn0_EXPORTAR_TUT");
				presentaResultados(m_ip);
			}

		}
		catch (Exception e) {
			if (Debug.isErrorEnabled()) { Debug.error(this, e, "consultarPersonas(). Excepción. "); }
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError("ERPFS0049");
			sithinlet.verBotonErrores("btnERROR_TUT", oInfoError, true);
		}

	}
	
	/**
	 * ordenar
	 * @param Object pAgr
	 * @param Object pCombo
	 * @param Object pTipoOrd
	 * @return void
	 **/
	public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {
		if (Debug.isMensajeEnabled()){
			Debug.mensaje(this, "START ordenar()");
			Debug.mensaje(this, "pAgr: " + pAgr);
			Debug.mensaje(this, "pCombo: " + pCombo);
			Debug.mensaje(this, "pTipoOrd: " + pTipoOrd);
		}
		String lsnombre = sithinlet.recuperaCombo(pCombo);
		int liorden = 0;
		// An unselected order toggle gives order 1 and a selected one gives order 0.
		if (!sithinlet.getBoolean(pTipoOrd, "selected")){
			liorden = 1;
		}
		sithinlet.ordenaTabla(pAgr, liorden, lsnombre);
		if (Debug.isMensajeEnabled()){
			Debug.mensaje(this, "END ordenar()");
		}
	}
	
	/**
	 * Asigna el estado de los comboboxes
	 */
	private void asgEstadoPantallaLli() {
		//Asigna combobox de ordenacion
		sithinlet.seleccionarCombo("combo_cons", "CAM_PFS_APE_1");
	}

	/**
	 * getInfoProceso
	 * @param String comando
	 * @return InfoProceso
	 */
	private InfoProceso getInfoProceso(String comando) {
		// The command changes from call to call, but the entity and process stay fixed for this
		// screen.
		return new InfoProceso("PFS", "CONSULTA_LLISTA_TUTOR", "", comando, sithinlet.getTablasValores());
	}
	
	/**
	 * Rellena y pagina la tabla de la pantalla con los datos de la consulta
	 * @param ArrayList aInfoPfsParam
	 */
	private void rellenarPantalla(ArrayList aInfoPfsParam) {
		if (Debug.isMensajeEnabled()){Debug.mensaje(this, "rellenar la tabla.");}
		//Se rellena la tabla de datos de consulta
		sithinlet.rellenaTabla("INFO_CONS", aInfoPfsParam);
		if (Debug.isMensajeEnabled()){Debug.mensaje(this, "paginar la tabla ");}
		sithinlet.paginado("INFO_CONS","pnl_pag_INFO_CONS",aInfoPfsParam);
		
		if (Debug.isMensajeEnabled()){Debug.mensaje(this, "rellenarPantala - fin");}

	}
	
	
	/**
	 * Borra los datos de los campos del panel de filtros de la consulta.
	 */
	public void netejarFiltres() { 
		sithinlet.limpiar("pnl4_INF_PFS_TUT");
	}
	
	/**
	 * Exportar datos
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void exportar() {
		try {		
			String tipo_salida = "xlsx";
            
			//Recuperamos la tabla con las personas
			List lPersonas = sithinlet.recuperaTabla("INFO_CONS");
			
			//Formateamos la fecha de inicio de CCEE colectivo
			for (int i=0; i < lPersonas.size(); i++){
				HashMap mapa = (HashMap) lPersonas.get(i);
				String sFechaCorta = (String)mapa.get("CAM_PFS_FEC_IND_CONF");				
				if (sFechaCorta != null){
					Fecha fFecha = new Fecha(sFechaCorta);
					sFechaCorta = fFecha.getFechaCorta();
					mapa.put("CAM_PFS_FEC_IND_CONF", sFechaCorta);
            	} 				
			}

			Debug.mensaje(this, "lPersonas:" + lPersonas);

	        ClienteInformes cInformes = new ClienteInformes(sithinlet.getCodeBase());
	        List datos = new ArrayList();
            Map minfo = new HashMap();

			minfo.put("AGR_BUSC_PARA_RESU", lPersonas);
			minfo.put("FECHA_SISTEMA", new Fecha(sithinlet.fechaServidor).getFechaCorta());
			//NOMBRE USUARIO
			String nomApe = "";
 			// A system property that is not set is concatenated as the text "null" into the user
 			// name.
 			nomApe = nomApe + System.getProperty("sicas.usuario.nombre");
 			nomApe = nomApe + " " + System.getProperty("sicas.usuario.apellido1");
			minfo.put("CAM_DBP_DES_CON", nomApe);
			//CODIGO ETG USUARIO
			minfo.put("CAM_SEG_COD_ETG_USR", cod_etg);
			
			datos.add(minfo);
           // The report gets a single data map that holds the rows, the server date, the user name
           // and the etg code. The output format is always xlsx.
           InfoProceso ipInforme = cInformes.generaInformeExportacion(sithinlet, new ArrayList(), datos,  "pfs/listaPFSParaTutoresPpal", "", tipo_salida, new ArrayList());
           sithinlet.verBotonErrores("btnERROR_TUT", ipInforme, true);
           
		} catch (Exception e) {
			if (Debug.isErrorEnabled()) { Debug.error(this, e, "exportar(). Excepción. "); }
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError("ERPFS0049");
			sithinlet.verBotonErrores("btnERROR_TUT", oInfoError, true);
		}
	}
	
}
