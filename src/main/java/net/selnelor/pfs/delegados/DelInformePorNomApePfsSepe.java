package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.informes.interfaces.InterfaceInformes;
import local.informes.obj.ClienteInformes;

import net.selnelor.eecc.delegados.DelInformesEECC;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfacePersonaFisica;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Clase encargada de realizar el Informe de SEPE por Nombre y Apellidos: Consulta los registros existentes sobre esta temática y <br> 
 * gestiona el informe obtenido en función de las acciones (CONSULTAR, ORDENAR, BORRAR). <br>
 * Se encarga de ordenar la información obtenida existente sobre los informes de SEPE por Nombre y Apellidos en función del campo <br>
 * seleccionado a través de la acción <literal>ordenar</literal>. Así mismo, comprueba que el informe seleccionado <br>
 * haya terminado de procesarse antes de consultarlo o borrarlo. <br>
 */
public class DelInformePorNomApePfsSepe extends DelInformesEECC implements InterfaceInformes, InterfaceAcciones, 
InterfacePersonaFisica {

	/**
	 * Contiene la informacion de la persona fisica.
	 */
	private InfoPfs oInfoPfs = null;

	/**
	 * Etiqueta correspondiente a la variable TXT_ORI_DAT usada en el informe cuando el origen es SEPE automatico.
	 */
	private static final String SEPE_A = "SEPE-a";

	/**
	 * Etiqueta correspondiente a la variable TXT_ORI_DAT usada en el informe cuando el origen es SEPE manual.
	 */
	private static final String SEPE_E = "SEPE-e";

	/**
	 * Constructor
	 */	
	public DelInformePorNomApePfsSepe(SiThinlet st) {

		super(st);
	}

	/**
	 * Comienza el proceso correspondiente al Informe de SEPE por Nombre y Apellidos.
	 */
	public void iniciaProceso(InfoProceso ip, ArrayList _aInfoPfsParam) {
		//FORMATEA LA PANTALLA
		sithinlet.formatearPantalla(getPanel()); 
		// The InfoProceso is stored for later screen actions before the panel is filled.
		sithinlet.setIntercambio("oInfoProceso",ip); 

		// Rellenamos Panel Principal con las Consultas Almacenadas
		this.rellenarPantalla(_aInfoPfsParam);

		//GESTIONAR ESTADO DE LOS COMPONENTES
		setEstadoComponentes();
		//COLOCA EL CONTENIDO DE LOS COMBOS
		setContenidoComponentes();
	}

	/**
	 * Obtiene los Paneles
	 * @return Map
	 */	
	public static Map getPaneles(){ 
		Map mapa = new HashMap(); 
		mapa.put("pfsinfonomape","pfs/pfsinfonomape"); 
		return mapa; 
	}

	/**
	 * Obtiene los Dialogos
	 * @return Map
	 */ 
	public static Map getDialogos()	{ 
		return new HashMap();  
	} 


	/**
	* Devuelve el nombre del panel 
	*/ 
	protected String getPanel(){
		return "pfsinfonomape";
	}

	/**
	* Nos devuelve el nombre del Informe/template.
	*/ 
	protected String getInforme(){
		return "pfs/PersonaFisicaPorNombreApellidoPpal";
	}

	/**
	* Nos devuelve el nombre de la entidad con la que trabaja el delegado, para informar el objeto InfoProceso.
	*/ 
	protected String getEntidad(){
		return "PFS";
	}

	/**
	 * Devuelve el nombre del proceso para informar el objeto InfoProceso.
	 * Redefinimos el metodo de la clase padre.
	 * @return String Contiene el nombre del proceso con el que se ejecutara la llamada al Intermediacion
	 */
	protected String getProceso() {
		return "INFORME_POR_NOM_APE";
	}

	/**
	* Para devolver el comando que se va a ejecutar
	*/
	protected String getComando(){
		// No command is used; actions go through consultar, borrar and refrescar instead.
		return null;
	}

	/**
	* Representan las filas a tratar	
	*/ 
	protected Collection getDatos(){

		// Left empty on purpose; consultar builds its own data rows for the template.
		return new ArrayList();
	}

	/**
	 * Devuelve el String para que la clase padre lo pueda recuperar del properties
	 * y se pueda obtener una explicacion adecuada si el proceso de creacion de informes no ha funcionado.
	 * Redefinimos el metodo de la clase padre.
	 * @return String Mensaje de error.
	 */
	protected String getCodigoErrorInforme(){
		// Shown when building the report fails, including any exception in consultar.
		return "ERPFS0056";}

	/**
	 * Devuelve el String para que la clase padre lo pueda recuperar del properties
	 * y se pueda obtener una explicacion adecuada si el proceso de creacion de los datos no ha funcionado.
	 * Redefinimos el metodo de la clase padre.
	 * @return String Mensaje de error.
	 */
	protected String getCodigoErrorDatos(){
		// Error code key for failures while building the data.
		return "ERPFS0048";}

	/**
	 * Nos devuelve uno o mas parametros del informe.
	 * Notas:
	 * Cada campo debe informarse con uno o mas lineas dentro del Map de su fila.
	 * @return Collection Los parametros del informe.
	 */
	protected Collection getParametros() {

		// Left empty on purpose; consultar builds its own report parameters.
		return new ArrayList();
	}

	/**
	 * Recupera los datos de pantalla y los inserta en el InfoProceso.
	 * @param ip InfoProceso generado por la clase.
	 * @param hPantalla Contiene la informacion del Informe.
	 * @return InfoProceso Modificado con los datos de la lista.
	 */
	protected InfoProceso rellenarInfoProceso(InfoProceso ip,HashMap hPantalla){
		// Each call replaces the stored InfoPfs with a new copy of the screen values.
		oInfoPfs = new InfoPfs(); 
		oInfoPfs.putAll(hPantalla);
	
		HashMap hDatos = new HashMap();
		hDatos.put("infoPfs",oInfoPfs);//AÑADO LA INFO AL HASHMAP DEL INFOPROCESO
		ip.addDatos(hDatos);
	
		return ip;
	}

	/**
	 * Devuelve true; el flujo se completa siempre.
	 * @param hDatos Sus datos
	 * @return boolean
	 */
	protected boolean completarFlujo(HashMap hDatos) {

		//EL FLUJO SE COMPLETA SIEMPRE. NO TENEMOS QUE COMPROBAR NADA...

		return true;
	}

	/**
	 * Anhadimos los valores en los componentes; cuadros combinados, etc..
	 */
	@Override
	protected void setContenidoComponentes() {

		// These are the default values for document type and reference system each time the screen
		// is started.
		sithinlet.rellena("CAM_PFS_TIP_DOC","D");
		sithinlet.rellena("CAM_PFS_SIS_REF","2");
	}

	/**
	 * Establece el objeto activo de la pantalla y seleccionamos la primera pestanha del panel.
	 * Se establece el estado de los componentes.
	 */
	@Override
	protected void setEstadoComponentes() {
		//EL FOCO NOS SITUA EN NOMBRE, POR UNA SOLA PESTAÑA
		sithinlet.iraComponente("CAM_PFS_NOM");
		// There is only one tab, so this step moves the focus onto the name field's tab.
		sithinlet.irTabSiguiente("tbd_SolapasInfoNomApe");

		sithinlet.mostrarComp("btn0_CONSULTAR_LLI");
		sithinlet.mostrarComp("btn0_BORRAR_LLI");
	}

	/**
	 * Valida los datos facilitados para el Informe. No se necesita realizar validacion de datos.
	 */
	protected boolean validaDatos(InterfaceInfoProceso ip, HashMap hPantalla){
		// Always passes, so no screen data is ever rejected before a request.
		return true;
	}

	/**
	 * Se recupera los informes de SEPE por Nombre y Apellidos dados de alta existentes <br>
	 * Se realiza el proceso remoto "INFORME_POR_NOM_APE_SEPE"; si se ejecuta correctamente se inicia el proceso de Informe de SEPE por Nombre y Apellidos <br> 
	 * Si no es así se ha producido un error al lanzar el proceso y debe avisarse al usuario. <br><br>
	 * Se pone a pantalla el InfoProceso creado. <br>
	 */
	public void refrescar(){
		HashMap		hDatos = new HashMap();
		ArrayList	aInfoPfsParam = new ArrayList();

		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this,"Estamos en refrescar");
		}

		try {
			// Entity and process come from this class; the last key picks the list query for
			// stored SEPE queries.
			InfoProceso ip = new InfoProceso(getEntidad(),getProceso(),"","INFORME_POR_NOM_APE_SEPE",sithinlet.getTablasValores());
			hDatos.put("aInfoPfsParam",aInfoPfsParam);
			ip.addDatos(hDatos);

			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Voy a procesar refrescar con este m_ip: "+ip);
			}

			ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion");

			// Any error from the list query shows the error button and leaves the screen as it is.
			if (ip.getMapaMsgErrores()!=null && ! ip.getMapaMsgErrores().isEmpty()){
				sithinlet.verBotonErrores("btnERROR"+"_LLI", ip, true);
				return;
			}

			// Obtención de Datos
			HashMap hDatosConsulta= (HashMap)ip.getDatos(0);
			// Rellenar Ventana de Consultas
			aInfoPfsParam = (ArrayList) hDatosConsulta.get("aInfoPfsParam");
			// A null or empty list means there are no stored queries: the table is emptied.
			if(aInfoPfsParam == null || aInfoPfsParam.isEmpty()){
				sithinlet.limpiar("INFO_CONS");
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPanel(), "MENSAJE_SIN_CONSULTAS_SEPEE"));
				return;
			}

			//GESTION del IF
			if(!aInfoPfsParam.isEmpty()){
				if(Debug.isMensajeEnabled()){Debug.mensaje(this,"Listado de Parametros de PFs devuelto: "+aInfoPfsParam);}

				this.iniciaProceso(ip, aInfoPfsParam);
			}
		} catch (Exception e) {
			if(Debug.isErrorEnabled()){
				Debug.error(this,e,"refrescar(). Excepción. ");
			}
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError("ERPFS0049");
			sithinlet.verBotonErrores("btnERROR_LLI", oInfoError, true);
		}
	}

	/**
	 * Si consultamos un informe pero el estado de fichero en la ficha de SEPE es Pendiente de recibir información, <br>
	 * se advierte de que todavía no se ha recibido informes de SEPE para esa consulta. No hacemos nada.
	 * En caso de que se ejecute bien el proceso, se procede a recuperar la información y se genera <br>
	 * el informe con ayuda de un template.
	 */
	public void consultar () {

		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this,"Estamos en consultar de Informe");
		}

		try {
			ArrayList aParametresConsulta = sithinlet.getElementosSeleccionados("INFO_CONS");
			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Parametres Consulta Seleccionada Recuperada: ",aParametresConsulta);
			} 

			// Exactly one row must be selected. None or more than one shows IRDEM0096 and nothing
			// is sent.
			if (aParametresConsulta== null || aParametresConsulta.isEmpty() || aParametresConsulta.size() > 1){
				sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento(
						"ERRORES", "IRDEM0096", ""));
				return;
			}
			String estado = (String)((HashMap)aParametresConsulta.get(0)).get("CAM_EST_LLI");

			//EN EL CASO DE QUE EL ESTADO DEL FICHERO SEA "PENDIENTE DE RECIBIR INFORMACIÓN" NO SACAMOS NINGUN INFORME
			if("0".equalsIgnoreCase(estado)){
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPanel(), "MENSAJE_ESTADO_PENDIENTE_SEPEE"));
				return;
			}
			// This key reads the file of the selected query; the selected rows go along as
			// "aParametresConsulta".
			InfoProceso ip = new InfoProceso(getEntidad(),getProceso(),"","CONSULTA_NOMBRE_APELLIDOS_LEER_FICHERO",sithinlet.getTablasValores());
			HashMap hDatosPantalla = new HashMap();
			hDatosPantalla.put("aParametresConsulta",aParametresConsulta);
			ip.addDatos(hDatosPantalla);

			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Voy a procesar consultar con este m_ip: "+ip);
			}

			ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion");
			// A null or empty error map means success; any error goes to the else branch and shows
			// the error button.
			if (ip.getMapaMsgErrores()==null || ip.getMapaMsgErrores().isEmpty()){

				// Obtención de Datos
				HashMap hDatosConsulta= (HashMap)ip.getDatos(0);
				ArrayList aInfoPfs = (ArrayList) hDatosConsulta.get("aInfoPfs");

				ArrayList listaDatos = new ArrayList();
				HashMap mDatos = new HashMap();
				mDatos.put("TXT_AGR_PFS_EST",aInfoPfs);

				// Conversion de formatos de Fecha
				HashMap auxMap = null;
				// If the reply has no "aInfoPfs" list, this cast and iterator throw, and the catch
				// reports ERPFS0056.
				for (Iterator ind=((List) mDatos.get("TXT_AGR_PFS_EST")).iterator(); ind.hasNext();) {
					auxMap = (HashMap) ind.next();
					// Each row is changed in place: the birth date is replaced by its short form,
					// and country and municipality of residence are cleared before the template
					// runs.
					auxMap.put("CAM_PFS_FEC_NAC",getFechaCorta(auxMap, "CAM_PFS_FEC_NAC"));
					auxMap.put("CAM_PFS_PAI_RES",null);
					auxMap.put("CAM_PFS_MUN_RES",null);
				}

				Collection datos = new ArrayList();
				datos.add(mDatos);
				listaDatos.addAll(datos);

				// Rellenamos los Paramatros del Informe
				ArrayList listaParametros = new ArrayList();  
				Collection parametros = new ArrayList(); 
				HashMap mParam = new HashMap();
				InterfaceTV	oTV = sithinlet.getTablasValores();
				String	entidadGestora = System.getProperty("sicas.usuario.entidadGestora");
				// Without the system property the report header gets an empty entity. Otherwise it
				// shows the code, " - ", and its description from the ENTIGEES table.
				if(entidadGestora == null){
					entidadGestora = "";
				}else{
					entidadGestora = entidadGestora+" - "+oTV.getElemento("ENTIGEES",entidadGestora,null);
				}

				// Recogemos la Entidad Gestora del Usuario
				mParam.put("ENTIDAD_GESTORA",entidadGestora);

				// Recuperamos la Fecha del Servidor
				try{
					mParam.put("Fecha", new Fecha(sithinlet.fechaServidor).fechaAString());

				}catch(Exception e){
					if(Debug.isErrorEnabled()){Debug.error(this,e,"consultar(). Excepción.");}
					mParam.put("Fecha","");
				}

				// The origin label is always the manual SEPE value; SEPE_A is never used here.
				mParam.put("TXT_ORI_DAT",SEPE_E);

				// Guardamos Parametros
				parametros.add(mParam);
				listaParametros.addAll(parametros);		   

				// Generamos el Informe
				ClienteInformes cli = new ClienteInformes(sithinlet.getCodeBase());
				if (Debug.isMensajeEnabled()){
					Debug.mensaje(this," DelInformePorNomApePfsSepe.consultar: Antes de llamar a generaInforme()");
				}

				if(Debug.isMensajeEnabled()){Debug.mensaje(this,"\n DelInformePorNomApePfsSepe (listaParametros): "+listaParametros);}
				if(Debug.isMensajeEnabled()){Debug.mensaje(this,"\n DelInformePorNomApePfsSepe (listaDatos): "+listaDatos);}
				InfoProceso ip_informe = cli.generaInforme(listaParametros,listaDatos,getInforme());
				if (Debug.isMensajeEnabled()){
					Debug.mensaje(this," Despues de llamar a generaInforme()");
				}
				InfoError oInfoError = ip_informe.getMapaMsgErrores();
				// Any error from generaInforme is turned into an exception so the catch below
				// shows the generic report error ERPFS0056.
				if(oInfoError.size() > 0) throw new Exception();
			}
			else{
				sithinlet.verBotonErrores("btnERROR_LLI", ip, true);
				return;
			}

		} catch (Exception e) {
			if(Debug.isErrorEnabled()){
				Debug.error(this,e,"consultar(). Excepción. ");
			}
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError(getCodigoErrorInforme());
			if(sithinlet.verBotonErrores("bt_error",oInfoError,false)){ 
				sithinlet.verMsjError(); 
			}
		}
	}// consultar
	
	/**
	 * Se recupera la consulta seleccionada en la tabla. <br>
	 * Se llama al método remoto "BORRADO_INFORME_NOMBRE_APELLIDOS_SEPE" utilizando el intermediador con el fin <br>
	 * de borrar el informe, y después se refresca la lista de consultas. <br>
	 * Se pone a pantalla el InfoProceso creado.
	 */
	public void borrar(){
		ArrayList	aInfoPfsParam = new ArrayList();

		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this,"Estamos en borrar");
		}

		try{
			ArrayList aParametresConsulta = sithinlet.getElementosSeleccionados("INFO_CONS");
			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Parametres Consulta Seleccionada Recuperada per borrar: ",aParametresConsulta);
			} 

			if (aParametresConsulta== null || aParametresConsulta.isEmpty() 
					|| aParametresConsulta.size() > 1){
				sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento(
						"ERRORES", "IRDEM0096", ""));
				return;
			}
			String estado = (String)((HashMap)aParametresConsulta.get(0)).get("CAM_EST_LLI");

			//EN EL CASO DE QUE EL ESTADO DEL FICHERO SEA "PENDIENTE DE RECIBIR INFORMACIÓN" NO SE BORRA
			if("0".equalsIgnoreCase(estado)){
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPanel(), "MENSAJE_ESTADO_PENDIENTE_SEPEE"));
				return;
			}

			// This key deletes the selected query on the server.
			InfoProceso ip = new InfoProceso(getEntidad(),getProceso(),"","BORRADO_INFORME_NOMBRE_APELLIDOS_SEPE",sithinlet.getTablasValores());
			HashMap hDatosPantalla = new HashMap();
			hDatosPantalla.put("aParametresConsulta",aParametresConsulta);
			ip.addDatos(hDatosPantalla);

			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Voy a procesar BORRAR de INFORMES con este ip: "+ip);
			}

			ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion");
			if (ip.getMapaMsgErrores()!=null && ! ip.getMapaMsgErrores().isEmpty()){
				sithinlet.verBotonErrores("btnERROR"+"_LLI", ip, true);
				return;
			}
			// The same InfoProceso is reused for the refresh: the key is switched to the list
			// query and its data is cleared, so the delete payload is not sent again.
			ip.setClave("INFORME_POR_NOM_APE_SEPE");

			//una vez borrada la información, realizamos un refresco de la lista
			if(Debug.isMensajeEnabled()){Debug.mensaje(this,"aInfoPfsParam abans Clear: "+aInfoPfsParam);}
			aInfoPfsParam.clear();

			ip.getDatos().clear();
			HashMap hDatos= new HashMap();
			hDatos.put("aInfoPfsParam",aInfoPfsParam);
			ip.addDatos(hDatos);

			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"Voy a procesar REFRESCAR DESDE BORRAR de INFORME con este ip: "+ip);
			}

			ip = (InfoProceso)sithinlet.procesarPeticion(ip,"Intermediacion");
			if (ip.getMapaMsgErrores()!=null && ! ip.getMapaMsgErrores().isEmpty()){
				sithinlet.verBotonErrores("btnERROR"+"_LLI", ip, true);
				return;
			}

			// Obtención de Datos
			HashMap hDatosConsulta= (HashMap)ip.getDatos(0);
			// Rellenar Ventana de Consultas
			aInfoPfsParam = (ArrayList) hDatosConsulta.get("aInfoPfsParam");
			// A null or empty list empties the table and shows the no-queries message.
			if(aInfoPfsParam != null && !aInfoPfsParam.isEmpty()){
				//GESTION del IF
				if(!aInfoPfsParam.isEmpty()){
					if(Debug.isMensajeEnabled()){Debug.mensaje(this,"Listado de Parametros de PFs devuelto: "+aInfoPfsParam);}
					this.iniciaProceso(ip, aInfoPfsParam);
				}
			}else{
				sithinlet.limpiar("INFO_CONS");
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPanel(), "MENSAJE_SIN_CONSULTAS_SEPEE"));
				return;
			}
		}catch (Exception e) {
			if(Debug.isErrorEnabled()){
				Debug.error(this,e,"borrar(). Excepción. ");
			}
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError("ERPFS0049");
			sithinlet.verBotonErrores("btnERROR_LLI", oInfoError, true);
		}
	}

	/**
	 * Ordena los campos de la tabla según las preferencias escogidas por el usuario. Ascendente o Descendente
	 */
	public void ordenar(Object pAgr, Object pCombo,Object pTipoOrd) {

		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this,"START ordenar()");
			Debug.mensaje(this,"pAgr: "+pAgr);
			Debug.mensaje(this,"pCombo: "+pCombo);
			Debug.mensaje(this,"pTipoOrd: "+pTipoOrd);
		}

		String lsnombre=sithinlet.recuperaCombo(pCombo);
		int liorden = 0; // 1 descendente. 0 = ascendente
		// An unchecked order control gives descending order (1); checked gives ascending (0).
		if (!sithinlet.getBoolean(pTipoOrd,"selected")){
			liorden = 1;
		}
		sithinlet.ordenaTabla(pAgr, liorden, lsnombre);

		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this,"END ordenar()");
		}
	}

	/**
	 * Rellena la tabla de la pantalla de SEPE por Nombre y Apellidos con el listado <br>
	 * de los informes de SEPE por Nombre y Apellidos realizados.
	 */
	private void rellenarPantalla(ArrayList aInfoPfsParam) {
		ArrayList	aPantalla 		= new ArrayList();

		HashMap hConsSepePFS = null;
		InfoPfs infoConsPfs = null;

		if(Debug.isMensajeEnabled()){Debug.mensaje(this,"Ordenando tabla parametros a mostrar");}
		// The sort reorders the caller's list in place; the copy is taken afterwards, so the
		// caller's list is changed too.
		aInfoPfsParam = new ArrayList(OrdenaCampos(aInfoPfsParam));
		if(Debug.isMensajeEnabled()){Debug.mensaje(this,"Ordenacion completada... procediendo al relleno de pantalla");}

		String numSsoCompleto = "";
		for(int i = 0; i < aInfoPfsParam.size(); i++){
			hConsSepePFS = new HashMap();
			//INICIALIZO EL OBJETO PARA COGER LOS VALORES
			infoConsPfs = new InfoPfs();
			infoConsPfs.putAll((HashMap)aInfoPfsParam.get(i));

			numSsoCompleto = (String)infoConsPfs.get("CAM_PFS_SSO_PRO_LLI");
			// The three social security parts are joined only when the first part is neither null
			// nor empty. Otherwise the column shows that first part as it is: null or "". For
			// example "28", "1234567", "40" give "28-1234567-40".
			if(numSsoCompleto != null && !numSsoCompleto.equals("")){ //SI ES BLANCO NO PONGO GUIONES
				numSsoCompleto += "-"+infoConsPfs.get("CAM_PFS_SSO_NUM_LLI");
				numSsoCompleto += "-"+infoConsPfs.get("CAM_PFS_SSO_DIG_LLI");
			}
			hConsSepePFS.put("CAM_TRA_ID_LLI",infoConsPfs.get("CAM_TRA_ID_LLI"));
			hConsSepePFS.put("CAM_RUT_FIC_LLI",infoConsPfs.get("CAM_RUT_FIC_LLI"));
			hConsSepePFS.put("CAM_AUD_FEC_LLI",infoConsPfs.get("CAM_AUD_FEC_LLI"));
			hConsSepePFS.put("CAM_EST_LLI",infoConsPfs.get("CAM_EST_LLI"));
			hConsSepePFS.put("CAM_PFS_NOM_LLI",infoConsPfs.get("CAM_PFS_NOM_LLI"));
			hConsSepePFS.put("CAM_PFS_APE_1_LLI", infoConsPfs.get("CAM_PFS_APE_1_LLI"));
			hConsSepePFS.put("CAM_PFS_APE_2_LLI",infoConsPfs.get("CAM_PFS_APE_2_LLI"));
			hConsSepePFS.put("CAM_PFS_PRO_RES_LLI",infoConsPfs.get("CAM_PFS_PRO_RES_LLI"));
			hConsSepePFS.put("CAM_PFS_FEC_NAC_LLI",infoConsPfs.get("CAM_PFS_FEC_NAC_LLI"));
			hConsSepePFS.put("CAM_PFS_SEX_LLI",infoConsPfs.get("CAM_PFS_SEX_LLI"));
			hConsSepePFS.put("CAM_PFS_SSO_LLI",numSsoCompleto);
			hConsSepePFS.put("CAM_PFS_SEL_CAF_LLI",infoConsPfs.get("CAM_PFS_SEL_CAF_LLI"));

			aPantalla.add(hConsSepePFS);
		}
		sithinlet.rellenaTabla("INFO_CONS", aPantalla);
	}

	/**
	 * Ordena los informes de SEPE por Nombre y Apellidos de forma descendente (más recientes primero) por la fecha de auditoría que recuperan.
	 */
	private ArrayList OrdenaCampos(ArrayList aInfoPfsParam){

		int result=0;
		HashMap infoUp=null;
		HashMap infoDown=null;
		String fecAud1;
		String fecAud2;

		int tam= aInfoPfsParam.size();// tamaño del arraylist
		if(Debug.isMensajeEnabled()){Debug.mensaje(this,"tam:"+tam);}

		// Bubble sort by CAM_AUD_FEC_LLI, newest first: tam-1 passes over adjacent pairs, so n
		// elements cost about n*n comparisons. With 3 entries dated day 1, 3 and 2, the first pass
		// gives 3,2,1 and the second changes nothing.
		for(int t=1; t<tam; t++){

			for(int i=0; i<(tam-1); i++){
				infoDown=(HashMap)aInfoPfsParam.get(i);
				infoUp=(HashMap)aInfoPfsParam.get(i+1);

				fecAud1 = (String)infoDown.get("CAM_AUD_FEC_LLI");
				fecAud2 = (String)infoUp.get("CAM_AUD_FEC_LLI");
				//SI alguna fecha viene vacia la dejamos sin cambiar...
				if(fecAud1 != null && fecAud2 != null){
					try {
						//SI COMPARAFECHAS NOS DA RESULT <0 FECHUP ES POSTERIOR A FECHDOWN
						result=new Fecha(fecAud1).comparaFechas(new Fecha(fecAud2));
						// A negative result means the lower slot holds the earlier date, so the
						// two swap and the later date moves up. Equal dates are never swapped, so
						// their relative order is kept.
						if (result<0){
							//HAY QUE INTERCAMBIARLOS DE POSICION
							aInfoPfsParam.set(i,infoUp);
							aInfoPfsParam.set(i+1,infoDown);
						}
					} catch (FechaException e) {
						if(Debug.isErrorEnabled()){
							Debug.error(this,e);
						}
						//Si ha habido un error al ordenar el dato, lo mostraremos desordenado. No falla y no sacamos mensaje de error.
						return aInfoPfsParam;
					}
				}
			}
		}
		return aInfoPfsParam;
	}//OrdenaCampos
}
