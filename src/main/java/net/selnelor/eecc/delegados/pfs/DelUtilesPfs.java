package net.selnelor.eecc.delegados.pfs;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * DelUtilesPfs
 * Utilidades de pantalla comunes a los applets de PFS. Componentes que trata:
 * <ul>
 * <li>Campos restrictivos: CAM_PFS_IND_RES (no editable) según CAM_PFS_TIP_AUT_ADM y la tabla
 *     TIPPRMTRA-RESTRIC; CAM_PFS_DOM_RES_EXT_2 y CAM_PFS_DOM_NOT_EXT_2, obligatorios si el país
 *     (CAM_PFS_PAI_RES, CAM_PFS_PAI_NOT) es extranjero.</li>
 * <li>Controles propios de la PFS: el panel pnl0_INF_ESPECIFICA, con los datos y controles que
 *     solo lleva este registro (los de una PFS del SEPE se mantienen desde el cliente del SEPE).</li>
 * <li>Mensajes informativos: el botón bt_error.</li>
 * </ul>
 */
public class DelUtilesPfs {

	/** Controles propios de la PFS. */
	private static final String[] CONTROLES_PROPIOS = {"pnl0_INF_ESPECIFICA"};

	//Referencia al SiThinlet para utilizar la fachada
	private SiThinlet sithinlet;

	/**
	 * @param st SiThinlet
	 */
	public DelUtilesPfs(SiThinlet st) {
		this.sithinlet = st;
	}

	/**
	 * Actualiza los campos restrictivos de la pantalla: el indicador de restricción según el tipo
	 * de autorización y la obligatoriedad de los domicilios extranjeros.
	 */
	public void updateCamposRestrictivos() {
		// Only on screens that have the authorization type field. Screens without it skip straight
		// to the domiciles.
		if (sithinlet.find("CAM_PFS_TIP_AUT_ADM") != null) {
			new DelCondicionaPfs(sithinlet).condicionaCampos("CAM_PFS_TIP_AUT_ADM");
			// Runs after condicionaCampos, so the indicator always ends up not editable, whatever
			// that call changed.
			sithinlet.desactivar("CAM_PFS_IND_RES");
		}
		cambiaObligatoriedadDomicilio("CAM_PFS_PAI_RES", "CAM_PFS_DOM_RES_EXT_2");
		cambiaObligatoriedadDomicilio("CAM_PFS_PAI_NOT", "CAM_PFS_DOM_NOT_EXT_2");
	}

	/**
	 * El campo de domicilio es obligatorio si el país está informado y no es España (724).
	 * @param campoPais nombre del campo país
	 * @param campoDomicilio nombre del campo de domicilio
	 */
	public void cambiaObligatoriedadDomicilio(String campoPais, String campoDomicilio) {
		// Both fields must be on the current screen; otherwise nothing changes.
		if (sithinlet.find(campoPais) == null || sithinlet.find(campoDomicilio) == null) {
			return;
		}
		Object pais = sithinlet.recupera(campoPais);
		// A null or blank country, like 724, makes the domicile optional. Any other code makes it
		// mandatory.
		if (pais != null && !pais.toString().trim().isEmpty() && !pais.toString().trim().equals("724")) {
			// Set through putProperty because SiThinlet offers opcional but no matching call to
			// make a field mandatory.
			sithinlet.putProperty(sithinlet.find(campoDomicilio), "obligatorio", "S");
		} else {
			sithinlet.opcional(campoDomicilio);
		}
	}

	/**
	 * Oculta los controles propios de la PFS (PFS del SEPE activada).
	 */
	public void ocultarControlesPropiosPfs() {
		for (String comp : CONTROLES_PROPIOS) {
			// Screens without the panel are skipped.
			if (sithinlet.find(comp) != null) {
				sithinlet.ocultarComp(comp);
			}
		}
	}

	/**
	 * Desactiva los controles propios de la PFS (PFS no activada).
	 */
	public void desactivarControlesPropiosPfs() {
		for (String comp : CONTROLES_PROPIOS) {
			if (sithinlet.find(comp) != null) {
				sithinlet.desactivar(comp);
			}
		}
	}

	/**
	 * Muestra un mensaje informativo en la ventana de mensajes.
	 * @param codigo código del mensaje (tabla ERRORES)
	 */
	public void verMsjInformativo(String codigo) {
		InfoProceso ip = new InfoProceso("PFS", sithinlet.procesoActual, "", "", sithinlet.getTablasValores());
		// The code goes into the informative map, so the messages window lists it as
		// "Información".
		ip.getMapaMsgInformativos().addError(codigo);
		// Opens the messages only when something was loaded. The button is enabled either way.
		if (sithinlet.verBotonErrores("bt_error", ip)) {
			sithinlet.verMsjError();
		}
	}
}
