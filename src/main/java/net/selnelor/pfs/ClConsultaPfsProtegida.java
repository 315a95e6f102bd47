/*
 * Runs the lookup of protected persons with a single identification delegate. Panels and dialogs
 * are loaded from DelConsultaPfsProtegidaIden before the base init. When that init returns 0, the
 * condition delegate is registered in CONSULTA_PROTEGIDA mode alongside the dialog, utility and
 * identification delegates, and the identification delegate then starts the process. Accept and
 * clear actions go straight to it.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaPfsProtegidaIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;

/**
 * Lanzador de consulta de personas, permite buscar una persona
 * protegida y después informa en un formulario de los
 * datos de la persona.
 *
 */
public class ClConsultaPfsProtegida
	extends ClPfs
	implements IConsultaPfsIden, IConsultaPfs {

  public ClConsultaPfsProtegida() {
	  super();
  }

  /**
   * Método de iniciación de la pantalla
   */
  public void init() {
    cargaPaneles();
    cargaDialogos();
    try {
      super.init();
      if (super.inicioCorrecto==0) {
        // Each delegate is added only if absent; an existing DelCondicionaPfs keeps whatever mode
        // it was built with.
        if (misDelegados.get("DelCondicionaPfs") == null)
          misDelegados.put("DelCondicionaPfs",new DelCondicionaPfs(this, "CONSULTA_PROTEGIDA"));
        if (misDelegados.get("DelDialogoPfs") == null)
          misDelegados.put("DelDialogoPfs",new DelDialogoPfs(this));
        if (misDelegados.get("DelUtilesPfs") == null)
          misDelegados.put("DelUtilesPfs",new DelUtilesPfs(this));
        if (misDelegados.get("DelConsultaPfsProtegidaIden") == null)
          misDelegados.put("DelConsultaPfsProtegidaIden",new DelConsultaPfsProtegidaIden(this));
        ((DelConsultaPfsProtegidaIden)misDelegados.get("DelConsultaPfsProtegidaIden")).iniciaProceso();
      }
    }
    catch (Exception e){
      // Errors are logged when enabled and otherwise swallowed.
      if (Debug.isErrorEnabled()) Debug.error(this,e,"init(). Excepción.");
    }
  }

  protected void cargaPaneles() {
    misPaneles = new HashMap();
    misPaneles.putAll(DelConsultaPfsProtegidaIden.getPaneles());
  }

  protected void cargaDialogos() {
    misDialogos = new HashMap();
    misDialogos.putAll(DelConsultaPfsProtegidaIden.getDialogos());
  }

  /**
   * No tab is reselected after acceptance here, unlike the plain person lookup.
   */
  public void aceptarIdenPfs()  {
    ((DelConsultaPfsProtegidaIden)misDelegados.get("DelConsultaPfsProtegidaIden")).aceptar();
  }

  public void limpiarIdenPfs()  {
    ((DelConsultaPfsProtegidaIden)misDelegados.get("DelConsultaPfsProtegidaIden")).limpiar();
  }
}
