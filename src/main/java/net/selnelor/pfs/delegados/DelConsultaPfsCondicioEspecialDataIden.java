package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.eecc.CtesClientePfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.eecc.UtilesPfs;

/**
 * <p>En esta Clase se implementa la parte delegada para la consulta de Condición especial data de una PF</p>
 *
 */

public class DelConsultaPfsCondicioEspecialDataIden implements InterfaceAcciones, InterfacePersonaFisica, CtesClientePfs {

	/** Contiene un Thinlet genérico con las operaciones que se podrán hacer desde el thinlet */
	protected SiThinlet siThinlet = null;

	/**
	 * Constructor con el THinlet necesario para el correcto funcionamiento de los 
	 * componentes visuales
	 * @param st THinlet que utilizará la parte delegada este.
	 */
	public DelConsultaPfsCondicioEspecialDataIden(SiThinlet st) {
		this.siThinlet = st;
	}

	/**
	 * Método que devuelve un mapa con el nombre de los paneles que se utilizan en este delegado,
	 * y con la ruta de añadirlos.
	 * @return Un mapa con el nombre (clave) y la ruta(contenido) de los paneles.
	 */
	public static Map getPaneles() {
		Map hPaneles = new HashMap();
		hPaneles.put("pfscondespdataiden", "pfs/pfscondespdataiden");
		return hPaneles;
	}

	/**
	 * Esta función devuelve un mapa con nombres de Diálogos en forma de claves y rutas en forma
	 * de contenido, donde añadir esos diálogos
	 * @return Un mapa con el nombre y la ruta del dialogo.
	 */
	public static Map getDialogos() {
		return new HashMap();
	}

	/**
	 * Este método se invocará desde el delegado DelConsultaPfsCondicioEspecialData para situar el control en la pantalla de consulta de Condición especial data.
	 */
	public void iniciaProceso() {
		siThinlet.formatearPantalla("pfscondespdataiden"); // Visualiza el panel
		limpiar(); // Limpia el formulario
	}

	/**
	 * Este método sitúa el control en la pantalla de Consulta de Condición especial data
	 * con los datos de la Persona Física recibida.
	 * @param oInfoPfs Contenedor de datos Persona Física.
	 */
	public void iniciaProceso(InfoPfs oInfoPfs) {
		siThinlet.formatearPantalla("pfscondespdataiden"); // Visualiza el panel
		limpiar(); // Limpia el formulario
		completarDatosPantalla(oInfoPfs);
	}

	/**
	* Limpia el formulario, sitúa el foco en el número de documento y fija el tipo de documento por defecto.
	*/
	public void limpiar() {
	    siThinlet.limpiar("pnl0_CONS_COND_ESP_DATA");
		siThinlet.iraComponente("CAM_PFS_NUM_DOC");
		// The default type is set after clearing, otherwise limpiar on the panel would erase it.
		siThinlet.rellena("CAM_PFS_TIP_DOC", "D");
	}

	/**
	 * Este metodo rellena los datos del documento en funcion de la InfoPfs recibida.
	 * @param oInfoPfs Contenedor de datos Persona Física.
	 */
	private void completarDatosPantalla(InfoPfs oInfoPfs) {
		try {
			// A null InfoPfs leaves the cleared form with its default document type "D".
			if (oInfoPfs != null) {
				//Tipo de documento
				if (oInfoPfs.get("CAM_PFS_TIP_DOC") != null) {
					siThinlet.rellena("CAM_PFS_TIP_DOC", oInfoPfs.get("CAM_PFS_TIP_DOC"));
				}
				//Numero de documento
				if (oInfoPfs.get("CAM_PFS_NUM_DOC") != null) {
					siThinlet.rellena("CAM_PFS_NUM_DOC", oInfoPfs.get("CAM_PFS_NUM_DOC"));
				}
				//Letra del documento
				if (oInfoPfs.get("CAM_PFS_LET_DOC") != null) {
					siThinlet.rellena("CAM_PFS_LET_DOC", oInfoPfs.get("CAM_PFS_LET_DOC"));
				}
			}
		} catch (Exception e) {
			if (Debug.isErrorEnabled()) {
				Debug.error(
					this,
					e,
					"completarDatosPantalla() - Se ha capturado una excepc\u00f3n al obtener los datos del InfoPfs:\n" + oInfoPfs);
			}
		}
	}

	/**
	 * Acción del boton Aceptar.
	 * Inicia el proceso de consulta de Condición especial data.
	 */
	public void aceptar() {

		try {
			if (Debug.isWarningEnabled()) {
				Debug.warning(this, "Validando los datos de entrada ...");
			}

			/** Si falta por informarCAMPOS se informa el Mensaje de Error. **/
			if (!siThinlet.estaCompleto("pnl0_DATOS_PFS")) {
				String mensajeError = siThinlet.getMensajeCompleto();
				siThinlet.verMsjEmergente(mensajeError);
			} else if (!siThinlet.estaCompleto("pnl0_PARAM_BUSQUEDA")) {
				String mensajeError = siThinlet.getMensajeCompleto();
				siThinlet.verMsjEmergente(mensajeError);
			} else {

				InfoProceso infoProceso = new InfoProceso(siThinlet.getTablasValores());
				infoProceso.setModulo("PFS");
				infoProceso.setProceso("CONS_COND_ESP_DATA");
				infoProceso.setClave("CONSULTA_CONDICIO_ESPECIAL_DATA");
				
                // Collective and date are read before validation so the same values are both sent
                // and later shown on the result panel.
                HashMap datosEntrada = siThinlet.recuperaPanel("pfscondespdataiden");
                String colectivo = (String) datosEntrada.get("CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU");
                String fecha = (String) datosEntrada.get("CAM_PFS_CONS_COND_ESP_DATA_DATA");
				HashMap datosEntradaPF = siThinlet.recuperaPanel("pnl0_DATOS_PFS");
				InfoPfs infoPfs = new InfoPfs();
				infoPfs.putAll(datosEntradaPF);

				// validaPantalla receives the identification panel map, so the document fields
				// must be present in that panel for the check to see them.
				if (!validaPantalla(infoProceso, datosEntrada)) {
					if (Debug.isWarningEnabled()) {
						Debug.warning(this, "Se han producido errores de validación");
					}

					/** Visualizamos el Boton y todos los avisos. **/
					siThinlet.verBotonErrores("bt_error", infoProceso);
					siThinlet.verMsjError();
				} else {
					if (Debug.isMensajeEnabled()) {
						Debug.mensaje(this, "Los datos de entrada han sido validados. Procesando consulta a intermediación ...");
					}

					/** Se envian las InfoPfs de la panatalla **/
					HashMap datosEnvio = new HashMap();
					datosEnvio.put("infoPfs", infoPfs);
                    datosEnvio.put("CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU", colectivo);
                    datosEnvio.put("CAM_PFS_CONS_COND_ESP_DATA_DATA", fecha);
					infoProceso.addDatos(datosEnvio);

					/** Ejecutamos el proceso y recuperamos el resultado. **/
					infoProceso = (InfoProceso) siThinlet.procesarPeticion(infoProceso, "Intermediacion");

					/** Comprobamos que no sea nulo. **/
					if (infoProceso != null) {
						// The response is expected as the first data map, carrying infoPfs, the
						// yes/no indicator and the detail map.
						HashMap datosRespuesta = (HashMap) infoProceso.getDatos(0);
						infoPfs = (InfoPfs) datosRespuesta.get("infoPfs");
						String indicadorSiNo = (String) datosRespuesta.get("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_INDICADOR_SI_NO");
						HashMap datosCondicionesEspeciales = (HashMap) datosRespuesta.get("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_DADES");
						/** Si existen errores se muestran **/
						if ((infoProceso.getMapaMsgErrores() != null) && (!infoProceso.getMapaMsgErrores().isEmpty())) {
							siThinlet.verBotonErrores("bt_error", infoProceso, true);
						} else {
                            DelConsultaPfsCondicioEspecialData delConsultaPfsCondicioEspecialData = (DelConsultaPfsCondicioEspecialData) siThinlet.misDelegados.get("DelConsultaPfsCondicioEspecialData");
                            delConsultaPfsCondicioEspecialData.iniciaProceso(infoPfs, colectivo, fecha, indicadorSiNo, datosCondicionesEspeciales);
							// Warnings and informative messages are shown over the result screen.
							if (((infoProceso.getMapaMsgAdvertencias() != null) && (!infoProceso.getMapaMsgAdvertencias().isEmpty())) || ((infoProceso.getMapaMsgInformativos() != null) && (!infoProceso.getMapaMsgInformativos().isEmpty()))) {
								siThinlet.verBotonErrores("bt_error", infoProceso, true);
							}
	
						}
					}
				}
			}

		} catch (Exception e) {
			if (Debug.isErrorEnabled()) {
				Debug.error(this, e, "aceptar(). Excepción.");
			}
		}
	}

	/**
	 * Este método comprueba los datos que se han introducido en la pantalla.
	 * @param infoProceso infoProceso.
	 * @param datosEntrada datos entrada Persona Física.
	 * @return true si los datos son válidos.
	 */
	private boolean validaPantalla(InfoProceso infoProceso, HashMap datosEntrada) {
		InfoError infoError = null;
		boolean resultado = true;
		// With null arguments validation passes and nothing is added to the error map.
		if (infoProceso != null && datosEntrada != null) {
			infoError = infoProceso.getMapaMsgErrores();

			/** Validamos los datos introducidos por el usuario. **/
			String tipoDocumento = (String) datosEntrada.get("CAM_PFS_TIP_DOC");
			String numeroDocumento = (String) datosEntrada.get("CAM_PFS_NUM_DOC");
			String letraDocumento = (String) datosEntrada.get("CAM_PFS_LET_DOC");
			// The document is checked against the value tables; a failure adds ERPFS0023 to the
			// process error map shown by aceptar.
			if (!UtilesPfs.validaIdPfs(siThinlet.getTablasValores(), tipoDocumento, numeroDocumento, letraDocumento)) {
				infoError.addError("ERPFS0023");
				resultado = false;
			}
		}
		return resultado;
	}

}
