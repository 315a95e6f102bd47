/*
 * Shows the "pfshist" panel with the protected histories of a person. It fills the identification
 * fields and the selected date range. For each selected history (special conditions, confidential)
 * it fills, paginates and sorts a table, using the SEPE or the CA variant according to clau, and
 * then moves to one tab. The sort state lives in the SiThinlet exchange area:
 * ORDEN_TABLA_HIST_PROT holds the column and ORDEN_TABLA_HIST_PROT_AD holds "0" for ascending or
 * "1" for descending. The ordenar methods write this state and recuperaOrdenTabla reads it back to
 * sort.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.eecc.CtesClientePfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoPfs;
import net.util.eecc.UtilesPfs;

public class DelHistorialsProtegits implements InterfaceAcciones, InterfacePersonaFisica, CtesClientePfs {

	SiThinlet m_siThinlet = null;

	public DelHistorialsProtegits(SiThinlet st){
		m_siThinlet = st;
	}

	/**
	 * histS says which histories were requested, and histRes holds one map per requested history
	 * with its result list. clau "CONSULTA_SEPE" selects the SEPE tables and any other value
	 * selects CA. clau must not be null, because selectProperTab always calls equals on it.
	 */
	public void iniciaProceso(InfoPfs infoPfs, HashMap histRes, String fecIni, String fecFin, String colInd, HashMap histS, String clau){
		boolean tabSelectedCE = false;
		// Formatear la pantalla
		m_siThinlet.formatearPantalla("pfshist");
		// Informar campos de identificación
		m_siThinlet.rellenaInput("CAM_PFS_TIP_DOC",(String)infoPfs.get("CAM_PFS_TIP_DOC"));
		m_siThinlet.rellenaInput("CAM_PFS_LET_DOC",(String)infoPfs.get("CAM_PFS_LET_DOC"));
		m_siThinlet.rellenaInput("CAM_PFS_NUM_DOC",(String)infoPfs.get("CAM_PFS_NUM_DOC"));
		// A missing name or surname is shown as an empty string rather than passing null to the
		// input.
		String lsnombre = infoPfs.get("CAM_PFS_NOM")!=null ? (String)infoPfs.get("CAM_PFS_NOM") : "";
		String lsapellido = infoPfs.get("CAM_PFS_APE_1")!=null ? (String)infoPfs.get("CAM_PFS_APE_1") : "";
		String lsapellido2 = infoPfs.get("CAM_PFS_APE_2")!=null ? (String)infoPfs.get("CAM_PFS_APE_2") : "";
		m_siThinlet.rellenaInput("CAM_PFS_NOM",lsnombre);
		m_siThinlet.rellenaInput("CAM_PFS_APE_1",lsapellido);
		m_siThinlet.rellenaInput("CAM_PFS_APE_2",lsapellido2);

		// Fechas inicial y final seleccionadas
		m_siThinlet.rellenaInput("CAM_PFS_SEL_HIST_INI",fecIni);
		m_siThinlet.rellenaInput("CAM_PFS_SEL_HIST_FIN",fecFin);

		// ------ COLECTIVOS ESPECIALES --------------------------------------------------------------------------
		//si en las selecciones de histórico se ha indicado consulta de condiciones especiales, se presentan los datos correspondientes
		if (UtilesPfs.isHistSelected(histS, "CAM_PFS_SEL_HIST_COND_ESPE")){
			// The collective indicator is written only when given; otherwise the input keeps the
			// value set by formatearPantalla.
			if(colInd!=null)
				m_siThinlet.rellenaInput("CAM_PFS_SEL_HIST_COL_IND",colInd);
			tabSelectedCE = true; // Se mostrará la pestaña de condiciones especiales
			// Once a history is selected, histRes must hold its entry; a missing entry throws
			// NullPointerException here.
			List llistaHist = (List) ((HashMap)histRes.get("CAM_PFS_SEL_HIST_COND_ESPE")).get("AGR_HIS_COL_PRO_PFS_CONSULTADOS");
			if(clau.equals("CONSULTA_SEPE")) {
				m_siThinlet.rellenaTabla("AGR_PFS_HIS_COND_ESPE_SEPE",llistaHist);
				m_siThinlet.mostrarComp("TAB_AGR_PFS_HIS_COND_ESPE_SEPE");
				m_siThinlet.paginado("AGR_PFS_HIS_COND_ESPE_SEPE", "pnl_pag_AGR_PFS_HIS_COND_ESPE_SEPE", llistaHist);
				// The first sort is always ascending, on whatever column the combo currently
				// shows.
				ordenarTablaAsc("combo_CAM_HIS_COND_ESPE_SEPE");
			}
			else {
				m_siThinlet.rellenaTabla("AGR_PFS_HIS_COND_ESPE_CA",llistaHist);
				m_siThinlet.mostrarComp("TAB_AGR_PFS_HIS_COND_ESPE_CA");
				m_siThinlet.paginado("AGR_PFS_HIS_COND_ESPE_CA", "pnl_pag_AGR_PFS_HIS_COND_ESPE_CA", llistaHist);
				ordenarTablaAsc("combo_CAM_HIS_COND_ESPE_CA");
			}
		}
		// ---- CONFIDENCIAL ---------------------------------------------------------------------------------------
		//si en las selecciones de histórico se ha indicado consulta de confidencial, se presentan los datos correspondientes
		if (UtilesPfs.isHistSelected(histS, "CAM_PFS_SEL_HIST_CONFIDEN")){
			List llistaHist = (List) ((HashMap)histRes.get("CAM_PFS_SEL_HIST_CONFIDEN")).get("AGR_HIS_CONF_PFS_CONSULTADOS");
			if(clau.equals("CONSULTA_SEPE")) {
				m_siThinlet.rellenaTabla("AGR_PFS_HIS_CONFIDEN_SEPE",llistaHist);
				m_siThinlet.mostrarComp("TAB_AGR_PFS_HIS_CONFIDEN_SEPE");
				m_siThinlet.paginado("AGR_PFS_HIS_CONFIDEN_SEPE", "pnl_pag_AGR_PFS_HIS_CONFIDEN_SEPE", llistaHist);
				ordenarTablaAsc("combo_CAM_HIS_CONFIDEN_SEPE");
			}
			else {
				m_siThinlet.rellenaTabla("AGR_PFS_HIS_CONFIDEN_CA",llistaHist);
				m_siThinlet.mostrarComp("TAB_AGR_PFS_HIS_CONFIDEN_CA");
				m_siThinlet.paginado("AGR_PFS_HIS_CONFIDEN_CA", "pnl_pag_AGR_PFS_HIS_CONFIDEN_CA", llistaHist);
				ordenarTablaAsc("combo_CAM_HIS_CONFIDEN_CA");
			}
		}
		// If special conditions were shown, their tab gets focus even when confidential data is
		// also shown. Otherwise the confidential tab gets focus, even if neither history was
		// selected.
		selectProperTab(tabSelectedCE,clau);
	}

	public void ordenarTabla(String combo, String check){
		//Obtengo valor de Ascendente
		String ordenAsc = m_siThinlet.recuperaCheck(check);
		if(Debug.isMensajeEnabled())
			Debug.mensaje(this, "ordenAsc:", ordenAsc);
		// recuperaCheck must not return null; any value other than "S", ignoring case, sorts
		// descending.
		if(ordenAsc.equalsIgnoreCase("S"))//ASC
			ordenarTablaAsc(combo);
		else//DESC
			ordenarTablaDesc(combo);
	}

	/**
	 * Stores the chosen column with "0" so that recuperaOrdenTabla sorts ascending;
	 * ordenarTablaDesc differs only in storing "1".
	 */
	public void ordenarTablaAsc(String combo){
		m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT", m_siThinlet.getElementoSeleccionado(combo));
		m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT_AD","0");
		recuperaOrdenTabla(combo);
	}

	public void ordenarTablaDesc(String combo){
		if(Debug.isMensajeEnabled())
			Debug.mensaje(this, "Estamos en ordenar descendente");
		m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT", m_siThinlet.getElementoSeleccionado(combo));
		m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT_AD","1");
		recuperaOrdenTabla(combo);
	}

	public static Map getPaneles() {
		Map hPaneles = new HashMap();
		hPaneles.put("pfshist","pfs/pfshist");
		return hPaneles;
	}

	public static Map getDialogos()	{
		return new HashMap();
	}

	/**
	 * InterfaceAcciones
	 */
	 public void aceptar() {
   		// Returns to the identification delegate, which must already be registered; if it is not,
   		// the NullPointerException is caught and only logged.
   		try {
			((DelHistorialsProtegitsIden)m_siThinlet.misDelegados.get("DelHistorialsProtegitsIden")).iniciaProceso();
	   	} catch (Exception e) {
		  	if (Debug.isErrorEnabled())
		  		Debug.error(this, e, "aceptar(). Excepción.");
      	}
	}

	private void selectProperTab(boolean tabSelectedCE, String clau) {
		// Ir a la pestaña adecuada
		if(tabSelectedCE) {
			if(clau.equals("CONSULTA_SEPE"))
				m_siThinlet.iraComponente("TAB_AGR_PFS_HIS_COND_ESPE_SEPE");
			else
				m_siThinlet.iraComponente("TAB_AGR_PFS_HIS_COND_ESPE_CA");
		}	else {
			if(clau.equals("CONSULTA_SEPE"))
				m_siThinlet.iraComponente("TAB_AGR_PFS_HIS_CONFIDEN_SEPE");
			else
				m_siThinlet.iraComponente("TAB_AGR_PFS_HIS_CONFIDEN_CA");
		}
	}

	private void recuperaOrdenTabla(String combo){
		String cOrden = (String)m_siThinlet.getCloneIntercambio("ORDEN_TABLA_HIST_PROT");
		String tOrden = (String)m_siThinlet.getCloneIntercambio("ORDEN_TABLA_HIST_PROT_AD");
		List nomColumnas = null;
		// With no stored column, it defaults to the registration date and stores it, so later
		// calls find a value.
		if (cOrden==null) {
			if(combo.equalsIgnoreCase("combo_CAM_HIS_CONFIDEN_CA") || combo.equalsIgnoreCase("combo_CAM_HIS_CONFIDEN_SEPE"))
				cOrden = "CAM_PFS_HIS_COL_FEC_REG_SPE";
			else
				cOrden = "CAM_PFS_HIS_COL_FEC_REG_SPE";
			m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT",cOrden);
		}
		if (tOrden==null){
			tOrden = "0";
			m_siThinlet.setIntercambio("ORDEN_TABLA_HIST_PROT_AD", tOrden);
		}
		String taula;
		// The combo name picks the table; any combo not matched below falls to the SEPE special
		// conditions table.
		if(combo.equalsIgnoreCase("combo_CAM_HIS_CONFIDEN_CA"))
			taula = "AGR_PFS_HIS_CONFIDEN_CA";
		else if(combo.equalsIgnoreCase("combo_CAM_HIS_CONFIDEN_SEPE"))
			taula = "AGR_PFS_HIS_CONFIDEN_SEPE";
		else if(combo.equalsIgnoreCase("combo_CAM_HIS_COND_ESPE_CA")){
			// Only the CA special conditions table sorts on several columns: the chosen column,
			// then registration date, then registration number as tie-breakers. For example,
			// column X gives [X, FEC_REG, NUM_REG], while choosing FEC_REG itself gives [FEC_REG,
			// NUM_REG] with no duplicate.
			nomColumnas = new ArrayList();
			if(!cOrden.equalsIgnoreCase("CAM_PFS_HIS_COL_FEC_REG_SPE"))
				nomColumnas.add(cOrden);
			nomColumnas.add("CAM_PFS_HIS_COL_FEC_REG_SPE");
			nomColumnas.add("CAM_PFS_HIS_COL_NUM_REG_SPE");
			taula = "AGR_PFS_HIS_COND_ESPE_CA";
		}
		else
			taula = "AGR_PFS_HIS_COND_ESPE_SEPE";
		// tOrden is parsed as an int; a non-numeric stored value throws NumberFormatException.
		if(nomColumnas!=null && nomColumnas.size()>0)
			m_siThinlet.ordenaMultipleTabla(taula,Integer.parseInt(tOrden), nomColumnas);
		else
			m_siThinlet.ordenaTabla(taula, Integer.parseInt(tOrden),cOrden);
	}
}
