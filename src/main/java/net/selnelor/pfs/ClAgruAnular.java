/*
 * Runs a screen in two steps: DelAgruAnularParam gathers the parameters, and DelAgruAnular handles
 * the state actions (refresh, accept, cancel, go to a menu). init() first fills the panel and
 * dialog maps from both delegates' static tables and registers one instance of each under its
 * simple class name in misDelegados. It then runs super.init() and starts the parameter delegate
 * only when inicioCorrecto is 0. Every public action looks up its delegate by that same name and
 * forwards the call.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelAgruAnular;
import net.selnelor.pfs.delegados.DelAgruAnularParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgruAnular extends SiThinlet {

	/**
	 * Serial Version UID
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public ClAgruAnular(){
		super();
	}

	@Override
	public void init() {

		cargaPaneles();

		cargaDialogos();

		cargaDelegados();

		try{

			super.init();

			// If the value is not 0, the process is not started. An exception from super.init() or
			// iniciaProceso() is caught here and logged only when error logging is on.
			if (super.inicioCorrecto == 0){
				((DelAgruAnularParam) misDelegados.get(DelAgruAnularParam.class.getSimpleName())).iniciaProceso();
			}
		}
		catch (Exception e){
			if (Debug.isErrorEnabled()) 
				Debug.error(this, e, "init(). Excepción."); 
		}
	}

	public void aceptarParam(){
		((DelAgruAnularParam) misDelegados.get(DelAgruAnularParam.class.getSimpleName())).aceptar();
	}

	public void limpiarParam(){
		((DelAgruAnularParam) misDelegados.get(DelAgruAnularParam.class.getSimpleName())).limpiar();
	}

	public void validaLetraDoc(String tipoDoc, String numDoc, String letraDoc){
		((DelAgruAnularParam) misDelegados.get(DelAgruAnularParam.class.getSimpleName())).validaLetraDoc(tipoDoc, numDoc, letraDoc);
	}

	public void actualitzar(){
		((DelAgruAnular) misDelegados.get(DelAgruAnular.class.getSimpleName())).actualitzar();
	}

	public void aceptarEstat(){
		((DelAgruAnular) misDelegados.get(DelAgruAnular.class.getSimpleName())).aceptar();
	}
	
	public void cancelarEstat(){
		((DelAgruAnular) misDelegados.get(DelAgruAnular.class.getSimpleName())).cancelar();
	}

	public void anarA(String nombreMenu){
		((DelAgruAnular) misDelegados.get(DelAgruAnular.class.getSimpleName())).anarA(nombreMenu);
	}

	protected void cargaDelegados(){

		// A delegate is created only when its key is empty, so a second init() keeps the existing
		// instances and their state.
		if (misDelegados.get(DelAgruAnularParam.class.getSimpleName()) == null)
			misDelegados.put(DelAgruAnularParam.class.getSimpleName(), new DelAgruAnularParam(this));


		if (misDelegados.get(DelAgruAnular.class.getSimpleName()) == null)
			misDelegados.put(DelAgruAnular.class.getSimpleName(), new DelAgruAnular(this));

	}

	protected void cargaPaneles(){

		// Each call starts a new map, so entries from an earlier init() are dropped. If a key is
		// in both tables, DelAgruAnular's value wins because it is put last.
		misPaneles = new HashMap<String, String>();

		misPaneles.putAll(DelAgruAnularParam.getPaneles());
		misPaneles.putAll(DelAgruAnular.getPaneles());
	}

	protected void cargaDialogos(){

		misDialogos = new HashMap<String, String>();

		misDialogos.putAll(DelAgruAnularParam.getDialogos());
		misDialogos.putAll(DelAgruAnular.getDialogos());
	}

}
