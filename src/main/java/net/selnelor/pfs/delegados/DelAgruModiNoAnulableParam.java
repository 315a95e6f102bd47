package net.selnelor.pfs.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoAgrupacionPFS;

/**
 * Delegado para el proceso MODI_AGRUPACIONS_NO_ANULLABLE.
 * 
 */

public class DelAgruModiNoAnulableParam extends
		DelAgruConsultarPerEstatParam {

	/**
	 * Constructor
	 * @param  ev. Ventana asociada al delegado.
	 */
	public DelAgruModiNoAnulableParam(SiThinlet ev) {
		super(ev);
	}
	
	/**
	 * Entra en la pagina con los datos obtenidos de la consulta.
	 * @param iAgruParam parametros de la consulta.
	 * @param iAgruDatos datos obtenidos de la consulta.
	 */
	@Override
	protected void finalizarAceptar(InfoAgrupacionPFS iAgruParam,InfoAgrupacionPFS iAgruDatos) {	
		// The result is shown in the modification screen rather than in the state-query screen.
		DelAgruModiNoAnulable delegado = (DelAgruModiNoAnulable) sithinlet.misDelegados
		.get("DelAgruModiNoAnulable");
		delegado.iniciaProceso(iAgruParam,iAgruDatos);
	}
	
	/**
	 * Obtiene el proceso. 
	 * @return proceso.
	 */
	@Override
	protected String getProceso() {
		return "MODI_AGRUPACIONS_NO_ANULLABLE";
	}
	
	/**
	 * Obtiene el evento. 
	 * @return evento.
	 */
	@Override
	protected String getClave(){
		return "CONSULTA_AGRU_PFS";
	}

	
	/**
	 * Actualiza el titulo de la pantalla, segun la operacion realizada
	 */
	@Override
	protected void setTituloPantalla(){
		// The title comes from MODUACCI under "PFS." plus the process name, which is the same key
		// the result screen uses.
		sithinlet.cambiarTituloFrame("PERSONA F\u00edSICA - "+sithinlet.getTablasValores().getElemento("MODUACCI","PFS."+ getProceso(),null));
		sithinlet.rellenaLabel("lblprocesocab", sithinlet.getTablasValores().getElemento("MODUACCI","PFS."+ getProceso(),null));
	}

	
}
