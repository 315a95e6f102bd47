package net.selnelor.pfs;

import java.util.HashMap;

import net.selnelor.dem.delegados.DelDialogoDem;
import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelDuplicidadesPfs;
import net.selnelor.pfs.delegados.DelActivacionPfs;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelAltaPfsIden;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Clase de acceso a UI para el flujo de negocio de las Personas Físicas.
 *
 * 
 */

public abstract class ClPfs extends SiThinlet {

    /**
     * Punto de partida cuando se inicia el applet.
     */
    @Override
    public void init() {
        // A failure in super.init() is only logged, and the exception is not propagated.
        try {
            super.init();

            // Nothing is registered here. Subclasses register their own delegates after calling
            // this method.
            if (super.inicioCorrecto == 0) {

            }
        } catch (Exception exception) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, exception, "init(). Excepci\u00f3n.");
            }
        }
    }

    /**
     * Carga paneles del flujo de las Personas Físicas.
     */
    protected void cargaPaneles() {
        // A new map replaces any earlier one. For the same key, a later putAll overwrites an
        // earlier one, so the identification panels win.
        misPaneles = new HashMap<>();

        // Alta de persona física.
        misPaneles.putAll(DelAltaPfs.getPaneles());

        // Modificación de persona física.
        misPaneles.putAll(DelModificacionPfs.getPaneles());

        // Consulta de persona física.
        misPaneles.putAll(DelConsultaPfs.getPaneles());

        // Activación de persona física.
        misPaneles.putAll(DelActivacionPfs.getPaneles());

        // Identificación de persona física.
        misPaneles.putAll(DelAltaPfsIden.getPaneles());

    }

    /**
     * Carga diálogos del flujo de las Personas Físicas.
     */
    protected void cargaDialogos() {
        // A new map replaces any earlier one. Later putAll calls win on duplicate keys.
        misDialogos = new HashMap<>();

        // Alta de persona física.
        misDialogos.putAll(DelAltaPfs.getDialogos());

        // Modificación de persona física.
        misDialogos.putAll(DelModificacionPfs.getDialogos());

        // Consulta de persona física.
        misDialogos.putAll(DelConsultaPfs.getDialogos());

        // Activación de persona física.
        misDialogos.putAll(DelActivacionPfs.getDialogos());

        // Identificación de persona física.
        misDialogos.putAll(DelAltaPfsIden.getDialogos());

        // Registers the DEME dialog delegate here, unconditionally replacing any existing one.
        // misDelegados must already exist when cargaDialogos() runs.
        misDelegados.put("DelDialogoDem", new DelDialogoDem(this));
    }

    /**
     * Handles the Action Listener "aceptarAltaPfs".
     */
    public void aceptarAltaPfs() {
        ((DelAltaPfs) misDelegados.get("DelAltaPfs")).aceptar();
    }

    /**
     * Handles the Action Listener "cancelarAltaPfs".
     */
    public void cancelarAltaPfs() {
        ((DelAltaPfs) misDelegados.get("DelAltaPfs")).cancelar();
    }

    /**
     * Handles the Action Listener "limpiarAltaPfs".
     */
    public void limpiarAltaPfs() {
        ((DelAltaPfs) misDelegados.get("DelAltaPfs")).limpiar();
    }

    /**
     * Handles the Action Listener "aceptarModificacionPfs".
     */
    public void aceptarModificacionPfs() {
        ((DelModificacionPfs) misDelegados.get("DelModificacionPfs"))
                .aceptar();
    }

    /**
     * Handles the Action Listener "cancelarModificacionPfs".
     */
    public void cancelarModificacionPfs() {
        ((DelModificacionPfs) misDelegados.get("DelModificacionPfs"))
                .cancelar();
    }

    /**
     * Handles the Action Listener "limpiarModificacionPfs".
     */
    public void limpiarModificacionPfs() {
        ((DelModificacionPfs) misDelegados.get("DelModificacionPfs"))
                .limpiar();
    }

    /**
     * Handles the Action Listener "aceptarActivacionPfs".
     */
    public void aceptarActivacionPfs() {
        ((DelActivacionPfs) misDelegados.get("DelActivacionPfs")).aceptar();
    }

    /**
     * Handles the Action Listener "cancelarActivacionPfs".
     */
    public void cancelarActivacionPfs() {
        ((DelActivacionPfs) misDelegados.get("DelActivacionPfs")).cancelar();
    }

    /**
     * Handles the Action Listener "aceptarConsultaPfs".
     */
    public void aceptarConsultaPfs() {
        ((DelConsultaPfs) misDelegados.get("DelConsultaPfs")).aceptar();
    }

    /**
     * Evento onClick del botón "Descartar" del panel de duplicados.
     */
    public void opDuplicidadesDescartarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .opDuplicidadesDescartar();
    }

    /**
     * Evento onClick del botón "Descartar" del panel de duplicados.
     */
    public void uwDuplicidadesDescartarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .uwDuplicidadesDescartar();
    }

    /**
     * Evento onClick del botón "Modificar" del panel de duplicados.
     */
    public void opDuplicidadesModificarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .opDuplicidadesModificar();
    }

    /**
     * Evento onClick del botón "Modificar" del panel de duplicados.
     */
    public void uwDuplicidadesModificarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .uwDuplicidadesModificar();
    }

    /**
     * Evento onClick del botón "Cerrar" del panel de duplicados.
     */
    public void opDuplicidadesCerrarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .opDuplicidadesCerrar();
    }

    /**
     * Evento onClick del botón "Cerrar" del panel de duplicados.
     */
    public void uwDuplicidadesCerrarPfs() {
        ((DelDuplicidadesPfs) misDelegados.get("DelDuplicidadesPfs"))
                .uwDuplicidadesCerrar();
    }

    /**
     * Condiciona campos según el flujo de negocio.
     *
     * @param campo id del objeto que notifica el cambio
     * @return Booleano: true si ha habido cambio en algún objeto
     */
    public boolean condicionaCamposPfs(String campo) {
        // This does not create the delegate. It assumes a subclass has registered
        // "DelCondicionaPfs".
        return ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs"))
                .condicionaCampos(campo);
    }

    /**
     * Condiciona campos panel Iden según el flujo de negocio.
     */
    public boolean condicionaCamposIdenPfs(String campo) {
        return ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs"))
                .condicionaCamposIden(campo);
    }

    /**
     * Sitúa el foco mediante el delegado de condicionado de campos.
     */
    public void situaFoco() {
        ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs")).situaFoco();
    }

    /**
     * Evento onClick del botón "Calcular" del panel de identificación.
     */
    public void mostrarDialogoCalculoIdPfs() {
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .mostrarDialogoCalculoId();
    }

    /**
     * Evento onChange del campo "Número de documento" del panel de identificación.
     */
    public void opCambioIdPfs() {
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs")).opCambioId();
    }

    /**
     * Selecciona aceptar o cancelar en los diálogos del applet.
     *
     * @param sDialogo nombre del diálogo cerrado
     */
    public void cierraDialogoPfs(String sDialogo) {
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .cierraDialogo(sDialogo);
    }

    /**
     * Escribe datos en la tabla.
     */
    public void insertarInfoTablaColPro(String nombreDialogo, String bModificar) {
        // Each table handler logs its name, then passes the call on with the fixed flow "ALTA"
        // where the delegate takes one.
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "### ClPfs.insertarInfoTablaColPro");
        }

        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .insertarInfoTabla(nombreDialogo, bModificar, "ALTA");
    }

    /**
     * Modifica datos en la tabla.
     */
    public void modificarInfoTablaColPro(String nombreTabla, String nombreDialogo, String bAnadir) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "### ClPfs.modificarInfoTablaColPro");
        }
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .modificarInfoTablaColPro(nombreTabla, nombreDialogo, bAnadir, "ALTA");
    }

    /**
     * Elimina datos en la tabla.
     */
    public void eliminarInfoTablaColPro(String nombreTabla) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "### ClPfs.eliminarInfoTablaColPro");
        }
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .eliminarInfoTablaColPro(nombreTabla);
    }

    /**
     * Muestra detalle de los datos seleccionados.
     */
    public void verDetalleTablaColPro(String nombreTabla, String nombreDialogo, String nombrePnlDlg,
            String btAnadir, String btModificar) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "### ClPfs.verDetalleTablaColPro");
        }
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .verDetalleTabla(nombreTabla, nombreDialogo, nombrePnlDlg, btAnadir, btModificar);
    }

    /**
     * Trata datos en la tabla.
     */
    public void opTablaPfs(String nombreDialogo, String nombreTabla, String accion) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this,
                    "### ClPfs.opTablaPfs");
        }
        ((DelDialogoPfs) misDelegados.get("DelDialogoPfs"))
                .opTabla(nombreDialogo, nombreTabla, accion, "ALTA");
    }
    
    /**
     * Elimina los registros seleccionados de la tabla.
     */
    public void eliminarInfoTablaDem(String nombreTabla) {
    	((DelDialogoDem) misDelegados.get("DelDialogoDem"))
        	.eliminarInfoTabla(nombreTabla);
    }

} // Fin ClPfs.java
