/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the registration of a person (ALTA_Y_DUPLICIDADES, DUPLICIDADES, ALTA).
 */
package servidor;

final class OperacionesAlta {

    private OperacionesAlta() {
    }

    static void registrar() {
    }
}
