/*
 * Drives an identification screen that looks up a person by document and then hands the result to
 * the screen that fits it. Each method reads the current process name from the SiThinlet given to
 * the constructor, and that name decides which panel is built, filled and read back. aceptar reads
 * the panel, checks it, normalizes the last-modified date, and sends a CONSULTA request to
 * "Intermediacion". It then passes the returned InfoPfs to one of several delegates, each created
 * once and then reused from sithinlet.misDelegados. Concrete subclasses supply the process code
 * through getProceso().
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.eecc.UtilesPfs;

/**
 * Subclasses must implement getProceso(); the process code it returns is sent with every
 * consultation, while panel choice still depends on sithinlet.procesoActual.
 */
public abstract class DelPfsIden implements InterfaceAcciones, InterfacePersonaFisica    {
	
	/**
	 * Shared UI controller; it holds the current process name, the panels, the error display and
	 * the registry of delegates.
	 */
	private SiThinlet sithinlet = null;

	public DelPfsIden(SiThinlet st) {
		sithinlet = st;
	}

	/**
	 * Builds the panel for the current process and always leaves document type "D" selected with
	 * focus on the number. Any process name not matched below falls back to "pfsiden".
	 */
	public void iniciaProceso() {
        if (Debug.isMensajeEnabled()){Debug.mensaje("Proceso Actual: " + sithinlet.procesoActual);}
		sithinlet.removeAll();
		if (sithinlet.procesoActual.equals("CONSULTA_DUPLICADOS")){
			sithinlet.formatearPantalla("pfsidendup");
		}else if (sithinlet.procesoActual.equals("CONSULTA_CAMBIOS_ID")){
			if (Debug.isMensajeEnabled()){Debug.mensaje("Entro en HISTORIALES ID");}
			sithinlet.formatearPantalla("pfsidenconshist");
		}else if (sithinlet.procesoActual.equals("CONSULTA_RELACION_PF_ID")){
			if (Debug.isMensajeEnabled()){Debug.mensaje("Entro en consulta relaciones ID");}
			sithinlet.formatearPantalla("pfsidenconsrelaciones");
		}else if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
			if (Debug.isMensajeEnabled()){Debug.mensaje("Entro en alta de PF");}
			sithinlet.formatearPantalla("pfsidenAlta");
		}else if (sithinlet.procesoActual.equals("PFS_IPF_ACTUAL_EN_DATA")){
			if (Debug.isMensajeEnabled()){Debug.mensaje("Entro en consulta identificador de PF en data");}
			sithinlet.formatearPantalla("pfsConsIdDataIden");
		}else if (sithinlet.procesoActual.equals("CONS_CANVIS_ID_PFS_PER_DATA")){
			if (Debug.isMensajeEnabled()){Debug.mensaje("Entro en consulta tauler desestimats");}
			sithinlet.formatearPantalla("pfsTaulerDesestimatsIden");
        }else{
			sithinlet.formatearPantalla("pfsiden");
		}
		// In the alta processes the document-type combo is loaded from the TEADOCID-SINHISTO
		// source instead of its default one.
		if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
			sithinlet.cambiarOrigenDato("CAM_PFS_TIP_DOC", "TEADOCID-SINHISTO", true);
		}
		sithinlet.rellena("CAM_PFS_TIP_DOC", "D");
		sithinlet.iraComponente("CAM_PFS_NUM_DOC");
	}
	
    /**
     * Fills the screen first because aceptar reads its input back from the panel, not from the
     * argument.
     */
    public void iniciaProcesoyAceptar(InfoPfs oInfoPfs) {
    	iniciaProceso(oInfoPfs);
        aceptar();
	}

    
    /**
     * Only three panels are considered here, so any other process name, such as
     * CONSULTA_CAMBIOS_ID, gets "pfsiden". Unlike the no-argument version, it does not force type
     * "D" or move the focus.
     */
    public void iniciaProceso(InfoPfs oInfoPfs) {
        if (Debug.isMensajeEnabled()){Debug.mensaje("Proceso Actual: " + sithinlet.procesoActual);}
        sithinlet.removeAll();
        if (sithinlet.procesoActual.equals("CONSULTA_DUPLICADOS")){
            sithinlet.formatearPantalla("pfsidendup");
        }else if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
            sithinlet.formatearPantalla("pfsidenAlta");
        }else{
            sithinlet.formatearPantalla("pfsiden");
        }
        if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
            sithinlet.cambiarOrigenDato("CAM_PFS_TIP_DOC", "TEADOCID-SINHISTO", true);
        }
        // The InfoPfs entries are copied into a plain map so that panel fields are filled by key.
        HashMap hPantalla = new HashMap();
        hPantalla.putAll(oInfoPfs);

        if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
            sithinlet.rellenaPanel("pfsidenAlta", hPantalla);
        }else{
            sithinlet.rellenaPanel("pfsiden", hPantalla);
        }
    }

	/**
	 * Clearing means rebuilding the panel from scratch with the default document type.
	 */
	public void limpiar() {
		iniciaProceso();
	}
	

	/**
	 * The alta check comes first, so an alta process gets "pfsidenAlta" even if its name also
	 * appears below. Any unmatched name gets "pfsiden".
	 */
	protected String getNombrePanelPrincipal() {
	    if (UtilesPfs.isAltaPfs(sithinlet.procesoActual)) {
	        return "pfsidenAlta";
        }else if (sithinlet.procesoActual.equals("CONSULTA_DUPLICADOS")){
            return "pfsidendup";
        }else if (sithinlet.procesoActual.equals("CONSULTA_CAMBIOS_ID")){
            return "pfsidenconshist";
        }else if (sithinlet.procesoActual.equals("CONSULTA_RELACION_PF_ID")){
            return "pfsidenconsrelaciones";
        }else if (sithinlet.procesoActual.equals("PFS_IPF_ACTUAL_EN_DATA")){
            return "pfsConsIdDataIden";
        }else if(sithinlet.procesoActual.equals("CONS_CANVIS_ID_PFS_PER_DATA")){
            return "pfsTaulerDesestimatsIden";
        }else if(sithinlet.procesoActual.equals("SINCRONIZA_DISC_PGJ")){
            return "pfssincpgjiden";
        }else if (sithinlet.procesoActual.equals("CONSULTA_INDI_HIST_EN_DATA")) {
            return "pfsconsindihist";
        }
	    return "pfsiden";
	}
	
	/**
	 * The caducity check uses the panel for the process, but the completeness check and the
	 * read-back only use "pfsiden" or "pfsidenAlta".
	 */
	public void aceptar() {
		if(sithinlet.validaCaducados(getNombrePanelPrincipal())) {

			// Non-alta processes are checked against "pfsiden" even when another panel is shown.
			boolean esCompleto=sithinlet.estaCompleto("pfsiden");
			if(UtilesPfs.isAltaPfs(sithinlet.procesoActual)){
				    esCompleto=sithinlet.estaCompleto("pfsidenAlta");
			}

			if (!esCompleto){
                String sMensajesCompleto = sithinlet.getMensajeCompleto();
                sithinlet.verMsjEmergente(sMensajesCompleto);
				return;
			}
            
            InfoProceso ip;
            HashMap hPantalla;

            if (UtilesPfs.isAltaPfs(sithinlet.procesoActual))
               hPantalla = sithinlet.recuperaPanel("pfsidenAlta");
            else
               hPantalla = sithinlet.recuperaPanel("pfsiden");

            // With the default getProceso(String) the argument is ignored and the subclass code is
            // used.
            String sProceso = getProceso(sithinlet.procesoActual);

            ip = new InfoProceso("PFS", sProceso, "", "CONSULTA", sithinlet.getTablasValores());

            InfoPfs oInfoPfs = new InfoPfs();

            oInfoPfs.putAll(hPantalla);

            // The date is parsed with Fecha and written back in Fecha's string format. If parsing
            // fails, the original string stays and only an error is logged.
            String lastMod = (String)oInfoPfs.get("CAM_PFS_FEC_ULT_MOD");
            if (lastMod != null) {
                Fecha fLastMod = null;
                try {
                    fLastMod  = new Fecha(lastMod);
                    oInfoPfs.put("CAM_PFS_FEC_ULT_MOD", fLastMod.fechaAString());
                } catch (FechaException e) {
                    if (Debug.isErrorEnabled()){Debug.error("Error en la modificació de la Data de darrera modificacio");}
                }
            }

            // If validation fails, nothing is sent and the error button is shown instead.
            if (validaDatos(ip, oInfoPfs)) {
                HashMap hDatos = new HashMap();
                hDatos.put("infoPfs",oInfoPfs);
                ip.addDatos(hDatos);
                try {
                    ip = (InfoProceso)sithinlet.procesarPeticion(ip, "Intermediacion");
                 
                    InfoError oInfoError = ip.getMapaMsgErrores();

                    // Any error from the service stops here; muestraErroresPantalla may also
                    // rebuild the screen.
                    if (!oInfoError.isEmpty()) {
                        muestraErroresPantalla(oInfoError, ip);
                        return;
                    }

                    // The response replaces the local InfoPfs, so later checks use the server's
                    // data and not the typed input.
                    hDatos =(HashMap)ip.getDatos(0);
                    oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
                    
                    // The person was not found. Type "H" cannot be created, so ERPFS0055 is shown;
                    // any other type opens the alta screen prefilled with the returned data.
                    if (!oInfoPfs.getExiste()) {
                    	String tipo = (String)oInfoPfs.get("CAM_PFS_TIP_DOC");
                    	if (tipo.equals("H")) {
                            InfoError oInfo = ip.getMapaMsgErrores();
                            oInfo.setInterfaceTV(sithinlet.getTablasValores());
                            oInfo.addError("CAM_PFS_TIP_DOC", "ERPFS0055");
                            if(sithinlet.verBotonErrores("bt_error", ip))
                            	sithinlet.verMsjError();
                    		return;
                    	}
                        // Delegates are created only on first use and then reused from the shared
                        // registry.
                        if (sithinlet.misDelegados.get("DelAltaPfs") == null) {
                            sithinlet.misDelegados.put("DelAltaPfs", new DelAltaPfs(sithinlet));                            
                        }
                        ((DelAltaPfs)sithinlet.misDelegados.get("DelAltaPfs")).iniciaProceso(oInfoPfs);
                    	return;
                    }
                    
                    
                    String sTipoDocumento = (String)oInfoPfs.get("CAM_PFS_TIP_DOC");
                    // An existing person with document type U or W found during an alta opens the
                    // duplicates dialog, showing a single-row table with that record.
                    if((UtilesPfs.isAltaPfs(sProceso))
                    	&&
                    	(("U".equals(sTipoDocumento) || "W".equals(sTipoDocumento)))) {
                    	
                        
                        sithinlet.abrirDialogo("dlguwdupl");
                        ArrayList aDuplicados = new ArrayList();
                        aDuplicados.add(oInfoPfs);
                		sithinlet.rellenaTabla("AGR_PFS_DAT_DUP", aDuplicados);                        
                        return;
                    }

                    
                    // infoDem may be missing from the response; the null check below handles that
                    // case.
                    InfoDem oInfoDem = (InfoDem)hDatos.get("infoDem");
                    

                    // A demographic state of "N" adds informative IRPFS0002 and opens the
                    // modification screen instead of activation.
                    if (oInfoDem != null && oInfoDem.get("CAM_DEM_EST_DEM") != null && oInfoDem.get("CAM_DEM_EST_DEM").equals("N")) {
                        InfoError oInfo = ip.getMapaMsgInformativos();
                        oInfo.setInterfaceTV(sithinlet.getTablasValores());
                        oInfo.addError("IRPFS0002");

                        // In an alta, only the identifying keys are kept. U and W types also keep
                        // name, first surname and birth date, and add warning ARPFS0006.
                        if (UtilesPfs.isAltaPfs(ip.getProceso())) {
                            InfoPfs oInfoPfsAuxiliar = new InfoPfs();
                            oInfoPfsAuxiliar.put("CAM_PFS_TIP_DOC", oInfoPfs.get("CAM_PFS_TIP_DOC"));
                            oInfoPfsAuxiliar.put("CAM_PFS_NUM_DOC", oInfoPfs.get("CAM_PFS_NUM_DOC"));
                            oInfoPfsAuxiliar.put("CAM_PFS_LET_DOC", oInfoPfs.get("CAM_PFS_LET_DOC"));
                            oInfoPfsAuxiliar.put("CAM_PFS_COD", oInfoPfs.get("CAM_PFS_COD"));
                            oInfoPfsAuxiliar.put("INDICADORES_NIVEL", oInfoPfs.get("INDICADORES_NIVEL"));
                            oInfoPfsAuxiliar.put("PROCEDENCIA", oInfoPfs.get("PROCEDENCIA"));
                            oInfoPfsAuxiliar.put("ERRORES", oInfoPfs.get("ERRORES"));
                            oInfoPfsAuxiliar.put("IND_NIV_01", oInfoPfs.get("IND_NIV_01"));
                            if (oInfoPfs.get("CAM_PFS_TIP_DOC").equals("U") || oInfoPfs.get("CAM_PFS_TIP_DOC").equals("W")) {
                                oInfoPfsAuxiliar.put("CAM_PFS_NOM", oInfoPfs.get("CAM_PFS_NOM"));
                                oInfoPfsAuxiliar.put("CAM_PFS_APE_1", oInfoPfs.get("CAM_PFS_APE_1"));
                                oInfoPfsAuxiliar.put("CAM_PFS_FEC_NAC", oInfoPfs.get("CAM_PFS_FEC_NAC"));

                                InfoError oInfoAdvertencias = ip.getMapaMsgAdvertencias();
                                oInfoAdvertencias.setInterfaceTV(sithinlet.getTablasValores());
                                oInfoAdvertencias.addError("ARPFS0006");
                            } 
                              
                            // Clearing and refilling keeps the same InfoPfs object that is later
                            // passed to the modification delegate.
                            oInfoPfs.clear();
                            oInfoPfs.putAll(oInfoPfsAuxiliar);
                            if (sithinlet.misDelegados.get("DelModificacionPfs") == null) {
                                sithinlet.misDelegados.put("DelModificacionPfs", new DelModificacionPfs(sithinlet));
                            }
                        }
                        // Makes sure the delegate exists in the non-alta path, where the block
                        // above was skipped.
                        if (sithinlet.misDelegados.get("DelModificacionPfs") == null) {
                            sithinlet.misDelegados.put("DelModificacionPfs", new DelModificacionPfs(sithinlet));
                        }
                        ((DelModificacionPfs)sithinlet.misDelegados.get("DelModificacionPfs")).iniciaProceso(oInfoPfs, oInfoDem);
                        if(sithinlet.verBotonErrores("bt_error", ip))
                                sithinlet.verMsjError();
                        return;
                    }


                    
                    // Records that come from CCAA and are already activated go to modification. An
                    // alta adds warning ARPFS0006 for U and W documents.
                    if (oInfoPfs.getProcedencia().equals("PROCEDENCIA_CCAA") && oInfoPfs.getActivada()) {
                        if (sithinlet.misDelegados.get("DelModificacionPfs") == null) {
                            sithinlet.misDelegados.put("DelModificacionPfs", new DelModificacionPfs(sithinlet));
                        }
                        
                        if (UtilesPfs.isAltaPfs(ip.getProceso())) {
                            if ((oInfoPfs.get("CAM_PFS_TIP_DOC").equals("U") || oInfoPfs.get("CAM_PFS_TIP_DOC").equals("W"))) {
                                InfoError oInfoAdvertencias = ip.getMapaMsgAdvertencias();
                                oInfoAdvertencias.setInterfaceTV(sithinlet.getTablasValores());
                                oInfoAdvertencias.addError("ARPFS0006");
                            }
                        }
                        
                        ((DelModificacionPfs)sithinlet.misDelegados.get("DelModificacionPfs")).iniciaProceso(oInfoPfs, oInfoDem);
                        if(sithinlet.verBotonErrores("bt_error", ip))
                                sithinlet.verMsjError();
                        return;
                    }
                    
                  	// If the "tuxedo" flag is absent (null), this branch is skipped and activation
                  	// follows.
                  	Boolean tuxedo = (Boolean)hDatos.get("tuxedo");

                    // An explicit false flag opens the read-only consultation with informative
                    // IRPFS0006.
                    if (tuxedo != null && !tuxedo) {
                        if (sithinlet.misDelegados.get("DelConsultaPfs") == null) {
                            sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
                        }
                        InfoError infoInfor = ip.getMapaMsgInformativos();
                        infoInfor.addError("IRPFS0006");
                        ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
                        if(sithinlet.verBotonErrores("bt_error", ip))
                            sithinlet.verMsjError();
                        return;
                    }

                    // The activation delegate keeps the sProceso it was built with, so later calls
                    // reuse that first process code.
                    if (sithinlet.misDelegados.get("DelActivacionPfs") == null) {
                        sithinlet.misDelegados.put("DelActivacionPfs", new DelActivacionPfs(sithinlet, sProceso));
                    }
                    ((DelActivacionPfs)sithinlet.misDelegados.get("DelActivacionPfs")).iniciaProceso(oInfoPfs, oInfoDem);
                    return;

                }
                catch (Exception e) {
                    if (Debug.isErrorEnabled()){Debug.error(this, e, "aceptar(). Excepción.\n oInfoPfs:" + oInfoPfs);}
                    InfoError oInfo = ip.getMapaMsgErrores();
                    oInfo.setInterfaceTV(sithinlet.getTablasValores());
                    oInfo.addError("ERPFS0049");
                    if(sithinlet.verBotonErrores("bt_error", ip))
                    	sithinlet.verMsjError();
                    return;
                }
            }
            else {

            	if(sithinlet.verBotonErrores("bt_error", ip))
            		sithinlet.verMsjError();
            }
		}
	}

	/**
	 * Static registry mapping panel names to their definition paths; only "pfsiden" is listed
	 * here.
	 */
	public static Map getPaneles(){
		Map mapa= new HashMap();
		mapa.put("pfsiden","pfs/pfsiden");
		return mapa;
	}

	/**
	 * Static registry of dialogs; only "dlgcalciden" is listed.
	 */
	public static Map getDialogos(){
		Map mapa= new HashMap();
		mapa.put("dlgcalciden","pfs/dialogos/dlgcalciden");
		return mapa;
	}


	/**
	 * Returns the outcome of ValidaClientePfs.validaIdPfs for the data and process; subclasses may
	 * override it to add checks.
	 */
	protected boolean validaDatos(InterfaceInfoProceso ip, InfoPfs oInfoPfs) {
		boolean bResultado = true;

		if (!ValidaClientePfs.validaIdPfs(ip, oInfoPfs))
			bResultado = false;

		return bResultado;
	}

	protected SiThinlet getSiThinlet() {
		return sithinlet;
	}

	protected abstract String getProceso();

	/**
	 * The default ignores the process name passed in; subclasses can override it to choose a code
	 * per process.
	 */
	protected String getProceso(String sProceso) {
		return getProceso();
	}

    /**
     * Fixed sample identifier: type "D", number "12345678", letter "Z".
     */
    protected HashMap cargaDatosTesteo(){
        HashMap hDatos= new HashMap();
        hDatos.put("CAM_PFS_TIP_DOC","D");
        hDatos.put("CAM_PFS_NUM_DOC","12345678");
        hDatos.put("CAM_PFS_LET_DOC","Z");
        return hDatos;
    }

    /**
     * Shows the errors, and when ERPFS0060 is among them rebuilds the screen with the InfoPfs held
     * in the request's first data map.
     */
    protected void muestraErroresPantalla(InfoError oInfoError, InfoProceso ip) {
    	
        HashMap hDatos =(HashMap)ip.getDatos(0);
        InfoPfs oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
        
        if (sithinlet.verBotonErrores("bt_error", ip))
            sithinlet.verMsjError();

        if (oInfoError.contieneError("ERPFS0060")) {
            iniciaProceso(oInfoPfs);
        }
    }
}
