/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the activation, deactivation and deletion of a person.
 */
package servidor;

final class OperacionesActivacion {

    private OperacionesActivacion() {
    }

    static void registrar() {
    }
}
