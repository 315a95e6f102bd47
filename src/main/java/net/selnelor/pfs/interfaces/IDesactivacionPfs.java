package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en la Desactivación de Pfs.
 * 
 */
public interface IDesactivacionPfs {

    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarDesactivacionPfs();

    /**
     * Se realiza la acción de cancelar.
     */
    public void cancelarDesactivacionPfs();

    /**
     * Condiciona el campo de Pfs.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
