package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelActivacionPfs;
import net.selnelor.pfs.delegados.DelActivacionPfsIden;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.selnelor.pfs.interfaces.IActivacionPfs;
import net.selnelor.pfs.interfaces.IActivacionPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.sithinlet.util.Debug;

/***
 * 
 * ClActivacionPfs.java
 * 
 * @see net.selnelor.pfs.ClPfs
 * @see net.selnelor.pfs.interfaces.IActivacionPfsIden
 * @see net.selnelor.pfs.interfaces.IActivacionPfs
 * @see net.selnelor.pfs.interfaces.IConsultaPfs
 * 
 * 
 */

public class ClActivacionPfs extends ClPfs implements IActivacionPfsIden, IActivacionPfs, IConsultaPfs {

	/***
	 * Constructor
	 */

	public ClActivacionPfs() {
		super();
	}
	/**** Inicializamos */
	public void init() {
		// Panels and dialogs are registered before super.init() so the subclass entries already
		// exist when the parent initialises.
		this.cargaPaneles();
		this.cargaDialogos();
		try {
			super.init();
			// Delegates are created only when the parent reports inicioCorrecto equal to 0.
			// Otherwise misDelegados holds none of them and the tab actions below find nothing.
			if (super.inicioCorrecto == 0) {
				/** Si hemos ido ok */
				if (misDelegados.get(DelCondicionaPfs.class.getSimpleName()) == null)
					misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
				// A delegate is added only when its key is absent, so calling init again keeps the
				// existing instances.
				if (misDelegados.get(DelDialogoPfs.class.getSimpleName()) == null)
					misDelegados.put(DelDialogoPfs.class.getSimpleName(), new DelDialogoPfs(this));
				if (misDelegados.get("DelUtilesPfs") == null)
					misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
				if (misDelegados.get(DelActivacionPfsIden.class.getSimpleName()) == null)
					misDelegados.put("DelActivacionPfsIden", new DelActivacionPfsIden(this));
				((DelActivacionPfsIden) misDelegados.get("DelActivacionPfsIden")).iniciaProceso();
			}
		}
		catch (Exception e) {
			// Any exception from the parent init or from starting the process is logged and
			// swallowed, so init never throws.
			if (Debug.isErrorEnabled())
				Debug.error(this, e, "init(). Excepción.");
		}
	}

	/**
	 * Cargamos los paneles que utilice la aplicación. Es esta clase hija colocamos los nuestros pero dejamos también los heredados llamando al
	 * super.
	 */
	protected void cargaPaneles() {
		super.cargaPaneles();
		// putAll overwrites keys already loaded by the parent. On a clash the delegate's entry
		// wins, and DelActivacionPfs wins over DelActivacionPfsIden.
		misPaneles.putAll(DelActivacionPfsIden.getPaneles());
		misPaneles.putAll(DelActivacionPfs.getPaneles());
	}

	/***
	 * Cargamos los diálogos que utilice la aplicación. Es esta clase hija colocamos los nuestros pero dejamos también los heredados llamando al
	 * super.
	 */
	protected void cargaDialogos() {
		super.cargaDialogos();
		misDialogos.putAll(DelActivacionPfsIden.getDialogos());
		misDialogos.putAll(DelActivacionPfs.getDialogos());
	}

	/**
	 * Ejecutamos la acción de Aceptar de la pestaña de identificación.
	 */
	public void aceptarIdenPfs() {
		((DelActivacionPfsIden) misDelegados.get("DelActivacionPfsIden")).aceptar();
		try {
			// After accepting, tbd_Solapas is moved to its first tab, index 0. A failure here is
			// only reported as a message.
			this.setInteger(this.find("tbd_Solapas"), "selected", 0);
		}
		catch (Exception err) {
			if (net.util.Debug.isMensajeEnabled())
				net.util.Debug.mensaje(ClActivacionPfs.class.getName() + "| " + err.getMessage());
		}
	}

	/**
	 * Ejecutamos la acción de limpiar de la pestaña de identificación.
	 */
	public void limpiarIdenPfs() {
		((DelActivacionPfsIden) misDelegados.get("DelActivacionPfsIden")).limpiar();
	}

	public void continuarFlujoAltaPfs() {
		((DelAltaPfs) misDelegados.get("DelAltaPfs")).continuarFlujo();
	}

	public void continuarFlujoModificacionPfs() {
		((DelModificacionPfs) misDelegados.get("DelModificacionPfs")).continuarFlujo();
	}

	public void irAProcesoPfs(String _operacion) {
		((DelConsultaPfs) misDelegados.get("DelConsultaPfs")).irAProcesoPfs(_operacion);
	}

}
