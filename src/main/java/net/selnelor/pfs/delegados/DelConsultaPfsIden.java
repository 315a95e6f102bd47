package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * <p>En esta Clase se implementa la parte delegada para la consulta de PersonaFisica</p>
 *
 */

public class DelConsultaPfsIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica {

	public DelConsultaPfsIden(SiThinlet st) {
		super(st);
	}

	/**
	 * Método que devuelve un mapa con el nombre de los paneles que se utilizan en este delegado,
	 * y con la ruta de añadirlos.
	 * @return Un mapa con el nombre (clave) y la ruta(contenido) de los paneles.
	 */
	public static Map getPaneles() {
		Map mapa = DelPfsIden.getPaneles();
		mapa.put("pfsiden", "pfs/pfsiden");
		return mapa;
	}

	/**
	 * Esta función devuelve un mapa con nombres de Diálogos en forma de claves y rutas en forma
	 * de contenido, donde añadir esos diálogos
	 * @return Un mapa con el nombre y la ruta del dialogo.
	 */
	public static Map getDialogos() {
		return DelPfsIden.getDialogos();
	}

	/**
	 * Acción del boton Aceptar.
	 * Inicia el proceso de consulta de Persona Física.
     */
    @Override
	public void aceptar() {
		// Nothing happens at all when validaCaducados returns false.
		if (getSiThinlet().validaCaducados("pfsiden")) {
			boolean esCompleto = getSiThinlet().estaCompleto("pfsiden");
			if (!esCompleto) {
				String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
				getSiThinlet().verMsjEmergente(sMensajesCompleto);
			} else {

				HashMap hPantalla = getSiThinlet().recuperaPanel("pfsiden");
       
				// This InfoProceso is used only for validation; continuarAceptar builds a fresh
				// one for the request.
				InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA", getSiThinlet().getTablasValores());
				InfoPfs oInfoPfs = new InfoPfs();
				oInfoPfs.putAll(hPantalla);
        
				if (!validaDatos(ip, oInfoPfs)) {
					if (getSiThinlet().verBotonErrores("bt_error", ip)) {
						getSiThinlet().verMsjError();
					}
				} else {
                    HashMap hDatos = new HashMap();
                    hDatos.put("infoPfs", oInfoPfs);
					continuarAceptar(hDatos);
				}
			}
		}
	}

	/**
	 * Continúa la acción del boton Aceptar.
	 * Lanza la consulta y muestra el resultado o los avisos correspondientes.
     */
	public void continuarAceptar(Map hDatos) {
		InfoPfs oInfoPfs = new InfoPfs();
		oInfoPfs.setInterfaceTV(getSiThinlet().getTablasValores());

		InfoProceso ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA", getSiThinlet().getTablasValores());
        ip.addDatos(hDatos); 
		try {
			ip = (InfoProceso) getSiThinlet().procesarPeticion(ip, "Intermediacion");

			InfoError oInfoError = ip.getMapaMsgErrores();
			// Blocking errors stop processing; informative messages do not.
			if (!oInfoError.isEmpty()) {
				// Hay errores bloqueantes
				if (getSiThinlet().verBotonErrores("bt_error", ip)) {
					getSiThinlet().verMsjError();
				}
			} else {
				// Leemos los posibles errores informativos.
				InfoError oInfoInfor = ip.getMapaMsgInformativos();
				// Only IRPFS0013 shows the messages before continuing, and the result is still
				// processed afterwards.
				if (oInfoInfor.contieneError("IRPFS0013")) {
					if (getSiThinlet().verBotonErrores("bt_error", ip)) {
						getSiThinlet().verMsjError();
					}
				}
				hDatos = (HashMap) ip.getDatos(0);
				oInfoPfs = (InfoPfs) hDatos.get("infoPfs");

				// Si encuentra cliente mostrar panel PFS CONS
				if (oInfoPfs.getExiste()) {
					InfoDem oInfoDem = (InfoDem) hDatos.get("infoDem"); // recupero datos de demograficos
					// A demographic status "N" blocks showing the client and reports IRPFS0002
					// instead.
					if (oInfoDem != null
						&& oInfoDem.get("CAM_DEM_EST_DEM") != null
						&& oInfoDem.get("CAM_DEM_EST_DEM").equals("N")) {
						//No traer datos de los clientes NO VALIDADOS
						InfoError oInfo = ip.getMapaMsgInformativos();
						oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
						oInfo.addError("IRPFS0002");
						if (getSiThinlet().verBotonErrores("bt_error", ip)) {
							getSiThinlet().verMsjError();
						}
					} else {
						// The result delegate is created lazily and registered so later calls
						// reuse the same instance.
						if (getSiThinlet().misDelegados.get("DelConsultaPfs") == null) {
							getSiThinlet().misDelegados.put("DelConsultaPfs", new DelConsultaPfs(getSiThinlet()));
						}
						((DelConsultaPfs) getSiThinlet().misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
						if (getSiThinlet().validaCaducados("pfscons", false)) {
						}
					}
				} else {
					// No se ha encontrado el cliente
					InfoError oInfo = ip.getMapaMsgInformativos();
					oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
					oInfo.addError("ERPFS0048");
					if (getSiThinlet().verBotonErrores("bt_error", ip)) {
						getSiThinlet().verMsjError();
					}
				}
			}
		} catch (Exception e) {
			if (Debug.isErrorEnabled()) {
				Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
			}
			// If procesarPeticion itself threw, ip still holds the request object, so ERPFS0049 is
			// added to it and shown.
			InfoError oInfo = ip.getMapaMsgErrores();
			oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
			oInfo.addError("ERPFS0049");
			if (getSiThinlet().verBotonErrores("bt_error", ip)) {
				getSiThinlet().verMsjError();
			}
		}
	}

	@Override
	protected String getProceso() {
		return "CONSULTA";
	}

}
