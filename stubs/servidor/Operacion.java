/*
 * Part of the stand-in for the back-end server "Intermediacion": one operation it answers,
 * registered in Servidor under "MODULO/PROCESO/CLAVE" (with * as the process when shared by processes).
 */
package servidor;

import net.obj.InfoProceso;

public interface Operacion {

    /** Computes the reply (data and messages) from the request and the store. */
    void ejecutar(InfoProceso peticion, InfoProceso respuesta, Almacen almacen);
}
