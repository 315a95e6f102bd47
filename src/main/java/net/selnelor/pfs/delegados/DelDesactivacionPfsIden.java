/*
 * Runs the identification step that comes before deactivating a natural person. aceptar reads the
 * "pfsiden" panel, validates it, and sends a CONSULTA request through "Intermediacion".
 * gestionarDesactivacion then uses the returned InfoPfs and InfoDem to pick one outcome: the
 * consultation panel, the DelDesactivacionPfs panel, or an informative or error message. Delegates
 * are looked up in the shared misDelegados map and created on first use, so later steps reuse the
 * same instance.
 */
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

public class DelDesactivacionPfsIden extends DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica {

	public DelDesactivacionPfsIden(SiThinlet st) {
		super(st);
	}

	/**
	 * Métodos que trata con los datos del mapa de Paneles
	 */
	public static Map getPaneles() {
		// Starts from the parent's panel map and adds "pfsiden"; if the parent already maps that
		// key, this entry replaces it.
		Map mapa = DelPfsIden.getPaneles();
		mapa.put("pfsiden","pfs/pfsiden");
		return mapa;
	}

	/**
	 * Métodos que trata con los datos del mapa de Dialogos
	 */
	public static Map getDialogos() {
		return DelPfsIden.getDialogos();
	}

	/**
	 * InterfaceAcciones
	 */
	@Override
	public void aceptar() {
		// If validaCaducados returns false, nothing else runs: no form check and no request.
		if(getSiThinlet().validaCaducados(getNombrePanelPrincipal())) {
			boolean esCompleto = getSiThinlet().estaCompleto("pfsiden");
			// An incomplete form shows the completeness message and returns before any request is
			// built.
			if (!esCompleto) {
	   			String sMensajesCompleto = getSiThinlet().getMensajeCompleto();
            	getSiThinlet().verMsjEmergente(sMensajesCompleto);
            	return;
            }
        	// Mirar si se cumplen las condiciones mínimas del formulario
        	HashMap hPantalla = getSiThinlet().recuperaPanel("pfsiden");
        	// The action is CONSULTA, so this request only looks the person up; the DESACTIVACION
        	// action is sent later, by DelDesactivacionPfs.aceptar.
        	InfoProceso ip = new InfoProceso("PFS","DESACTIVACION","","CONSULTA",getSiThinlet().getTablasValores());
		  	InfoPfs oInfoPfs = new InfoPfs();
		  	// The request works on a fresh InfoPfs filled from the panel values, not on the panel
		  	// map itself.
		  	oInfoPfs.putAll(hPantalla);
			if(!validaDatos(ip,oInfoPfs)) {
   				if(getSiThinlet().verBotonErrores("bt_error", ip))
		  			getSiThinlet().verMsjError();
            } else {
		  		// Llamar al sistema
		  		HashMap hDatos = new HashMap();
		  		hDatos.put("infoPfs", oInfoPfs);
		  		ip.addDatos(hDatos);
          		try {
            		// The response replaces ip, so error maps read after this point belong to the
            		// response.
            		ip = (InfoProceso)getSiThinlet().procesarPeticion(ip, "Intermediacion");
            		InfoError oInfoError = ip.getMapaMsgErrores();
					if (!oInfoError.isEmpty()) {
               			if(getSiThinlet().verBotonErrores("bt_error", ip))
		  					getSiThinlet().verMsjError();
					}
            		else {
               			// The results come from the first data map; infoDem may be absent, and
               			// gestionarDesactivacion treats null as "no demand".
               			hDatos = (HashMap)ip.getDatos(0);
						oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
	    				InfoDem oInfoDem = (InfoDem)hDatos.get("infoDem");
    					gestionarDesactivacion(ip,oInfoPfs,oInfoDem);
            	   		if(!getSiThinlet().verBotonErrores("bt_error", ip)) {
        					if(getSiThinlet().validaCaducados("pfsdesa", false)) {
                   			}
		                }
        	        }
				} catch (Exception e) {
      				// If the exception happened before the response was assigned, ERPFS0049 is
      				// added to the original request's error map; otherwise it goes on the
      				// response's map.
      				if (Debug.isErrorEnabled())
	  			   		Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);
      				// Mostrar mensaje de finalización incorrecta
			    	InfoError oInfo = ip.getMapaMsgErrores();
                	oInfo.setInterfaceTV(getSiThinlet().getTablasValores());
					oInfo.addError("ERPFS0049");
					if (getSiThinlet().verBotonErrores("bt_error", ip))
						getSiThinlet().verMsjError();
   	     		}
			}
		}
	}

	/**
	 * The order of the branches matters. Existence is checked first, then activation, then SEPE
	 * origin, then demand state. Only a record that exists, is activated, is not of SEPE origin
	 * and has no InfoDem reaches the deactivation panel.
	 */
	private void gestionarDesactivacion(InfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem) throws Exception {
		InfoError oInfo = ip.getMapaMsgInformativos();
		InfoError oError = ip.getMapaMsgErrores();
		// Para poder traducir los errores
        oInfo.setInterfaceTV(getSiThinlet().getTablasValores());

		if(oInfoPfs.getExiste()) {
			// No activada: ir al panel de consulta
   			if(!oInfoPfs.getActivada()) {
				if (getSiThinlet().misDelegados.get("DelConsultaPfs") == null)
          			getSiThinlet().misDelegados.put("DelConsultaPfs", new DelConsultaPfs(getSiThinlet()));
  		    	((DelConsultaPfs)getSiThinlet().misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
               	// Informative codes such as this one go into the informative map, not the error
               	// map, although they are added with addError.
               	oInfo.addError("IRPFS0000");
				if (getSiThinlet().verBotonErrores("bt_error", ip))
		  			getSiThinlet().verMsjError();
			} else if (oInfoPfs.getActivada() && oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE")) {
				// Info.- Persona física perteneciente al SEPE. Ir al panel de consulta
				if (getSiThinlet().misDelegados.get("DelConsultaPfs") == null)
          			getSiThinlet().misDelegados.put("DelConsultaPfs", new DelConsultaPfs(getSiThinlet()));
                ((DelConsultaPfs)getSiThinlet().misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
                oInfo.addError("IRPFS0001");
				if (getSiThinlet().verBotonErrores("bt_error", ip))
		  			getSiThinlet().verMsjError();
			} else if (oInfoDem!=null && oInfoDem.get("CAM_DEM_EST_DEM")!=null && oInfoDem.get("CAM_DEM_EST_DEM").equals("N")) {
				// Demanda en estado N: no se desactiva
				oInfo.addError("IRPFS0002");
				if (getSiThinlet().verBotonErrores("bt_error", ip))
					getSiThinlet().verMsjError();
			} else if (oInfoDem!=null) {
				// Existe demanda: no se desactiva
   				oInfo.addError("IRPFS0003");
				if (getSiThinlet().verBotonErrores("bt_error", ip))
		  			getSiThinlet().verMsjError();
			} else {
				// Reached only when there is no InfoDem; the person record and a null demand are
				// passed on to the deactivation panel.
				if (getSiThinlet().misDelegados.get("DelDesactivacionPfs") == null)
          			getSiThinlet().misDelegados.put("DelDesactivacionPfs", new DelDesactivacionPfs(getSiThinlet()));
                ((DelDesactivacionPfs)getSiThinlet().misDelegados.get("DelDesactivacionPfs")).iniciaProceso(oInfoPfs, oInfoDem);
			}
		} else {
            // A person that does not exist gives a real error, ERPFS0048, not an informative
            // message.
            oError.addError("ERPFS0048");
			if (getSiThinlet().verBotonErrores("bt_error", ip))
		  		getSiThinlet().verMsjError();
		}
	}

	/**
	 * Obtiene el proceso
	 */
	@Override
	protected String getProceso() {
		// Supplies the process code used by the parent class.
		return "DESACTIVACION";
	}
}
