/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the a person at a date (current identifier, indicators, special condition, protected histories).
 */
package servidor;

final class OperacionesEnData {

    private OperacionesEnData() {
    }

    static void registrar() {
    }
}
