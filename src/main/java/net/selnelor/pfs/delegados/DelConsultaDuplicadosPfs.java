/*
 * Shows the duplicate natural persons returned by a duplicate search on the pfsconsdup screen, and
 * sorts that table on request. iniciaProceso takes the list found by DelConsultaDuplicadosPfsIden,
 * adds a reformatted birth date, a joined document id and a full name to each entry, then rebuilds
 * the screen and fills the INF_CON_DUP table. Component content and visibility come from the
 * oInfoPfs field, not from the list entries. aceptar passes control to the delegate registered as
 * DelConsultaDuplicadosPfsIden.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public class DelConsultaDuplicadosPfs implements InterfaceAcciones,
		InterfacePersonaFisica {

	private SiThinlet sithinlet = null;
	/**
	 * Created empty in the constructor; setContenidoComponentes and setEstadoComponentes read and
	 * write only this object, never the list entries.
	 */
	private InfoPfs oInfoPfs = null;

	public DelConsultaDuplicadosPfs(SiThinlet st) {
		sithinlet = st;
		oInfoPfs = new InfoPfs();
	}

 	/**
 	 * Every element must be an InfoPfs, and each is changed in place before the list fills the
 	 * table.
 	 */
 	public void iniciaProceso(ArrayList aListaPfs) {
 		
 		for (int i=0;i<aListaPfs.size();i++){
 			// This local hides the field of the same name, so these edits reach only the list
 			// entries.
 			InfoPfs oInfoPfs = (InfoPfs)aListaPfs.get(i);
 			String sTipoDoc = (String)oInfoPfs.get("CAM_PFS_TIP_DOC");
			String sNumDoc = (String)oInfoPfs.get("CAM_PFS_NUM_DOC");
			String sLetraDoc = (String)oInfoPfs.get("CAM_PFS_LET_DOC");
			String sNombre = (String)oInfoPfs.get("CAM_PFS_NOM");
			String sApellido1 = (String)oInfoPfs.get("CAM_PFS_APE_1");
			String sApellido2 = (String)oInfoPfs.get("CAM_PFS_APE_2");
			if (Debug.isMensajeEnabled())
				Debug.mensaje("oInfoPfs Actual:  " + oInfoPfs);
			String aFecha = (String)oInfoPfs.get("CAM_PFS_FEC_NAC");
			if(aFecha != null){
				// Only an 8-character value is rewritten, from yyyyMMdd order to dd-MM-yyyy; any
				// other length stays as it was.
				if(aFecha.length() == 8){
					aFecha = aFecha.substring(6,aFecha.length())+"-"+aFecha.substring(4,6)+"-"+aFecha.substring(0,4);
					oInfoPfs.put("CAM_PFS_FEC_NAC",aFecha);
				}
			}
			String sNombreCompleto = sApellido1+" "+sApellido2+", "+sNombre;
			// Type, number and letter are trimmed and joined with hyphens, so all three must be
			// present; the full name reads "surname1 surname2, name".
			String NIF = sTipoDoc.trim()+"-"+sNumDoc.trim()+"-"+sLetraDoc.trim();
			oInfoPfs.put("CAM_PFS_NIF_DOC",NIF);
			 
			oInfoPfs.put("CAM_PFS_NOM_COM",sNombreCompleto);
 		}
 		
		// The screen is cleared and loaded before any content, table or visibility step runs
		// against its components.
		sithinlet.removeAll();
		sithinlet.formatearPantalla("pfsconsdup");
		setContenidoComponentes();
		sithinlet.rellenaTabla("INF_CON_DUP", aListaPfs);
		setEstadoComponentes();
		
	}

	/**
	 * Ordena una lista por el campo basicamente
	 * @param pAgr
	 * @param pCombo
	 * @param pTipoOrd
	 */
	public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {
		if (Debug.isMensajeEnabled())
			Debug.mensaje(this,"START ordenar()");

		
		String lsnombre = sithinlet.recuperaCombo(pCombo);

		int liorden = 0;

		// A selected pTipoOrd gives order 0 and an unselected one gives 1; the column to sort by
		// is the value chosen in pCombo.
		if (!sithinlet.getBoolean(pTipoOrd, "selected"))
			liorden = 1;

		sithinlet.ordenaTabla(pAgr,liorden,lsnombre);
		
		if (Debug.isMensajeEnabled())
			Debug.mensaje(this,"END ordenar()");
	}
	
	public void aceptar(){
		finalizarAceptar(oInfoPfs);	
	}
	
	/**
	 * Builds a new map on each call, from screen name to its resource path.
	 */
	public static Map getPaneles(){
		Map mapa = new HashMap();
		mapa.put("pfsconsdup", "pfs/pfsconsdup");

		return mapa;
	}
	
	public static Map getDialogos(){
		Map mapa = new HashMap();
		mapa.put("dlgagrpfscolpro", "pfs/dialogos/dlgagrpfscolpro");
		
		return mapa;
	}
	
	
	protected void setEstadoComponentes(){
		// getProcedencia() must not return null here, or the check below throws.
		if(oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null) sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");      
		if(oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoPfs.getActivada()){
			((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
		}
		
		if(oInfoPfs.get("CAM_PFS_FEC_DES") == null) sithinlet.ocultarComp("CAM_PFS_FEC_DES");      
		
		Map procesos = null;
		ArrayList lAcciones = new ArrayList();
		// The action list starts empty and gets DEM.MODIFICAR only when the process is CAMBIO_ID,
		// compared without case.
		InfoProceso oInfoProceso = (InfoProceso)sithinlet.getCloneIntercambio("oInfoProceso");
		if(oInfoProceso != null && oInfoProceso.getProceso() != null && oInfoProceso.getProceso().equalsIgnoreCase("CAMBIO_ID")){
			lAcciones.add("DEM.MODIFICAR");
		}
		
		
		procesos = UtilesClienteReglas.filtraListaAcciones(sithinlet,lAcciones);
	
		// When actions remain, the same map fills all five row combos; otherwise the five action
		// panels and btn0_IR_3 are hidden.
		if(procesos != null && !procesos.isEmpty()){
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_2", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_3", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_4", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_5", procesos);
		}else{
			sithinlet.ocultarComp("pnl_ACCIONES_1");
			sithinlet.ocultarComp("pnl_ACCIONES_2");
			sithinlet.ocultarComp("pnl_ACCIONES_3");
			sithinlet.ocultarComp("pnl_ACCIONES_4");
			sithinlet.ocultarComp("pnl_ACCIONES_5");
			sithinlet.ocultarComp("btn0_IR_3");
		}
	
	}
	
	protected void setContenidoComponentes(){
		String grado = (String)oInfoPfs.get("CAM_PFS_GRA_MIN");
		// A grade starting with zero, such as "05", is cleared to null.
		if(grado != null && grado.startsWith("0")) oInfoPfs.put("CAM_PFS_GRA_MIN",null);
				
		
		String tipautadm = (String)oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		if(tipautadm != null ){
			String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC",tipautadm, null);
			oInfoPfs.put("CAM_PFS_IND_RES",restric);
		}
		
		String sFechaConfBD = (String) oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
		String sFechaConf_10 = null;
		if(sFechaConfBD != null){
			// Only the first 10 characters are kept under the display key, so any stored value
			// must be at least that long.
			sFechaConf_10 = sFechaConfBD.substring(0,10);
			oInfoPfs.put("CAM_PFS_FEC_IND_CONF",sFechaConf_10);
		}
		// The key ending in _10 gets the untruncated value, or null when there is no date.
		oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);
		
		ArrayList alColEsp;
		String sFechaRealBD;
		String sFechaReal_10;
		
		alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
		if(alColEsp != null && alColEsp.size() > 0){
			// Each special condition must be a HashMap; its date is cut to 10 characters and the
			// full value is kept under the _HHMM key.
			for (int i=0; i<alColEsp.size(); i++){
				sFechaRealBD = (String)((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
				sFechaReal_10 = null;
				if(sFechaRealBD != null){
					sFechaReal_10 = sFechaRealBD.substring(0,10);
					((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaReal_10);					
				}
				((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);
			}
		}		
	}
	
    	
    /**
     * The argument is not used; the cast needs DelConsultaDuplicadosPfsIden to be registered in
     * misDelegados.
     */
    protected void finalizarAceptar(InfoPfs infoPfs) {// Con esto lanzaremos la consulta de ip duplicado
    	((DelConsultaDuplicadosPfsIden)sithinlet.misDelegados.get("DelConsultaDuplicadosPfsIden")).iniciaProceso();
    	
    }
}
