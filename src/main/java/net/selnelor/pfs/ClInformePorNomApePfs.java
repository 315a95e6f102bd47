package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.pfs.delegados.DelInformePorNomApePfs;
import net.selnelor.pfs.delegados.DelInformePorNomApePfsSepe;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Pantalla principal de búsqueda de personas físicas.
 * 
 * @extends	SiThinlet
 */
public class ClInformePorNomApePfs extends SiThinlet implements
		IConsultaPfsIden {

	/**
	 * Punto de partida cuando se inicia el applet
	 * 
	 */
	@Override
	public void init() {
		// Panels and dialogs are filled before super.init(). Delegates are created only after it,
		// and only when inicioCorrecto is 0.
		cargaPaneles();

		cargaDialogos();

		try {
			// Any exception thrown here or while building delegates goes to the catch below. It is
			// logged only when error logging is on, and init() still returns normally.
			super.init();

			if (super.inicioCorrecto == 0) {
				// Delegado con el que vamos a condicionar los campos
				if (misDelegados.get("DelCondicionaPfs") == null) {
					// Existing entries are kept. Each delegate is created only if no delegate is
					// registered under that key yet.
					misDelegados.put("DelCondicionaPfs",
							new DelCondicionaPfs(this, "INFORME_POR_NOM_APE"));
				}
				if (misDelegados.get("DelDialogoPfs") == null) {
					misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
				}
				if (misDelegados.get("DelInformePorNomApePfsSepe") == null) {
					misDelegados.put("DelInformePorNomApePfsSepe",
							new DelInformePorNomApePfsSepe(this));
				}
				if (misDelegados.get("DelInformePorNomApePfs") == null) {
					misDelegados.put("DelInformePorNomApePfs",
							new DelInformePorNomApePfs(this));
				}

				((DelInformePorNomApePfs) misDelegados
						.get("DelInformePorNomApePfs")).iniciaProceso();
			}
		} catch (Exception exception) {
			// The exception is not rethrown, so the applet goes on running without the delegates
			// that were not yet registered.
			if (Debug.isErrorEnabled()) {
				Debug.error(this, exception, "init(). Excepci\u00f3n.");
			}
		}
	} // End. init().

	/**
	 * Condiciona campos según el flujo de negocio.
	 * 
	 * @param campo
	 *            id del objeto que notifica el cambio
	 * @return Booleano: true si ha habido cambio en algún objeto
	 */
	public boolean condicionaCamposPfs(String campo) {
		// If init() did not register the delegate, it is created here with the one-argument
		// constructor, without the "INFORME_POR_NOM_APE" flow name used in init().
		if (misDelegados.get("DelCondicionaPfs") == null) {
			misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
		}

		// Returns whatever the delegate reports: true if some field changed.
		return ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs"))
				.condicionaCampos(campo);
	}

	/**
	 * Carga paneles del applet
	 */
	protected void cargaPaneles() {
		// Replaces any earlier map, so only the panels of DelInformePorNomApePfs remain.
		misPaneles = new HashMap<>();

		misPaneles.putAll(DelInformePorNomApePfs.getPaneles());
	}

	/**
	 * Carga diálogos del applet
	 */
	protected void cargaDialogos() {
		// Replaces any earlier map, so only the dialogs of DelInformePorNomApePfs remain.
		misDialogos = new HashMap<>();

		misDialogos.putAll(DelInformePorNomApePfs.getDialogos());
	}

	/**
	 * Evento onChange del checkbox. El usuario cambia el estado del checkbox Ca
	 * activacion cuenta
	 */
	public void CAinfnomape() {
		((DelInformePorNomApePfs) misDelegados.get("DelInformePorNomApePfs"))
				.cambioEnCA();
	}

	/**
	 * Evento onClick del botón Aceptar
	 */
	@Override
	public void aceptarIdenPfs() {
		((DelInformePorNomApePfs) misDelegados.get("DelInformePorNomApePfs"))
				.aceptar();
	}

	/**
	 * Evento onClick del botón Limpiar
	 */
	@Override
	public void limpiarIdenPfs() {
		((DelInformePorNomApePfs) misDelegados.get("DelInformePorNomApePfs"))
				.limpiar();
	}

	/**
	 * 
	 * Refresca tabla del panel con resultados
	 * 
	 */
	public void refrescarLliConsSepeE() {
		((DelInformePorNomApePfsSepe) misDelegados
				.get("DelInformePorNomApePfsSepe")).refrescar();
	}

	/**
	 * Evento onClick del botón Consultar Tabla
	 */
	public void consultarLliConsSepeE() {
		((DelInformePorNomApePfsSepe) misDelegados
				.get("DelInformePorNomApePfsSepe")).consultar();
	}

	/**
	 * Borrar Tabla resultados de la busqueda
	 */
	public void borrarLliConsSepeE() {
		((DelInformePorNomApePfsSepe) misDelegados
				.get("DelInformePorNomApePfsSepe")).borrar();
	}

	/**
	 * Ordenar columnas tabla resultados
	 * 
	 * @param pagr
	 * @param pcombo
	 * @param pasc
	 */
	public void ordenar(Object pagr, Object pcombo, Object pasc) {
		((DelInformePorNomApePfsSepe) misDelegados
				.get("DelInformePorNomApePfsSepe")).ordenar(pagr, pcombo, pasc);
	}

	/**
	 * Condiciona campos Panel Iden
	 */
	@Override
	public boolean condicionaCamposIdenPfs(String campo) {
		// Unlike condicionaCamposPfs, this does not create the delegate, so it relies on init()
		// having registered it.
		return ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs"))
				.condicionaCamposIden(campo);
	}

	/**
	 * Controla que campos se han cambiado según el flujo de negocio.
	 */
	public void setCamposPfs(String objeto) {
		if (Debug.isMensajeEnabled()) {
			Debug.mensaje(this, "setCamposPfs");
		}

		// The result is only written to the debug log. Nothing else in this method uses it.
		boolean retorno = ((DelCondicionaPfs) misDelegados
				.get("DelCondicionaPfs")).setCampos(objeto,
				"INFORME_POR_NOM_APE");

		if (Debug.isMensajeEnabled()) {
			Debug.mensaje(this, "retorno:" + retorno);
		}
	}

	/**
	 * Evento onClick del botón "Calcular" del panel de identificación.
	 */
	@Override
	public void mostrarDialogoCalculoIdPfs() {
		((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
				.mostrarDialogoCalculoId();
	}

	/**
	 * Evento onChange del campo "Número de documento" del panel de identificación.
	 */
	@Override
	public void opCambioIdPfs() {
		((DelDialogoPfs) misDelegados.get("DelDialogoPfs")).opCambioId();
	}

	/**
	 * Selecciona aceptar o cancelar en los diálogos del applet.
	 * 
	 * @param sDialogo
	 *            nombre del diálogo cerrado
	 */
	@Override
	public void cierraDialogoPfs(String sDialogo) {
		((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
				.cierraDialogo(sDialogo);
	}

} // Fin ClInformePorNomApePfs.java
