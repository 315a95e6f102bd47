/*
 * Runs a person lookup in which an identification step finds the person and a form shows the data.
 * Both init variants load panels and dialogs from the two delegate classes and run the base init.
 * If it returns 0, they register the condition delegate in CONSULTA mode along with the dialog,
 * utility and identification delegates before starting. The parameterised init can take the
 * identification from an InfoProceso and go straight on to continuarAceptar. Identification
 * actions go to DelConsultaPfsIden and form actions to DelConsultaPfs.
 */
package net.selnelor.pfs;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelConsultaPfsIden;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfsIden;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoProceso;

/**
 * Lanzador de consulta de personas, permite buscar una persona
 * por identificación y después informa en un formulario de los
 * datos de la persona.
 *
 */
public class ClConsultaPfs
	extends ClPfs
	implements IConsultaPfsIden, IConsultaPfs {

  public ClConsultaPfs() {
	  super();
  }

  /**
   * Método de iniciación de la consulta de persona.
   */
  public void init() {
    cargaPaneles();
    cargaDialogos();
    try {
      super.init();
      if (super.inicioCorrecto==0) {
        // Each delegate is added only when absent, so an entry already present in the map is kept.
        if (misDelegados.get("DelCondicionaPfs") == null)
          misDelegados.put("DelCondicionaPfs",new DelCondicionaPfs(this, "CONSULTA"));
        if (misDelegados.get("DelDialogoPfs") == null)
          misDelegados.put("DelDialogoPfs",new DelDialogoPfs(this));
        if (misDelegados.get("DelUtilesPfs") == null)
          misDelegados.put("DelUtilesPfs",new DelUtilesPfs(this));
        if (misDelegados.get("DelConsultaPfsIden") == null)
          misDelegados.put("DelConsultaPfsIden",new DelConsultaPfsIden(this));
        ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).iniciaProceso();
      }
    }
    catch (Exception e){
      if (Debug.isErrorEnabled()) Debug.error(this,e,"init(). Excepción.");
    }
  }

  /**
   * Método de iniciación de la consulta de persona con parámetros.
   * Los datos son la identificación de la persona a mostrar.
   */
  public void init(Object oInicio) {
    cargaPaneles();
    cargaDialogos();
    try {
      super.init();
      if (super.inicioCorrecto==0) {
        if (misDelegados.get("DelCondicionaPfs") == null)
          misDelegados.put("DelCondicionaPfs",new DelCondicionaPfs(this, "CONSULTA"));
        if (misDelegados.get("DelDialogoPfs") == null)
          misDelegados.put("DelDialogoPfs",new DelDialogoPfs(this));
        if (misDelegados.get("DelUtilesPfs") == null)
          misDelegados.put("DelUtilesPfs",new DelUtilesPfs(this));
        if (misDelegados.get("DelConsultaPfsIden") == null)
          misDelegados.put("DelConsultaPfsIden",new DelConsultaPfsIden(this));
        // With an InfoProceso, data element 0 must be a HashMap holding the identification under
        // infoPfs; a different type throws ClassCastException, which the outer catch only logs.
        if (oInicio != null && oInicio instanceof InfoProceso) {
          Map hsDatos = (HashMap)((InfoProceso)oInicio).getDatos(0);
          ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).iniciaProceso();
          // Order matters: the process is started first, then the pfsiden panel is filled from the
          // infoPfs entry, and continuarAceptar then receives the whole data map.
          rellenaPanel("pfsiden", (Map) hsDatos.get("infoPfs"));
          ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).continuarAceptar(hsDatos);
        }
        else
          ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).iniciaProceso();
      }
    }
    catch (Exception e){
      if (Debug.isErrorEnabled()) Debug.error(this,e,"init(). Excepción.");
    }
  }

  protected void cargaPaneles() {
    misPaneles = new HashMap();
    misPaneles.putAll(DelConsultaPfsIden.getPaneles());
    // Entries from DelConsultaPfs are added second, so on a shared panel name they replace those
    // from DelConsultaPfsIden.
    misPaneles.putAll(DelConsultaPfs.getPaneles());
  }

  protected void cargaDialogos() {
    misDialogos = new HashMap();
    misDialogos.putAll(DelConsultaPfsIden.getDialogos());
    misDialogos.putAll(DelConsultaPfs.getDialogos());
  }

  public void aceptarIdenPfs()  {
    ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).aceptar();
    try {
      // After acceptance the first tab of tbd_Solapas is selected; if that fails the error is only
      // written as a debug message and acceptance is not undone.
      setInteger(find("tbd_Solapas"), "selected", 0);
    }catch(Exception e) {if (net.util.Debug.isMensajeEnabled())
      net.util.Debug.mensaje(ClConsultaPfs.class.getName() + "| " + e.getMessage());
    }
  }

  public void limpiarIdenPfs()  {
    ((DelConsultaPfsIden)misDelegados.get("DelConsultaPfsIden")).limpiar();
  }
  
  public void aceptarConsultaPfs()  {
    ((DelConsultaPfs)misDelegados.get("DelConsultaPfs")).aceptar();
  }

  public void irAProcesoPfs(String _operacion)  {
    ((DelConsultaPfs)misDelegados.get("DelConsultaPfs")).irAProcesoPfs(_operacion);
  }
}
