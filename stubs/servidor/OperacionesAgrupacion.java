/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the the groupings of persons.
 */
package servidor;

final class OperacionesAgrupacion {

    private OperacionesAgrupacion() {
    }

    static void registrar() {
    }
}
