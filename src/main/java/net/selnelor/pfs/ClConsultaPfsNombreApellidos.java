/*
 * Runs the search of natural persons by name and surname. Before the base init it gathers panels
 * from four delegate classes, takes dialogs from DelConsultaPfs and registers seven delegates.
 * After a successful init, the name-and-surname delegate starts the process. Handlers forward
 * search and selection-list actions to their delegates, re-creating a delegate first if the map
 * has no entry for its key; irAProcesoPfs does no such check.
 */
package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelConsultaPfsNombreApellidos;
import net.selnelor.pfs.delegados.DelConsultaSeleccionPfsNomApeSepeE;
import net.selnelor.pfs.delegados.DelConsultaSeleccionPfsNombreapellidos;
import net.selnelor.sithinlet.util.Debug;

/**
 * Clase que implementa la consulta de Personas Físicas por nombre y apellidos.
 *
 */
public class ClConsultaPfsNombreApellidos
    extends ClPfs {

  /**
   * Constructor de la clase.
   */
  public ClConsultaPfsNombreApellidos() {
    super();
  }

  /**
   * Método de iniciación de la consulta.
   */
  public void init() {
    cargaPaneles();
    // Dialogs come only from DelConsultaPfs, whereas panels merge four sources.
    misDialogos = DelConsultaPfs.getDialogos();
    // It runs before super.init, so all seven delegates are already registered when the base init
    // runs.
    cargaDelegados();
    try {
      super.init();
      if (super.inicioCorrecto == 0) {
        if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
          misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
        ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).iniciaProceso();
      }
    }
    catch (Exception e) {
      if (Debug.isErrorEnabled())
        Debug.error(this, e, "init(). Excepción.");
    }
  }

  /**
   * Here DelCondicionaPfs is built without a mode argument, unlike the CONSULTA variant used by
   * the identification lookups.
   */
  public boolean condicionaCamposPfs(String sCampo) {
    if (misDelegados.get("DelCondicionaPfs") == null)
      misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
    return ( (DelCondicionaPfs)misDelegados.get("DelCondicionaPfs")).condicionaCampos(sCampo);
  }

  /**
   * Later putAll calls win on a shared panel name, so DelConsultaSeleccionPfsNomApeSepeE has the
   * last say and DelConsultaPfsNombreApellidos the first.
   */
  protected void cargaPaneles() {
    misPaneles = new HashMap();
    misPaneles.putAll(DelConsultaPfsNombreApellidos.getPaneles());
    misPaneles.putAll(DelConsultaSeleccionPfsNombreapellidos.getPaneles());
    misPaneles.putAll(DelConsultaPfs.getPaneles());
    misPaneles.putAll(DelConsultaSeleccionPfsNomApeSepeE.getPaneles());
  }

  private void cargaDelegados() {
    misDelegados = new HashMap();
    misDelegados.put("DelConsultaPfsNombreApellidos",
                     new DelConsultaPfsNombreApellidos(this));
    misDelegados.put("DelCondicionaPfs", new DelCondicionaPfs(this));
    misDelegados.put("DelConsultaSeleccionPfsNombreapellidos",
                     new DelConsultaSeleccionPfsNombreapellidos(this));
    misDelegados.put("DelConsultaPfs", new DelConsultaPfs(this));
    misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
    misDelegados.put("DelConsultaSeleccionPfsNomApeSepeE",
                     new DelConsultaSeleccionPfsNomApeSepeE(this));
    misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
  }

  /**
   * Forwards a change event to the search delegate's cambioEnCA.
   */
  public void CAconsnomape() {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).cambioEnCA();
  }

  public void aceptarConsNapeCaf()  {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).aceptar();
  }

  public void limpiarConsNapeCaf()  {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).limpiar();
  }

  /**
   * The three SepeE list actions (refresh, query, delete) all go to the search delegate rather
   * than the SepeE selection delegate.
   */
  public void refrescarLliConsSepeE() {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).refrescar();
  }

  public void consultarLliConsSepeE() {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).consultar();
  }

  public void borrarLliConsSepeE() {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).borrar();
  }

  /**
   * Sort arguments pass through unchanged to the search delegate's ordenar.
   */
  public void ordenar(Object pagr, Object pcombo, Object pasc) {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).ordenar(
        pagr,
        pcombo, pasc);
  }

  public void chequearFilaSeleccionada(Object oTabla) {
  }

  public void aceptarConsNapeCafSel()  {
    if (misDelegados.get("DelConsultaSeleccionPfsNombreapellidos") == null)
      misDelegados.put("DelConsultaSeleccionPfsNombreapellidos", new DelConsultaSeleccionPfsNombreapellidos(this));
    ( (DelConsultaSeleccionPfsNombreapellidos)misDelegados.get("DelConsultaSeleccionPfsNombreapellidos")).aceptar();
  }

  /**
   * Cancelling the selection runs two delegates in order: the selection delegate cancels, then the
   * search delegate restarts its process through iniciaProceso.
   */
  public void cancelarConsNapeCafSel()  {
    if (misDelegados.get("DelConsultaSeleccionPfsNombreapellidos") == null)
      misDelegados.put("DelConsultaSeleccionPfsNombreapellidos", new DelConsultaSeleccionPfsNombreapellidos(this));
    ( (DelConsultaSeleccionPfsNombreapellidos)misDelegados.get(
        "DelConsultaSeleccionPfsNombreapellidos")).cancelarConsNapeCafSel();
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).iniciaProceso();
  }

  public void aceptarConsNapeSelSepe()  {
    if (misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE") == null)
      misDelegados.put("DelConsultaSeleccionPfsNomApeSepeE", new DelConsultaSeleccionPfsNomApeSepeE(this));
    ( (DelConsultaSeleccionPfsNomApeSepeE)misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE")).aceptar();
  }

  /**
   * Unlike cancelarConsNapeCafSel, cancelling the SepeE selection ends with refrescar on the
   * search delegate, not a fresh iniciaProceso.
   */
  public void cancelarConsNapeSelSepe()  {
    if (misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE") == null)
      misDelegados.put("DelConsultaSeleccionPfsNomApeSepeE", new DelConsultaSeleccionPfsNomApeSepeE(this));
    ( (DelConsultaSeleccionPfsNomApeSepeE)misDelegados.get("DelConsultaSeleccionPfsNomApeSepeE")).cancelar();
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).refrescar();
  }
  
  /**
   * Accepting from the person form is forwarded to the search delegate's aceptarConsultaPfs, not
   * to DelConsultaPfs.
   */
  public void aceptarConsultaPfs()  {
    if (misDelegados.get("DelConsultaPfsNombreApellidos") == null)
      misDelegados.put("DelConsultaPfsNombreApellidos", new DelConsultaPfsNombreApellidos(this));
    ( (DelConsultaPfsNombreApellidos)misDelegados.get("DelConsultaPfsNombreApellidos")).aceptarConsultaPfs();
  }

  /**
   * Operation jumps from the person form are handled by DelConsultaPfs.
   */
  public void irAProcesoPfs(String _operacion)  {
    ((DelConsultaPfs)misDelegados.get("DelConsultaPfs")).irAProcesoPfs(_operacion);
  }
}
