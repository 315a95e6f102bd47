/*
 * Carries one server request and its reply: four identifying strings, an ordered list of data
 * blocks, the server date and three message maps. The three InfoError maps share the same value
 * tables and are never replaced, so callers add messages to the objects the getters return.
 * InfoError keeps its tables in a transient field, so a deserialized reply needs setInterfaceTV
 * before message texts resolve to descriptions.
 */
package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceTV;

/**
 * A request to the server and its reply: module, process, action and operation ("clave"), the data
 * blocks in order, the server date and the error, warning and informative messages.
 */
public class InfoProceso implements InterfaceInfoProceso, Serializable {

    private static final long serialVersionUID = 1L;

    private String modulo;
    private String proceso;
    private String accion;
    private String clave;
    private String fechaServidor;
    /**
     * Blocks keep the order of addDatos, so getDatos(0) is the first block added; an index past
     * the end throws IndexOutOfBoundsException.
     */
    private final List<Object> datos = new ArrayList<>();
    private final InfoError errores;
    private final InfoError advertencias;
    private final InfoError informativos;

    /**
     * With a null tv, each message's text is just its code.
     */
    public InfoProceso(InterfaceTV tv) {
        errores = new InfoError(tv);
        advertencias = new InfoError(tv);
        informativos = new InfoError(tv);
    }

    /**
     * accion has no setter and is fixed here; the one-argument constructor leaves all four
     * identifiers null.
     */
    public InfoProceso(String modulo, String proceso, String accion, String clave, InterfaceTV tv) {
        this(tv);
        this.modulo = modulo;
        this.proceso = proceso;
        this.accion = accion;
        this.clave = clave;
    }

    /** Gives the value tables to the message maps (a reply comes back without them). */
    public void setInterfaceTV(InterfaceTV tv) {
        errores.setInterfaceTV(tv);
        advertencias.setInterfaceTV(tv);
        informativos.setInterfaceTV(tv);
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    @Override
    public String getProceso() {
        return proceso;
    }

    public void setProceso(String proceso) {
        this.proceso = proceso;
    }

    public String getAccion() {
        return accion;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getFechaServidor() {
        return fechaServidor;
    }

    public void setFechaServidor(String fechaServidor) {
        this.fechaServidor = fechaServidor;
    }

    public void addDatos(Object dato) {
        datos.add(dato);
    }

    @Override
    public Object getDatos(int i) {
        return datos.get(i);
    }

    /**
     * Returns the live list, so changes made through it alter this request's data.
     */
    public List getDatos() {
        return datos;
    }

    @Override
    public InfoError getMapaMsgErrores() {
        return errores;
    }

    @Override
    public InfoError getMapaMsgAdvertencias() {
        return advertencias;
    }

    @Override
    public InfoError getMapaMsgInformativos() {
        return informativos;
    }

    @Override
    public String toString() {
        // Null identifiers print as "null", e.g. null.null.null for a request built with the
        // one-argument constructor.
        return modulo + "." + proceso + "." + clave + " datos=" + datos + " errores=" + errores
                + " advertencias=" + advertencias + " informativos=" + informativos;
    }
}
