/*
 * Runs a history query screen that can open a state detail. DelAgruConsultarHistorialParam takes
 * the parameters, and DelAgruConsultarHistorial lists, sorts and opens details. Two state
 * delegates act on the detail. init() rebuilds the panel and dialog maps from all four delegates'
 * static tables, registers any missing delegates, runs super.init(), and starts the parameter
 * delegate only when inicioCorrecto is 0. Public actions find their delegate by its simple class
 * name, and the state actions go through delegadoEstat().
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.pfs.delegados.DelAgruConsultarHistorial;
import net.selnelor.pfs.delegados.DelAgruConsultarHistorialParam;
import net.selnelor.pfs.delegados.DelAgruConsultarPerEstat;
import net.selnelor.pfs.delegados.DelAgruConsultarPerEstatRemot;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

public class ClAgruConsultarHistorial extends SiThinlet {

	/**
	 * Constructor.
	 */
	public ClAgruConsultarHistorial(){
		super();
	}

	@Override
	public void init() {

		cargaPaneles();

		cargaDialogos();

		cargaDelegados();

		try{

			super.init();

			// Only a result of 0 starts the parameter step. Exceptions from super.init() or
			// iniciaProceso() stop here and are logged only when error logging is enabled.
			if (super.inicioCorrecto == 0){
				((DelAgruConsultarHistorialParam) misDelegados.get(DelAgruConsultarHistorialParam.class.getSimpleName())).iniciaProceso();
			}
		}
		catch (Exception e){
			if (Debug.isErrorEnabled()) 
				Debug.error(this, e, "init(). Excepción."); 
		}
	}

	public void aceptarParam(){
		((DelAgruConsultarHistorialParam) misDelegados.get(DelAgruConsultarHistorialParam.class.getSimpleName())).aceptar();
	}

	public void limpiarParam(){
		((DelAgruConsultarHistorialParam) misDelegados.get(DelAgruConsultarHistorialParam.class.getSimpleName())).limpiar();
	}

	public void validaLetraDoc(String tipoDoc, String numDoc, String letraDoc){
		((DelAgruConsultarHistorialParam) misDelegados.get(DelAgruConsultarHistorialParam.class.getSimpleName())).validaLetraDoc(tipoDoc, numDoc, letraDoc);
	}

	public void cancelar(){
		((DelAgruConsultarHistorial) misDelegados.get(DelAgruConsultarHistorial.class.getSimpleName())).cancelar();
	}

	public void verDetalle(){
		((DelAgruConsultarHistorial) misDelegados.get(DelAgruConsultarHistorial.class.getSimpleName())).verDetalle();
	}

	public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {

		((DelAgruConsultarHistorial) misDelegados.get(DelAgruConsultarHistorial.class.getSimpleName())).ordenar(pAgr, pCombo, pTipoOrd);

	}

	/**
	 * The state actions go to the delegate of the detail shown: DelAgruConsultarPerEstatRemot on
	 * pfsAgruConsEstatRemot, DelAgruConsultarPerEstat otherwise; not to the history delegate.
	 */
	private DelAgruConsultarPerEstat delegadoEstat(){
		// find() is called on every action, so the choice follows whichever panel is present at
		// that moment. The Remot delegate is used through the DelAgruConsultarPerEstat type, so if
		// the value under that key is not assignable to it, the cast fails at run time.
		return (DelAgruConsultarPerEstat) misDelegados.get(find("pfsAgruConsEstatRemot") != null
				? DelAgruConsultarPerEstatRemot.class.getSimpleName() : DelAgruConsultarPerEstat.class.getSimpleName());
	}

	public void actualitzar(){
		delegadoEstat().actualitzar();
	}

	public void aceptarEstat(){
		delegadoEstat().aceptar();
	}
	
	public void cancelarEstat(){
		delegadoEstat().cancelar();
	}

	public void anarA(String nombreMenu){
		delegadoEstat().anarA(nombreMenu);
	}

	public void fusioDades(){
		delegadoEstat().fusioDades();
	}

	/**
	 * Four delegates are keyed by simple class name.
	 */
	protected void cargaDelegados(){

		// Existing instances are kept, so calling init() again does not reset delegate state.
		if (misDelegados.get(DelAgruConsultarHistorialParam.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarHistorialParam.class.getSimpleName(), new DelAgruConsultarHistorialParam(this));

		if (misDelegados.get(DelAgruConsultarHistorial.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarHistorial.class.getSimpleName(), new DelAgruConsultarHistorial(this));

		if (misDelegados.get(DelAgruConsultarPerEstat.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarPerEstat.class.getSimpleName(), new DelAgruConsultarPerEstat(this));

		if (misDelegados.get(DelAgruConsultarPerEstatRemot.class.getSimpleName()) == null)
			misDelegados.put(DelAgruConsultarPerEstatRemot.class.getSimpleName(), new DelAgruConsultarPerEstatRemot(this));

	}

	protected void cargaPaneles(){

		misPaneles = new HashMap<String, String>();

		// The map is replaced and then filled in this order. Where two tables share a key, the
		// later putAll wins, so DelAgruConsultarPerEstatRemot's entry takes precedence over the
		// others.
		misPaneles.putAll(DelAgruConsultarHistorialParam.getPaneles());
		misPaneles.putAll(DelAgruConsultarHistorial.getPaneles());
		misPaneles.putAll(DelAgruConsultarPerEstat.getPaneles());
		misPaneles.putAll(DelAgruConsultarPerEstatRemot.getPaneles());
	}

	protected void cargaDialogos(){

		misDialogos = new HashMap<String, String>();

		misDialogos.putAll(DelAgruConsultarHistorialParam.getDialogos());
		misDialogos.putAll(DelAgruConsultarHistorial.getDialogos());
		misDialogos.putAll(DelAgruConsultarPerEstat.getDialogos());
		misDialogos.putAll(DelAgruConsultarPerEstatRemot.getDialogos());
	}

}
