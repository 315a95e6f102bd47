/*
 * Starts the lookup screen for old IPF records on top of SiThinlet. It builds a map of three
 * delegates keyed by class name and gathers panels through two of them. It then runs the base init
 * and, only on success, hands control to the identification delegate, which also handles clear and
 * accept, while field conditioning goes to DelCondicionaPfs.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.pfs.delegados.DelConsultaIpfAntic;
import net.selnelor.pfs.delegados.DelConsultaIpfAnticIden;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Lanzador de la consulta de IPF antiguos.
 *
 */
public class ClConsultaIpfAntic
	extends SiThinlet {

  public void init() {
    // Delegates must be loaded first, since cargaPaneles reads the identification and query
    // delegates back from misDelegados and would fail on a missing entry.
    cargaDelegados();
    cargaPaneles();
    try {
      super.init();
      // A value of 0 means the base init succeeded; any other value leaves the screen without
      // starting the process.
      if (super.inicioCorrecto==0) {
        if (misDelegados.get("DelConsultaIpfAnticIden") == null)
          misDelegados.put("DelConsultaIpfAnticIden",new DelConsultaIpfAnticIden(this));
        ((DelConsultaIpfAnticIden)misDelegados.get("DelConsultaIpfAnticIden")).iniciaProceso();
      }
    }
    catch (Exception e){
      // Errors are only logged, and only when error logging is on; init then returns normally with
      // the process not started.
      if (Debug.isErrorEnabled()) Debug.error(this,e,"init(). Excepción.");
    }
  }

  protected void cargaDelegados() {
	misDelegados = new HashMap();
    misDelegados.put("DelConsultaIpfAnticIden",new DelConsultaIpfAnticIden(this));
    misDelegados.put("DelCondicionaPfs",new DelCondicionaPfs(this));
    misDelegados.put("DelConsultaIpfAntic", new DelConsultaIpfAntic(this));
  }

  protected void cargaPaneles() {
    misPaneles = new HashMap();
    ((DelConsultaIpfAnticIden)misDelegados.get("DelConsultaIpfAnticIden")).getPaneles();
    ((DelConsultaIpfAntic)misDelegados.get("DelConsultaIpfAntic")).getPaneles();
  }

  public void limpiarConsIpfAntic()  {
    ((DelConsultaIpfAnticIden)misDelegados.get("DelConsultaIpfAnticIden")).limpiar();
  }

  public void aceptarConsIpfAntic()  {
    ((DelConsultaIpfAnticIden)misDelegados.get("DelConsultaIpfAnticIden")).aceptar();
  }

  public boolean condicionaCamposIdenPfs(String campo) {
    if (Debug.isMensajeEnabled()) Debug.mensaje(this,"Condiciona Campos Iden Pfs. Campo",campo);
    return ((DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCamposIden(campo);
  }
}
