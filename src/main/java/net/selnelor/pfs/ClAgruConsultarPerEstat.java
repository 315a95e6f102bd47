/*
 * Runs a query-by-state screen in two steps: DelAgruConsultarPerEstatParam collects the
 * parameters, and DelAgruConsultarPerEstat acts on the result (refresh, accept, cancel, menu
 * navigation, data merge). init() fills the panel and dialog maps, registers both delegates under
 * their simple class names, calls super.init(), and starts the parameter delegate only when
 * inicioCorrecto is 0. Each public method fetches its delegate from misDelegados and forwards the
 * call unchanged.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelAgruConsultarPerEstat;
import net.selnelor.pfs.delegados.DelAgruConsultarPerEstatParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgruConsultarPerEstat extends SiThinlet {

	/**
	 * Constructor.
	 */
	public ClAgruConsultarPerEstat(){
		super();
	}

	@Override
	public void init() {

		this.cargaPaneles();

		this.cargaDialogos();

		this.cargaDelegados();

		try{

			super.init();

			// If inicioCorrecto is not 0, the start is skipped. Exceptions here are caught and
			// logged only if error logging is on.
			if (super.inicioCorrecto == 0){
				((DelAgruConsultarPerEstatParam) misDelegados.get(DelAgruConsultarPerEstatParam.class.getSimpleName())).iniciaProceso();

			}
		}
		catch (Exception e){
			if (Debug.isErrorEnabled()) 
				Debug.error(this, e, "init(). Excepción."); 
		}
	}

	public void aceptarParam(){
		((DelAgruConsultarPerEstatParam) misDelegados.get(DelAgruConsultarPerEstatParam.class.getSimpleName())).aceptar();
	}

	public void limpiarParam(){
		((DelAgruConsultarPerEstatParam) misDelegados.get(DelAgruConsultarPerEstatParam.class.getSimpleName())).limpiar();
	}

	public void validaLetraDoc(String tipoDoc, String numDoc, String letraDoc){
		((DelAgruConsultarPerEstatParam) misDelegados.get(DelAgruConsultarPerEstatParam.class.getSimpleName())).validaLetraDoc(tipoDoc, numDoc, letraDoc);
	}

	public void actualitzar(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).actualitzar();
	}

	public void aceptarEstat(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).aceptar();
	}

	public void anarA(String nombreMenu){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).anarA(nombreMenu);
	}

	public void cancelarEstat(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).cancelar();
	}
	
	public void fusioDades(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).fusioDades();
	}

	
	/**
	 * Delegates are built only when absent, so repeated init() calls reuse the same instances.
	 */
	protected void cargaDelegados(){

		if (misDelegados.get(DelAgruConsultarPerEstatParam.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarPerEstatParam.class.getSimpleName(), new DelAgruConsultarPerEstatParam(this));

		if (misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarPerEstat.class.getSimpleName(), new DelAgruConsultarPerEstat(this));

	}

	protected void cargaPaneles(){

		misPaneles = new HashMap<String, String>();

		misPaneles.putAll(DelAgruConsultarPerEstatParam.getPaneles());
		misPaneles.putAll(DelAgruConsultarPerEstat.getPaneles());
	}

	protected void cargaDialogos(){

		misDialogos = new HashMap<String, String>();

		// The dialog tables merge in the opposite order to the panels. On a shared key, the
		// parameter delegate's dialog wins here, while for panels DelAgruConsultarPerEstat's entry
		// wins.
		misDialogos.putAll(DelAgruConsultarPerEstat.getDialogos());

		misDialogos.putAll(DelAgruConsultarPerEstatParam.getDialogos());
	}

}
