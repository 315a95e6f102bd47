/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the change of a person's identifier.
 */
package servidor;

final class OperacionesCambioId {

    private OperacionesCambioId() {
    }

    static void registrar() {
    }
}
