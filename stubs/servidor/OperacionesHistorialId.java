/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the identifier history, duplicates, related identifiers and the identifier at a date.
 */
package servidor;

final class OperacionesHistorialId {

    private OperacionesHistorialId() {
    }

    static void registrar() {
    }
}
