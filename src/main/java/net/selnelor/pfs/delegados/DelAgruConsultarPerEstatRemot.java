package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoAgrupacionPFS;

/**
 * Delegado para el proceso de consulta de agrupaciones de Persona Fisica por
 * estado en el caso de ser realizada remotamente
 *
 */
public class DelAgruConsultarPerEstatRemot extends
		DelAgruConsultarPerEstat {

	/**
	 * Constructor
	 * @param ev. Ventana asociada al delegado.
	 */
	public DelAgruConsultarPerEstatRemot(SiThinlet ev) {
		super(ev);
	}

	
	/**
	 * Inicializa la pantalla del proceso de la consulta.
	 * Se configuran los botones de la pantalla y se rellenan
	 * los valores de la pantalla.
	 */
	@Override
	public void iniciaProceso(InfoAgrupacionPFS infoAgruParam,InfoAgrupacionPFS infoAgruDatos) {
		
		if (Debug.isMensajeEnabled()) {
			Debug.mensaje("iniciaProceso " + infoAgruDatos);
		}
	
		sithinlet.formatearPantalla(getPantalla());
		
		// Unlike the parent, the received parameters are kept whole rather than reduced to the
		// key. The title is not changed here.
		this.infoAgruParam=infoAgruParam;
		
		infoAgru= infoAgruDatos;
		
		sithinlet.rellenaPanel(getPantalla(), infoAgruDatos);
		
		setEstadoComponentes();
		
	}	

	
	/**
	 * Cierra la ventana al aceptar.
	 * @param infoAgru. DatosPFS mostrados en la pantalla.
	 */
	@Override
	protected void finalizarAceptar(InfoAgrupacionPFS infoAgru) {	
		// On a remote query, accepting only closes the window.
		sithinlet.cerrarFrame();
	}
	
	/**
	 * Obtiene el proceso. 
	 * @return proceso.
	 */
	@Override
	protected String getProceso(){
		return "CONSULTAR_ESTAT_AGRUPACIO";
	}
	
	
	/**
	 * Obtiene la pagina a mostrar. 
	 * @return nombre la pagina.
	 */
	@Override
	protected String getPantalla(){
		return "pfsAgruConsEstatRemot";
	}
	
		/**
	 * Comprueba si los datos de la pantalla estan vacios. 
	 * @param datos. Datos de la pantalla.
	 * @return El datos son vacios.
	 */
	@Override
	protected boolean esPantallaVacia(Map datos) {
		// Always false, so this screen is never treated as empty.
		return false;
	}



	/**
	 * Proporciona los paneles del proceso.
	 */
	public static Map getPaneles() {
		Map mapa = new HashMap();
		mapa.put("pfsAgruConsEstatRemot", "pfs//pfsAgruConsEstatRemot");
		return mapa;
	}

	
	/**
	 * Proporciona los dialogos del proceso.
	 */
	public static Map getDialogos() {
		return new HashMap();
	}
	
	
}
