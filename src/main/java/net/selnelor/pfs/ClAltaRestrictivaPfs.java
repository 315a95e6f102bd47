/*
 * Adds restrictive-field handling on top of the person-entry screen it extends. The
 * field-conditioning delegate is registered in mode "ALTA_RESTRICTIVA_PFS" before the parent's
 * init runs. After identification is accepted, or after either form is cleared, the restrictive
 * fields are refreshed through the shared DelUtilesPfs entry in misDelegados.
 */
package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.interfaces.InterfacePersonaFisica;

public class ClAltaRestrictivaPfs 
	extends ClAltaPfs
	implements InterfacePersonaFisica
{
	public void aceptarIdenPfs()
	{
		super.aceptarIdenPfs();
                
                // The refresh is skipped whenever a "DelActivacionPfs" delegate is registered, so
                // only screens without that delegate get it here.
                if ( misDelegados.get("DelActivacionPfs") == null )
                {   
                    ( ( DelUtilesPfs ) misDelegados.get("DelUtilesPfs") ).updateCamposRestrictivos();
                }
	}

	public void init()
	{
		// The delegate is created only if absent. Doing this before super.init() puts it in the
		// map while the parent's init runs.
		if(misDelegados.get("DelCondicionaPfs") == null)	
			misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this,"ALTA_RESTRICTIVA_PFS"));
		super.init();
	}

	public boolean condicionaCamposPfs(String sCampo)
	{
		// The returned value comes only from the conditioning delegate. The two
		// domicile-obligation calls after it run on every call and do not change the result.
		boolean bCorrecto = ((DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCampos(sCampo);
		
		// obligatoriedad de los domicilios segun el pais
		((DelUtilesPfs) misDelegados.get("DelUtilesPfs")).cambiaObligatoriedadDomicilio ("CAM_PFS_PAI_RES","CAM_PFS_DOM_RES_EXT_2");
			
		((DelUtilesPfs) misDelegados.get("DelUtilesPfs")).cambiaObligatoriedadDomicilio ("CAM_PFS_PAI_NOT","CAM_PFS_DOM_NOT_EXT_2");
		
		return bCorrecto;
	}

	/**
	 * Clearing comes first, then the restrictive fields are reapplied to the emptied form.
	 */
	public void limpiarAltaPfs()
	{
		((DelAltaPfs)misDelegados.get("DelAltaPfs")).limpiar();
                ( ( DelUtilesPfs ) misDelegados.get("DelUtilesPfs") ).updateCamposRestrictivos();
	}
        
        public void limpiarModificacionPfs() {
            ((DelModificacionPfs)misDelegados.get("DelModificacionPfs")).limpiar();
            ( ( DelUtilesPfs ) misDelegados.get("DelUtilesPfs") ).updateCamposRestrictivos();
        }
        
}
