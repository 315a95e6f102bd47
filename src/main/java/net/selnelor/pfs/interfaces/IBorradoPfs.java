package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en el borrado de Pfs.
 * 
 */
public interface IBorradoPfs {

    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarBorradoPfs();

    /**
     * Se realiza la acción de cancelar.
     */
    public void cancelarBorradoPfs();

    /**
     * Condiciona el campo de Pfs.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
