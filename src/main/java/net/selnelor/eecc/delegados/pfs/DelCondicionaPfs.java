package net.selnelor.eecc.delegados.pfs;

import net.selnelor.sithinlet.SiThinlet;
import net.util.eecc.UtilesPfs;

/**
 * DelCondicionaPfs
 * Delegado que condiciona los campos de las pantallas de PFS según el flujo de negocio: cuando cambia
 * un campo se muestran, ocultan, activan, desactivan, limpian o hacen obligatorios (propiedad
 * obligatorio) los que dependen de él. En los flujos de solo consulta (CONSULTA, CONSULTA_PROTEGIDA,
 * CONS_COND_ESP_DATA, CONSULTA_HIST_PROTEGIDA, DESACTIVACION, BORRADO) solo se condiciona la
 * visibilidad; el resto (ALTA, ALTA_RESTRICTIVA_PFS, MODIFICACION, CAMBIO_ID, INFORME_POR_ID,
 * INFORME_POR_NOM_APE y sin flujo) son de edición, como los paneles de identificación siempre.
 * <p>Reglas (campo que cambia: componentes afectados). Un dependiente que no aplica se limpia, es
 * opcional y se desactiva (en consulta, se oculta); un bloque que no aplica se oculta (en edición
 * también se limpia y sus campos dejan de ser obligatorios):</p>
 * <ul>
 * <li>CAM_PFS_TIP_DOC (y _ANT, _NUE): CAM_PFS_LET_DOC (y _ANT, _NUE). Un DNI (D) o NIE (E) lleva
 *     letra: si el tipo es editable la letra se activa y es obligatoria; otro tipo no la lleva.
 *     CAM_PFS_NUM_DOC y CAM_PFS_LET_DOC pasan a mayúsculas; la letra ha de ser la de control.</li>
 * <li>CAM_PFS_PAI_RES: 724 (España), bloque pnl0_AGR_PFS_DOM_RES_ESP con CAM_PFS_PRO_RES,
 *     CAM_PFS_MUN_RES y CAM_PFS_NOM_VIA_RES obligatorios; otro país, bloque pnl0_AGR_PFS_DOM_RES_EXT
 *     con CAM_PFS_DOM_RES_EXT_1 obligatorio.</li>
 * <li>CAM_PFS_PAI_NOT, CAM_PFS_AP_CORREOS, CAM_PFS_CP_APD_NOT, CAM_PFS_MUN_APD_NOT,
 *     CAM_PFS_NUM_VIA_NOT: lo mismo con pnl0_AGR_PFS_DOM_NOT_ESP (CAM_PFS_PRO_NOT, CAM_PFS_MUN_NOT,
 *     CAM_PFS_NOM_VIA_NOT) y pnl0_AGR_PFS_DOM_NOT_EXT (CAM_PFS_DOM_NOT_EXT_1); sin país no hay
 *     domicilio de notificación. Con apartado de correos son obligatorios CAM_PFS_AP_CORREOS,
 *     CAM_PFS_CP_APD_NOT y CAM_PFS_MUN_APD_NOT en lugar de la vía.</li>
 * <li>CAM_PFS_LOC_RES, CAM_PFS_LOC_NOT: CAM_PFS_ENT_SNG_RES, CAM_PFS_ENT_SNG_NOT con localidad.</li>
 * <li>CAM_PFS_IND_MIN = S: CAM_PFS_GRA_MIN, obligatorio.</li>
 * <li>CAM_PFS_IND_CAR_FAM = S: CAM_PFS_DES_CAR_FAM, obligatorio.</li>
 * <li>CAM_PFS_TLF_CON_1 a _4 informado: CAM_PFS_IND_MEN_TLF_1 a _4 (aviso por SMS).</li>
 * <li>CAM_PFS_SSO_PRO, CAM_PFS_SSO_NUM, CAM_PFS_SSO_DIG: con uno informado, los tres obligatorios.</li>
 * <li>CAM_PFS_NAC informada y distinta de 724: se muestra pnl0_AGR_PFS_AUT_ADM (autorización
 *     administrativa).</li>
 * <li>CAM_PFS_TIP_AUT_ADM: CAM_PFS_IND_RES, según la tabla TIPPRMTRA-RESTRIC.</li>
 * <li>CAM_ATENCIO_DIVERSITAT = S: se muestra pnl0_AGR_PFS_SORD_MUTS (lenguas de comunicación).</li>
 * <li>CAM_PFS_COR_ELE, CAM_PFS_SMS: CAM_PFS_DAT_VAL_COR_ELE, CAM_PFS_DAT_VAL_SMS (fecha de
 *     validación), no editables y visibles solo con dato y fecha.</li>
 * <li>Foco: CAM_PFS_NOM o, si no está o no es editable, CAM_PFS_NUM_DOC.</li>
 * </ul>
 * Los demás campos no tienen dependientes. Los componentes que no están en pantalla se ignoran.
 */
public class DelCondicionaPfs {

	/** Campos obligatorios de cada bloque de domicilio. */
	private static final String[] DOM_RES_ESP = {"CAM_PFS_PRO_RES", "CAM_PFS_MUN_RES", "CAM_PFS_NOM_VIA_RES"};
	private static final String[] DOM_RES_EXT = {"CAM_PFS_DOM_RES_EXT_1"};
	private static final String[] DOM_NOT_ESP = {"CAM_PFS_PRO_NOT", "CAM_PFS_MUN_NOT", "CAM_PFS_NOM_VIA_NOT"};
	private static final String[] DOM_NOT_EXT = {"CAM_PFS_DOM_NOT_EXT_1"};
	private static final String[] APARTADO = {"CAM_PFS_AP_CORREOS", "CAM_PFS_CP_APD_NOT", "CAM_PFS_MUN_APD_NOT"};
	private static final String[] SSO = {"CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG"};

	/**
	 * Optional "+" followed by 9 to 15 digits, with no spaces: "+123456789012" passes, "612 345
	 * 678" fails.
	 */
	private static final String TELEFONO = "\\+?[0-9]{9,15}";
	private static final String CORREO = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	//Referencia al SiThinlet para utilizar la fachada
	private SiThinlet sithinlet;

	//Flujo de negocio
	private String modo;

	//Si el flujo en curso permite editar los campos
	private boolean bEdicion;

	/**
	 * Constructor para los flujos de edición.
	 * @param st SiThinlet
	 */
	public DelCondicionaPfs(SiThinlet st) {
		this(st, null);
	}

	/**
	 * @param st SiThinlet
	 * @param modo flujo de negocio (ALTA, MODIFICACION, CONSULTA...)
	 */
	public DelCondicionaPfs(SiThinlet st, String modo) {
		this.sithinlet = st;
		this.modo = modo;
	}

	/**
	 * Condiciona los campos que dependen del indicado, según el flujo.
	 * @param campo nombre del campo que ha cambiado
	 * @return si el valor del campo es aceptable
	 */
	public boolean condicionaCampos(String campo) {
		// bEdicion is recomputed on every call because condicionaCamposIden and setCampos set the
		// same field differently, and every helper reads it.
		bEdicion = !esSoloConsulta(modo);
		return condiciona(campo);
	}

	/**
	 * Condiciona los campos de un panel de identificación, que siempre es editable.
	 * @param campo nombre del campo que ha cambiado
	 * @return si el valor del campo es aceptable
	 */
	public boolean condicionaCamposIden(String campo) {
		bEdicion = true;
		return condiciona(campo);
	}

	/**
	 * Controla los campos que dependen del indicado según el flujo dado.
	 * @param objeto nombre del campo que ha cambiado
	 * @param flujo flujo de negocio
	 * @return si el valor del campo es aceptable
	 */
	public boolean setCampos(String objeto, String flujo) {
		bEdicion = !esSoloConsulta(flujo);
		return condiciona(objeto);
	}

	/**
	 * Sitúa el foco en el primer campo de la pantalla.
	 */
	public void situaFoco() {
		// Falls back to CAM_PFS_NUM_DOC when CAM_PFS_NOM is not enabled.
		sithinlet.iraComponente(activo("CAM_PFS_NOM") ? "CAM_PFS_NOM" : "CAM_PFS_NUM_DOC");
	}

	/**
	 * Condiciona las fechas de validación del correo electrónico y del SMS.
	 */
	public void condicionaCorreuElectronic() {
		validacion("CAM_PFS_COR_ELE", "CAM_PFS_DAT_VAL_COR_ELE", CORREO);
		validacion("CAM_PFS_SMS", "CAM_PFS_DAT_VAL_SMS", TELEFONO);
	}

	private static boolean esSoloConsulta(String flujo) {
		// Any flow starting with "CONS" is read-only, so a new flow named that way becomes
		// read-only too. No flow (null) means editing.
		return flujo != null && (flujo.startsWith("CONS") || flujo.equals("BORRADO") || flujo.equals("DESACTIVACION"));
	}

	private boolean condiciona(String campo) {
		// A null or absent field is accepted and changes nothing.
		if (campo == null || sithinlet.find(campo) == null) {
			return true;
		}
		String valor = valor(campo);
		// substring(15) keeps what follows the 15-character "CAM_PFS_XXX_DOC":
		// "CAM_PFS_TIP_DOC_ANT" gives "_ANT", and "CAM_PFS_NUM_DOC" gives "".
		if (campo.matches("CAM_PFS_(TIP|NUM|LET)_DOC(_ANT|_NUE)?")) {
			return condicionaDocumento(campo.substring(15));
		}
		if (campo.startsWith("CAM_PFS_TLF_CON_")) {
			// substring(16) keeps the number: "CAM_PFS_TLF_CON_3" drives CAM_PFS_IND_MEN_TLF_3,
			// which is never made mandatory. An empty phone is accepted.
			depende("CAM_PFS_IND_MEN_TLF_" + campo.substring(16), valor != null, false);
			return valor == null || valor.matches(TELEFONO);
		}
		switch (campo) {
		case "CAM_PFS_PAI_RES":
			domicilio("RES", valor, false);
			// The residence country is required: when it is empty, both blocks are hidden and
			// false is returned.
			return valor != null;
		case "CAM_PFS_PAI_NOT": case "CAM_PFS_AP_CORREOS": case "CAM_PFS_CP_APD_NOT":
		case "CAM_PFS_MUN_APD_NOT": case "CAM_PFS_NUM_VIA_NOT":
			String pais = valor("CAM_PFS_PAI_NOT");
			// The country always comes from CAM_PFS_PAI_NOT, whichever field changed. The P.O. box
			// counts only for 724 and when at least one of its three fields is filled.
			domicilio("NOT", pais, "724".equals(pais) && (valor(APARTADO[0]) != null
					|| valor(APARTADO[1]) != null || valor(APARTADO[2]) != null));
			// Always accepted, since the notification address is optional.
			return true;
		case "CAM_PFS_LOC_RES": case "CAM_PFS_LOC_NOT":
			// "CAM_PFS_LOC_RES" becomes "CAM_PFS_ENT_SNG_RES", and likewise for NOT.
			depende(campo.replace("LOC", "ENT_SNG"), valor != null, false);
			return true;
		case "CAM_PFS_IND_MIN":
			depende("CAM_PFS_GRA_MIN", "S".equals(valor), true);
			return true;
		case "CAM_PFS_IND_CAR_FAM":
			depende("CAM_PFS_DES_CAR_FAM", "S".equals(valor), true);
			return true;
		case "CAM_PFS_SSO_PRO": case "CAM_PFS_SSO_NUM": case "CAM_PFS_SSO_DIG":
			// One or two filled fields are rejected. All three become mandatory as soon as one is
			// filled.
			int informados = 0;
			for (String c : SSO) {
				informados += valor(c) == null ? 0 : 1;
			}
			obligatorios(SSO, informados > 0);
			return informados == 0 || informados == SSO.length;
		case "CAM_PFS_NAC":
			// An empty nationality also hides the block.
			visible("pnl0_AGR_PFS_AUT_ADM", valor != null && !valor.equals("724"));
			return true;
		case "CAM_PFS_TIP_AUT_ADM":
			// In read-only flows CAM_PFS_IND_RES is left as shown.
			if (bEdicion) {
				String restric = valor == null ? null
						: sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC", valor, null);
				if (restric == null) {
					sithinlet.limpiar("CAM_PFS_IND_RES");
				} else {
					sithinlet.rellena("CAM_PFS_IND_RES", restric);
				}
			}
			return true;
		case "CAM_ATENCIO_DIVERSITAT":
			visible("pnl0_AGR_PFS_SORD_MUTS", "S".equals(valor));
			return true;
		case "CAM_PFS_COR_ELE":
			return validacion(campo, "CAM_PFS_DAT_VAL_COR_ELE", CORREO);
		case "CAM_PFS_SMS":
			return validacion(campo, "CAM_PFS_DAT_VAL_SMS", TELEFONO);
		case "CAM_PFS_NOM": case "CAM_PFS_APE_1":
			// Name and first surname must be non-blank; they are not made mandatory here.
			return valor != null;
		default:
			return true;
		}
	}

	/**
	 * Letra del documento según su tipo; sufijo "", "_ANT" o "_NUE".
	 */
	private boolean condicionaDocumento(String sufijo) {
		// Read-only flows neither upper-case nor check the document.
		if (!bEdicion) {
			return true;
		}
		String tipo = "CAM_PFS_TIP_DOC" + sufijo, letra = "CAM_PFS_LET_DOC" + sufijo;
		// Upper-casing happens before the type check, so number and letter are upper-cased for
		// every document type.
		String num = mayusculas("CAM_PFS_NUM_DOC" + sufijo), let = mayusculas(letra);
		String sTipo = valor(tipo);
		if (!"D".equals(sTipo) && !"E".equals(sTipo)) {
			depende(letra, false, false);
			return true;
		}
		// The letter is enabled and made mandatory only when the type field is enabled; otherwise
		// it is left as it is.
		if (activo(tipo)) {
			depende(letra, true, true);
		}
		// The control letter is checked only when both number and letter are present; a missing
		// one is accepted here.
		return num == null || let == null || UtilesPfs.validaIdPfs(sithinlet.getTablasValores(), sTipo, num, let);
	}

	/**
	 * Bloques de domicilio español y extranjero de residencia (RES) o notificación (NOT).
	 */
	private void domicilio(String tipo, String pais, boolean apartado) {
		// A null country makes both flags false: both blocks are hidden and none of their fields
		// is mandatory.
		boolean esp = "724".equals(pais), ext = pais != null && !esp;
		bloque("pnl0_AGR_PFS_DOM_" + tipo + "_ESP", esp);
		bloque("pnl0_AGR_PFS_DOM_" + tipo + "_EXT", ext);
		// With a P.O. box, the Spanish street fields stop being mandatory.
		obligatorios(tipo.equals("RES") ? DOM_RES_ESP : DOM_NOT_ESP, esp && !apartado);
		obligatorios(tipo.equals("RES") ? DOM_RES_EXT : DOM_NOT_EXT, ext);
		if (tipo.equals("NOT")) {
			obligatorios(APARTADO, apartado);
		}
	}

	private void depende(String comp, boolean aplica, boolean obligatorio) {
		if (sithinlet.find(comp) == null) {
			return;
		}
		// Read-only flows only change visibility and never clear values.
		if (!bEdicion) {
			visible(comp, aplica);
		} else if (aplica) {
			sithinlet.activar(comp);
			obligatorios(new String[] {comp}, obligatorio);
		} else {
			sithinlet.limpiar(comp);
			sithinlet.opcional(comp);
			sithinlet.desactivar(comp);
		}
	}

	private void bloque(String panel, boolean aplica) {
		if (sithinlet.find(panel) != null) {
			visible(panel, aplica);
			// Only editing flows clear a hidden block, so consultation screens keep their data.
			if (bEdicion && !aplica) {
				sithinlet.limpiar(panel);
			}
		}
	}

	private void obligatorios(String[] campos, boolean obligatorio) {
		// The bEdicion test in the loop condition makes this a no-op in read-only flows.
		for (int i = 0; bEdicion && i < campos.length; i++) {
			if (obligatorio) {
				sithinlet.putProperty(sithinlet.find(campos[i]), "obligatorio", "S");
			} else if (sithinlet.find(campos[i]) != null) {
				sithinlet.opcional(campos[i]);
			}
		}
	}

	private boolean validacion(String dato, String fecha, String formato) {
		String valor = valor(dato);
		if (sithinlet.find(fecha) != null) {
			// The validation date is never editable. It is shown only when both the data and the
			// date have values.
			sithinlet.desactivar(fecha);
			visible(fecha, valor != null && valor(fecha) != null);
		}
		// An empty value is accepted.
		return valor == null || valor.matches(formato);
	}

	private void visible(String comp, boolean visible) {
		if (sithinlet.find(comp) == null) {
			return;
		}
		if (visible) {
			sithinlet.mostrarComp(comp);
		} else {
			sithinlet.ocultarComp(comp);
		}
	}

	private boolean activo(String comp) {
		return sithinlet.getBoolean(sithinlet.find(comp), "enabled");
	}

	/** Pasa el campo a mayúsculas y devuelve su valor. */
	private String mayusculas(String comp) {
		String valor = valor(comp);
		// The field is rewritten only when upper-casing changes it.
		if (valor != null && !valor.equals(valor.toUpperCase())) {
			valor = valor.toUpperCase();
			sithinlet.rellena(comp, valor);
		}
		return valor;
	}

	/** Valor del componente sin espacios a los lados; null si no está o está vacío. */
	private String valor(String comp) {
		// An absent component and a blank value both give null, so "filled" checks throughout mean
		// non-blank.
		Object valor = sithinlet.find(comp) == null ? null : sithinlet.recupera(comp);
		String s = valor == null ? "" : valor.toString().trim();
		return s.isEmpty() ? null : s;
	}
}
