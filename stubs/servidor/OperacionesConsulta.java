/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the consultation of a person and whether it is protected.
 */
package servidor;

final class OperacionesConsulta {

    private OperacionesConsulta() {
    }

    static void registrar() {
    }
}
