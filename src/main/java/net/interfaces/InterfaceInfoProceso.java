package net.interfaces;

import net.obj.InfoError;

/**
 * A request to the server and its reply.
 */
public interface InterfaceInfoProceso {

    String getProceso();

    /**
     * Block i, counting from 0 in the order the blocks were added.
     */
    Object getDatos(int i);

    InfoError getMapaMsgErrores();

    InfoError getMapaMsgAdvertencias();

    InfoError getMapaMsgInformativos();
}
