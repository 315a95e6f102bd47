package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.pfs.delegados.DelHistorialsProtegits;
import net.selnelor.pfs.delegados.DelHistorialsProtegitsIden;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Protected histories client; the Iden delegate handles identification and DelHistorialsProtegits
 * the result tables.
 */
@SuppressWarnings("unchecked")
public class ClHistorialsProtegits extends SiThinlet {

	public ClHistorialsProtegits() {
		super();
	}
	
	/**
	 * init
	 */
	@Override
	public void init(){
		// Panels, dialogs and delegates are all loaded before super.init(), in that order.
		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Inicio de Historiales");
		// Cargamos paneles
		cargaPaneles();
		// Cargamos diálogos
		cargaDialogos();
		// Cargamos delegados
		cargaDelegados();
		try{
		    super.init();
			// Only when the base init returns 0 is the identification process started.
			if (super.inicioCorrecto == 0){		    
			    DelHistorialsProtegitsIden oDelHistProtIden = (DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden");
			    oDelHistProtIden.iniciaProceso();						
			}
		}
		catch (final Exception pException){
			if (Debug.isErrorEnabled())
				Debug.error(this, pException, "Excepción");
		}
	}
	
	
	/**
	 * init. Este init se hace cargo de que pueda ser inicializado como un objeto de tipo InfoProceso.
	 * @param oInicio
	 */
	public void init(Object oInicio){
		// Start variant that accepts an InfoProceso carrying the InfoPfs to query.
		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Inicio de Historiales");
		// Cargamos paneles
		cargaPaneles();
		// Cargamos diálogos
		cargaDialogos();
		// Cargamos delegados
		cargaDelegados();
		try{
		    super.init();
			if (super.inicioCorrecto == 0){		    
			    // A null or non-InfoProceso start falls back to the plain start on the delegate
			    // made by cargaDelegados.
			    if (oInicio != null) {
			        if (oInicio instanceof InfoProceso) {
			            // Replaces the Iden delegate created in cargaDelegados with a new instance
			            // before starting it with data.
			            misDelegados.put("DelHistorialsProtegitsIden", new DelHistorialsProtegitsIden(this));
			            // Expects slot 0 to hold a HashMap with an InfoPfs under "infoPfs"; a
			            // wrong type throws, and the exception is only logged below.
			            HashMap hDatosConsulta = (HashMap)((InfoProceso)oInicio).getDatos(0);
			            InfoPfs oInfoPfs = (InfoPfs)hDatosConsulta.get("infoPfs");
			            DelHistorialsProtegitsIden oDelHistProtIden = (DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden");
			            oDelHistProtIden.iniciaProceso(oInfoPfs);
			        }
			        else {
			            DelHistorialsProtegitsIden oDelHistProtIden = (DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden");
			            oDelHistProtIden.iniciaProceso();
			        }
			    }
			    else {
			        DelHistorialsProtegitsIden oDelHistProtIden = (DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden");
			        oDelHistProtIden.iniciaProceso();
			    }
			}
		}
		catch (final Exception pException){
			// Any failure during start is logged and init returns without rethrowing.
			if (Debug.isErrorEnabled())
				Debug.error(this, pException, "Excepción");
		}
	}
	
	/**
	 * aceptarHistorialesIden.
	 */
	public void aceptarHistorialesIden() {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).aceptar();
	}
	
	/**
	 * acceptarHistorials. 
	 */
	public void acceptarHistorials() {	    
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).aceptar();
	}
	
	
	/**
	 * limpiarHistorialesIden.
	 */
	public void limpiarHistorialesIden(final String lspanel) {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).limpiar(lspanel);
	}
	
	/** canviarVisibilitatPanel
	 * 
	 */
	public void canviarVisibilitatPanel() {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).canviarVisibilitatPanel();
	}
	
	/**
	 * 
	 * @param camp
	 */
	public void desactivaCampsHist(String camp) {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).desactivaCampsHist(camp);
	}
	
	/** desactivaCampsHist
	 * 
	 * @param camp1
	 * @param camp2
	 */
	public void desactivaCampsHist(String camp1 ,String camp2) {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).desactivaCampsHist(camp1 , camp2);
	}
	
	/**
	 * deshabilitaCheck
	 * @param nextCheckName
	 * @param actualCheckName
	 * @param surceTableName
	 * 
	 * En función AGR_PFS, indica el campo que debe estar deshabilitado (nextCheckName) 
	 * El campo actualCheckName, indica el campo seleccionado y la tabla surceTableName, indica la tabla donde se encuentran los datos de interés.
	 *  
	 */
	public void deshabilitaCheck(String nextCheckName , String actualCheckName , String surceTableName) {
		((DelHistorialsProtegitsIden)misDelegados.get("DelHistorialsProtegitsIden")).deshabilitaCheck(nextCheckName ,actualCheckName ,surceTableName );
	}
	/**
	 * ordenarTablaCECA
	 * Funcia que ordenara les dades amb normal per la columna VC_CAM_HIS_COND_ESPE_CA i que aquest descendeixi per la columna del grup.
	 */
	public void ordenarTablaCECA() {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTabla("combo_CAM_HIS_COND_ESPE_CA" , "asc_AGR_PFS_HIS_COND_ESPE_CA");
	}
	
	/**
	 * ordenarTablaCDCA
	 * Funcia que ordenara les dades amb normal per la columna VC_CAM_HIS_CONFIDEN_CA i que aquest descendeixi per la columna del grup.
	 */
	public void ordenarTablaCDCA() {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTabla("combo_CAM_HIS_CONFIDEN_CA" , "asc_AGR_PFS_HIS_CONFIDEN_CA");
	}
	
	/**
	 * ordenarTablaCESEPE
	 * Funcia que ordenara les dades amb normal per la columna VC_CAM_HIS_COND_ESPE_SEPE i que aquest descendeixi per la columna del grup.
	 */
	public void ordenarTablaCESEPE() {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTabla("combo_CAM_HIS_COND_ESPE_SEPE" , "asc_AGR_PFS_HIS_COND_ESPE_SEPE");
	}
	
	/**
	 * ordenarTablaCDSEPE
	 * Funcia que ordenara les dades amb normal per la columna VC_CAM_HIS_CONFIDEN_SEPE i que aquest descendeixi per la columna del grup.
	 */
	public void ordenarTablaCDSEPE() {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTabla("combo_CAM_HIS_CONFIDEN_SEPE" , "asc_AGR_PFS_HIS_CONFIDEN_SEPE");
	}
	
	/**
	 * 
	 * @param fieldToOrder
	 * @param checkFieldName
	 */
	public void ordenarTabla (String fieldToOrder , String checkFieldName) {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTabla(fieldToOrder, checkFieldName);
	}
	
	/**
	 * ordenarTablaDesc
	 * 
	 * Ordena la tabla segun el nombre del campo pasado por argumentos de forma descendente.
	 * 
	 * @param fieldToOrder nombre del campo por el que se quiere ordernar
	 * 
	 */
	public void ordenarTablaDesc (String fieldToOrder) {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTablaDesc(fieldToOrder);
	}
	
	/**
	 * ordenarTablaAsc
	 * 
	 * Ordena la tabla segun el nombre del campo pasado por argumentos de forma ascendente.
	 * 
	 * @param fieldToOrder nombre del campo por el que se quiere ordernar
	 */
	public void ordenarTablaAsc (String fieldToOrder) {
		((DelHistorialsProtegits)misDelegados.get("DelHistorialsProtegits")).ordenarTablaAsc(fieldToOrder);
	}
	
	/**
     * Condicionamos los campos de identificación solicitados.
     * @param pTag - Identificador del campo a modificar
     */
    public boolean condicionaCamposIdenPfs(final String pTag) {
    	// Result of the conditioning delegate, created in "CONSULTA_HIST_PROTEGIDA" mode, is
    	// returned as is.
    	if (Debug.isMensajeEnabled())
    		Debug.mensaje(this, "Condiciona Campos Iden Pfs. Campo", pTag);
    	return ((DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCamposIden(pTag);
    }
    
	/**
	 * CargaPaneles
	 */
	protected void cargaPaneles () {
		misPaneles = new HashMap();
		misPaneles.putAll(DelHistorialsProtegitsIden.getPaneles());
		// On equal keys the results delegate's panels replace those from the Iden delegate.
		misPaneles.putAll(DelHistorialsProtegits.getPaneles());
	}
	
	/**
	 * cargaDialogos
	 */
	protected void cargaDialogos () {
		misDialogos = new HashMap();
		misDialogos.putAll(DelHistorialsProtegitsIden.getDialogos());
		misDialogos.putAll(DelHistorialsProtegits.getDialogos());
	}
	
	
	/**
	 * cargaDelegados
	 */
	private void cargaDelegados () {
		// A fresh map each call, so a second init drops earlier delegate state.
		misDelegados = new HashMap();
		misDelegados.put("DelHistorialsProtegitsIden", new DelHistorialsProtegitsIden(this));
		misDelegados.put("DelHistorialsProtegits", new DelHistorialsProtegits(this));
		// The mode string selects the rule set the conditioning delegate applies to this screen's
		// fields.
		misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONSULTA_HIST_PROTEGIDA"));
	}
	
}
