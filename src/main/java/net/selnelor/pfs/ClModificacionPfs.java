package net.selnelor.pfs;

import net.selnelor.dem.delegados.DelInformeConsentimentEures;
import net.selnelor.dem.delegados.DelInformeConsentimentEuresIden;
import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelDialogoPfs;
import net.selnelor.eecc.delegados.pfs.DelDuplicidadesPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelAltaPfsIden;
import net.selnelor.pfs.delegados.DelConsultaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.selnelor.pfs.delegados.DelModificacionPfsIden;
import net.selnelor.pfs.interfaces.IAltaPfs;
import net.selnelor.pfs.interfaces.IConsultaPfs;
import net.selnelor.pfs.interfaces.IModificacionPfs;
import net.selnelor.pfs.interfaces.IModificacionPfsIden;
import net.selnelor.sithinlet.util.Debug;

/**
 * Pantalla principal de modificación de personas físicas.
 *
 */

public class ClModificacionPfs extends ClPfs implements IModificacionPfsIden,
        IAltaPfs, IModificacionPfs, IConsultaPfs {

    /**
     * Punto de partida cuando se inicia el applet.
     */
    @Override
    public void init() {
        // Panels and dialogs go in before super.init(). Delegates are registered afterwards, and
        // only when inicioCorrecto is 0.
        cargaPaneles();

        cargaDialogos();

        try {
            // An exception here or in any later step skips the remaining registrations. It is only
            // logged in the catch below.
            super.init();

            if (super.inicioCorrecto == 0) {
                // Delegado para condicionar los campos.
                if (misDelegados.get("DelCondicionaPfs") == null) {
                    // Existing delegates are kept. Each is registered only if its key is absent.
                    misDelegados.put("DelCondicionaPfs",
                            new DelCondicionaPfs(this, "MODIFICACION"));
                }
                if (misDelegados.get("DelDialogoPfs") == null) {
                    misDelegados.put("DelDialogoPfs", new DelDialogoPfs(this));
                }

                // Delegado de los métodos comunes de las personas físicas.
                if (misDelegados.get("DelUtilesPfs") == null) {
                    misDelegados.put("DelUtilesPfs", new DelUtilesPfs(this));
                }

                if (misDelegados.get("DelModificacionPfsIden") == null) {
                    // Delegado del identificador de la persona.
                    misDelegados.put("DelModificacionPfsIden",
                            new DelModificacionPfsIden(this));
                }

                // DelDuplicidadesPfs is registered only together with DelAltaPfsIden. It wraps its
                // own DelAltaPfs instance, not the one stored under "DelAltaPfs".
                if (misDelegados.get("DelAltaPfsIden") == null) {
                    // Delegado para los duplicados en el alta.
                    misDelegados.put("DelAltaPfsIden", new DelAltaPfsIden(this));
                    misDelegados.put("DelDuplicidadesPfs",
                            new DelDuplicidadesPfs(this, new DelAltaPfs(this)));
                }

                if (misDelegados.get("DelAltaPfs") == null) {
                    // Delegados para el alta de persona física.
                    misDelegados.put("DelAltaPfs", new DelAltaPfs(this));
                }

                // The delegates above are in place before iniciaProceso() runs below.
                if (misDelegados.get("DelModificacionPfs") == null) {
                    // Delegados para la modificación de persona física.
                    misDelegados.put("DelModificacionPfs",
                            new DelModificacionPfs(this));
                }

                if (misDelegados.get("DelConsultaPfs") == null) {
                    // Delegado, para acceder al panel que se ejecute de ahí.
                    misDelegados.put("DelConsultaPfs", new DelConsultaPfs(this));
                }

                /*
                 * Guardamos en el delegado la información necesaria para distinguir
                 * que hay que mostrar.
                 */
                ((DelModificacionPfsIden) misDelegados
                        .get("DelModificacionPfsIden")).iniciaProceso();

                // Delegado para manejar los cambios en el servicio EURES.
                if (misDelegados.get("DelInformeConsentimentEures") == null) {
                    // Registered after iniciaProceso(), so it is not available while that call
                    // runs.
                    misDelegados.put("DelInformeConsentimentEures",
                            new DelInformeConsentimentEures(this));
                }

            }

        } catch (Exception exception) {
            // Logged only when error logging is enabled. Initialization otherwise fails without
            // notice.
            if (Debug.isErrorEnabled()) {
                Debug.error(this, exception, "init(). Excepci\u00f3n.");
            }
        }
    }

    /**
     * Carga paneles del applet.
     */
    @Override
    protected void cargaPaneles() {
        // The parent creates a new panel map. The entries added next overwrite any parent entry
        // with the same key.
        super.cargaPaneles();

        misPaneles.putAll(DelModificacionPfsIden.getPaneles());

        misPaneles.putAll(DelInformeConsentimentEuresIden.getPaneles());
    }

    /**
     * Carga diálogos del applet.
     */
    @Override
    protected void cargaDialogos() {
        // The parent creates a new dialog map. It also registers "DelDialogoDem" in misDelegados.
        super.cargaDialogos();

        misDialogos.putAll(DelModificacionPfsIden.getDialogos());
    }

    /**
     * Evento onClick del botón "Aceptar" del panel de identificación.
     */
    @Override
    public void aceptarIdenPfs() {
        ((DelModificacionPfsIden) misDelegados.get("DelModificacionPfsIden"))
                .aceptar();

        // The tab is reset after aceptar() has run. If that fails, it is only logged, and the
        // accept is not undone.
        try {
            // Selecciono la primera solapa.
            setInteger(find("tbd_Solapas"), "selected", 0);
        } catch (Exception e) {
            if (net.util.Debug.isMensajeEnabled()) {
                net.util.Debug.mensaje(ClModificacionPfs.class.getName() + "| " + e.getMessage());
            }
        }

    }

    /**
     * Evento onClick del botón "Limpiar" del panel de identificación.
     */
    @Override
    public void limpiarIdenPfs() {
        ((DelModificacionPfsIden) misDelegados.get("DelModificacionPfsIden"))
                .limpiar();
    }

    /**
     * Evento onClick del botón "Aceptar" del panel de alta.
     */
    public void continuarFlujoAltaPfs() {
        ((DelAltaPfs) misDelegados.get("DelAltaPfs")).continuarFlujo();
    }

    /**
     * Evento onClick del botón "Acceder a Proceso" del panel de alta.
     *
     * @param _operacion Operación (modificación de DEME, baja,...) a la que accede.
     */
    public void irAProcesoPfs(String _operacion) {
        ((DelConsultaPfs) misDelegados.get("DelConsultaPfs"))
                .irAProcesoPfs(_operacion);
    }

    /**
     * Evento onClick del botón "Aceptar" del panel de modificación.
     */
    public void continuarFlujoModificacionPfs() {
        ((DelModificacionPfs) misDelegados.get("DelModificacionPfs"))
                .continuarFlujo();
    }

} // Fin ClModificacionPfs.java
