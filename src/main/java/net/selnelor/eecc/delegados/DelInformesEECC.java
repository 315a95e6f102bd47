package net.selnelor.eecc.delegados;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import local.informes.obj.ClienteInformes;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Base de los delegados de informes: muestra el panel del filtro, envía el filtro al servidor y,
 * con su respuesta, genera el informe con ClienteInformes. Las subclases dan el panel, la plantilla,
 * la petición y los datos y parámetros del informe.
 */
public abstract class DelInformesEECC {

    protected SiThinlet sithinlet = null;

    /**
     * @param st applet
     */
    public DelInformesEECC(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Muestra el panel del informe vacío.
     */
    public void iniciaProceso() {
        // The screen is rebuilt from scratch. The two hooks run after formatearPantalla so the
        // panel's components exist, with state set before content.
        sithinlet.removeAll();
        sithinlet.formatearPantalla(getPanel());
        setEstadoComponentes();
        setContenidoComponentes();
    }

    /**
     * Vuelve a empezar con el panel vacío.
     */
    public void limpiar() {
        // Same as starting over; nothing from the previous filter is kept.
        iniciaProceso();
    }

    /**
     * Valida el filtro del panel, lo envía al servidor, completa el flujo con la respuesta y genera
     * el informe. Cualquier fallo se muestra en el botón de errores bt_error.
     */
    public void aceptar() {
        // Nothing further is shown here when validaCaducados returns false.
        if (!sithinlet.validaCaducados(getPanel())) {
            return;
        }
        if (!sithinlet.estaCompleto(getPanel())) {
            sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
            return;
        }
        HashMap hPantalla = sithinlet.recuperaPanel(getPanel());
        // accion is always "". The value tables are passed so that errors added by validaDatos
        // have texts.
        InfoProceso ip = new InfoProceso(getEntidad(), getProceso(), "", getComando(), sithinlet.getTablasValores());
        // validaDatos reports its errors in ip, which is shown with the two-argument
        // verBotonErrores.
        if (!validaDatos(ip, hPantalla)) {
            if (sithinlet.verBotonErrores("bt_error", ip)) {
                sithinlet.verMsjError();
            }
            return;
        }
        Collection datos;
        Collection parametros;
        try {
            // The reply replaces ip. A reply that is not an InfoProceso, a failing
            // rellenarInfoProceso, or a reply with no HashMap in block 0 all end as ERPFS0049.
            ip = (InfoProceso) sithinlet.procesarPeticion(rellenarInfoProceso(ip, hPantalla), "Intermediacion");
            // Server errors are shown as they came, not as a fixed code.
            if (!ip.getMapaMsgErrores().isEmpty()) {
                if (sithinlet.verBotonErrores("bt_error", ip)) {
                    sithinlet.verMsjError();
                }
                return;
            }
            // La subclase ya ha mostrado su mensaje si el flujo no sigue.
            if (!completarFlujo((HashMap) ip.getDatos(0))) {
                return;
            }
        } catch (Exception e) {
            // The exception is logged only when error logging is enabled; the user sees the code
            // either way.
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e, "aceptar(). Excepción.");
            }
            verError("ERPFS0049");
            return;
        }
        try {
            // Called only after completarFlujo has returned true, so subclasses can build the data
            // and parameters from the reply handed to it. A failure here shows the subclass's own
            // code.
            datos = getDatos();
            parametros = getParametros();
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e, "aceptar(). Excepción en los datos del informe.");
            }
            verError(getCodigoErrorDatos());
            return;
        }
        // Always a PDF. ClienteInformes never throws; its failures come back in the map and are
        // shown as getCodigoErrorInforme.
        InfoProceso ipInforme = new ClienteInformes(sithinlet.getCodeBase()).generaInforme(parametros, datos, getInforme());
        if (!ipInforme.getMapaMsgErrores().isEmpty()) {
            verError(getCodigoErrorInforme());
        }
    }

    /**
     * A fresh map with the value tables, so only this code is shown, with its text.
     */
    private void verError(String codigo) {
        InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
        oInfoError.addError(codigo);
        if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
            sithinlet.verMsjError();
        }
    }

    /** @return la fecha corta (dd/MM/yyyy) del campo, o null si no la tiene o no es una fecha */
    protected Object getFechaCorta(Map mapa, String campo) {
        try {
            // A missing or blank field gives a null Fecha, whose getFechaCorta throws. A
            // non-String value fails the cast. Both cases return null.
            return new Fecha((String) mapa.get(campo)).getFechaCorta();
        } catch (Exception e) {
            return null;
        }
    }

    /** @return la descripción en la tabla del código del campo, o null */
    protected Object getDescripcionCampo(Map mapa, String campo, String tabla) {
        Object codigo = mapa.get(campo);
        // A code missing from the table also gives null.
        return codigo == null ? null : sithinlet.getTablasValores().getElemento(tabla, codigo.toString(), null);
    }

    /** Prepara el estado inicial de los componentes del panel. */
    protected void setEstadoComponentes() {
    }

    /** Prepara el contenido inicial de los componentes del panel. */
    protected void setContenidoComponentes() {
    }

    /** @return nombre del panel del filtro */
    protected abstract String getPanel();

    /** @return plantilla del informe */
    protected abstract String getInforme();

    /** @return módulo de la petición */
    protected abstract String getEntidad();

    /** @return proceso de la petición */
    protected abstract String getProceso();

    /** @return operación (clave) de la petición */
    protected abstract String getComando();

    /** @return filas de datos del informe */
    protected abstract Collection getDatos();

    /** @return parámetros del informe */
    protected abstract Collection getParametros();

    /** @return código de error cuando el informe no se genera */
    protected abstract String getCodigoErrorInforme();

    /** @return código de error cuando los datos del informe fallan */
    protected abstract String getCodigoErrorDatos();

    /** @return la petición con los datos del filtro */
    protected abstract InfoProceso rellenarInfoProceso(InfoProceso ip, HashMap hPantalla);

    /** @return false si el flujo no sigue hasta el informe (la subclase muestra el motivo) */
    protected abstract boolean completarFlujo(HashMap hDatos);

    /** @return false si el filtro no es válido (errores en ip) */
    protected abstract boolean validaDatos(InterfaceInfoProceso ip, HashMap hPantalla);
}
