package net.interfaces;

/**
 * Value tables: the description of a code in a table.
 */
public interface InterfaceTV {

    /**
     * @return the description of codigo in tabla, or porDefecto when the table or the code is unknown
     */
    String getElemento(String tabla, String codigo, String porDefecto);
}
