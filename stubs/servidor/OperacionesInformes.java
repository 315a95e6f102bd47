/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the the reports by identifier and by name.
 */
package servidor;

final class OperacionesInformes {

    private OperacionesInformes() {
    }

    static void registrar() {
    }
}
