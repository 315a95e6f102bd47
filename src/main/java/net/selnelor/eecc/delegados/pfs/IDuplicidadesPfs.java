package net.selnelor.eecc.delegados.pfs;

import java.util.Map;

import net.obj.InfoPfs;

/**
 * Respuesta del delegado de alta a lo que el usuario decide en los diálogos de
 * duplicados (dlgdatodupl y dlguwdupl).
 */
public interface IDuplicidadesPfs {

    /**
     * Descarta los duplicados y da de alta la persona física tal como está en pantalla.
     */
    void continuar();

    /**
     * Sigue con la persona física elegida entre los duplicados.
     *
     * @param mapaDatos - datos de la persona elegida
     */
    void modificar(Map mapaDatos);

    /**
     * Vuelve a identificar con otro identificador U/W, pues el tecleado ya es de otra persona.
     *
     * @param oInfoPfs - identificación con la que se busca de nuevo
     */
    void calcularNuevoIdUW(InfoPfs oInfoPfs);
}
