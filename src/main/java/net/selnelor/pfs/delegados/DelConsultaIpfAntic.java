/*
 * Shows the result of an anticipated-id query on the pfsconsidantic screen. The identification
 * delegate passes it the returned data. It adds a display name, then fills the panel, whose name
 * is the same as the screen's.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;

public class DelConsultaIpfAntic implements InterfaceAcciones,InterfacePersonaFisica{

	private static final String pantalla = "pfsconsidantic";
	private SiThinlet sithinlet = null;
	
	public DelConsultaIpfAntic(SiThinlet st) {
		sithinlet = st;
	}

	public void iniciaProceso(HashMap dades){
		sithinlet.removeAll();		 
 		sithinlet.formatearPantalla(getPantalla()); 		
 		// Writes "surname1 surname2, visible name" into the caller's map before it fills the
 		// panel.
 		String nomComplet= (String)dades.get("CAM_PFS_APE_1")+" "+(String)dades.get("CAM_PFS_APE_2")+", "+(String)dades.get("CAM_PFS_NOM_VIS");
 		dades.put("CAM_AGR_PFS_NOM_APE",nomComplet);
 		sithinlet.rellenaPanel(getPanel(), dades); 
	}
	
	/**
	 * Registers the screen in the shared misPaneles map instead of returning a map.
	 */
	public void getPaneles(){
		sithinlet.misPaneles.put(getPantalla(),"pfs/" + getPantalla());
	}
	
	protected String getPantalla() {
		return pantalla;	
	}
	
	protected String getPanel() {
		return pantalla;	
	}
}
