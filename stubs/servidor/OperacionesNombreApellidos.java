/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the search of persons by name and surnames, here or through SEPE's queue of queries.
 */
package servidor;

final class OperacionesNombreApellidos {

    private OperacionesNombreApellidos() {
    }

    static void registrar() {
    }
}
