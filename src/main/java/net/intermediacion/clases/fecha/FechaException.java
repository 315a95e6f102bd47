package net.intermediacion.clases.fecha;

/**
 * A text that is not a date, or a date that is not there.
 */
public class FechaException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message holds the rejected text, or "Fecha nula".
     */
    public FechaException(String mensaje) {
        super(mensaje);
    }
}
