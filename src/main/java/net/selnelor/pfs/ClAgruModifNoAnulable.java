/*
 * Handles a screen in two steps: DelAgruModiNoAnulableParam collects and validates the parameters,
 * then DelAgruModiNoAnulable handles refresh, accept, cancel and menu navigation. init() rebuilds
 * the panel and dialog maps from both delegates' static tables, registers each delegate once under
 * its simple class name, runs super.init(), and starts the parameter step only when inicioCorrecto
 * is 0.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelAgruModiNoAnulable;
import net.selnelor.pfs.delegados.DelAgruModiNoAnulableParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgruModifNoAnulable extends SiThinlet {

	/**
	 * Constructor.
	 */
	public ClAgruModifNoAnulable(){
		super();
	}

	@Override
	public void init() {

		cargaPaneles();

		cargaDialogos();

		cargaDelegados();

		try{

			super.init();

			// Exceptions from super.init() or iniciaProceso() do not propagate. They are logged
			// only when error logging is enabled.
			if (super.inicioCorrecto == 0){
				((DelAgruModiNoAnulableParam) misDelegados.get(DelAgruModiNoAnulableParam.class.getSimpleName())).iniciaProceso();
			}
		}
		catch (Exception e){
			if (Debug.isErrorEnabled()) 
				Debug.error(this, e, "init(). Excepción."); 
		}
	}

	/**
	 * Like every action here, if there is no entry under the simple class name, the call throws a
	 * NullPointerException that is not caught, since only init() has a try.
	 */
	public void aceptarParam(){
		((DelAgruModiNoAnulableParam) misDelegados.get(DelAgruModiNoAnulableParam.class.getSimpleName())).aceptar();
	}

	public void limpiarParam(){
		((DelAgruModiNoAnulableParam) misDelegados.get(DelAgruModiNoAnulableParam.class.getSimpleName())).limpiar();
	}

	public void validaLetraDoc(String tipoDoc, String numDoc, String letraDoc){
		((DelAgruModiNoAnulableParam) misDelegados.get(DelAgruModiNoAnulableParam.class.getSimpleName())).validaLetraDoc(tipoDoc, numDoc, letraDoc);
	}

	public void actualitzar(){
		((DelAgruModiNoAnulable) misDelegados.get(DelAgruModiNoAnulable.class.getSimpleName())).actualitzar();
	}

	public void aceptarEstat(){
		((DelAgruModiNoAnulable) misDelegados.get(DelAgruModiNoAnulable.class.getSimpleName())).aceptar();
	}

	public void anarA(String nombreMenu){
		((DelAgruModiNoAnulable) misDelegados.get(DelAgruModiNoAnulable.class.getSimpleName())).anarA(nombreMenu);
	}
	
	public void cancelarEstat(){
		((DelAgruModiNoAnulable) misDelegados.get(DelAgruModiNoAnulable.class.getSimpleName())).cancelar();
	}
	
	protected void cargaDelegados(){

		if (misDelegados.get(DelAgruModiNoAnulableParam.class.getSimpleName()) == null)
			misDelegados.put(DelAgruModiNoAnulableParam.class.getSimpleName(), new DelAgruModiNoAnulableParam(this));


		if (misDelegados.get(DelAgruModiNoAnulable.class.getSimpleName()) == null)
			misDelegados.put(DelAgruModiNoAnulable.class.getSimpleName(), new DelAgruModiNoAnulable(this));

	}

	protected void cargaPaneles(){

		// Each call makes a fresh map, so entries from an earlier init() are dropped. On a shared
		// key, DelAgruModiNoAnulable's value replaces the parameter delegate's.
		misPaneles = new HashMap<String, String>();

		misPaneles.putAll(DelAgruModiNoAnulableParam.getPaneles());
		misPaneles.putAll(DelAgruModiNoAnulable.getPaneles());
	}

	protected void cargaDialogos(){

		misDialogos = new HashMap<String, String>();

		misDialogos.putAll(DelAgruModiNoAnulableParam.getDialogos());
		misDialogos.putAll(DelAgruModiNoAnulable.getDialogos());
	}

}
