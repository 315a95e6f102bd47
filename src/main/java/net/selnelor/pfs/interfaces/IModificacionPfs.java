package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en la Modificación de Pfs.
 * 
 */
public interface IModificacionPfs {

    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarModificacionPfs();

    /**
     * Se realiza la acción de cancelar.
     */
    public void cancelarModificacionPfs();

    /**
     * Se limpia la modificación de Pfs.
     */
    public void limpiarModificacionPfs();

    /**
     * Condiciona el campo de Pfs.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
