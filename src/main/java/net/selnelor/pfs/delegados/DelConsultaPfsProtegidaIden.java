/*
 * Handles the accept action of the 'pfsiden' panel, which checks whether a natural person is
 * marked as protected. Once the panel passes validaCaducados and the required-field check, its
 * values are copied into an InfoPfs and validated. They are then sent as an InfoProceso to
 * "Intermediacion", and a popup reports whether the returned person is protected. Validation
 * errors, reply errors, a person not found and exceptions are all shown through the "bt_error"
 * button. Panel and dialog maps reuse those of DelPfsIden.
 */
package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 *
 * Panel 'pfsiden': consulta de protección de Personas Físicas.
 *
 */
public class DelConsultaPfsProtegidaIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica {

	///////////////////////////////////////////////////
	// Constructores
	///////////////////////////////////////////////////
	
	public DelConsultaPfsProtegidaIden(SiThinlet st){
		super(st);
	}

	///////////////////////////////////////////////////
	// Acciones conjuntas
	///////////////////////////////////////////////////

	public static Map getPaneles() {
		// The parent's panel map gets the 'pfsiden' layout added, so both the inherited panels and
		// this one are registered.
		Map mapa = DelPfsIden.getPaneles();
		mapa.put("pfsiden","pfs/pfsiden");
		return mapa;
	}

	public static Map getDialogos() {
		return DelPfsIden.getDialogos();
	}

	///////////////////////////////////////////////////
	// Acciones propias de PANEL 'PFSIDEN'
	///////////////////////////////////////////////////

	@Override
    public void aceptar() {
		InfoProceso ip;

		// Nothing happens unless validaCaducados passes for the panel; after that, empty required
		// fields stop the action with the text from getMensajeCompleto.
		if(getSiThinlet().validaCaducados("pfsiden")){

			// Controlamos campos vacios.
			boolean esCompleto = getSiThinlet().estaCompleto("pfsiden");
			// si estan completos procesamos la peticion
			if(!esCompleto){
				String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
				getSiThinlet().verMsjEmergente(sMensajesCompleto);
				return;
			}

			HashMap hPantalla = getSiThinlet().recuperaPanel("pfsiden");
			// The process comes from getProceso, which here returns the same value as the action
			// name, CONSULTA_PROTEGIDA.
			ip = new InfoProceso("PFS", getProceso(), "", "CONSULTA_PROTEGIDA", getSiThinlet().getTablasValores());

			InfoPfs oInfoPfs = new InfoPfs();			
			// The panel values are copied into the InfoPfs so that validaDatos and the request
			// both see the entered identifier.
			oInfoPfs.putAll(hPantalla);

			// Validamos datos de entrada.
			if(!validaDatos(ip, oInfoPfs)){
				if (getSiThinlet().verBotonErrores("bt_error",ip)){
					getSiThinlet().verMsjError();
				}
			// Procesamos petición.
			}
			else {
				HashMap hDatos = new HashMap();
				hDatos.put("infoPfs", oInfoPfs);
				ip.addDatos(hDatos);

				try {
					// The reply replaces ip, and its first data map holds the returned InfoPfs
					// under the same "infoPfs" key.
					ip = (InfoProceso) getSiThinlet().procesarPeticion(ip,"Intermediacion");
					InfoError oInfoError = ip.getMapaMsgErrores();

					// Errores interpretados
					if (!oInfoError.isEmpty()){
						if (getSiThinlet().verBotonErrores("bt_error",ip)){
							getSiThinlet().verMsjError();
						}
					} else {
						InfoError oInfoInfor = ip.getMapaMsgInformativos();
						// Mensaje informativo de eleccion indocumentado
						if (oInfoInfor.contieneError("IRPFS0013")){
							if (getSiThinlet().verBotonErrores("bt_error",ip)){
								getSiThinlet().verMsjError();
							}
						}

						hDatos = (HashMap) ip.getDatos(0);
						oInfoPfs = (InfoPfs) hDatos.get("infoPfs");

						// Comprobación de protección                                                               
						if(oInfoPfs.getExiste()){
							oInfoPfs.setInterfaceTV(getSiThinlet().getTablasValores());

	                        // getConfidencialidad picks which panel label is shown: the protected
	                        // text or the not-protected text.
	                        if(oInfoPfs.getConfidencialidad()){
	                            String sMensajes = getSiThinlet().getEtiquetaPanel("pfsiden", "TXT_MENS_PFS_PROTEGIDA");
	                            getSiThinlet().verMsjEmergente(sMensajes);
	                        }else{
	                            String sMensajes = getSiThinlet().getEtiquetaPanel("pfsiden", "TXT_MENS_PFS_NO_PROTEGIDA");
	                            getSiThinlet().verMsjEmergente(sMensajes);
	                        }
						}
						// La consulta ha sido correcta, pero la Persona Física no ha sido encontrada.
						else {
							// A successful query with no match adds ERPFS0048 to the informative
							// messages, not to the error map.
							InfoError oInfo = ip.getMapaMsgInformativos() ;
							oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
							oInfo.addError("ERPFS0048");
							//Se muestran los mensajes de error.
							if (getSiThinlet().verBotonErrores("bt_error",ip)){
								getSiThinlet().verMsjError();
							}
						}
	                }
				} catch (Exception e) {
					// Any exception in the request or in reading the reply becomes ERPFS0049 in
					// ip's error map.
					if (Debug.isErrorEnabled()) Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs);
					InfoError oInfo = ip.getMapaMsgErrores();
					oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
					oInfo.addError("ERPFS0049");
					if (getSiThinlet().verBotonErrores("bt_error",ip)){
						getSiThinlet().verMsjError();
					}
				}
			}
		}
	}

	///////////////////////////////////////////////////
	// Métodos abstractos heredados
	///////////////////////////////////////////////////
	
	/**
	 * Devuelve el proceso correspondiente a la consulta protegida.
	 */
	@Override
	protected String getProceso(){
		// This is the same string passed as the action name when the InfoProceso is built.
		return "CONSULTA_PROTEGIDA";
	}

}
