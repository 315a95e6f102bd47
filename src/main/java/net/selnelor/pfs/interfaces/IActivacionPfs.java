package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz es implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en la activación de PFS.
 * 
 */
public interface IActivacionPfs {

    /**
     * Se realiza la acción de aceptar
     */
    public void aceptarActivacionPfs();

    /**
     * Se realiza la acción de cancelar
     */
    public void cancelarActivacionPfs();

    /**
     * Condiciona el campo.
     * 
     * @param nombreCampo
     *            nombreCampo
     * @return boolean
     */
    boolean condicionaCamposPfs(String nombreCampo);
}
