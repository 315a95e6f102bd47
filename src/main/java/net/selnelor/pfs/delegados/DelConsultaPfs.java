package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.dem.delegados.DelAgruManuHistResuSituAdmi;
import net.selnelor.dem.delegados.DelAgruManuHistSituAdmi;
import net.selnelor.dem.delegados.DelInformeConsentimentEures;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.ClActivacionPfs;
import net.selnelor.pfs.ClAltaPfs;
import net.selnelor.pfs.ClConsultaPfs;
import net.selnelor.pfs.ClModificacionPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.Debug;

/**
 * Esta clase se encarga de las consultas de pfs.
 */

public class DelConsultaPfs implements InterfaceAcciones, InterfacePersonaFisica, InterfaceGenericaEntidades{

	/** propiedad SiThinlet sithinlet */
	private SiThinlet sithinlet = null;

	/** propiedad InfoPfs oInfoPfs */
	private InfoPfs oInfoPfs = null;

	/**
	 * constructor , le pasamos un objeto sithinlet *
	 * 
	 * @param st -> sithinlet
	 */

	public DelConsultaPfs(SiThinlet st) {
		sithinlet = st;
		oInfoPfs = new InfoPfs();
	}

		
/**
 * Abre los paneles y rellena los campos de la consulta de una PFS
 * 
 * @param infoPfs -> tipo datos de una pfs
 */

	public void iniciaProceso(InfoPfs infoPfs) {
		
		// The field is replaced, so later calls such as aceptar and setEstadoComponentes work on
		// this PFS.
		oInfoPfs = infoPfs;
		// Only this overload clears the screen before formatting. The overload that takes an
		// origin process does not.
		sithinlet.removeAll();
		//Se formatea la pantalla de consultas de personas
		sithinlet.formatearPantalla("pfscons");
		//Se preparan los datos que se van a mostrar
		setContenidoComponentes();
		
		// The screen is filled from a copy of the PFS data. The nested AGR_ULTIMO_CONTRATO map is
		// still shared with oInfoPfs.
		HashMap hPantalla = new HashMap();
		hPantalla.putAll(oInfoPfs);
		//Se rellena el panel con la informacion de persona
		sithinlet.rellenaPanel("pfscons", hPantalla);
		
		//añadir los datos de ultimo contrato...
		sithinlet.rellenaPanel("AGR_ULTIMO_CONTRATO", (Map)hPantalla.get("AGR_ULTIMO_CONTRATO"));
		// Objeto en donde guardaremos los datos
		sithinlet.setIntercambio("oInfoPfs", oInfoPfs);
		//Se añaden o se muestran los lovs y las acciones de las pfs
		setEstadoComponentes();
		//Abrimos el panel con el tab seleccionado.
		
		try {
			sithinlet.setInteger(sithinlet.find("tbd_Solapas"), "selected", 0);
		} catch (Exception e) {
			if (Debug.isMensajeEnabled()){
				Debug.mensaje(DelConsultaPfs.class.getName() + "| "
						+ e.getMessage());
			}
		}

	}
	
	/**
	 * Abre los paneles que esten vinculados a la entidad (dependiendo de su tipo) y rellena los campos de la consulta de una PFS
	 * @param InterfaceInfoProceso
	 * @param infoPfs -> tipo datos de una pfs
	 */
	public void iniciaProceso(InterfaceInfoProceso _oInfoProceso, InfoPfs infoPfs) {
		oInfoPfs = infoPfs;
		// Se formatea la pantalla de consultas de personas
		sithinlet.formatearPantalla("pfscons");
		// Se preparan los datos que se van a mostrar
		setContenidoComponentes();
		// Se rellena el panel con la informacion de persona
		HashMap hPantalla = new HashMap();
		hPantalla.putAll(oInfoPfs);
		sithinlet.rellenaPanel("pfscons", hPantalla);
		// añadir los datos de ultimo contrato...
		sithinlet.rellenaPanel("AGR_ULTIMO_CONTRATO", (Map) hPantalla.get("AGR_ULTIMO_CONTRATO"));
		
		//Guardar la información anterior...
		sithinlet.setIntercambio("_oInfoProceso_origen_otros", _oInfoProceso);
		
		// Se añaden o se muestran los lovs y las acciones de las pfs
		setEstadoComponentes();
		// Abrimos el panel con el tab seleccionado.
		try {
			sithinlet.setInteger(sithinlet.find("tbd_Solapas"), "selected", 0);
		} catch (Exception e) {
			if (Debug.isMensajeEnabled()) {Debug.mensaje(DelConsultaPfs.class.getName() + "| " + e.getMessage());}
		}
		// Miramos si hay que mostrar consentiemento de EURES.
		mostrarInformeConsentimentEURES(_oInfoProceso);
	}

	/**
	 * Mirar si hay que mostar el informe de consentimiento de EURES
	 * @param oInfoProceso
	 */
	public void mostrarInformeConsentimentEURES(
			InterfaceInfoProceso oInfoProceso) {
		DelInformeConsentimentEures delInformeConsentimentEures = (DelInformeConsentimentEures) sithinlet.misDelegados
				.get("DelInformeConsentimentEures");
		if (delInformeConsentimentEures != null) {
			//Recoger datos de la demanda.
			Map mDatosRespuesta = (Map)oInfoProceso.getDatos(0);
			if (mDatosRespuesta != null){
				InfoDem oInfoDem = (InfoDem)mDatosRespuesta.get("infoDem");
				if (oInfoDem != null){
					Map infoConsentimentEURES = (Map) oInfoDem.get("AGR_CONS_EURE");
					if (infoConsentimentEURES != null) {
						// tenemos datos, mostrar informe.
						delInformeConsentimentEures.iniciaProceso(oInfoDem, oInfoPfs);
					}
				}
			}
		}
	}

	/**
	 * Acepta la consulta y vuelve al proceso de origen si lo hay
	 * 
	 */
	public void aceptar() {
		if (sithinlet.getCloneIntercambio("_oInfoProceso_origen_otros") == null) {

			finalizarAceptar(oInfoPfs);

		}else{
			InterfaceInfoProceso ant_proceso_ip=(InterfaceInfoProceso)sithinlet.getCloneIntercambio("_oInfoProceso_origen_otros");
			// An origin process that matches neither historical variant leaves aceptar with
			// nothing to do.
			if(ant_proceso_ip.getProceso().equalsIgnoreCase("DEM_AGRU_MANUAL_HIST_PREVALENT")){
				((DelAgruManuHistSituAdmi) sithinlet.misDelegados
						.get("DelAgruManuHistSituAdmi"))
						.iniciaProceso((InterfaceInfoProceso)sithinlet.getCloneIntercambio("oInfoProceso_DelAgHistPr"));
			}else if(ant_proceso_ip.getProceso().equalsIgnoreCase("DEM_AGRU_MANUAL_HIST_RESULTANT")){
				((DelAgruManuHistResuSituAdmi) sithinlet.misDelegados
						.get("DelAgruManuHistResuSituAdmi"))
						.iniciaProceso((InterfaceInfoProceso)sithinlet.getCloneIntercambio("oInfoProceso_DelAgHistRes"));
			}
			
		}
	}

	/**
	 * Devuelve los paneles que se usan en esta clase
	 * 
	 * @return Map con el proceso y el nombre del panel
	 */

	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfscons", "pfs/pfscons");
		return mapa;
	}

	/**
	 * Devuelve los Dialogos que se usan en esta clase
	 * 
	 * @return map (String, String)
	 */
	public static Map getDialogos() {
		Map mapa = new HashMap();
		mapa.put("dlgagrpfscolpro", "pfs/dialogos/dlgagrpfscolpro");
		return mapa;
	}

	/**
	 * Dependiendo de en qué ClPfs estemos, mostraremos unos componentes u otros
	 */
	protected void setEstadoComponentes() {

		// The panel of the previous identification is hidden only when there is no previous
		// document type.
		if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null) {
			sithinlet.ocultarComp("pnl0_DAT_CAM_IDE", false);

		}

		// Si la pfs tiene procedencia SEPE y esta activada se ocultan los
		// botones de añadir tfno, email, etc. en la pestaña de contacto, ya que
		// esos datos no se pueden añadir ni modificar en cliente, el objetivo
		// es que solo se pueda hacer desde cliente de SEPE.
		if (oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE")
				&& oInfoPfs.getActivada()) {
			// Ocultar componentes propios de la PFS pero necesarios para
			// consultas externas.
			((DelUtilesPfs) sithinlet.misDelegados.get("DelUtilesPfs"))
					.ocultarControlesPropiosPfs();
		}

		// Ocultamos la fecha de desactivacion si el campo es null
		if (oInfoPfs.get("CAM_PFS_FEC_DES") == null) {
			sithinlet.ocultarComp("pnl0_CAM_PFS_FEC_DES", false);
		}

		// Mostraremos los acciones filtradas por permisos

		Map procesos = null;
		ArrayList lAcciones = new ArrayList();

		
		InfoProceso oInfoProceso = (InfoProceso) sithinlet
				.getCloneIntercambio("oInfoProceso");
		// The CAMBIO_ID process adds the demand modify action before permission filtering, so it
		// appears only if the user holds that permission.
		if (oInfoProceso != null && oInfoProceso.getProceso() != null
				&& oInfoProceso.getProceso().equalsIgnoreCase("CAMBIO_ID")) {
			lAcciones.add("DEM.MODIFICAR");
		}

		// Si estamos en alta, en modificar, en consultar o en activar ocultaremos el nombre visual y mostraremos los otros.
		// Si estamos en otros mostraremos el nombre visual y ocultaremos los otros.

		if (sithinlet instanceof ClAltaPfs
				|| sithinlet instanceof ClModificacionPfs
				|| sithinlet instanceof ClConsultaPfs
				|| sithinlet instanceof ClActivacionPfs) {

			// Se ocultan los componentes que no necesitamos.
			sithinlet.ocultarComp("CAM_PFS_NOM_VIS", false);

			// Se muestran los componentes que si necesitamos.

			sithinlet.mostrarComp("CAM_PFS_NOM");
			sithinlet.mostrarComp("CAM_PFS_NOM_SEN");
			sithinlet.mostrarComp("CAM_PFS_SEX_SEN");

		} else {

			sithinlet.mostrarComp("CAM_PFS_NOM_VIS");
			sithinlet.ocultarComp("CAM_PFS_NOM", false);
			sithinlet.ocultarComp("CAM_PFS_NOM_SEN");
			sithinlet.ocultarComp("CAM_PFS_SEX_SEN");

		}

		// ------------------- ACCIONES -----------------------------

		// En Cons última modificación, seguro solo hay un contrato.
		// Si hay más habrá que cambiar la lógica (las operaciones
		// hacia CON o CTO serán por selección de usuario, seguramente en
		// una tabla o combo de contratos)
		String ultimoContrato = "CTO.CONSULTA_CONTRATO";
		String consultaListaContratos = "CTO.CONSULTA_LISTA_CONTRATOS";

		// The contract actions are offered only when a last contract exists. getUltimoContrato
		// must not return null here.
		if (!oInfoPfs.getUltimoContrato().isEmpty()) {
			lAcciones.add(ultimoContrato);
			lAcciones.add(consultaListaContratos);
		}

		// *ACCIONES*: Llamar al método para filtrar las acciones con sus
		// permisos.
		procesos = UtilesClienteReglas.filtraListaAcciones(sithinlet,
				lAcciones);

		// *ACCIONES*: como uso etiquetas descriptivas, es necesario fijarlas.
		if (procesos != null && !procesos.isEmpty()) {
			if (procesos.get(consultaListaContratos) != null) {
				procesos.put(consultaListaContratos,
						sithinlet.getEtiquetaPanel("pfscons",
								"TXT_CONS_LIS_CONT_PFS"));
			}
			if (procesos.get(ultimoContrato) != null) {
				procesos.put(ultimoContrato, sithinlet.getEtiquetaPanel(
						"pfscons", "TXT_CONS_PFS_CONT_COB"));
			}

			// Rellenaremos el combo con los datos filtrados
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_2", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_3", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_4", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_5", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_6", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_7", procesos);

		} else {
			sithinlet.ocultarComp("pnl_ACCIONES_1");
			sithinlet.ocultarComp("pnl_ACCIONES_2");
			sithinlet.ocultarComp("pnl_ACCIONES_3");
			sithinlet.ocultarComp("pnl_ACCIONES_4");
			sithinlet.ocultarComp("pnl_ACCIONES_5");
			sithinlet.ocultarComp("pnl_ACCIONES_6");
			sithinlet.ocultarComp("pnl_ACCIONES_7");
			sithinlet.ocultarComp("btn0_IR_3");
		}

		// ------------------- ACCIONES -----------------
		
		// Cargar el combo de autorización administrativa con la info que toca
		String tipRest = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		// tipRest may be null here, unlike in setContenidoComponentes, where the lookup is skipped
		// for null.
		String restric = sithinlet.getTablasValores().getElemento(
				"TIPPRMTRA-RESTRIC", tipRest, null);
		if (restric != null) {
			sithinlet.rellena("CAM_PFS_IND_RES", restric);
		}
	}

	/**
	 * Se ponen los datos en los campos de la consulta que se le pasan. Y se
	 * setean las fechas a 10 posiciones donde sea necesario.
	 */
	protected void setContenidoComponentes() {
		// Nos aseguramos de que no se muestre un campo cuando no tenga por qué
		// mostrarse
		// Para los grados familiares se deben rellenar con valores de la
		// tabla grado FAMILI-GRADO, cuando no se trata de un grado familiar (ej.
		// Graduado Social) el valor de la tabla es 0 y por tanto no se debe
		// mostrar
		String grado = (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
		// Any grade that starts with "0" is treated as not being a family grade and is blanked.
		// For example "0", but also "01".
		if (grado != null && grado.startsWith("0")) {
			oInfoPfs.put("CAM_PFS_GRA_MIN", null);
		}

		// Cargar el campo de autorización administrativa con la info que toca
		String tipautadm = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		if (tipautadm != null) {
			String restric = sithinlet.getTablasValores().getElemento(
					"TIPPRMTRA-RESTRIC", tipautadm, null);
			oInfoPfs.put("CAM_PFS_IND_RES", restric);
		}

		String sFechaConfBD = (String) oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
		String sFechaConf_10 = null;
		if (sFechaConfBD != null) {
			// This throws if the stored date is shorter than 10 characters, because this path has
			// no length guard, unlike the special collectives loop below. For example "2020-01-01
			// 10:30" is shown as "2020-01-01".
			sFechaConf_10 = sFechaConfBD.substring(0, 10);
			oInfoPfs.put("CAM_PFS_FEC_IND_CONF", sFechaConf_10);
		}
		// The _10 key keeps the full original value, not the truncated one, and it is stored as
		// null when there is no date.
		oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10", sFechaConfBD);

		// cogemos las colectividades especiales de la consulta y cambiamos el
		// formato en los campos CAM_PFS_FEC_REAL_COL_PRO
		ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();
		if (alColEsp != null && alColEsp.size() > 0) {
			for (int i = 0; i < alColEsp.size(); i++) {

				String sFechaRealBD = (String) ((HashMap) alColEsp.get(i))
						.get("CAM_PFS_FEC_REAL_COL_PRO");
				String sFechaReal_10 = null;
				// Shorter values are left as they are. The full value is always kept under the
				// _HHMM key.
				if (sFechaRealBD != null && sFechaRealBD.length() >= 10) {
					sFechaReal_10 = sFechaRealBD.substring(0, 10);
					((HashMap) alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",
							sFechaReal_10);
				}

				((HashMap) alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",
						sFechaRealBD);

			}
		}

	}

	/**
	 * Devuelve el control a la pantalla de alta de identificación de la pfs.
	 * 
	 * @param InfoPfs infoPfs
	 */
	protected void finalizarAceptar(InfoPfs infoPfs) {
			// The identification delegate is created lazily and registered so that later calls
			// reuse the same instance.
			if (sithinlet.misDelegados.get("DelAltaPfsIden") == null) {
				sithinlet.misDelegados.put("DelAltaPfsIden",
						new DelAltaPfsIden(sithinlet));
			}
			((DelAltaPfsIden) sithinlet.misDelegados
					.get("DelAltaPfsIden")).iniciaProceso();
	}
	
	/**
	 * Se cargará en información previa el operación elegida y se 
	 * llamará a verlo
	 * 
	 * @param String _operacion
	 */
	@SuppressWarnings("unused")
	public void irAProcesoPfs(String _operacion){
		
		// This reads the exchanged clone rather than the field, so it reflects what iniciaProceso
		// stored.
		InfoPfs oInfoPfs = (InfoPfs) sithinlet.getCloneIntercambio("oInfoPfs");
		if (net.selnelor.sithinlet.util.Debug.isMensajeEnabled()) { net.selnelor.sithinlet.util.Debug.mensaje(this, "InfoPfs", oInfoPfs); }
		
		//Recuperar la operación seleccionada
		String operacion = (String)sithinlet.recupera(_operacion);
		if (net.selnelor.sithinlet.util.Debug.isMensajeEnabled()) { net.selnelor.sithinlet.util.Debug.mensaje(this, "operacion", operacion); }
		
		HashMap <String, String> contrato = oInfoPfs.getUltimoContrato();
		
		// The list query is opened by the document of the person on the last contract, not by a
		// contract key.
		if (operacion.equalsIgnoreCase("CTO.CONSULTA_LISTA_CONTRATOS")) {
			InfoProceso ip = new InfoProceso("CTO", "CONSULTA_LISTA_CONTRATOS","","BUSQUEDA",sithinlet.getTablasValores());
					
			//Se añade el documento de la persona del último contrato
			InfoPfs pfs = new InfoPfs();
			pfs.put("CAM_PFS_TIP_DOC", (contrato.get("CAM_PFS_TIP_DOC")));
			pfs.put("CAM_PFS_NUM_DOC", (contrato.get("CAM_PFS_NUM_DOC")));
			pfs.put("CAM_PFS_LET_DOC", (contrato.get("CAM_PFS_LET_DOC")));			
			ip.addDatos(pfs);

			sithinlet.abrirClienteA("CTO", "CONSULTA_LISTA_CONTRATOS", ip, true);
		}
		
		// Both checks are separate ifs, but an operation code can match only one of them.
		if (operacion.equalsIgnoreCase("CTO.CONSULTA_CONTRATO")) {
		
			InfoProceso ip = new InfoProceso("CTO", "CONSULTA_CONTRATO","CONSULTAR", "CONSULTA",sithinlet.getTablasValores());

			ip.addDatos(contrato);
			sithinlet.abrirClienteA("CTO", "CONSULTA_CONTRATO", ip, true);
		}
	}

}
