package net.obj;

import java.util.LinkedHashMap;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * Messages of one kind (errors, warnings or informative ones) of a request: each message code with
 * the field it refers to ("" when it refers to no field). The texts are in the value table ERRORES.
 */
public class InfoError extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: after deserialization tv is null and getTexto returns bare codes until
     * setInterfaceTV is called.
     */
    private transient InterfaceTV tv;

    public InfoError() {
    }

    public InfoError(InterfaceTV tv) {
        this.tv = tv;
    }

    public void setInterfaceTV(InterfaceTV tv) {
        this.tv = tv;
    }

    public void addError(String codigo) {
        addError("", codigo);
    }

    public void addError(String campo, String codigo) {
        // Keyed by code. Adding a code already present keeps a single entry at its first position
        // and replaces its field. A null field is stored as "".
        put(codigo, campo == null ? "" : campo);
    }

    /** Adds every message of another map. */
    public void addError(Map<String, String> errores) {
        if (errores != null) {
            // Codes already present keep their position but take the field from errores.
            putAll(errores);
        }
    }

    public boolean contieneError(String codigo) {
        return containsKey(codigo);
    }

    public boolean contieneError(String campo, String codigo) {
        // A null campo matches a message stored with field "".
        return containsKey(codigo) && get(codigo).equals(campo == null ? "" : campo);
    }

    public void eliminaError(String codigo) {
        remove(codigo);
    }

    /** The text of a message: its description in ERRORES, or the code itself when there is none. */
    public String getTexto(String codigo) {
        return tv == null ? codigo : tv.getElemento("ERRORES", codigo, codigo);
    }
}
