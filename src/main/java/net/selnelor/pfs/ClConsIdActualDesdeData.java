/*
 * Controls a query screen in mode "CONSULTA". An identification step comes first, handled by
 * DelConsIdActualDesdeDataIden, and its result is then accepted through DelConsIdActualDesdeData.
 * init loads panels and dialogs, runs the parent init and, only when inicioCorrecto is 0, fills in
 * missing delegates and starts the identification process. Exceptions raised during init are
 * logged and swallowed.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsIdActualDesdeData;
import net.selnelor.pfs.delegados.DelConsIdActualDesdeDataIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

public class ClConsIdActualDesdeData extends ClPfs implements IConsultaPfsIden,IConsultaPfs{
	public void init(){
		cargaPaneles();
		cargaDialogos();
		try{
			super.init();
			// With a nonzero inicioCorrecto, no delegate is added and no process starts.
			if(super.inicioCorrecto == 0)
			{
				if(misDelegados.get("DelCondicionaPfs") == null)	
				{
					misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "CONSULTA"));
				}
                                
				if(misDelegados.get("DelDialogoPfs") == null)
				{
					misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
				}

				if(misDelegados.get("DelUtilesPfs") == null)
				{
					misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
				}
                                
				// The identification delegate is created only if absent, then started whether it
				// was just created or already present.
				if(misDelegados.get("DelConsIdActualDesdeDataIden") == null)
				{
					misDelegados.put("DelConsIdActualDesdeDataIden", new DelConsIdActualDesdeDataIden(this));
				}
				( (DelConsIdActualDesdeDataIden) misDelegados.get("DelConsIdActualDesdeDataIden")).iniciaProceso();
			}
		}catch(Exception exception){
			if(Debug.isErrorEnabled())
				Debug.error(this,exception,"init(). Excepción.");
		}
	}

	protected void cargaPaneles(){
		// Fresh maps are built here without super.cargaPaneles(), unlike the deletion screen,
		// which merges with the parent's panels.
		misPaneles= new HashMap();
		misPaneles.putAll(DelConsIdActualDesdeDataIden.getPaneles());
		// Result panels are added last, so they override identification panels that share a key.
		misPaneles.putAll(DelConsIdActualDesdeData.getPaneles());
	}

	protected void cargaDialogos(){
		misDialogos= new HashMap();
		misDialogos.putAll(DelConsIdActualDesdeDataIden.getDialogos());
		misDialogos.putAll(DelConsIdActualDesdeData.getDialogos());
	}

	public void aceptarIdenPfs(){
		((DelConsIdActualDesdeDataIden)misDelegados.get("DelConsIdActualDesdeDataIden")).aceptar();
	}

	public void limpiarIdenPfs(){
		((DelConsIdActualDesdeDataIden)misDelegados.get("DelConsIdActualDesdeDataIden")).limpiar();
	}

	public void aceptarConsultaPfs(){
		((DelConsIdActualDesdeData)misDelegados.get("DelConsIdActualDesdeData")).aceptar();
        } 
}
