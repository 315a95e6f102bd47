/*
 * Runs the discrepancy synchronization for the SINCRONIZA_DISC_PGJ process on the "pfssincpgjiden"
 * panel. aceptar first validates the panel data with a CONSULTA request object, then sends a
 * SINCRONIZA_DISCREPANCIES_PGJ request to "Intermediacion" and shows the text it returns in a
 * popup. presentaResultados and ordenar show a given result list in a paged, sortable table.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public class DelSincDiscPgj extends DelPfsIden implements InterfaceAcciones{
	
	/**
	 * Holds the same SiThinlet that is passed to the superclass, kept here for direct access.
	 */
	private SiThinlet sithinlet = null;
	/**
	 * Holds the last request, which is replaced by the service's response after aceptar.
	 */
	private InfoProceso m_ip = null;
	private ArrayList aInfoPfsParam= null;
	private ArrayList aPantalla=null;
	
    protected ArrayList aErrors = new ArrayList();

	
	public DelSincDiscPgj(SiThinlet st) {
		super(st);
		sithinlet = st;
		aInfoPfsParam=new ArrayList();
		aPantalla=new ArrayList();

	}

	/**
	 * Only builds the panel; unlike the parent version it sets no default document type.
	 */
	public void iniciaProceso() {
		sithinlet.formatearPantalla("pfssincpgjiden");
	}
	
   
	/**
	 * Publishes the request under "oInfoProceso", fills and pages the table, then selects first
	 * surname as the sort column.
	 */
	public void presentaResultados(InfoProceso ip, ArrayList _aInfoPfsParam){
		aInfoPfsParam = _aInfoPfsParam;		
		
		sithinlet.setIntercambio("oInfoProceso", ip);
		
		this.rellenarPantalla(aInfoPfsParam);
		this.asgEstadoPantallaLli();
	}
	

	public static Map getPaneles(){
		Map mapa= new HashMap();
		mapa.put("pfssincpgjiden","pfs/pfssincpgjiden");
		return mapa;
	}

	   
	/**
	 * Sorts the table by the column chosen in the combo: order 0 when the toggle is selected, 1
	 * otherwise.
	 */
	public void ordenar( Object pAgr, Object pCombo, Object pTipoOrd ){
		if( Debug.isMensajeEnabled() ) {
			Debug.mensaje( this, "START ordenar()" );
			Debug.mensaje( this, "pAgr: " + pAgr );
			Debug.mensaje( this, "pCombo: " + pCombo );
			Debug.mensaje( this, "pTipoOrd: " + pTipoOrd );
		}
		String lsnombre = sithinlet.recuperaCombo( pCombo );
		int liorden = 0;
		
		if(!sithinlet.getBoolean( pTipoOrd, "selected" )){
                liorden = 1;
		}
		sithinlet.ordenaTabla(pAgr, liorden, lsnombre);
		
		if ( Debug.isMensajeEnabled() )
			Debug.mensaje( this, "END ordenar()" );
	}

	
	
	
	private void asgEstadoPantallaLli(){
		sithinlet.seleccionarCombo("combo_cons","CAM_PFS_APE_1");
	}
	
	
    /**
     * Every request here is built with this class's process code and the current value tables.
     */
    private InfoProceso getInfoProceso(String comando) {
        return new InfoProceso("PFS", getProceso(), "", comando, sithinlet.getTablasValores());
    }
	
	
	private void rellenarPantalla(ArrayList aInfoPfsParam) {
		if( Debug.isMensajeEnabled() ) Debug.mensaje(this, "rellenar la tabla.");
		sithinlet.rellenaTabla("INFO_CONS", aInfoPfsParam);
		
		if( Debug.isMensajeEnabled() ) Debug.mensaje(this, "paginar la tabla ");
		sithinlet.paginado("INFO_CONS","pnl_pag_INFO_CONS",aInfoPfsParam);
		
        if( Debug.isMensajeEnabled() ) Debug.mensaje(this, "rellenarPantala - fin");
	}
    
	public void limpiar(){
		sithinlet.limpiar("pfssincpgjiden");
	}
	
	
	/**
	 * Only the CONSULTA object is used for validation; it is replaced before sending.
	 */
	public void aceptar(){
		if (sithinlet.validaCaducados(getNombrePanelPrincipal())) {
			
			boolean esCompleto=sithinlet.estaCompleto("pfssincpgjiden");
			
			if (!esCompleto){
	            String sMensajesCompleto = sithinlet.getMensajeCompleto();
	            sithinlet.verMsjEmergente(sMensajesCompleto);
				return;
			}		
			
			HashMap hPantalla = sithinlet.recuperaPanel("pfssincpgjiden");
			
			
			this.m_ip = this.getInfoProceso("CONSULTA");
            InfoPfs oInfoPfs = new InfoPfs();
            oInfoPfs.putAll(hPantalla);
            
            if(!validaDatos(this.m_ip, oInfoPfs)) {
            	if (this.sithinlet.verBotonErrores("bt_error", this.m_ip)) {
                    this.sithinlet.verMsjError();
            	}
            } else {
				
				this.m_ip = this.getInfoProceso("SINCRONIZA_DISCREPANCIES_PGJ");
				// Data slot 0 carries the panel fields and slot 1 an empty map; the response text
				// is then read from slot 1.
				this.m_ip.addDatos(hPantalla);
				this.m_ip.addDatos(new HashMap());
				
				this.m_ip = (InfoProceso)this.sithinlet.procesarPeticion(this.m_ip, "Intermediacion");
				
				// Errors, warnings and informative messages all show the error button with the
				// extra true flag.
				if (this.m_ip.getMapaMsgErrores() != null && !this.m_ip.getMapaMsgErrores().isEmpty()) {
					this.sithinlet.verBotonErrores("bt_error", this.m_ip, true);
				}
				if((this.m_ip.getMapaMsgAdvertencias() != null && !this.m_ip.getMapaMsgAdvertencias() .isEmpty()) || 
						(this.m_ip.getMapaMsgInformativos() != null && !this.m_ip.getMapaMsgInformativos().isEmpty())) {
					this.sithinlet.verBotonErrores("bt_error", this.m_ip, true);
				}
				
				
				// Slot 1 of the response must be a String. When there are more than three slots,
				// slot 2 is appended on a new line; with exactly three, only slot 1 is shown.
				String passosRealitzats = (String)this.m_ip.getDatos().get(1);
				if(this.m_ip.getDatos().size() > 3) {
					passosRealitzats += "\n" + (String)this.m_ip.getDatos().get(2);	
				}
				
				this.sithinlet.verMsjEmergente(passosRealitzats);

            }
			
		}
	}	
	
    protected String getProceso() {
    	return "SINCRONIZA_DISC_PGJ";
    }
	
	
	/**
	 * Uppercases the document letter only when the field has a value.
	 */
	public void mayusLetDoc(){
		if (this.sithinlet.estaInformado("CAM_PFS_LET_DOC")) {
			this.sithinlet.rellena("CAM_PFS_LET_DOC", ((String)this.sithinlet.recupera("CAM_PFS_LET_DOC")).toUpperCase());
		}
	}  
	
}
