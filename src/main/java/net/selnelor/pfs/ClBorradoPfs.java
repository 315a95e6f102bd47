/*
 * Controls the deletion screen for a person record. init loads panels and dialogs, runs the parent
 * init and, only when inicioCorrecto is 0, registers any missing delegates and starts the
 * identification step. Button handlers look delegates up by name in misDelegados and forward to
 * either the identification delegate or the deletion delegate. Exceptions thrown during init are
 * logged and not rethrown.
 */
package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelBorradoPfs;
import net.selnelor.pfs.delegados.DelBorradoPfsIden;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.interfaces.IBorradoPfs;
import net.selnelor.pfs.interfaces.IBorradoPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.sithinlet.util.Debug;

public class ClBorradoPfs extends ClPfs implements IBorradoPfsIden,IBorradoPfs,IConsultaPfs
{
	public void init()
	{
		// Panels and dialogs are loaded before super.init(), so they are in place when the parent
		// initialises.
		cargaPaneles();
		cargaDialogos();
		try
		{
			super.init();
			// Any nonzero value leaves the delegates unregistered and the identification process
			// not started.
			if(super.inicioCorrecto == 0)
			{
				// Each delegate is created only when its key is absent, so an instance already in
				// the map is kept.
				if(misDelegados.get("DelCondicionaPfs") == null)	
				{
					misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this,"BORRADO"));
				}
                                
				if(misDelegados.get("DelDialogoPfs") == null)
				{
					misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
				}

				if(misDelegados.get("DelUtilesPfs") == null)
				{
					misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
				}

				if(misDelegados.get("DelBorradoPfsIden") == null)
				{
					misDelegados.put("DelBorradoPfsIden", new DelBorradoPfsIden(this));
				}
				((DelBorradoPfsIden)misDelegados.get("DelBorradoPfsIden")).iniciaProceso();
			}
		}catch(Exception exception)
		{
			if(Debug.isErrorEnabled())
				Debug.error(this,exception,"init(). Excepción.");
		}
	}

	protected void cargaPaneles()
	{
		super.cargaPaneles();
		// putAll overwrites duplicate keys, so deletion panels replace identification or parent
		// panels that share a key. The dialogs below follow the same order.
		misPaneles.putAll(DelBorradoPfsIden.getPaneles());
		misPaneles.putAll(DelBorradoPfs.getPaneles());
	}

	protected void cargaDialogos()
	{
		super.cargaDialogos();
		misDialogos.putAll(DelBorradoPfsIden.getDialogos());
		misDialogos.putAll(DelBorradoPfs.getDialogos());
	}

	public void aceptarIdenPfs()
	{
		((DelBorradoPfsIden)misDelegados.get("DelBorradoPfsIden")).aceptar();
		try
		{
			// Once identification is accepted, the first tab of "tbd_Solapas" is selected. A
			// failure here is only logged as a message.
			Object tpnl_solapas=find("tbd_Solapas");
			setInteger(tpnl_solapas, "selected", 0);
		}catch(Exception e)
		{
			if(net.util.Debug.isMensajeEnabled())
				net.util.Debug.mensaje(ClBorradoPfs.class.getName()+"| "+e.getMessage());
		}
	}

	public void aceptarBorradoPfs()
	{
		((DelBorradoPfs)misDelegados.get("DelBorradoPfs")).aceptar();
	}

	public void cancelarBorradoPfs()
	{
		((DelBorradoPfs)misDelegados.get("DelBorradoPfs")).cancelar();
	}

	public void limpiarIdenPfs()
	{
		((DelBorradoPfsIden)misDelegados.get("DelBorradoPfsIden")).limpiar();
	}

	/**
	 * Navigation to another process is handed to the "DelConsultaPfs" delegate with the operation
	 * unchanged.
	 */
	public void irAProcesoPfs(String _operacion)
	{
		((DelConsultaPfs)misDelegados.get("DelConsultaPfs")).irAProcesoPfs(_operacion);
	}
}
