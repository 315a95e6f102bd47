package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Delegado de gestión de Consulta de Relaciones de una Persona Física según ID.
 * 
 */
public class DelConsultaRelacionesPfsId implements InterfaceAcciones, InterfacePersonaFisica {

	// Cliente thinlet asociado. Se fija en el método constructor.
	private SiThinlet sithinlet 	= null;
	
	// Información de la Persona Física sobre la que se consultan relaciones.
	private InfoPfs oInfoPfs 		= null;
	
	///////////////////////////////////////////////////
	// Constructores
	///////////////////////////////////////////////////
	
	/**
	 * Creacion del delegado para que el componente que reciba los eventos sea la clase sithinlet que hace de contexto.
	 * @param st: representa un objeto Si Thinlet que hace de marco webAplicacion dentro de Thinlet.
	 */
	public DelConsultaRelacionesPfsId(SiThinlet st){
		// All screen calls go through this thinlet; oInfoPfs starts as an empty InfoPfs and is the
		// source for the display checks below.
		this.sithinlet = st;
		this.oInfoPfs = new InfoPfs();
	}

	///////////////////////////////////////////////////
	// Interfaz
	///////////////////////////////////////////////////
	
	/**
	 * Muestra la pantalla de relaciones con la lista de Personas Físicas recibida.
	 * 
	 * @param: <code>aMapa</code> -> lista de PF's ("aLista") y NIF original ("DNI_ORIGINAL").
	 */
	@SuppressWarnings("unchecked")
	public void iniciaProceso(HashMap aMapa) {
		
		// Obtenemos la LISTA de Persona Fisica con mas datos.
		ArrayList aListaPfs 		= (ArrayList) aMapa.get("aLista");
		
		// Obtenemos tambien el NIF ORIGINAL.
		String DNI_ORIGINAL 		= (String) aMapa.get("DNI_ORIGINAL");
		
		// Each map in "aLista" gets two derived keys for the table: CAM_PFS_NIF_COM, e.g. type 1,
		// number 12345678, letter Z give "1-12345678-Z", and CAM_PFS_NOM_COM. A null part is
		// concatenated as the text "null".
		if (Debug.isMensajeEnabled()){
			Debug.mensaje("ANTES BUCLE");
		}
		
		// Analizamos por orden.
		for(int i=0 ; i<aListaPfs.size() ; i++)
			{
				// Obtenemos el Mapa correspondiente a cada una de las Personas Fisicas.
				HashMap mPfs 			= (HashMap) aListaPfs.get(i);
				
				// Obtenemos el TIPO de DOC.
				String sTipoDoc 		= (String) mPfs.get("CAM_PFS_TIP_DOC");
				// Obtenemos el NUM de DOC.
				String sNumDoc 			= (String) mPfs.get("CAM_PFS_NUM_DOC");
				// Obtenemos la LETRA del DOC.
				String sLetraDoc 		= (String) mPfs.get("CAM_PFS_LET_DOC");
				
				// Dni con guiones
				String NIF = sTipoDoc+"-"+sNumDoc+"-"+sLetraDoc;
				// Nombre
				String sNombre			= (String) mPfs.get("CAM_PFS_NOM_VIS");
				// Apellido 1.
				String sApellido1		= (String) mPfs.get("CAM_PFS_APE_1");
				// Apellido 2.
				String sApellido2		= (String) mPfs.get("CAM_PFS_APE_2");
				// Nombre Completo
				String sNombreCompleto = sApellido1+" "+sApellido2+", "+sNombre;
				// Without a second surname the name becomes "Ape1, Nombre", e.g. "Garcia, Ana"
				// instead of "Garcia Lopez, Ana"; a null first surname or name still shows as
				// "null".
				if (sApellido2==null){
					sNombreCompleto = sApellido1+", "+sNombre;
				}
				
				// Mapeamos el DNI CON GUIONES dentro de la LISTA.
				mPfs.put("CAM_PFS_NIF_COM", NIF);
				/*==========================================================*
				 * Montaje del NOMBRE COMPLETO del Identificador obtenido.  *
				 *==========================================================*/
				mPfs.put("CAM_PFS_NOM_COM", sNombreCompleto);
			}
		if (Debug.isMensajeEnabled()){
			Debug.mensaje("SALIMOS BUCLE");
		}
		
		// Limpiar area de trabajo.
		sithinlet.removeAll();		
		
		// Pantalla de Consulta de Relaciones de Persona Fisica segun ID.
		sithinlet.formatearPantalla("pfsconsrelaciones");
		
		// Ajustamos los componentes de la pantalla.
		setContenidoComponentes();
		
		// Rellena con datos la tabla del panel.
		sithinlet.rellenaTabla("INF_CON_DUP", aListaPfs);
		// The table is filled only after the screen is formatted and setContenidoComponentes has
		// run; the label shows the identifier received as DNI_ORIGINAL.
		sithinlet.rellenaLabel("lbl0_INF_CON_HIS_DUP", "Identificador: "+DNI_ORIGINAL);
		
		// Ajustamos los componentes de la pantalla.
		setEstadoComponentes();
	}
	
	// Ordena la informacion de la tabla por una columna.
	public void ordenar(final Object pAgr, final Object pCombo, final Object pTipoOrd) {
		if(Debug.isMensajeEnabled()) Debug.mensaje(this, "START ordenar()");
		String lsnombre = sithinlet.recuperaCombo(pCombo);
		int liorden = 0;
		// A selected order control gives order 0, otherwise 1; ordenaTabla receives that value
		// with the column name chosen in the combo.
		boolean lbapto = sithinlet.getBoolean(pTipoOrd, "selected"); 	
		if (!lbapto ){
			liorden = 1;
		}
		
		// Metodo que ordena la tabla.
		sithinlet.ordenaTabla(pAgr, liorden, lsnombre); 
		if(Debug.isMensajeEnabled()) Debug.mensaje(this, "END ordenar()");
	}
	
	/**
	 * Returns to the identification screen; the delegate DelConsultaRelacionesPfsIdIden must
	 * already be registered in misDelegados.
	 */
	public void aceptar() {
		// Volvemos a la identificacion
		finalizarAceptar(oInfoPfs);
	}
	
	public static Map getPaneles() {
		Map mapa = new HashMap();
		
		// Mapeo del layout
		mapa.put("pfsconsrelaciones","pfs/pfsconsrelaciones");

		return mapa;
	}
	
	public static Map getDialogos() {
		Map mapa = new HashMap();
		mapa.put("dlgagrpfscolpro","pfs/dialogos/dlgagrpfscolpro");
		return mapa;
	}
	
	///////////////////////////////////////////////////
	// Métodos auxiliares
	///////////////////////////////////////////////////
	
	/**
	 * Rellena los combos asociados a las distintas acciones que se pueden ejecutar, o
	 * los oculta si no hay acciones posibles.
	 */
	protected void setEstadoComponentes(){

		// Si no hay datos del identificador anterior, ocultamos el panel que los muestra.
		if (oInfoPfs.get("CAM_PFS_TIP_DOC_ANT")==null){
			// The previous-identifier panel is hidden when the person has no previous document
			// type.
			sithinlet.ocultarComp("pnl0_DAT_CAM_IDE");
		}
		// Se oculta el panel propio de la Información específica si es SEPE.
		if(oInfoPfs.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoPfs.getActivada()){
			((DelUtilesPfs)sithinlet.misDelegados.get("DelUtilesPfs")).ocultarControlesPropiosPfs();
		}
		// Si no hay fecha, ocultamos el campo.
		if (oInfoPfs.get("CAM_PFS_FEC_DES")==null) {
			sithinlet.ocultarComp("CAM_PFS_FEC_DES");
		}

		// Bloque de acciones normales de registro.
		Map procesos = null;									// acciones posibles para un panel
		// The action list starts empty; only a CAMBIO_ID exchange process, compared ignoring case,
		// adds DEM.MODIFICAR before the rules filter it.
		ArrayList lAcciones = new ArrayList();
		
		// A null exchange object or process leaves the list empty, which ends with all action
		// panels hidden.
		InfoProceso oInfoProceso = (InfoProceso) sithinlet.getCloneIntercambio("oInfoProceso");
		
		// Si el proceso de intercambio es un cambio de ID, se permite modificar.
		if (oInfoProceso!=null && oInfoProceso.getProceso()!=null && oInfoProceso.getProceso().equalsIgnoreCase("CAMBIO_ID") ){
			
			lAcciones.add("DEM.MODIFICAR");
											
		}
		
		procesos = UtilesClienteReglas.filtraListaAcciones(sithinlet, lAcciones);

		// Rellenamos las acciones posibles.
		if(!(procesos == null || procesos.isEmpty())){	
			// The same filtered action map fills all five combos; with no actions, the five action
			// panels and the btn0_IR_3 button are hidden instead.
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_2", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_3", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_4", procesos);
			sithinlet.rellena("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_5", procesos);
		// No existen acciones, ocultamos los combos.
		}else{
			sithinlet.ocultarComp("pnl_ACCIONES_1");
			sithinlet.ocultarComp("pnl_ACCIONES_2");
			sithinlet.ocultarComp("pnl_ACCIONES_3");
			sithinlet.ocultarComp("pnl_ACCIONES_4");
			sithinlet.ocultarComp("pnl_ACCIONES_5");
			sithinlet.ocultarComp("btn0_IR_3");
		}
	}
	
	/**
	 * Realiza transformaciones de datos necesarias para cargar los campos de la pantalla.
	 */
	protected void setContenidoComponentes() {
		
		// Si el grado de minusvalia empieza por cero, se vacia.
		String grado = (String) oInfoPfs.get("CAM_PFS_GRA_MIN");
		// A disability degree starting with "0", such as "0" or "05", is cleared so the field
		// shows empty.
		if (grado!= null && grado.startsWith("0")){
			oInfoPfs.put("CAM_PFS_GRA_MIN", null);
		}

		// Obtenemos restriccion informativa.
		String tipautadm = (String) oInfoPfs.get("CAM_PFS_TIP_AUT_ADM");
		if (tipautadm != null) {
			// The restriction indicator is looked up in the TIPPRMTRA-RESTRIC value table, keyed
			// by the authorisation type.
			String restric = sithinlet.getTablasValores().getElemento("TIPPRMTRA-RESTRIC", tipautadm, null);
			oInfoPfs.put("CAM_PFS_IND_RES", restric);
		}
		
		// Fecha de confidencialidad: 10 primeras posiciones.
		String sFechaConfBD = (String) oInfoPfs.get("CAM_PFS_FEC_IND_CONF");
		// CAM_PFS_FEC_IND_CONF keeps only the first 10 characters, while CAM_PFS_FEC_IND_CONF_10
		// receives the full value (or null); a value shorter than 10 characters makes substring
		// throw.
		String sFechaConf_10 = null;
		if (sFechaConfBD != null) {
			sFechaConf_10 = sFechaConfBD.substring(0, 10);
			oInfoPfs.put("CAM_PFS_FEC_IND_CONF", sFechaConf_10);
		}
		// Cargamos la Fecha de indicativo de confidencialidad completa.
		oInfoPfs.put("CAM_PFS_FEC_IND_CONF_10", sFechaConfBD);
		
		// Fecha real de condiciones especiales: 10 primeras posiciones.
		ArrayList alColEsp = (ArrayList) oInfoPfs.getCondicionesEspeciales();
		if(alColEsp!=null&&alColEsp.size()>0){
			for(int i=0;i<alColEsp.size();i++){
				// For each special condition the date is cut to 10 characters in place and the
				// full value is kept under the _HHMM key; shorter values make substring throw.
				String sFechaRealBD = (String) ((HashMap)alColEsp.get(i)).get("CAM_PFS_FEC_REAL_COL_PRO");
				String sFechaReal_10 = null;
				if(sFechaRealBD!=null){
					sFechaReal_10 = sFechaRealBD.substring(0, 10);
					((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO", sFechaReal_10);
				}
				((HashMap)alColEsp.get(i)).put("CAM_PFS_FEC_REAL_COL_PRO_HHMM", sFechaRealBD);
			}
		}
	}
	
	/** 
	 * Vuelve a la pantalla de identificacion de la Consulta de Relaciones.
	 * 
	 * @param infoPfs	Información de la Persona Física.
	 */
	protected void finalizarAceptar(InfoPfs infoPfs) {
		
		((DelConsultaRelacionesPfsIdIden)sithinlet.misDelegados.get("DelConsultaRelacionesPfsIdIden")).iniciaProceso();
	}
}
