package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelDuplicidadesPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelAltaPfsIden;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.selnelor.pfs.interfaces.IAltaPfs;
import net.selnelor.pfs.interfaces.IAltaPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IModificacionPfs;
import net.selnelor.sithinlet.util.Debug;

/***
 * 
 * ClAltaPfs.java
 * 
 * @see net.selnelor.pfs.ClPfs
 * @see net.selnelor.pfs.interfaces.IAltaPfsIden
 * @see net.selnelor.pfs.interfaces.IAltaPfs
 * @see net.selnelor.pfs.interfaces.IModificacionPfs
 * @see net.selnelor.pfs.interfaces.IConsultaPfs
 * 
 * 
 */

public class ClAltaPfs extends ClPfs implements IAltaPfsIden, IAltaPfs, IModificacionPfs, IConsultaPfs {

	/***
	 * Constructor
	 */

	public ClAltaPfs() {
		// Registration of the panels and dialogs is left to the parent, through the overrides
		// below.
		super();
	}

	/**** Inicializamos */
	public void init() {
		// Panels and dialogs are loaded before super.init(), and delegates are created only when
		// inicioCorrecto is 0.
		this.cargaPaneles();
		this.cargaDialogos();
		try {
			super.init();
			if (super.inicioCorrecto == 0) {
				/** Si hemos ido ok */
				if (misDelegados.get(DelCondicionaPfs.class.getSimpleName()) == null)
					misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this, "ALTA"));
				// Each delegate is created only when its key is missing, so a repeated init keeps
				// the instances in place.
				if (misDelegados.get(DelDialogoPfs.class.getSimpleName()) == null)
					misDelegados.put(DelDialogoPfs.class.getSimpleName(), new DelDialogoPfs(this));
				if (misDelegados.get(DelUtilesPfs.class.getSimpleName()) == null)
					misDelegados.put(DelUtilesPfs.class.getSimpleName(), new DelUtilesPfs(this));
				// The duplicates delegate is created only together with a new DelAltaPfsIden. It
				// receives its own DelAltaPfs instance, which is not stored in misDelegados by
				// this method.
				if (misDelegados.get(DelAltaPfsIden.class.getSimpleName()) == null) {
					misDelegados.put(DelAltaPfsIden.class.getSimpleName(), new DelAltaPfsIden(this));
					misDelegados.put(DelDuplicidadesPfs.class.getSimpleName(), new DelDuplicidadesPfs(this, new DelAltaPfs(this)));
				}
				((DelAltaPfsIden) misDelegados.get(DelAltaPfsIden.class.getSimpleName())).iniciaProceso();
			}
		}
		catch (Exception e) {
			// Exceptions from the parent init or from starting the process are logged and
			// swallowed.
			if (Debug.isErrorEnabled())
				Debug.error(this, e, "init(). Excepción.");
		}
	}

	/**
	 * Cargamos los paneles que utilice la aplicación, los heredados llamando al super.
	 */
	protected void cargaPaneles() {
		super.cargaPaneles();
	}

	/***
	 * Cargamos los diálogos que utilice la aplicación, los heredados llamando al super.
	 */
	protected void cargaDialogos() {
		super.cargaDialogos();
	}

	/**
	 * Ejecutamos la acción de Aceptar de la pestaña de identificación.
	 */
	public void aceptarIdenPfs() {
		((DelAltaPfsIden) misDelegados.get(DelAltaPfsIden.class.getSimpleName())).aceptar();
		try {
			// After accepting, tbd_Solapas returns to its first tab, index 0. A failure here only
			// produces a message.
			this.setInteger(this.find("tbd_Solapas"), "selected", 0);
		}
		catch (Exception err) {
			if (net.util.Debug.isMensajeEnabled())
				net.util.Debug.mensaje(ClAltaPfs.class.getName() + "| " + err.getMessage());
		}
	}

	/**
	 * Ejecutamos la acción de limpiar de la pestaña de identificación.
	 */
	public void limpiarIdenPfs() {
		((DelAltaPfsIden) misDelegados.get(DelAltaPfsIden.class.getSimpleName())).limpiar();
	}

	/**
	 * Ejecutamos la acción de continuar el flujo del alta.
	 */
	public void continuarFlujoAltaPfs() {
		((DelAltaPfs) misDelegados.get(DelAltaPfs.class.getSimpleName())).continuarFlujo();
	}

	/**
	 * Ejecutamos la acción de continuar el flujo de la modificación.
	 */
	public void continuarFlujoModificacionPfs() {
		((DelModificacionPfs) misDelegados.get(DelModificacionPfs.class.getSimpleName())).continuarFlujo();
	}

	/**
	 * Ejecutamos la operación elegida en el combo de la pantalla de consulta.
	 */
	public void irAProcesoPfs(String _operacion) {
		((DelConsultaPfs) misDelegados.get(DelConsultaPfs.class.getSimpleName())).irAProcesoPfs(_operacion);
	}

}
