package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en el Cambio de Id Pfs.
 * 
 */
public interface ICambioIdPfs {
    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarCambioIdPfs();

    /**
     * Se realiza la acción de cancelar.
     */
    public void cancelarCambioIdPfs();

    /**
     * Se realiza la operación de limpiar el cambio de Id.
     */
    public void limpiarCambioIdPfs();

    /**
     * Mediante el nombre del campo se condiciona el campo de pantalla.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
