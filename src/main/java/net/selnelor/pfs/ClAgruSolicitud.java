/*
 * Runs a request screen that can move on to state handling. DelAgruSolicitud drives the form, the
 * document-letter check and the warning dialogs, while DelAgruConsultarPerEstat takes the state
 * actions. Unlike the parameter-driven screens, init() starts DelAgruSolicitud itself. It does so
 * after filling the panel and dialog maps, registering both delegates under their simple class
 * names, and running super.init() with inicioCorrecto equal to 0.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelAgruConsultarPerEstat;
import net.selnelor.pfs.delegados.DelAgruSolicitud;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgruSolicitud extends SiThinlet {

	/**
	 * Constructor.
	 */
	public ClAgruSolicitud(){
		super();
	}

	@Override
	public void init() {

		cargaPaneles();

		cargaDialogos();

		cargaDelegados();

		try{

			super.init();

			// Any other value skips the start. Exceptions are caught and logged only when error
			// logging is on.
			if (super.inicioCorrecto == 0){
				((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).iniciaProceso();
			}
		}
		catch (Exception e){
			if (Debug.isErrorEnabled()) 
				Debug.error(this, e, "init(). Excepción."); 
		}
	}

	public void aceptarSoli(){
		((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).aceptar();
	}

	public void limpiar(){
		((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).limpiar();
	}

	public void validaLetraDoc(String tipoDoc, String numDoc, String letraDoc){
		((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).validaLetraDoc(tipoDoc, numDoc, letraDoc);
	}

	/**
	 * The dialog argument is forwarded unchanged to DelAgruSolicitud.opAvisosSi, and opAvisosNo
	 * does the same with its own method.
	 */
	public void opAvisosSi(String dialogo){
		((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).opAvisosSi(dialogo);
	}

	public void opAvisosNo(String dialogo){
		((DelAgruSolicitud) misDelegados.get(DelAgruSolicitud.class.getSimpleName())).opAvisosNo(dialogo);
	}

	/**
	 * This overload and the one without arguments make the same call on DelAgruConsultarPerEstat.
	 * In the same way, aceptar(String) calls that delegate's aceptar().
	 */
	public void actualitzar(String compo){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).actualitzar();
	}

	public void aceptar(String compo){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).aceptar();
	}

	public void actualitzar(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).actualitzar();
	}

	public void cancelarEstat(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).cancelar();
	}

	public void anarA(String nombreMenu){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).anarA(nombreMenu);
	}

	public void fusioDades(){
		((DelAgruConsultarPerEstat) misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName())).fusioDades();
	}

	protected void cargaDelegados(){

		// Each delegate is created only when missing, so repeated init() calls keep the existing
		// instances.
		if (misDelegados.get(DelAgruSolicitud.class.getSimpleName()) == null)
			misDelegados.put(DelAgruSolicitud.class.getSimpleName(), new DelAgruSolicitud(this));
		
		if (misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarPerEstat.class.getSimpleName(), new DelAgruConsultarPerEstat(this));
	}

	protected void cargaPaneles(){

		// The map is rebuilt on each call. On a shared key, the DelAgruConsultarPerEstat entry
		// overrides DelAgruSolicitud's, and the dialog map below follows the same order.
		misPaneles = new HashMap<String, String>();

		misPaneles.putAll(DelAgruSolicitud.getPaneles());
		misPaneles.putAll(DelAgruConsultarPerEstat.getPaneles());
	}

	protected void cargaDialogos(){

		misDialogos = new HashMap<String, String>();

		misDialogos.putAll(DelAgruSolicitud.getDialogos());
		misDialogos.putAll(DelAgruConsultarPerEstat.getDialogos());
	}

}
