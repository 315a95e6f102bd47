/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the modification of a person (MODIFICACION).
 */
package servidor;

final class OperacionesModificacion {

    private OperacionesModificacion() {
    }

    static void registrar() {
    }
}
