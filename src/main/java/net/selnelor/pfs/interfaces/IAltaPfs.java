package net.selnelor.pfs.interfaces;

/**
 * Interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en el alta de PFS.
 * 
 */
public interface IAltaPfs {

    /**
     * Se realiza la acción de aceptar Pfs.
     */
    public void aceptarAltaPfs();

    /**
     * Se realiza la acción de cancelar Pfs.
     */
    public void cancelarAltaPfs();

    /**
     * Se realiza el limpiado del alta Pfs.
     */
    public void limpiarAltaPfs();

    /**
     * Se descartan las duplicidades Pfs.
     */
    public void opDuplicidadesDescartarPfs();

    /**
     * Se modifican opciones de duplicados.
     */
    public void opDuplicidadesModificarPfs();

    /**
     * Se cierra la operación de duplicidades Pfs.
     */
    public void opDuplicidadesCerrarPfs();

    /**
     * Condiciona el campo Pfs.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
