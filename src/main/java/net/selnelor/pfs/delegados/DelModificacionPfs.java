/*
 * Runs the "pfsmodi" screen that edits a natural person's record. iniciaProceso keeps a deep copy
 * of the incoming record as a baseline, prepares the values, fills the panel and sets which
 * components are enabled. aceptar reads the panel back over the working record and validates it.
 * It may stop on a confirmation popup naming "continuarFlujoModificacionPfs", and continuarFlujo
 * repeats aceptar with the warnings skipped. Otherwise it restores full dates and contract fields
 * and sends the current and baseline records to the server. A successful result goes to
 * DelConsultaPfs. cancelar and limpiar leave the screen or restart it from the baseline.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.Debug;
import net.util.DeepClone;
import net.util.eecc.UtilesPfs;

public class DelModificacionPfs implements InterfaceAcciones, InterfacePersonaFisica {

	/**
	 * Screen framework shared with the other delegates; gives access to panels, value tables and
	 * the misDelegados registry.
	 */
	private SiThinlet sithinlet = null;

	/**
	 * Working record: filled from the panel in aceptar and replaced by the server's returned
	 * record after a successful request.
	 */
	private InfoPfs oInfoPfs = null;

	/**
	 * Deep copy taken in iniciaProceso, so edits to the working record never reach it; it is the
	 * baseline for change warnings, e-mail and SMS date clearing, and limpiar, and it is sent as
	 * "infoPfsAnterior".
	 */
	private InfoPfs oInfoPfsOriginal = null;

	/**
	 * May be null; aceptar and setEstadoComponentes both check for null before using it.
	 */
	private InfoDem oInfoDem = null;

	/**
	 * Indica si debe mostrarse la advertencia de confirmación antes de enviar la modificación.
	 * Es falso cuando el usuario ya ha confirmado la advertencia (continuarFlujo).
	 */
	private boolean mostrarMensajeConfirmacion = true;

	/**
	 * proceso: MODIFICACION o MODIFICACION_RESTRICTIVA_PFS
	 */
	protected String sProceso;

	/**
	 *
	 * @param st SiThinlet
	 */
	public DelModificacionPfs(SiThinlet st) {
		sithinlet = st;
		oInfoPfs = new InfoPfs();
		oInfoPfsOriginal = new InfoPfs();
		mostrarMensajeConfirmacion = true;
		// Picks the restrictive name when the framework's current process is restrictive,
		// otherwise "MODIFICACION"; setProceso can replace it later.
		sProceso = UtilesPfs.isProcesoRestrictivo(sithinlet.procesoActual)? "MODIFICACION_RESTRICTIVA_PFS": "MODIFICACION";
	}

	/**
	 *
	 * @param oInfoPfs1
	 */
	public void iniciaProceso(InfoPfs oInfoPfs1, InfoDem oInfoDem1) {
		// Reset so each new session starts with the confirmation warning enabled.
		mostrarMensajeConfirmacion = true;
		oInfoPfs = oInfoPfs1;
		oInfoDem = oInfoDem1;
		// Must be a deep copy, because aceptar merges panel values into the working record; a
		// shared reference would make every before/after comparison equal.
		oInfoPfsOriginal = (InfoPfs)DeepClone.clone(oInfoPfs1);
		sithinlet.removeAll();
		sithinlet.formatearPantalla("pfsmodi");
		// Runs before the panel is filled so the truncated dates and derived fields are what the
		// user sees.
		setContenidoComponentes();
		HashMap hPantalla = new HashMap();
		hPantalla.putAll(oInfoPfs);
		sithinlet.rellenaPanel("pfsmodi", hPantalla);
		// Runs after filling because it hides components depending on the loaded values.
		setEstadoComponentes();
		// Tests sProceso, which setProceso may have changed, rather than the framework's current
		// process.
		if(UtilesPfs.isProcesoRestrictivo(sProceso)){
			((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).updateCamposRestrictivos();
		}
        if(sithinlet.validaCaducados("pfsmodi", false)){}
		((DelCondicionaPfs)sithinlet.misDelegados.get("DelCondicionaPfs")).condicionaCorreuElectronic();
	}

	/**
	 * Continúa la aceptación sin volver a mostrar la advertencia de confirmación.
	 */
	public void continuarFlujo() {
		// Cleared before calling aceptar so the second pass skips the warning, and set back after
		// it, so a pass that fails and leaves the screen open asks again.
		mostrarMensajeConfirmacion = false;
		aceptar();
		mostrarMensajeConfirmacion = true;
	}

	/**
	 *
	 *
	 */
	public void aceptar() {
		// The whole acceptance runs only when this check passes; otherwise nothing happens.
		if (sithinlet.validaCaducados("pfsmodi")) {
			boolean esCompleto = sithinlet.estaCompleto("pfsmodi");
			// An incomplete panel shows the framework's message and returns before the working
			// record is touched.
			if (!esCompleto) {
				String sMensajesCompleto = sithinlet.getMensajeCompleto();
				sithinlet.verMsjEmergente(sMensajesCompleto);
				return;
			}
			HashMap hPantalla = sithinlet.recuperaPanel("pfsmodi");
			InfoProceso oInfoProceso = new InfoProceso("PFS", sProceso, "", "MODIFICACION", sithinlet.getTablasValores());
			oInfoProceso.setFechaServidor( sithinlet.fechaServidor );

			// Panel values overwrite matching keys; keys not on the panel keep the values loaded
			// in iniciaProceso.
			oInfoPfs.putAll(hPantalla);
			// validaDatos may clear fields of the working record; on failure no request is sent
			// and the screen stays open.
			if (!validaDatos(oInfoProceso)) {
				if (sithinlet.verBotonErrores("bt_error", oInfoProceso)) {
					sithinlet.verMsjError();
				}
			} else {
				// True on a normal click; continuarFlujo clears it so the second pass goes
				// straight to sending.
				if (mostrarMensajeConfirmacion) {
					// Mostrar advertencia si hay cambios respecto de la consulta inicial en los campos que han sido
					//  contrastados con policía o TGSS.
					boolean esCostrastadoPol = oInfoPfs.get("CAM_PFS_CON_POL") != null && oInfoPfs.get("CAM_PFS_CON_POL").equals("S");
					// Only the value "S" counts as contrasted; null or any other value means no
					// check for that source.
					boolean esCostrastadoTGS = oInfoPfs.get("CAM_PFS_CON_TGS") != null && oInfoPfs.get("CAM_PFS_CON_TGS").equals("S");
					// A null demand is treated as complete.
					boolean esDemandaIncompleta = (oInfoDem == null) ? false : oInfoDem.esDemandaIncompletaPorProcesoIgualacion();
					// Both records get the value tables before their confidentiality and
					// special-condition flags are read.
					oInfoPfsOriginal.setInterfaceTV(sithinlet.getTablasValores());
					oInfoPfs.setInterfaceTV(sithinlet.getTablasValores());

					boolean pfsOrig_Conf = oInfoPfsOriginal.getConfidencialidad();
					boolean pfs_Conf = oInfoPfs.getConfidencialidad();
					// Only a change in state counts: baseline false and current true gives
					// cambiaAConfidencial, the reverse gives cambiaANoConfidencial, equal values
					// give neither.
					boolean cambiaAConfidencial = !pfsOrig_Conf && pfs_Conf;
					boolean cambiaANoConfidencial = pfsOrig_Conf && !pfs_Conf;

					// Cambio en la existencia de condiciones especiales no protegidas.
					boolean pfsOrig_VT = oInfoPfsOriginal.tieneCondicionesEspeciales_No_Protegidas();
					boolean pfs_VT = oInfoPfs.tieneCondicionesEspeciales_No_Protegidas();
					// Compares only whether such conditions exist, so replacing one unprotected
					// condition with another raises no warning.
					boolean añadidoOEliminadoVT = pfsOrig_VT != pfs_VT;

					final String mensaje = mostrarMensajesAdvertencia(oInfoProceso,  esCostrastadoPol, esCostrastadoTGS, esDemandaIncompleta,  cambiaAConfidencial,  cambiaANoConfidencial,  añadidoOEliminadoVT);


					// A warning text stops here with the data unsent; the request is sent only if
					// the user confirms.
					if (mensaje != null) {
						sithinlet.verPopUpConfirmacion( mensaje, "continuarFlujoModificacionPfs" );
						return;
					}
				}

// comprueba si hay que borrar la fecha de validación del correo electrónico
        if (UtilesPfs.borraFechaValEmail((String)oInfoPfs.get("CAM_PFS_COR_ELE"), (String)oInfoPfsOriginal.get("CAM_PFS_COR_ELE"))) {
            // The e-mail validation date is cleared when UtilesPfs judges the address changed from
            // the baseline.
            oInfoPfs.put("CAM_PFS_DAT_VAL_COR_ELE",null);
        }

// comprueba si hay que borrar la fecha de validación del sms
				if (UtilesPfs.borraFechaValSMS((String)oInfoPfs.get("CAM_PFS_SMS"), (String)oInfoPfsOriginal.get("CAM_PFS_SMS"))) {
					// Same rule for the SMS number and its validation date.
					oInfoPfs.put("CAM_PFS_DAT_VAL_SMS",null);
				}

				// recupera la fecha con horas:minutos en el campo de la fecha real
				if (Debug.isErrorEnabled()) {
					Debug.error(this, "cambio  CAM_PFS_FEC_REAL_COL_PRO_HHM a FECHA_REAL_COLLECTIU_PROTEGIT");
				}
				// Restores the full timestamps saved under the HHMM key in
				// setContenidoComponentes, so the server gets them rather than the 10-character
				// display value; entries with no saved value keep what the panel gave.
				ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();
				if (alColEsp != null && alColEsp.size() > 0) {
					for(int i = 0; i < alColEsp.size();i++) {
						String sFechaRealHHMM = (String) ((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO_HHMM");
						if (Debug.isErrorEnabled()) {
							Debug.error(this, "cambio  CAM_PFS_FEC_REAL_COL_PRO_HHM a FECHA_REAL_COLLECTIU_PROTEGIT" + sFechaRealHHMM);
						}
						if (sFechaRealHHMM != null) {
							((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaRealHHMM);
						}
					}
				}
				// Written back even when the list is null or empty.
				oInfoPfs.setCondicionesEspeciales(alColEsp);

				// Copiar datos del contrato
				if(!oInfoPfs.getUltimoContrato().isEmpty()) {
				  Map<String,String> contrato = oInfoPfs.getUltimoContrato();
				  contrato.put("CAM_PFS_TIP_DOC", contrato.get("CAM_PFS_TIP_DOC_CTO"));
				  contrato.put("CAM_PFS_NUM_DOC", contrato.get("CAM_PFS_NUM_DOC_CTO"));
				  contrato.put("CAM_PFS_LET_DOC", contrato.get("CAM_PFS_LET_DOC_CTO"));
				}

				// The server receives both the edited record and the baseline, so it can compare
				// them.
				HashMap hDatos = new HashMap();
				hDatos.put("infoPfs", oInfoPfs);
				hDatos.put("infoPfsAnterior", oInfoPfsOriginal);
				oInfoProceso.addDatos(hDatos);
				try {
					// The returned InfoProceso replaces the local one; its error map decides what
					// happens next.
					oInfoProceso = (InfoProceso) sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
					InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
					// Server errors leave the screen open with the user's data and show the error
					// button.
					if (!oInfoError.isEmpty()) {
						if (sithinlet.verBotonErrores("bt_error", oInfoProceso)) {
							sithinlet.verMsjError();
						}
						return; // ->
					}
					// The server's record becomes the working record and is handed to the
					// consultation screen.
					hDatos = (HashMap) oInfoProceso.getDatos(0);
					oInfoPfs = (InfoPfs) hDatos.get("infoPfs");
					finalizarAceptar(oInfoProceso, oInfoPfs, oInfoDem);
					// After success the error button is checked again, so messages left in the
					// result can still be shown.
					if (sithinlet.verBotonErrores("bt_error", oInfoProceso)) {
						sithinlet.verMsjError();
					}
				} catch(Exception e) {
					if (Debug.isErrorEnabled()) {
						Debug.error(this, e, "aceptar(). Excepci\u00f3n.\n oInfoPfs:" + oInfoPfs + "\n oInfoPfsOriginal:" + oInfoPfsOriginal);
					}
					InfoError oInfoError = oInfoProceso.getMapaMsgErrores();
					oInfoError.setInterfaceTV(sithinlet.getTablasValores());
					oInfoError.addError("ERPFS0049");
					if (sithinlet.verBotonErrores("bt_error", oInfoProceso)) {
						sithinlet.verMsjError();
					}
				}
			}
		}
	}

	/**
	 *
	 *
	 */
	public void cancelar() {
		// Discards the edits; nothing is sent.
		finalizarCancelar(oInfoPfs);
	}

	/**
	 *
	 *
	 */
	public void limpiar() {
		// Restarts from the baseline: that object becomes the working record and iniciaProceso
		// takes a fresh deep copy of it as the new baseline.
		iniciaProceso(oInfoPfsOriginal, oInfoDem);
	}

	/**
	 *
	 * @return
	 */
	public static Map getPaneles() {
		// Maps the panel name used throughout this class to its resource path.
		Map mapa = new HashMap();
		mapa.put("pfsmodi", "pfs/pfsmodi");
		return mapa;
	}

	/**
	 *
	 * @return
	 */
	public static Map getDialogos() {
		return new HashMap();
	}

	/**
	 *
	 *
	 * @param ip InfoProceso
	 * @return boolean
	 */
	private boolean validaDatos(InfoProceso ip) {
		// Stays true unless the final validation fails; the field clearing above it never changes
		// the result.
		boolean bResultado = true;

		// The supra-entity fields are kept only when their country is "724"; a null or any other
		// country clears them, e.g. residence country "250" sets CAM_PFS_ENT_SUP_RES to null.
		String sPaisNot = (String) oInfoPfs.get("CAM_PFS_PAI_NOT");
		String sPaisRes = (String) oInfoPfs.get("CAM_PFS_PAI_RES");
		if (sPaisNot != null) {
			if (!sPaisNot.equals("724")) {
				oInfoPfs.put("CAM_PFS_ENT_SUP_NOT", null);
			}
		} else {
			oInfoPfs.put("CAM_PFS_ENT_SUP_NOT", null);
		}

		if (sPaisRes != null) {
			if (!sPaisRes.equals("724")) {
				oInfoPfs.put("CAM_PFS_ENT_SUP_RES", null);
			}
		} else {
			oInfoPfs.put("CAM_PFS_ENT_SUP_RES", null);
		}

		// Receives both records and the demand along with ip, where aceptar then looks for the
		// errors to show.
		if (!ValidaClientePfs.validaPfs(ip, oInfoPfs, oInfoPfsOriginal, oInfoDem)) {
			bResultado = false;
		}

		return bResultado;
	}

	/**
	 * Activa y desactiva componentes, y hace visible / invisible los paneles
	 */
	protected void setEstadoComponentes() {
	    // Expects DelCondicionaPfs to be registered already; each listed field is then conditioned
	    // one at a time.
	    DelCondicionaPfs delegadoCondiciona = (DelCondicionaPfs)sithinlet.misDelegados.get("DelCondicionaPfs");
		delegadoCondiciona.condicionaCampos("CAM_PFS_LET_DOC");
		delegadoCondiciona.condicionaCampos("CAM_PFS_TIP_DOC");
		delegadoCondiciona.condicionaCampos("CAM_PFS_NAC");
		delegadoCondiciona.condicionaCampos("CAM_PFS_NOM");
		delegadoCondiciona.condicionaCampos("CAM_PFS_APE_1");
		delegadoCondiciona.condicionaCampos("CAM_PFS_APE_2");
		delegadoCondiciona.condicionaCampos("CAM_PFS_IND_MIN");
		delegadoCondiciona.condicionaCampos("CAM_PFS_IND_CAR_FAM");
		delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_1");
		delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_2");
		delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_3");
		delegadoCondiciona.condicionaCampos("CAM_PFS_TLF_CON_4");
		delegadoCondiciona.condicionaCampos("CAM_PFS_PAI_RES");
		delegadoCondiciona.condicionaCampos("CAM_PFS_LOC_RES");
		delegadoCondiciona.condicionaCampos("CAM_PFS_PAI_NOT");
		delegadoCondiciona.condicionaCampos("CAM_PFS_AP_CORREOS");
		delegadoCondiciona.condicionaCampos("CAM_PFS_CP_APD_NOT");
		delegadoCondiciona.condicionaCampos("CAM_PFS_MUN_APD_NOT");
		delegadoCondiciona.condicionaCampos("CAM_PFS_NUM_VIA_NOT");
		delegadoCondiciona.condicionaCampos("CAM_PFS_SSO_PRO");
		delegadoCondiciona.condicionaCampos("CAM_PFS_RG_RES");
    delegadoCondiciona.condicionaCampos("CAM_ATENCIO_DIVERSITAT");

		// Si está vacío el campo CAM_PFS_TIP_DOC_ANT el panel contenedor debe estar oculto
		 if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT")==null)
		 {
		 sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");
		 }

		 // For a demand whose origin is not "PROCEDENCIA_CCAA", the residence country and both
		 // address panels become read-only; getProcedencia must not return null here.
		 if ( oInfoDem != null && !oInfoDem.getProcedencia().equals("PROCEDENCIA_CCAA") )
		 {
		    String DOMICILIO_EXTRANJERO  = "AGR_PFS_DOM_RES_EXT";
		    String DOMICILIO_NACIONAL    = "AGR_PFS_DOM_RES_ESP";
		    sithinlet.desactivar("CAM_PFS_PAI_RES");
		    sithinlet.desactivar("pnl0_" +DOMICILIO_NACIONAL);
         sithinlet.desactivar("pnl0_" +DOMICILIO_EXTRANJERO);
		 }

          if (oInfoPfs.get("CAM_PFS_FEC_DES")==null)
          {
            sithinlet.ocultarComp("CAM_PFS_FEC_DES");
          }

		// Activated records from SEPE have their own controls hidden; any non-activated record has
		// them disabled; activated records from elsewhere are left unchanged.
		if(oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoPfs.getActivada()){
		    ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
		}else if(!oInfoPfs.getActivada()){
		    ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).desactivarControlesPropiosPfs();
		}
	}

	protected void setContenidoComponentes(){
		String idioma = (String) oInfoPfs.get("CAM_PFS_IDI_COM");
		// A missing communication language defaults to the framework's language code.
		if (idioma == null) {
			oInfoPfs.put("CAM_PFS_IDI_COM", sithinlet.getCodigoIdioma());
		}
		String grado = (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
		// A grade beginning with "0" is cleared, e.g. "05" becomes null.
		if(grado != null && grado.startsWith("0")){
	    oInfoPfs.put("CAM_PFS_GRA_MIN", null);
	}
		String tipautadm = (String)oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		// The restriction indicator is looked up in "TIPPRMTRA-RESTRIC" by authorisation type;
		// with no entry the default null is stored.
		if (tipautadm !=null) {
			String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC", tipautadm, null);
			oInfoPfs.put("CAM_PFS_IND_RES", restric);
		}

		// fecha de confidencialidad: se muestra con 10 caracteres y se guarda la completa
		String sFechaConfBD = (String) oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
		String sFechaConf_10 = null;
		// The stored value needs at least 10 characters; the panel key gets the first 10, and the
		// full value is kept under the _10 key, which is set even when the stored value is null.
		if (sFechaConfBD != null) {
			sFechaConf_10 = sFechaConfBD.substring(0,10);
			oInfoPfs.put("CAM_PFS_FEC_IND_CONF", sFechaConf_10);
		}
		oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);

		// cambiar formato a la fecha real en las condiciones especiales, guardando la fecha con horas:minutos
		ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();
		if (alColEsp != null && alColEsp.size() > 0) {
			// Every entry gets its full value under the HHMM key, even when null or shorter than
			// 10 characters, so aceptar can restore it; only values of 10 or more characters are
			// shortened for display.
			for(int i = 0; i < alColEsp.size();i++) {
				String sFechaRealBD = (String) ((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
				String sFechaReal_10 = null;
				if (sFechaRealBD != null && sFechaRealBD.length() >= 10) {
					sFechaReal_10 = sFechaRealBD.substring(0,10);
					((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaReal_10);
				}
				((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);
			}
		}

    // copia los datos del documento en los campos del contrato
    if(!oInfoPfs.getUltimoContrato().isEmpty()) {
      // Copies the document keys into the _CTO keys shown on screen; aceptar copies them back.
      Map<String,String> contrato = oInfoPfs.getUltimoContrato();
      contrato.put("CAM_PFS_TIP_DOC_CTO", contrato.get("CAM_PFS_TIP_DOC"));
      contrato.put("CAM_PFS_NUM_DOC_CTO", contrato.get("CAM_PFS_NUM_DOC"));
      contrato.put("CAM_PFS_LET_DOC_CTO", contrato.get("CAM_PFS_LET_DOC"));
      }
	}
	/**
	 *
	 * @param oInfoPfs1
	 */
	protected void finalizarAceptar(InterfaceInfoProceso oInfoProceso, InfoPfs oInfoPfs1, InfoDem oInfoDem) {
		// Creates and registers the consultation delegate on first use, then reuses it.
		if (sithinlet.misDelegados.get("DelConsultaPfs") == null) {
			sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
		}
		((DelConsultaPfs) sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs1);
		((DelConsultaPfs) sithinlet.misDelegados.get("DelConsultaPfs")).mostrarInformeConsentimentEURES(oInfoProceso);
	}

	/**
	 *
	 *
	 */
	protected void finalizarCancelar(InfoPfs oInfoPfs1)
	{
	// Volvemos al panel de identificación de modificación, o al de alta si lo hubiere
	    if (sithinlet.misDelegados.get("DelModificacionPfsIden") != null) {
	      ((DelModificacionPfsIden) sithinlet.misDelegados.get("DelModificacionPfsIden")).iniciaProceso();
		} else if (sithinlet.misDelegados.get("DelAltaPfsIden") != null) {
		    ((DelAltaPfsIden) sithinlet.misDelegados.get("DelAltaPfsIden")).iniciaProceso();
		} else {
			sithinlet.misDelegados.put("DelModificacionPfsIden", new DelModificacionPfsIden(sithinlet));
			((DelModificacionPfsIden) sithinlet.misDelegados.get("DelModificacionPfsIden")).iniciaProceso();
		}

	}
	protected String mostrarMensajesAdvertencia(InterfaceInfoProceso oInfoProceso,  boolean esCostrastadoPol, boolean esCostrastadoTGS, boolean esDemandaIncompleta, boolean cambiaAConfidencial, boolean cambiaANoConfidencial, boolean añadidoOEliminadoVT)
	{
	  // Empty means no warning; it becomes null at the end so aceptar can test it.
	  String mensaje = "";
	  // The second-surname warning comes from the request's warning map, not from comparing the
	  // records.
	  boolean apellido2_vacio = oInfoProceso.getMapaMsgAdvertencias().contieneError("ARPFS0000");

	                // At most one of these three messages is added, in this order of priority.
	                if (cambiaAConfidencial) {
	                    mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0008", "")+"\n";
	                    mensaje +="\n";
	                } else if (cambiaANoConfidencial){
	                    mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0009", "")+"\n";
	                    mensaje +="\n";
	                } else if (añadidoOEliminadoVT) {
	                    mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0010", "")+"\n";
	                    mensaje +="\n";
	                }

	  if(esCostrastadoPol) {
	    boolean mostrarMensaje = false;
	    String[] camposContrastePolicia = new String[]{"CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC"};
	    for(int i=0; i<camposContrastePolicia.length; i++) {
	      String valorNue = (String)oInfoPfs.get(camposContrastePolicia[i]);
	      String valorAnt = (String)oInfoPfsOriginal.get(camposContrastePolicia[i]);
	      valorNue = valorNue == null ? "" : valorNue;
	      valorAnt = valorAnt == null ? "" : valorAnt;
	      // A police-contrasted field counts only when its new value is non-empty and differs, so
	      // clearing a field raises nothing; e.g. name "A" changed to "B" adds ARPFS0001.
	      if (!valorNue.equals("") && !valorNue.equals(valorAnt)) {
	        mostrarMensaje = true;
	        break;
	      }
	    }
	    if (mostrarMensaje) {
	      mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0001", "") + "\n";
	    }
	  }
	  if (esCostrastadoTGS) {
	    boolean mostrarMensaje = false;
	    String[] camposContrasteTesoreria = new String[]{"CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG"};
	    for(int i=0; i<camposContrasteTesoreria.length; i++) {
	      String valorNue = (String)oInfoPfs.get(camposContrasteTesoreria[i]);
	      String valorAnt = (String)oInfoPfsOriginal.get(camposContrasteTesoreria[i]);
	      valorNue = valorNue == null ? "" : valorNue;
	      valorAnt = valorAnt == null ? "" : valorAnt;
	      // Unlike the police check, any difference counts here, including clearing a field.
	      if (!valorNue.equals(valorAnt)) {
	        mostrarMensaje = true;
	        break;
	      }
	    }
	    if (mostrarMensaje) {
	      mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0002", "") + "\n";
	    }
	  }
	  if (esDemandaIncompleta) {
	    mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0003", "") +"\n";
	  }

	  if (apellido2_vacio) {
	     mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0000", "") +"\n";
	  }

	  // Any collected warning gets the closing text ARPFS0004 appended; with none the result is
	  // null.
	  if(!mensaje.equals("")) {
	    mensaje += sithinlet.getTablasValores().getElemento( "ERRORES", "ARPFS0004", "");
	  } else {
	    mensaje = null;
	  }

	  return mensaje;
	}

	/**
	 * Obtiene el objeto sithinlet de este delegado.
	 *
	 * @return sithinlet
	 */
	protected SiThinlet getSiThinlet() {
		return sithinlet;
	}

	/**
	 * Changes the process name used by the next iniciaProceso restrictive check and by the request
	 * built in aceptar.
	 */
	public void setProceso(String sProceso) {
		this.sProceso = sProceso;
	}
}
