package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoAgrupacionPFS;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.dem.UtilesDem;

/**
 * Delegado para el proceso de consulta por estado de agrupación .
 * 
 * 
 */

public class DelAgruConsultarPerEstatParam extends DelAgrupacion implements
		InterfaceAcciones, InterfacePersonaFisica {

	/**
	 * Constructor
	 * @param  ev. Ventana asociada al delegado.
	 */
	public DelAgruConsultarPerEstatParam(SiThinlet ev) {
		super(ev);
	}

	/**
	 * Permite aceptar la pantalla.
	 *
	 */
	public void aceptar() {

		if (Debug.isMensajeEnabled()) {
			Debug.mensaje("aceptar");
		}
		
		// The letter fields are evaluated before validation and before the panel is read, so the
		// values read back include what that evaluation sets.
		sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFP_AGRU");
		sithinlet.evaluarSalidaComponente("CAM_LET_DOC_NIF_PFS_AGRU");

		if (sithinlet.validaCaducados(getPantalla())) {

			HashMap hPantalla = sithinlet.recuperaPanel(getPantalla());

			InfoProceso ip = new InfoProceso("PFS", getProceso(),
					"", getClave(), sithinlet.getTablasValores());

			try {

				if (validaDatos(hPantalla)) {

					
					InfoAgrupacionPFS iAgruParam = new InfoAgrupacionPFS();
					
					// The whole panel content is sent as query parameters and is passed on
					// unchanged to the result screen.
					iAgruParam.putAll(hPantalla);
					
					
					Map datos = new HashMap();
					datos.put("AGR_AGRUPACION_PF",iAgruParam);
					ip.addDatos(datos);

					if (Debug.isMensajeEnabled()) {
						Debug.mensaje("procesarPeticion");
					}
					
					ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

					InfoError oInfoError = ip.getMapaMsgErrores();

					if (!oInfoError.isEmpty()) {
						if (sithinlet.verBotonErrores("bt_error", ip)) {
							sithinlet.verMsjError();
						}
						// On a server error the user stays on the parameter screen.
						return;
					}

					Map hDatos = (HashMap) ip.getDatos(0);
					
					InfoAgrupacionPFS iAgruDatos =(InfoAgrupacionPFS) hDatos.get("AGR_AGRUPACION_PF"); 

					finalizarAceptar(iAgruParam,iAgruDatos);

				}

			} catch (Exception e) {
				if (Debug.isErrorEnabled()) {
					Debug.error(this, e, "aceptar(). Excepción.\n ip:"+ip);
				}
				InfoError oInfo = ip.getMapaMsgErrores();
				oInfo.setInterfaceTV(sithinlet.getTablasValores());
				oInfo.addError("ERPFS0049");
				if (sithinlet.verBotonErrores("bt_error", ip)) {
					sithinlet.verMsjError();
				}
			}

		}
	}

	/**
	 * Comprueba si los datos de la pantalla estan vacios. 
	 * @param datos. Datos de la pantalla.
	 * @return El datos son vacios.
	 */
	@Override
	protected boolean esPantallaVacia(Map datos) {

		boolean salida = false;

		String clave = UtilesDem.normalizeStringValue((String) datos.get("CAM_CLAV_AGRU"));
		String fecha = UtilesDem.normalizeStringValue((String) datos.get("CAM_FECHA_AGRU"));
		String tipoPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFP_AGRU"));
		String numPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFP_AGRU"));
		String letPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFP_AGRU"));
		String tipoPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFS_AGRU"));
		String numPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFS_AGRU"));
		String letPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFS_AGRU"));

		// The screen counts as empty only when all eight fields normalise to null. A single filled
		// field is enough to make it non-empty.
		if (clave == null && fecha == null && 
			tipoPFP == null && numPFP == null && letPFP == null && 
			tipoPFS == null && numPFS == null && letPFS == null)
			salida = true;

		return salida;
	}
		
	
	/**
	 * Entra en la pagina con los datos obtenidos de la consulta.
	 * @param iAgruParam parametros de la consulta.
	 * @param iAgruDatos datos obtenidos de la consulta.
	 */
	protected void finalizarAceptar(InfoAgrupacionPFS iAgruParam,InfoAgrupacionPFS iAgruDatos) {	
		DelAgruConsultarPerEstat delegado = (DelAgruConsultarPerEstat) sithinlet.misDelegados
		.get("DelAgruConsultarPerEstat");
		delegado.iniciaProceso(iAgruParam,iAgruDatos);
	}

	/**
	 * Obtiene el proceso. 
	 * @return proceso.
	 */
	@Override
	protected String getProceso() {
		return "CONSULTAR_ESTAT_AGRUPACIO";
	}
	
	/**
	 * Obtiene el evento. 
	 * @return evento.
	 */
	protected String getClave(){
		return "CONSULTA_AGRU_PFS";
	}

	/**
	 * Activa o desactiva los botones en funcion de los datos mostrados
	 * en la pantalla.
	 */
	@Override
	protected void setEstadoComponentes() {
		try {

			// The date field defaults to the server date when it is known, and otherwise to the
			// local date.
			sithinlet.rellenaInput("CAM_FECHA_AGRU",
				sithinlet.fechaServidor != null ? sithinlet.fechaServidor
						: new Fecha().fechaAString());

		} catch (FechaException fe) {
			if (Debug.isErrorEnabled()) {
				Debug.error(this, fe, "Error de fecha");
			}
		}
	}
	
	/**
	 * Obtiene la pagina a mostrar. 
	 * @return nombre la pagina.
	 */
	@Override
	protected String getPantalla(){
		return "pfsAgruConsEstatPara";
	}
	
	/**
	 * Proporciona los paneles del proceso.
	 */
	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfsAgruConsEstatPara", "pfs//pfsAgruConsEstatPara");
		return mapa;
	}

	/**
	 * Proporciona los dialogos del proceso.
	 */
	public static Map getDialogos() {
		return new HashMap();
	}

}
