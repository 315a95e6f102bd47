/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the the tutors list, the board of discarded identifiers and the PGJ discrepancies.
 */
package servidor;

final class OperacionesListados {

    private OperacionesListados() {
    }

    static void registrar() {
    }
}
