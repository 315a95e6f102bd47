package net.selnelor.pfs.interfaces;

/**
 * Esta Interfaz es implementada por todos los controladores de pantalla para realizar las llamadas
 * de las consultas de Pfs.
 * 
 */
public interface IConsultaPfs {

    /**
     * Realiza la acción de aceptar la consulta.
     */
    public void aceptarConsultaPfs();
}
