package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.informes.interfaces.InterfaceInformes;

import net.selnelor.eecc.delegados.DelInformesEECC;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.comunes.UtilesReglas;

/**
 * Report delegate that lists persons found by name and surname; the base class DelInformesEECC
 * drives the flow through the overridden hooks.
 */
public class DelInformePorNomApePfs extends DelInformesEECC implements
        InterfaceInformes,
        InterfaceAcciones,
        InterfacePersonaFisica {
    
    /** El objeto contenedor de todos los datos de la PFS */
    private InfoPfs oInfoPfs = null;
    /** EL string del SEPE-a */
    private static final String SEPE_A = "SEPE-a";
    /** EL string del SEPE-e */
    private static final String SEPE_E = "SEPE-e";
    
    /**
     * @param st	Thinlet
     */
    public DelInformePorNomApePfs(SiThinlet st) {
        super(st);
    }
    
    /**
     * obtener mapeo de paneles
     * @return Map
     */
    public static Map getPaneles() {
        // HASHMAP DE PANELS
        Map mapa = new HashMap();
        mapa.put("pfsinfonomape", "pfs/pfsinfonomape");
        return mapa;
    }
    
    /**
     * obtener los mapeos de los dialogos
     * Actualmente NO hay definido ninguno
     * @return Map
     */
    public static Map getDialogos() {
        return new HashMap();
    }
    
    /**
     * Retorna el nombre del panel con el formulario visible
     * @return	String
     */
    protected String getPanel() {
        return "pfsinfonomape";
    }
    
    /**
     * @return String	Nombre del .jxml del informe
     */
    protected String getInforme() {
        return "pfs/PersonaFisicaPorNombreApellidoPpal";
    }
    
    /**
     * Constante de la Entidad
     * @return String
     */
    protected String getEntidad() {
        return "PFS";
    }
    
    /**
     * Indica el String del InformeProceso
     * @return	String
     */
    protected String getProceso() {
        return "INFORME_POR_NOM_APE";
    }
    
    /**
     * Indica el String del comando
     * @return	String
     */
    protected String getComando() {
        return "INFORME_POR_NOM_APE";
    }
    
    // **********************************************************************
    // ACCIONES SOBRE EL PANEL
    // **********************************************************************
    /**
     * Configuraci\u00F3n de campos obligatorios y activos seg\u00FAn el
     * sistema de referencia seleccionado
     */
    public void cambioEnCA() {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, " > DelInformePorNomApePfs.cambioEnCA()");
        }
        
        // The combo is evaluated before it is read, so the reference system value below is the
        // current one.
        sithinlet.evaluarSalidaComponente("CAM_PFS_SIS_REF");
        
        String sProc = sithinlet.recuperaCombo("CAM_PFS_SIS_REF");
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, " > DelInformePorNomApePfs.cambioEnCA(), sProc=", sProc);
        }
        // "2" unlocks sex and social-security fields; "1" or no value clears them, makes them
        // optional and locks them. Any other value leaves them as they are.
        if (sProc != null && sProc.equals("2")) {
            sithinlet.activar("CAM_PFS_SEX");
            sithinlet.activar("CAM_PFS_SSO_PRO");
            sithinlet.activar("CAM_PFS_SSO_NUM");
            sithinlet.activar("CAM_PFS_SSO_DIG");
        } else if (sProc == null || sProc.equals("1")) {
            sithinlet.limpiar("CAM_PFS_SEX");
            sithinlet.desactivar("CAM_PFS_SEX");
            sithinlet.limpiar("CAM_PFS_SSO_PRO");
            sithinlet.limpiar("CAM_PFS_SSO_NUM");
            sithinlet.limpiar("CAM_PFS_SSO_DIG");
            // The fields are made optional before being locked so that locked empty fields cannot
            // fail the required check.
            sithinlet.opcional("CAM_PFS_SSO_PRO");
            sithinlet.opcional("CAM_PFS_SSO_NUM");
            sithinlet.opcional("CAM_PFS_SSO_DIG");
            sithinlet.desactivar("CAM_PFS_SSO_PRO");
            sithinlet.desactivar("CAM_PFS_SSO_NUM");
            sithinlet.desactivar("CAM_PFS_SSO_DIG");
        }
    }
    
    /**
     * Obtenemos los datos del informe, con el formato apropiado
     * @return Collection
     */
    protected Collection getDatos() {
        Collection lista = new ArrayList();
        // The search criteria object goes first in the list; the report reads the person list from
        // inside it.
        lista.add(oInfoPfs);
        Iterator ind;
        
        InfoPfs oInfoPfsAux = null;
        
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, " > DelInformePorNomApePfs.getDatos(): Obteniendo la lista de PFS ...");
        }

        // Lista de PFS: la agrupacion TXT_AGR_PFS_AUT si existe, si no TXT_AGR_PFS_EST
        if (oInfoPfs.get("TXT_AGR_PFS_AUT") != null) {
            ind = ((List) oInfoPfs.get("TXT_AGR_PFS_AUT")).iterator();
        } else {
            ind = ((List) oInfoPfs.get("TXT_AGR_PFS_EST")).iterator();
        }

        while (ind.hasNext()) {
            // Datos del PFS
            oInfoPfsAux = (InfoPfs) ind.next();
            
            // Missing phone and e-mail keys are added as null so the report always finds those
            // columns.
            if (oInfoPfsAux != null && !oInfoPfsAux.containsKey("CAM_PFS_TLF_CON_1")) {
                oInfoPfsAux.put("CAM_PFS_TLF_CON_1", null);
            }
            if (oInfoPfsAux != null && !oInfoPfsAux.containsKey("CAM_PFS_COR_ELE")) {
                oInfoPfsAux.put("CAM_PFS_COR_ELE", null);
            }

            // Se descartan las PFS cuya provincia de residencia no coincide
            // con la provincia seleccionada en la busqueda
            if (oInfoPfs.get("CAM_PFS_PRO_RES") != null &&
                	oInfoPfsAux.get("CAM_PFS_PRO_RES") != null &&
                	!oInfoPfsAux.get("CAM_PFS_PRO_RES").equals(oInfoPfs.get("CAM_PFS_PRO_RES"))) {
            		// no valido. vamos a ver el siguiente.
            		ind.remove();
            		continue;
        	}
            if (Debug.isMensajeEnabled()) {
            	Debug.mensaje(this, "Formateando fechas ... ");
            }
            // Dates and coded places are overwritten with their display forms, so the entries no
            // longer hold their raw values after this call.
            oInfoPfsAux.put("CAM_PFS_FEC_NAC", getFechaCorta(oInfoPfsAux, "CAM_PFS_FEC_NAC"));
            oInfoPfsAux.put("CAM_PFS_FEC_DES", getFechaCorta(oInfoPfsAux, "CAM_PFS_FEC_DES"));
            oInfoPfsAux.put("CAM_PFS_FEC_ULT_MOD", getFechaCorta(oInfoPfsAux, "CAM_PFS_FEC_ULT_MOD"));
            oInfoPfsAux.put("CAM_PFS_PAI_RES", getDescripcionCampo(oInfoPfsAux, "CAM_PFS_PAI_RES", "TBXCPAIS"));
            oInfoPfsAux.put("CAM_PFS_MUN_RES", getDescripcionCampo(oInfoPfsAux, "CAM_PFS_MUN_RES", "TDPMUNIC"));
        }
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "<DelInformePorNomApePfs.getDatos(): return ...");
        }
        return lista;
    }
    
    /**
     * Obtenemos la entidad gestora, la fecha actual del servidor y el origen
     * de los datos para pasarselos como parametros al informe
     * @return Collection
     */
    protected Collection getParametros() {
        Collection lista = new ArrayList();
        HashMap mapa = new HashMap();
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "< DelInformePorNomApePfs.getParametros() ... ");
        }
        InterfaceTV oTV = sithinlet.getTablasValores();
        String entidadGestora = System.getProperty("sicas.usuario.entidadGestora");
        // With no gestora property the parameter is empty; otherwise it reads as "code -
        // description" from table ENTIGEES.
        if (entidadGestora == null) {
            entidadGestora = "";
        } else {
            entidadGestora += " - " +
                oTV.getElemento("ENTIGEES", entidadGestora, null);
        }
        mapa.put("ENTIDAD_GESTORA", entidadGestora);
        try {
            // The report date is the server date; if it fails to parse, an empty string is passed
            // instead.
            mapa.put("Fecha", new Fecha(sithinlet.fechaServidor).fechaAString());
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e, "getParametros(). Excepción.");
            }
            mapa.put("Fecha", "");
        }

        String ref = null;
        // Reference system "2" prints as SEPE-a; any other value, or none, prints as SEPE-e.
        if ("2".equals(oInfoPfs.get("CAM_PFS_SIS_REF"))) {
            ref = SEPE_A;
        } else {
            ref = SEPE_E;
        }
        mapa.put("TXT_ORI_DAT", ref);

        lista.add(mapa);
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, ">DelInformePorNomApePfs.getParametros() ... ");
        }
        return lista;
    }
    
    /**
     * Código de error informe
     * @return String
     */
    protected String getCodigoErrorInforme() {
        return "ERPFS0056";
    }
    
    /**
     * Código de error datos
     * @return String
     */
    protected String getCodigoErrorDatos() {
        return "ERPFS0048";
    }
    
    /**
     * Añadir a InfoProceso
     * @param ip InfoProceso
     * @param hPantalla HashMap
     * @return InfoProceso
     */
    protected InfoProceso rellenarInfoProceso(InfoProceso ip, HashMap hPantalla) {
        // A new criteria object is created on every request; getDatos and getParametros read this
        // same instance later.
        oInfoPfs = new InfoPfs();
        oInfoPfs.putAll(hPantalla);
        HashMap hDatos = new HashMap();
        hDatos.put("infoPfs",oInfoPfs);
        ip.addDatos(hDatos);
        return ip;
    }
    
    /**
     * Validar los datos de la pantalla
     * @param ip InterfaceInfoProceso
     * @param hPantalla HashMap
     * @return boolean
     */
    protected boolean validaDatos(InterfaceInfoProceso ip, HashMap hPantalla) {
        return true;
    }

    /**
     * Completa los datos de la PFS con la respuesta recibida
     * @param hDatos datos de la respuesta
     * @return false si la respuesta del SEPE queda pendiente
     */
    protected boolean completarFlujo(HashMap hDatos) {
    
    		if (Debug.isMensajeEnabled()) {
    			Debug.mensaje(this, "> DelInformePorNomApePfs.completarFlujo() ... ");
        }
        
        if (Debug.isMensajeEnabled()) {
        		Debug.mensaje(this, "hDatos: "+hDatos);
        }
        
        // Return code "2" means the SEPE answer is still pending; the stored criteria are left
        // unchanged and the flow stops.
        if ("2".equalsIgnoreCase((String)hDatos.get("CODI_RETORN_CONS_NOM_APE"))){
    
        		// Respuesta pendiente del SEPE: se muestra el mensaje de espera
        		sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(
        		    getPanel(), "MENSAJE_ESPERA_SEPEE"));    		
        		return false;
            
        }
        // copia de los datos recibidos a infoPfs
        oInfoPfs.putAll((InfoPfs) hDatos.get("infoPfs"));

        return true;
    }
    
    
    /**
     * Sobrecarga especifica: pone por defecto un tipo de doc y el sistema de referencia
     */
    @Override
    protected void setContenidoComponentes() {
      // The base defaults run again after the document type is set; the reference system is set
      // last, so "2" is the value that remains.
      super.setContenidoComponentes();
      sithinlet.rellena("CAM_PFS_TIP_DOC", "D");    
      super.setContenidoComponentes();
      sithinlet.rellena("CAM_PFS_SIS_REF","2");
    }

    /**
     * Sobrecarga especifica: sin conexion Tuxedo se desactiva el sistema de referencia
     */
   @Override
   protected void setEstadoComponentes() {
    super.setEstadoComponentes();
    
    // Without a Tuxedo connection the reference system stays at its default and cannot be changed.
    if (!UtilesReglas.conexionTuxedo()) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "> DelInformePorNomApePfs.setEstadoComponentes() tuxedo no activa ");
        }
        sithinlet.desactivar("CAM_PFS_SIS_REF");
    }
	sithinlet.iraComponente("CAM_PFS_NOM");
    
  }
}
