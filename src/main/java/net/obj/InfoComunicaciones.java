package net.obj;

import java.io.Serializable;

/**
 * The outcome of one query the server made to another system: the errors it gave.
 */
public class InfoComunicaciones implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This map is created here and final, so getErrores never returns null. It has no value
     * tables, so texts are the bare codes.
     */
    private final InfoError errores = new InfoError();

    public InfoError getErrores() {
        return errores;
    }
}
