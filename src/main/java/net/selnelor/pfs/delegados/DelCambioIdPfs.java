package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.DeepClone;
import net.util.comunes.UtilesReglas;

public class DelCambioIdPfs implements InterfaceAcciones,InterfacePersonaFisica{
	private SiThinlet sithinlet = null;
	private InfoPfs oInfoPfs = null;
	private InfoPfs oInfoPfsOriginal = null;
	private InfoDem oInfoDem = null;
	private boolean mostrarMensajeConfirmacion = true;
    private boolean seguir_con_cambio_id = false;
    private static final String PER_COD_OLD = "PER_COD_OLD";
    private static final String REALIZA_CAMBIO_ID = "REALIZA_CAMBIO_ID";
    private static final String ES_ID_ANTIGUO = "ES_ID_ANTIGUO";

 	/**
 	 * Constructor.
 	 */
 	public DelCambioIdPfs(SiThinlet st) {
 		super();
 		sithinlet = st;
 		oInfoPfs = new InfoPfs();
 		oInfoPfsOriginal = new InfoPfs();
 	}

 	/**
 	 * Inicia el proceso
 	 * @param oInfoPfs InfoPfs
 	 * @param oInfoDem InfoDem
 	 */
 	public void iniciaProceso(InfoPfs oInfoPfs, InfoDem oInfoDem){
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"#### DelCambioIdPfs: >IniciaProceso ...");
 		//guardamos las infos recibidas
 		this.oInfoPfs = oInfoPfs;
 		this.oInfoDem = oInfoDem;
 		this.mostrarMensajeConfirmacion = true;

 		//clonamos la info recibida, para tener una copia de la info original
 		oInfoPfsOriginal = (InfoPfs)DeepClone.clone(oInfoPfs);

 		//limpiamos la pantalla por si acaso y la cargamos
 		sithinlet.removeAll();
 		sithinlet.formatearPantalla("pfscambiden");

 		//cargamos los valores en los campos de la pantalla cambioId
 		if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"#### DelCambioIdPfs: >IniciaProceso - Antes de setContenido ...");
        // Runs before rellenaPanel because it trims the dates and fills CAM_PFS_IND_RES that the
        // panel shows.
        setContenidoComponentes();
        HashMap hPantalla = new HashMap();
        hPantalla.putAll(oInfoPfs);
        hPantalla.put("CAM_PFS_NOM_VIS",oInfoPfs.get("CAM_PFS_NOM_VIS"));
        sithinlet.rellenaPanel("pfscambiden",hPantalla);

        //condicionamos los campos de la pantalla cambioId
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"#### DelCambioIdPfs: >IniciaProceso - Antes de setEstado ...");
        // Runs after the panel is filled so that informa_id_nuevo can clear new-identifier fields
        // that were just loaded.
        setEstadoComponentes();


        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"#### DelCambioIdPfs: <IniciaProceso ...");
 	}


    /**
     * Se ocupa de continuar el flujo de cambio id
     */
    public void continuarFlujo(){
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"#### DelCambioIdPfs.continuarFlujo: INFOPFS = ",oInfoPfs);
        // A true flag means this call comes from the old-identifier dialog, so the server is asked
        // to carry out the change; otherwise it comes from the warning confirmation and the
        // warnings are switched off for the next aceptar.
        if(seguir_con_cambio_id){
            oInfoPfs.put(REALIZA_CAMBIO_ID,"1");
            seguir_con_cambio_id = false;
            ((DelDialogoPfs)sithinlet.misDelegados.get("DelDialogoPfs")).cierraDialogo("dlgideantiguo");
        }else{
            this.mostrarMensajeConfirmacion = false;
        }
        aceptar();
        // Reset after aceptar so that any later submission again sends "0" and only a
        // dialog-confirmed pass carries "1". mostrarMensajeConfirmacion is not restored here, so
        // once confirmed, later Aceptar presses skip the warnings until iniciaProceso runs again.
        oInfoPfs.put(REALIZA_CAMBIO_ID,"0");
    }


    /**
     * Lógica del botón Aceptar
     */
    public void aceptar(){
        seguir_con_cambio_id = false;

        //comprobamos los campos que tienen el atributo caduca
        if(!sithinlet.validaCaducados("pfscambiden")){
            return;
        }
        //Comprobamos que tenemos todos los campos obligatorios de la pantalla
        boolean esCompleto =sithinlet.estaCompleto("pfscambiden");
        if(!esCompleto){
            String sMensajesCompleto = sithinlet.getMensajeCompleto();
            sithinlet.verMsjEmergente(sMensajesCompleto);
            return;
        }

        //recuperamos la info de la pantalla
        HashMap hPantalla = sithinlet.recuperaPanel("pfscambiden");

        //construimos el objeto infoProceso y lo rellenamos
        InfoProceso oInfoProceso = new InfoProceso("PFS","CAMBIO_ID","","CAMBIO_ID",sithinlet.getTablasValores());
        sithinlet.setIntercambio("oInfoProceso",oInfoProceso);
        oInfoProceso.setFechaServidor(sithinlet.fechaServidor);
        oInfoPfs.putAll(hPantalla);

        //validamos los datos en función de la información de la demanda
        if(!validaDatos(oInfoProceso,oInfoPfs,oInfoDem)){
            if (sithinlet.verBotonErrores("bt_error",oInfoProceso)) {
                //si hay errores se visualizan
                sithinlet.verMsjError();
            }
           return;
        }

        /****** Si procede, avisamos con los mensajes de advertencia y pedimos confirmación */
        if(mostrarMensajeConfirmacion){
	        // Only the exact value "S" counts as contrasted; null or any other value does not.
	        boolean esCostrastadoPol = (oInfoPfs.get("CAM_PFS_CON_POL") != null && oInfoPfs.get("CAM_PFS_CON_POL").equals("S"));
	        boolean esCostrastadoTGS = (oInfoPfs.get("CAM_PFS_CON_TGS") != null && oInfoPfs.get("CAM_PFS_CON_TGS").equals("S"));
	        boolean esDemandaIncompleta = (oInfoDem != null && oInfoDem.esDemandaIncompletaPorProcesoIgualacion());
	        oInfoPfsOriginal.setInterfaceTV(sithinlet.getTablasValores());
	        oInfoPfs.setInterfaceTV(sithinlet.getTablasValores());

	        // Confidentiality is compared before and after the edit, and only a change in either
	        // direction adds a warning.
	        boolean pfsOrig_Conf = oInfoPfsOriginal.getConfidencialidad();
	        boolean pfs_Conf = oInfoPfs.getConfidencialidad();
			// A non-null message pauses the flow; the popup calls back continuarFlujoCambioIdPfs,
			// which reenters aceptar with the warnings off.
			String mensaje = mostrarMensajesAdvertencia(oInfoProceso,esCostrastadoPol,esCostrastadoTGS,esDemandaIncompleta,!pfsOrig_Conf && pfs_Conf,pfsOrig_Conf && !pfs_Conf);
			if(mensaje != null){
				sithinlet.verPopUpConfirmacion(mensaje,"continuarFlujoCambioIdPfs");
				return;
			}
	    }
        // Restores the full date-time kept by setContenidoComponentes, undoing the 10-character
        // cut before the data is sent; entries without the saved value keep the screen date.
        ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
        if(alColEsp != null && alColEsp.size() > 0){
            for(int i=0; i < alColEsp.size(); i++){
                String sFechaRealHHMM = (String)((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO_HHMM");
                if(sFechaRealHHMM!=null)
                    ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaRealHHMM);
            }
        }
        oInfoPfs.setCondicionesEspeciales(alColEsp);

        //informa la info recuperada de la pantalla en el objeto InfoProceso y lo procesa contra la capa Intermediación
        HashMap hDatos = new HashMap();
        hDatos.put("infoPfs",oInfoPfs);
        hDatos.put("infoPfsAnterior",oInfoPfsOriginal);
        oInfoProceso.addDatos(hDatos);

        try {
        	//procesamos la petición
        	oInfoProceso = (InfoProceso)sithinlet.procesarPeticion(oInfoProceso,"Intermediacion");
            InfoError oInfoError=oInfoProceso.getMapaMsgErrores();
            if (!oInfoError.isEmpty()) {
                if (sithinlet.verBotonErrores("bt_error",oInfoProceso)) {
                    //si hay errores se visualizan
                    sithinlet.verMsjError();
                }
            } else {
                hDatos = (HashMap)oInfoProceso.getDatos(0);
                oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
                String id_antiguo = (String)oInfoPfs.get(ES_ID_ANTIGUO);

                // "1" means the server flagged the identifier as an old one; the change waits for
                // the dialog, which leads back to continuarFlujo with seguir_con_cambio_id set.
                if(id_antiguo!=null && id_antiguo.equals("1")){
                    seguir_con_cambio_id = true;
                    ((DelDialogoPfs)sithinlet.misDelegados.get("DelDialogoPfs")).mostrarDialogoCambioId();
                }else{

                    finalizarAceptar(oInfoPfs,oInfoDem);
                }
            }
        }
        catch (Exception e){
            if (Debug.isErrorEnabled())
                Debug.error(this,e,"aceptar(). Excepción.\n oInfoPfs:"+oInfoPfs+"\n oInfoPfsOriginal:"+oInfoPfsOriginal);
            // A failure during the request is shown to the user as ERPFS0049 instead of being
            // propagated.
            InfoError oInfoError=oInfoProceso.getMapaMsgErrores();
            oInfoError.setInterfaceTV(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0049");
            if (sithinlet.verBotonErrores("bt_error",oInfoProceso)) {
                //si hay errores se visualizan
                sithinlet.verMsjError();
            }
        }
    }

    /**
     * The stored old code replaces CAM_PFS_COD in oInfoPfs itself, so the current object now
     * points to the old person before the local query.
     */
    public void consultaPfsAntigua(){
        ((DelDialogoPfs)sithinlet.misDelegados.get("DelDialogoPfs")).cierraDialogo("dlgideantiguo");
        InfoProceso ip = new InfoProceso("PFS","CAMBIO_ID","","CONSULTA_LOCAL_POR_COD",sithinlet.getTablasValores());
        String per_cod = (String)oInfoPfs.get(PER_COD_OLD);
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"### DelCambioIdPfs.consultaPfsAntigua: INFOPFS= ", oInfoPfs);
        oInfoPfs.put("CAM_PFS_COD",per_cod);
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"### DelCambioIdPfs.consultaPfsAntigua: INFOPFS (con per_cod ambiado)= ", oInfoPfs);
        HashMap hDatos = new HashMap();
        hDatos.put("infoPfs",oInfoPfs);
        ip.addDatos(hDatos);

        try {
            ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion");
            InfoError oInfoError=ip.getMapaMsgErrores();
            if (!oInfoError.isEmpty()) {
                //si existe algún error se informa en la pantalla
                if (sithinlet.verBotonErrores("bt_error",ip)) {
                    sithinlet.verMsjError();
                }

            } else {
                //se informa la pantalla de consulta con la información de la pfs
                hDatos = (HashMap)ip.getDatos(0);
                oInfoPfs = (InfoPfs)hDatos.get("infoPfs");
                // The consultation delegate is created lazily and reused on later calls.
                if(sithinlet.misDelegados.get("DelConsultaPfs")== null){
                    sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
                }
                ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);

            }
        }
        catch (Exception e){
            if (Debug.isErrorEnabled())
                Debug.error(this,e,"consultaPfsAntigua(). Excepción.\n oInfoPfs:"+oInfoPfs);
            InfoError oInfo=ip.getMapaMsgErrores();
            oInfo.setInterfaceTV(sithinlet.getTablasValores());
            oInfo.addError("ERPFS0049");
            if (sithinlet.verBotonErrores("bt_error",ip)) {
                sithinlet.verMsjError();
            }
        }
    }

	/**
	 * Lógica del botón Cancelar
	 */
	public void cancelar() {
		finalizarCancelar(oInfoPfs);
	}

	/**
	 * Selección del botón limpiar
	 * @see net.interfaces.InterfaceAcciones#limpiar()
	 */
	public void limpiar() {
		// Restarts from the deep copy, discarding screen edits; iniciaProceso clones it again, so
		// the kept original is not shared with the working object.
		iniciaProceso(oInfoPfsOriginal,oInfoDem);
	}

	/**
	 * Devuelve los paneles para este proceso
	 * @return Map Paneles para este proceso
	 */
	public static Map getPaneles(){
		Map mapa = new HashMap();
		mapa.put("pfscambiden","pfs/pfscambiden");
		return mapa;
	}

   /**
    * Devuelve los diálogos para este proceso
    * @return Map Diálogos para este proceso
    */
   public static Map getDialogos() {
      Map mapa = new HashMap();
      mapa.put("dlgideantiguo", "pfs/dialogos/dlgideantiguo");
      return mapa;
   }

    /**
     * Valida que el identificador nuevo sea distinto del antiguo y valida el cambio de identificador
     * con la información de la demanda
     */
    private boolean validaDatos(InterfaceInfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem){
        boolean bResultado = true;

        // The "_ANT" fields are the old identifier and the plain fields the new one; an identical
        // tipo, numero and letra is rejected with IRPFS0004.
        String sTipoAnt = (String) oInfoPfs.get("CAM_PFS_TIP_DOC_ANT");
        String sLetraAnt = (String) oInfoPfs.get("CAM_PFS_LET_DOC_ANT");
        String sNumeroAnt = (String) oInfoPfs.get("CAM_PFS_NUM_DOC_ANT");

        String sTipoNue = (String) oInfoPfs.get("CAM_PFS_TIP_DOC");
        String sLetraNue = (String) oInfoPfs.get("CAM_PFS_LET_DOC");
        String sNumeroNue= (String) oInfoPfs.get("CAM_PFS_NUM_DOC");
        try{
            // Two missing letters count as equal. If a type or number is null, equals throws, the
            // exception is only logged and validation moves on to validaCambioId.
            if(sTipoAnt.equals(sTipoNue) && sNumeroAnt.equals(sNumeroNue) && Objects.equals(sLetraAnt, sLetraNue)){
                InfoError oInfoError=ip.getMapaMsgErrores();
                oInfoError.addError("CAM_PFS_TIP_DOC_ANT","IRPFS0004");
                bResultado = false;
                return bResultado;
            }
        }
        catch(Exception e){
            if (Debug.isErrorEnabled())
                Debug.error(this,e,"validaDatos(InterfaceInfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem). Excepción.\n oInfoPfs:"+oInfoPfs);
        }
        //valida el cambio de id
        if(!ValidaClientePfs.validaCambioId(ip, oInfoPfs, oInfoDem)) {
            bResultado = false;
        }
        return bResultado;
    }

	/**
	 * Condiciona los componentes gráficos
	 */
	protected void setEstadoComponentes(){
        //condicionamos los campos para que se muestren u oculten en función de si los datos vienen dados en el
        //oInfoPfs o no
        DelCondicionaPfs delegadoCondiciona = (DelCondicionaPfs)sithinlet.misDelegados.get("DelCondicionaPfs");
        delegadoCondiciona.condicionaCampos("CAM_PFS_NAC");

        //si no hay tipo de documento antiguo se ocultan todos los campos para introducir el identificador antiguo
        if(oInfoPfs.get("CAM_PFS_TIP_DOC_ANT") == null){
            sithinlet.ocultarComp("pnl0_DAT_CAM_IDE",false);
        }

        // getProcedencia is dereferenced without a null check, so it must return a value here.
        if(oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoPfs.getActivada()){
            ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
        }

        if(oInfoPfs.get("CAM_PFS_FEC_DES") == null)
            sithinlet.ocultarComp("CAM_PFS_FEC_DES");

        //si se han introducido los mismos datos en tipo, número y letra nuevo que en los datos actuales
        //se limpian estos datos para obligar al usuario a cambiar al menos los datos referentes al identificador nuevo
        informa_id_nuevo();

    }

    /**
	 * Prepara el contenido de los componentes a partir de la info de la pfs
	 */
	protected void setContenidoComponentes(){
        String grado = (String)oInfoPfs.get("CAM_PFS_GRA_MIN");
        // A minimum grade starting with "0" (for example "00") is treated as having no value.
        if(grado!=null && grado.startsWith("0")){
            oInfoPfs.put("CAM_PFS_GRA_MIN",null);
        }
        //inicialmente no se realiza el cambio de identificador
        oInfoPfs.put(REALIZA_CAMBIO_ID,"0");

        String tipautadm = (String)oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
        if(tipautadm!=null){
            // The restriction indicator is derived from the TIPPRMTRA-RESTRIC table entry for the
            // authorization type.
            String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC",tipautadm,null);
            oInfoPfs.put("CAM_PFS_IND_RES",restric);
        }

        String sFechaConfBD = (String)oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
        String sFechaConf_10 = null;
        if(sFechaConfBD != null){
            // Keeps only the date part, for example "2020-01-31 10:15" becomes "2020-01-31";
            // substring throws on a value shorter than 10 characters, unlike the loop below, which
            // checks the length.
            sFechaConf_10 =  sFechaConfBD.substring(0,10);
            oInfoPfs.put("CAM_PFS_FEC_IND_CONF",sFechaConf_10);
        }
        // Stores the untrimmed value, or null when there is none, next to the trimmed one.
        oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10",sFechaConfBD);

        ArrayList alColEsp = (ArrayList)oInfoPfs.getCondicionesEspeciales();
        if(alColEsp != null && alColEsp.size() > 0){
            for(int i=0; i < alColEsp.size(); i++){
                String sFechaRealBD = (String)((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
                String sFechaReal_10 = null;
                // Shorter values are left as they are; the HHMM copy always receives the stored
                // value so aceptar can restore it.
                if(sFechaRealBD != null && sFechaRealBD.length() >= 10){
                    sFechaReal_10 =  sFechaRealBD.substring(0,10);
                    ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO",sFechaReal_10);
                }
                ((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM",sFechaRealBD);
            }
        }
    }

	/**
	 * Se define el funcionamiento por defecto para la pulsación del botón Aceptar después de la validación de los datos
	 * @param oInfoPfs InfoPfs
	 * @param oInfoDem InfoDem
	 */
	protected void finalizarAceptar(InfoPfs oInfoPfs, InfoDem oInfoDem){
		// The IRPFS0008 message is shown only when there is no Tuxedo connection; IRPFS0009 is
		// always shown.
		boolean tuxedo =  UtilesReglas.conexionTuxedo();
		// Shares the server-returned pfs with other delegates before the consultation screen
		// opens.
		sithinlet.setIntercambio("oInfoPfs",oInfoPfs);
            if(sithinlet.misDelegados.get("DelConsultaPfs")== null){
                sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
            }
            ((DelConsultaPfs)sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);

            if(!tuxedo)
                ((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).verMsjInformativo("IRPFS0008");
            //mensaje informativo
            String msjInformativo = sithinlet.getTablasValores().getElemento("ERRORES","IRPFS0009","");
            sithinlet.verMsjEmergente(msjInformativo);
	}

	/**
	 * Se define el funcionamiento por defecto para la pulsación del botón Cancelar
	 * @param infoPfs InfoPfs
	 */
	protected void finalizarCancelar(InfoPfs infoPfs){
        //volvemos al panel cambio identificador y lo reiniciamos
        if(sithinlet.misDelegados.get("DelCambioIdPfsIden")== null){
            // The identification delegate is created on first use, then restarted for a fresh
            // change.
            sithinlet.misDelegados.put("DelCambioIdPfsIden", new DelCambioIdPfsIden(sithinlet));
        }
        ((DelCambioIdPfsIden)sithinlet.misDelegados.get("DelCambioIdPfsIden")).iniciaProceso();
	}

	/**
	 * Compone el mensaje de advertencia a confirmar, o null si no hay nada que advertir
	 * @param oInfoProceso InfoProceso
	 * @param esCostrastadoPol boolean
	 * @param esCostrastadoTGS boolean
	 * @param esDemandaIncompleta boolean
	 * @param cambiaAConfidencial boolean
	 * @param cambiaANoConfidencial boolean
	 * @return String
	 */
	protected String mostrarMensajesAdvertencia(InterfaceInfoProceso oInfoProceso, boolean esCostrastadoPol, boolean esCostrastadoTGS, boolean esDemandaIncompleta, boolean cambiaAConfidencial, boolean cambiaANoConfidencial){
		String mensaje = "";

		if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"### DelCambioIdPfs.mostrarMensajesAdvertencia",oInfoProceso);

		// The two confidentiality warnings exclude each other and go first, followed by a blank
		// line.
		if(cambiaAConfidencial) mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0008","")+"\n"+"\n";
		else if(cambiaANoConfidencial) mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0009","")+"\n"+"\n";
		if(esCostrastadoPol) mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0001","")+"\n";
		if(esCostrastadoTGS) mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0002","")+"\n";
		if(esDemandaIncompleta) mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0003","")+"\n";

		// ARPFS0004 is appended only when at least one warning was added; with nothing to warn
		// about the result is null, which aceptar takes as "continue without asking".
		if(!mensaje.equals("")){
            mensaje += sithinlet.getTablasValores().getElemento("ERRORES","ARPFS0004","");
        }else
            mensaje = null;

		return mensaje;
	}

	/**
	 * Devuelve la referencia a SiThinlet
	 * @return SiThinlet
	 */
	protected SiThinlet getSiThinlet(){
		return sithinlet;
	}

    private void informa_id_nuevo(){
        if (Debug.isMensajeEnabled())
            Debug.mensaje(this,"### Realizando tratamiento de IDENTIFICADOR NUEVO ... ");
        //si el identificador nuevo coincide con el actual se limpian los campos del identificador nuevo
        String tipo = (String)oInfoPfs.get("CAM_PFS_TIP_DOC");
        String numero = (String)oInfoPfs.get("CAM_PFS_NUM_DOC");
        String letra = (String)oInfoPfs.get("CAM_PFS_LET_DOC");

        String letra_new = (String)oInfoPfs.get("CAM_PFS_LET_DOC_NUE");
        String numero_new = (String)oInfoPfs.get("CAM_PFS_NUM_DOC_NUE");
        String tipo_new = (String)oInfoPfs.get("CAM_PFS_TIP_DOC_NUE");

        // Only when all six values are present and the new identifier equals the current one are
        // the new fields cleared, so the user must enter a different one.
        if(tipo!=null && numero!=null && letra!=null && letra_new!=null && numero_new!=null && tipo_new!=null &&
                tipo.equals(tipo_new) && numero.equals(numero_new) && letra.equals(letra_new) ){
            sithinlet.limpiar("CAM_PFS_LET_DOC_NUE");
            sithinlet.limpiar("CAM_PFS_NUM_DOC_NUE");
            sithinlet.limpiar("CAM_PFS_TIP_DOC_NUE");
        }
    }
}
