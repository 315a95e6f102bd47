/*
 * Builds the identification report for one natural person: it picks up the screen values, sends
 * them through the report flow and then turns the person data that comes back into the maps the
 * report template reads. The screen values are copied into a fresh InfoPfs, which is handed to the
 * flow under the key "infoPfs". The flow's result is merged back into that same object and checked
 * for existence. getDatos then flattens it into one map of plain fields plus grouped sub-lists,
 * and getParametros adds header values. The oInfoPfs field is the state all these steps share, so
 * it must be filled by rellenarInfoProceso or validaDatos before getDatos, getParametros or
 * completarFlujo run.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import local.informes.interfaces.InterfaceInformes;

import net.selnelor.eecc.delegados.DelInformesEECC;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.eecc.ValidaClientePfs;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.comunes.UtilesReglas;

/**
 * Listado de información identificativa de una persona.
 *
 */
public class DelInformesPfs extends DelInformesEECC implements
				InterfaceInformes,
				InterfaceAcciones,
				InterfacePersonaFisica {

	/**
	 * Keys of the grouped sections in the data map built by getDatos; each key always maps to a
	 * list holding either no map, when the section does not apply, or exactly one map of that
	 * section's fields.
	 */
	public static String AGR_DOMICILIO_RESIDENCIA_NACIONAL = "AGR_DOMICILIO_RESIDENCIA_NACIONAL";	
	public static String AGR_DOMICILIO_RESIDENCIA_EXTRANJERO = "AGR_DOMICILIO_RESIDENCIA_EXTRANJERO";
	public static String AGR_DOMICILIO_NOTIFICACION_NACIONAL = "AGR_DOMICILIO_NOTIFICACION_NACIONAL";	
	public static String AGR_DOMICILIO_NOTIFICACION_EXTRANJERO = "AGR_DOMICILIO_NOTIFICACION_EXTRANJERO";	
	public static String AGR_DATOS_COMUNICACION = "AGR_DATOS_COMUNICACION";
	public static String AGR_PERMISO_TRABAJO = "AGR_PERMISO_TRABAJO";
	public static String AGR_OTROS_DATOS = "AGR_OTROS_DATOS";
	
	/**
	 * Set anew by rellenarInfoProceso and validaDatos and enriched by completarFlujo; stays null
	 * until one of the first two runs, and getDatos, getParametros and completarFlujo dereference
	 * it without a null check.
	 */
	private InfoPfs oInfoPfs = null;
	  
	  /**
	   * constructor
	   * 
	   * @param st
	   */
	  public DelInformesPfs(SiThinlet st)
	  {
	    super(st);
	  }
	  
	  /**
	   * <p>Obtiene los paneles que sindican este delegado.</p>
	   * 
	   * @return resultado <code>Map</code>
	   */
	  public static Map getPaneles() {
	    // Maps the panel name returned by getPanel to its screen path.
	    Map mapa = new HashMap();
	    mapa.put("pfsinfoiden", "pfs/pfsinfoiden");
	    return mapa;
	  }
	  
	  /**
	   * <p>Obtiene los diálogos que sindican este delegado.</p>
	   * 
	   * @return resultado <code>Map</code>
	   */
	  public static Map getDialogos() {
	    // No dialogs belong to this delegate, so an empty map is returned.
	    return new HashMap();
	  }
	  
	  /**
	   * <p>Obtiene el panel donde se realiza el Informe.</p>
	   * 
	   * @return Panel <code>String</code>.
	   */
	  protected String getPanel() {
	    return "pfsinfoiden";
	  }
	  
	  /**
	   * <p>Obtiene la referencia al informe a realizar.</p>
	   * 
	   * @return informe <code>String</code>.
	   */
	  protected String getInforme() {
	    return "pfs/informe_pfs";
	  }
	
	  /**
	   * <p>Obtiene la entidad de negocio.</p>
	   * 
	   * @return entidad <code>String</code>.
	   */
	  protected String getEntidad() {
	    return "PFS";
	  }
	  
	  /**
	   * <p>Obtiene el nombre del Proceso.</p>
	   * 
	   * @return proceso <code>String</code>.
	   */
	  protected String getProceso() {
	    return "INFORME_POR_ID";
	  }
	  
	  /**
	   * <p>Obtiene el comando para la ejecución de procesos.</p>
	   * 
	   * @return comando <code>String</code>.
	   */
	  protected String getComando() {
	    return "INFORME_POR_ID";
	  }
	  
	  /**
	   * <p>Obtiene los datos para el Informe.</p>
	   * 
	   * @return lista <code>Collection</code>
	   */
	  protected Collection getDatos() {
	    // The returned collection always holds a single map, the one record the report prints.
	    Collection lista = new ArrayList();
	    HashMap mapa = new HashMap();
	    Object clave = null;
	    Object valor = null;
	    
	    //INICIO Tratamos campos sin mutación de la Persona Física ----------------------------
	    String[] cams = null;
		// Plain identity fields are copied as they are, with a missing value turned into "" so the
		// template never sees null for them.
		cams = new String[]{	
				"CAM_PFS_TIP_DOC",				
				"CAM_PFS_NUM_DOC",
				"CAM_PFS_LET_DOC",
				"CAM_PFS_NUM_DOC_ANT",
				"CAM_PFS_TIP_DOC_ANT",
				"CAM_PFS_LET_DOC_ANT",
				"CAM_PFS_NOM",
				"CAM_PFS_APE_1",
				"CAM_PFS_APE_2",
				"CAM_PFS_CON_POL",
				"CAM_PFS_CON_TGS",
				"CAM_PFS_SSO_PRO",
				"CAM_PFS_SSO_NUM",
				"CAM_PFS_SSO_DIG",
				"CAM_PFS_NUM_AFI_OTR_MUT"};
		
		for(int i = 0 ;i < cams.length;i++){		
			valor = oInfoPfs.get(cams[i]);
			if (valor == null) { 
				valor = "";
			}
			mapa.put(cams[i], valor);
		}
		
		//Campos Fecha
		cams = new String[]{
			"CAM_PFS_FEC_NAC",
			"CAM_PFS_FEC_DES",
			"CAM_PFS_FEC_ULT_MOD"};		
		
		// Date fields go through the inherited getFechaCorta; whatever it returns, null included,
		// is stored unchanged, so unlike the text fields these entries can be null.
		for(int i = 0 ;i < cams.length;i++){		
			valor = getFechaCorta(oInfoPfs, cams[i]);
			if (valor == null) { 
				valor = null;
			}
			mapa.put(cams[i], valor);
		}
		
		//Campos Descripcion
		HashMap hCams = new HashMap();
		// Each key is a field of the person and each value is the name of the lookup table used to
		// turn its code into a description; iteration order of the HashMap does not matter because
		// every key is written once.
		hCams.put("CAM_PFS_EST_CIV", 	"ESTCIVIL");
		hCams.put("CAM_PFS_SEX", 		"TCMCSEXO");
		hCams.put("CAM_PFS_NAC", 		"TBXCPAIS");
		hCams.put("CAM_PFS_NIV_ACA", 	"TBONVFOR");
		hCams.put("CAM_PFS_SIS_REF", 	"PROCEDEN");
		
		Iterator iterador = hCams.keySet().iterator();
		while (iterador.hasNext()) {
			clave = iterador.next();
			valor = hCams.get(clave);
			valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
			if (valor == null) {
				valor = "";
			}
			mapa.put(clave, valor);
		}
		
		// The domestic-residence group is filled only when the residence country equals "724"; the
		// key is still stored with an empty list otherwise, so the report always finds it.
		Collection lDomicilio = new ArrayList();
		HashMap hmDomicilio = new HashMap();
		
		if (oInfoPfs.get("CAM_PFS_PAI_RES")!=null && oInfoPfs.get("CAM_PFS_PAI_RES").equals("724")){
			
			cams = new String[]{
					"CAM_PFS_NOM_VIA_RES",
					"CAM_PFS_NUM_VIA_RES",
					"CAM_PFS_ESC_RES",					
					"CAM_PFS_PIS_RES",
					"CAM_PFS_LET_NUM_PUE_RES",
					"CAM_PFS_CPS_RES"};
			
			for(int i = 0 ;i < cams.length;i++){		
				valor = oInfoPfs.get(cams[i]);
				if (valor == null) { 
					valor = "";
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Descripcion
			hCams = new HashMap();
			hCams.put("CAM_PFS_PAI_RES", 		"TBXCPAIS");
			hCams.put("CAM_PFS_TIP_VIA_RES",	"TDGTPVIA");
			hCams.put("CAM_PFS_BIS_DUP_RES", 	"TAGBISDU");
			hCams.put("CAM_PFS_PRO_RES", 		"TCGPROVI");
			hCams.put("CAM_PFS_ISL_RES",		"TBLISLAS");
			hCams.put("CAM_PFS_MUN_RES", 		"TDPMUNIC");
			hCams.put("CAM_PFS_LOC_RES", 		"SLOCALTC");
			hCams.put("CAM_PFS_ENT_SNG_RES", 	"SENTISTC");			
			
			iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
				if (valor == null) {
					valor = "";
				}
				hmDomicilio.put(clave, valor);
			}
			
			lDomicilio.add(hmDomicilio);
		}
		mapa.put(AGR_DOMICILIO_RESIDENCIA_NACIONAL, lDomicilio);
	
		lDomicilio = new ArrayList();
		hmDomicilio = new HashMap();
		
		// The foreign-residence group needs a country that is present, non-empty and not "724".
		// For example "724" gives one map in the domestic list and none here, while "" or null
		// leaves both residence lists empty.
		if (oInfoPfs.get("CAM_PFS_PAI_RES") != null && 
			!oInfoPfs.get("CAM_PFS_PAI_RES").equals("") &&
			!oInfoPfs.get("CAM_PFS_PAI_RES").equals("724")){
			
			cams = new String[]{
					"CAM_PFS_DOM_RES_EXT_1",
					"CAM_PFS_DOM_RES_EXT_2",
					"CAM_PFS_CPS_RES_EXT"};
			
			for(int i = 0 ;i < cams.length;i++){		
				valor = oInfoPfs.get(cams[i]);
				if (valor == null) { 
					valor = "";
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Descripcion
			hCams = new HashMap();
			hCams.put("CAM_PFS_PAI_RES", "TBXCPAIS");			
			
			iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
				if (valor == null) {
					valor = "";
				}
				hmDomicilio.put(clave, valor);
			}
			
			lDomicilio.add(hmDomicilio);
		}
		mapa.put(AGR_DOMICILIO_RESIDENCIA_EXTRANJERO, lDomicilio);
		
		lDomicilio = new ArrayList();
		hmDomicilio = new HashMap();
				
		// Same split as residence, keyed on the notification country: "724" selects this domestic
		// block, which also carries the post-office-box fields.
		if (oInfoPfs.get("CAM_PFS_PAI_NOT") != null && 
			oInfoPfs.get("CAM_PFS_PAI_NOT").equals("724")){
			
			cams = new String[]{
					"CAM_PFS_NOM_VIA_NOT",
					"CAM_PFS_NUM_VIA_NOT",
					"CAM_PFS_ESC_NOT",					
					"CAM_PFS_PIS_NOT",
					"CAM_PFS_LET_NUM_PUE_NOT",
					"CAM_PFS_CPS_NOT",					
					"CAM_PFS_AP_CORREOS",
					"CAM_PFS_CP_APD_NOT",
					"CAM_PFS_MUN_APD_NOT"};
			
			for(int i = 0 ;i < cams.length;i++){		
				valor = oInfoPfs.get(cams[i]);
				if (valor == null) { 
					valor = "";
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Fecha
			cams = new String[]{
				"CAM_PFS_FEC_CAD_DOM_NOT"};		
			
			// The notification expiry date keeps a null result from getFechaCorta as null, like
			// the other date fields.
			for(int i = 0 ;i < cams.length;i++){		
				valor = getFechaCorta(oInfoPfs, cams[i]);
				if (valor == null) { 
					valor = null;
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Descripcion
			hCams = new HashMap();
			hCams.put("CAM_PFS_PAI_NOT", 		"TBXCPAIS");
			hCams.put("CAM_PFS_TIP_VIA_NOT",	"TDGTPVIA");
			hCams.put("CAM_PFS_BIS_DUP_NOT", 	"TAGBISDU");
			hCams.put("CAM_PFS_PRO_NOT", 		"TCGPROVI");
			hCams.put("CAM_PFS_ISL_NOT",		"TBLISLAS");
			hCams.put("CAM_PFS_MUN_NOT", 		"TDPMUNIC");
			hCams.put("CAM_PFS_LOC_NOT", 		"SLOCALTC");
			hCams.put("CAM_PFS_ENT_SNG_NOT", 	"SENTISTC");			
			
			iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
				if (valor == null) {
					valor = "";
				}
				hmDomicilio.put(clave, valor);
			}
			
			lDomicilio.add(hmDomicilio);	
		}		
		mapa.put(AGR_DOMICILIO_NOTIFICACION_NACIONAL, lDomicilio);
		
		lDomicilio = new ArrayList();
		hmDomicilio = new HashMap();
		
		// Foreign notification needs the country present, non-empty and not "724"; with an empty
		// or missing country neither notification list gets a map.
		if (oInfoPfs.get("CAM_PFS_PAI_NOT") != null && 
			!oInfoPfs.get("CAM_PFS_PAI_NOT").equals("") &&
			!oInfoPfs.get("CAM_PFS_PAI_NOT").equals("724")){
						
			// Besides the two foreign address lines and postcode, this block also copies the same
			// notification expiry date field used by the domestic block.
			cams = new String[]{
					"CAM_PFS_DOM_NOT_EXT_1",
					"CAM_PFS_DOM_NOT_EXT_2",
					"CAM_PFS_CPS_NOT_EXT"};
					
			for(int i = 0 ;i < cams.length;i++){		
				valor = oInfoPfs.get(cams[i]);
				if (valor == null) { 
					valor = "";
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Fecha
			cams = new String[]{
				"CAM_PFS_FEC_CAD_DOM_NOT"};		
			
			for(int i = 0 ;i < cams.length;i++){		
				valor = getFechaCorta(oInfoPfs, cams[i]);
				if (valor == null) { 
					valor = null;
				}
				hmDomicilio.put(cams[i], valor);
			}
			
			//Campos Descripcion
			hCams = new HashMap();
			hCams.put("CAM_PFS_PAI_NOT", 		"TBXCPAIS");			
			
			iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
				if (valor == null) {
					valor = "";
				}
				hmDomicilio.put(clave, valor);
			}			
			lDomicilio.add(hmDomicilio);
		}		
		mapa.put(AGR_DOMICILIO_NOTIFICACION_EXTRANJERO, lDomicilio);
		
		// The communication group is always filled, whatever the countries, so its list always
		// holds one map.
		Collection lComunicacion = new ArrayList();
		HashMap hmComunicacion = new HashMap();
	    
		cams = new String[]{
		"CAM_PFS_TLF_CON_1",
		"CAM_PFS_IND_MEN_TLF_1",
		"CAM_PFS_TLF_CON_2",
		"CAM_PFS_IND_MEN_TLF_2",
		"CAM_PFS_TLF_CON_3",
		"CAM_PFS_IND_MEN_TLF_3",
		"CAM_PFS_TLF_CON_4",
		"CAM_PFS_IND_MEN_TLF_4",					
		"CAM_PFS_COR_ELE",
		"CAM_ATENCIO_DIVERSITAT"};		
		for(int i = 0 ;i < cams.length;i++){		
			valor = oInfoPfs.get(cams[i]);
			if (valor == null) { 
				valor = "";
			}
			hmComunicacion.put(cams[i], valor);
		}
		//Campos Descripcion
		hCams = new HashMap();
		// The communication language code is replaced by its description from its lookup table.
		hCams.put("CAM_PFS_IDI_COM", "TBFIDIOM");
		iterador = hCams.keySet().iterator();
		while (iterador.hasNext()) {
			clave = iterador.next();
			valor = hCams.get(clave);
			valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
			if (valor == null) {
				valor = "";
			}
			hmComunicacion.put(clave, valor);
		}			
	            
		ArrayList aLlenguatges = new ArrayList();
		HashMap hmLlenguatge = new HashMap();
		HashMap hLlenguatge = null;
		String campLlenguatge = "CAM_LLENGUATGE_";
		
		// Each entry of the AGR_PFS_SORD_MUTS list must be a HashMap; entry i becomes slot
		// CAM_LLENGUATGE_(i+1) with text "number-description". For example two entries "A" and "B"
		// give CAM_LLENGUATGE_1 = "1-A" and CAM_LLENGUATGE_2 = "2-B".
		if (oInfoPfs.get("AGR_PFS_SORD_MUTS")!=null){
			aLlenguatges = (ArrayList)oInfoPfs.get("AGR_PFS_SORD_MUTS");
			for (int i=0 ; i<aLlenguatges.size() ; i++){		
				hLlenguatge = (HashMap)aLlenguatges.get(i);
				String descLlenguatge = (String)hLlenguatge.get("CAM_DESC_LLENGUATGE");
				int camp = i+1;
				hmComunicacion.put(campLlenguatge+""+camp, camp+"-"+descLlenguatge);		
			}
		}
	    // Pads the remaining language slots up to six with ""; when the list is absent
	    // aLlenguatges is still the empty list created above, so all six slots get "".
	    ompleCampsLlenguatge(aLlenguatges,hmLlenguatge,hmComunicacion);	    	    
	    
		lComunicacion.add(hmComunicacion);
		mapa.put(AGR_DATOS_COMUNICACION, lComunicacion);
		
		
		Collection lPermiso = new ArrayList();
		HashMap hmPermiso = new HashMap();		
		
		// The work-permit group is filled only when a permit type is present and non-empty;
		// otherwise its list stays empty.
		if (oInfoPfs.get("CAM_PFS_TIP_AUT_ADM")!=null && 
			!oInfoPfs.get("CAM_PFS_TIP_AUT_ADM").equals("")){
			
			cams = new String[]{
					"CAM_PFS_FEC_CAD_AUT_ADM",					
					"CAM_PFS_FEC_SOL_REN_AUT_ADM",
					"CAM_PFS_FEC_PRE_REN_AUT_ADM"};
			
			// In this block a null date becomes "", unlike the date fields of the other groups.
			for(int i = 0 ;i < cams.length;i++){		
				valor = getFechaCorta(oInfoPfs, cams[i]);
				if (valor == null) { 
					valor = "";
				}
				hmPermiso.put(cams[i], valor);
			}
			
			hmPermiso.put("CAM_PFS_TIP_AUT_ADM", 	oInfoPfs.get("CAM_PFS_TIP_AUT_ADM"));
			// The restriction indicator is read from the value tables under "TIPPRMTRA-RESTRIC",
			// keyed by the permit type code.
			hmPermiso.put("CAM_PFS_IND_RES", 		sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC", (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM"), null));
			
			hCams = new HashMap();
			hCams.put("CAM_PFS_SEC_AUT_ADM", 	 "TABCCNAE");
			hCams.put("CAM_PFS_OCU_AUT_ADM",	 "TAICLAOC");
			hCams.put("CAM_PFS_AUT_AMB_TER_MUN", "TDPMUNIC");
			hCams.put("CAM_PFS_AUT_AMB_TER_PRO", "TCGPROVI");
			hCams.put("CAM_PFS_AUT_AMB_TER_ISL", "TBLISLAS");
			hCams.put("CAM_PFS_AUT_AMB_TER_COM", "MANTSUPR");
			hCams.put("CAM_PFS_CA_AUT_ADM", 	 "TAUCOMAU");
			
			iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getDescripcionCampo(oInfoPfs, (String) clave, (String) valor);
				if (valor == null) {
					valor = "";
				}
				hmPermiso.put(clave, valor);
			}
			lPermiso.add(hmPermiso);
		}
		mapa.put(AGR_PERMISO_TRABAJO, lPermiso);
		
		// The other-data group is always filled with its four plain fields and one end date.
		Collection lOtros = new ArrayList();
		HashMap hmOtros = new HashMap();
		
		cams = new String[]{
				"CAM_PFS_IND_MIN",
				"CAM_PFS_GRA_MIN",
				"CAM_PFS_IND_CAR_FAM",
				"CAM_PFS_DES_CAR_FAM"};		
		for(int i = 0 ;i < cams.length;i++){		
			valor = oInfoPfs.get(cams[i]);
			if (valor == null) { 
				valor = "";
			}
			hmOtros.put(cams[i], valor);
		}
		
		//Campos Fecha
		cams = new String[]{"CAM_PFS_FEC_FIN_DIS"};
		
		for(int i = 0 ;i < cams.length;i++){		
			valor = getFechaCorta(oInfoPfs, cams[i]);
			if (valor == null) { 
				valor = null;
			}
			hmOtros.put(cams[i], valor);
		}
		
		lOtros.add(hmOtros);
		mapa.put(AGR_OTROS_DATOS, lOtros);
		
	    //FIN Tratamos campos sin mutación de la Persona Física ----------------------------
	          
	    lista.add(mapa);
	    return lista;
	  }
	  
	  /**
	   * Sets every language slot after the last filled one, up to slot six, to "". For example
	   * with two languages slots 3 to 6 are set; with six or more nothing is added, and slots past
	   * six written by getDatos stay as they are.
	   */
	  private void ompleCampsLlenguatge(ArrayList aLlenguatges, HashMap hmLlenguatge,HashMap hmComunicacion){
		  
		  String campLlenguatge = "CAM_LLENGUATGE_";
		  int numLlenguatges = 0;
		  if (aLlenguatges!=null){
			  numLlenguatges =aLlenguatges.size();
		  }
		  if (numLlenguatges==0){
			  hmComunicacion.put(campLlenguatge+"1", "");
			  hmComunicacion.put(campLlenguatge+"2", "");
		      hmComunicacion.put(campLlenguatge+"3", "");
		      hmComunicacion.put(campLlenguatge+"4", "");
		      hmComunicacion.put(campLlenguatge+"5", "");
		      hmComunicacion.put(campLlenguatge+"6", "");
		  }else if (numLlenguatges==1){		     
			  hmComunicacion.put(campLlenguatge+"2", "");
		      hmComunicacion.put(campLlenguatge+"3", "");
		      hmComunicacion.put(campLlenguatge+"4", "");
		      hmComunicacion.put(campLlenguatge+"5", "");
		      hmComunicacion.put(campLlenguatge+"6", "");
		  }else if (numLlenguatges==2){		    
			  hmComunicacion.put(campLlenguatge+"3", "");
		      hmComunicacion.put(campLlenguatge+"4", "");
		      hmComunicacion.put(campLlenguatge+"5", "");
		      hmComunicacion.put(campLlenguatge+"6", "");		      
		  }else if (numLlenguatges==3){		     
		      hmComunicacion.put(campLlenguatge+"4", "");
		      hmComunicacion.put(campLlenguatge+"5", "");
		      hmComunicacion.put(campLlenguatge+"6", "");		      
		  }else if (numLlenguatges==4){		    
		      hmComunicacion.put(campLlenguatge+"5", "");
		      hmComunicacion.put(campLlenguatge+"6", "");		      
		  }else if (numLlenguatges==5){		    
		      hmComunicacion.put(campLlenguatge+"6", "");		      
		  }		  
	  }
	  
	  /**
	   * <p>Prepara los parámetros para la aplicación del Informe que indica el usuario.</p>
	   * 
	   * @return lista <code>Collection</code>
	   */
	  protected Collection getParametros() {
	    // Builds the single map of header values the report receives next to the data from
	    // getDatos.
	    Collection lista = new ArrayList();
	    HashMap mapa = new HashMap();
	    
	    // Recupero la Tablas de Valores
	    InterfaceTV oTV = sithinlet.getTablasValores();
	    // Entidad gestora
	    String entidadGestora = System.getProperty("sicas.usuario.entidadGestora");
	    if (entidadGestora == null)
	    {
	      entidadGestora = "";
	    }
	    else
	    {
	      entidadGestora = entidadGestora + " - " + oTV.getElemento("ENTIGEES", entidadGestora, null);
	    }
	    mapa.put("ENTIDAD_GESTORA", entidadGestora);
	    
	    try
	    {
	      // The print date comes from the server date held by sithinlet; if building or formatting
	      // it throws, the error is logged when error logging is on and the date is left as "".
	      mapa.put("FECHA_SISTEMA", new Fecha(sithinlet.fechaServidor).fechaAString());
	    }
	    catch (Exception e)
	    {
	      if (Debug.isErrorEnabled())
	      {
	        Debug.error(this, e, "getParametros(). Excepción.");
	      }
	      mapa.put("FECHA_SISTEMA", "");
	    }
	    
	    // Personal data are hidden ("true") only when the origin is "PROCEDENCIA_SEPE" and the
	    // record is active; any other origin, or an inactive record, gives "false".
	    if(!oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") || !oInfoPfs.getActivada()){
	    	mapa.put("OCULTAR_DATOS_PROPIOS", "false");
	    }else{
	    	mapa.put("OCULTAR_DATOS_PROPIOS", "true");
	    }
	    
	    lista.add(mapa);
	    return lista;
	  }
	  
	  /**
	   * <p>Obtiene el código de error correspondiente a la obtención de un
	   * informe vacío.</p>
	   * 
	   * @return error <code>String</code>
	   */
	  protected String getCodigoErrorInforme() {
		  return "ERPFS0056";
	  }
	  
	  /**
	   * <p>Obtiene el código de error correspondiente a los datos del informe.</p>
	   * 
	   * @return error <code>String</code>
	   */
	  protected String getCodigoErrorDatos() {
	    return "ERPFS0048";
	  }
	  
	  /**
	   * <p>Proceso que rellena el <code>InfoProceso</code> antes de la llamada al &nbsp;
	   * flujo.</p>
	   * 
	   * @param ip  <code>InfoProceso</code>.
	   * @param hPantalla  <code>HashMap</code>.
	   * 
	   * @return ip <code>InfoProceso</code>, con los valores del filtro. 
	   */
	  protected InfoProceso rellenarInfoProceso(InfoProceso ip, HashMap hPantalla) { 
	    // A fresh InfoPfs replaces any earlier one, so data from a previous search is not carried
	    // over; the flow reads it from the process data under "infoPfs".
	    oInfoPfs = new InfoPfs();		
	    oInfoPfs.putAll(hPantalla);				
	    HashMap hDatos = new HashMap();
	    hDatos.put("infoPfs", oInfoPfs);
	    ip.addDatos(hDatos);
	    return ip;
	  }
	  
	  /**
	   * <p>Método que realiza las acciones posteriores a la salida del flujo.</p>
	   * 
	   * @param hDatos <code>HashMap</code>
	   * 
	   * @return resultado <code>boolean</code>
	   */
	  protected boolean completarFlujo(HashMap hDatos) {
	    //mapa de datos                  
		oInfoPfs.putAll((InfoPfs)hDatos.get("infoPfs"));
		
		// The flow's InfoPfs has already been merged into oInfoPfs here. If the person exists the
		// report goes ahead, unless an InfoDem is returned with state "N", in which case message
		// IRPFS0002 is shown and false stops it. If the person does not exist, the error from
		// getCodigoErrorDatos is shown and false is returned.
		if(oInfoPfs.getExiste()) {
		  	InfoDem oInfoDem = (InfoDem)hDatos.get("infoDem"); 
		  	if(oInfoDem != null && oInfoDem.get("CAM_DEM_EST_DEM") != null && oInfoDem.get("CAM_DEM_EST_DEM").equals("N")) {                        	  
		  		InfoError oInfoInformativo = new InfoError(sithinlet.getTablasValores());
			    oInfoInformativo.addError("IRPFS0002");
			    // The message dialog opens only when verBotonErrores reports that the error button
			    // was set up.
			    if(sithinlet.verBotonErrores("bt_error", oInfoInformativo, false)) {
			      sithinlet.verMsjError();
			    }
			    return false;
		  	}                      
		  	return true;
	    } else {
		    InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
		    oInfoError.addError(getCodigoErrorDatos());
		    if(sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
		      sithinlet.verMsjError();
		    }
		    return false;
	    }
	  }
	  
	  /**
	   * <p>Prepara el contenido de los componentes iniciales.</p>
	   */
	  protected void setContenidoComponentes() {
	    // The default document type "D" is set between two calls to the parent setup, so the
	    // second parent call runs with that value already on screen.
	    super.setContenidoComponentes();
	    sithinlet.rellena("CAM_PFS_TIP_DOC", "D");
	    super.setContenidoComponentes();
	    
	    // The reference system defaults to "3" when UtilesReglas reports a Tuxedo connection and
	    // to "2" otherwise.
	    if (UtilesReglas.conexionTuxedo()){
	      sithinlet.rellena("CAM_PFS_SIS_REF", "3");
	    }else{
	      sithinlet.rellena("CAM_PFS_SIS_REF", "2");
	    }
	  }
	  
	  /**
	   * <p>Prepara el estado inicial de cada componente de la pantalla.</p>
	   */
	  protected void setEstadoComponentes() {
	    super.setEstadoComponentes();
	    // Without a Tuxedo connection the field is disabled, so the default "2" set by
	    // setContenidoComponentes cannot be changed.
	    if (!UtilesReglas.conexionTuxedo()){
	      sithinlet.desactivar("CAM_PFS_SIS_REF");
	    }
	  }
	  
	  // Llamada a las validaciones de cliente del identificador de la persona
	  
	  protected boolean validaDatos(InterfaceInfoProceso ip, HashMap hPantalla) {
	    boolean bResultado = true;            
	    // Like rellenarInfoProceso, this resets oInfoPfs from the screen values, so validation
	    // always works on the current input.
	    oInfoPfs = new InfoPfs(); 
	    oInfoPfs.putAll(hPantalla);
		    
	    // The result depends only on ValidaClientePfs.validaIdPfs, which receives the process info
	    // as well as the person data.
	    if (!ValidaClientePfs.validaIdPfs (ip, oInfoPfs)) {
	            bResultado = false;
	    }
	    
	    return bResultado;
	  }
}
