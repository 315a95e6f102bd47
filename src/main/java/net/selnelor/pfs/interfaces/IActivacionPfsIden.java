package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en la activación de la Pfs con cálculo de identificador.
 * 
 */
public interface IActivacionPfsIden {

    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarIdenPfs();

    /**
     * Limpia el identificador Pfs.
     */
    public void limpiarIdenPfs();

    /**
     * Muestra el diálogo de cálculo IdPfs.
     */
    public void mostrarDialogoCalculoIdPfs();

    /**
     * Operación de cambio Id Pfs.
     */
    public void opCambioIdPfs();

    /**
     * Cierra el diálogo Pfs.
     * 
     * @param sDialogo
     *            nombre del diálogo cerrado
     */
    public void cierraDialogoPfs(String sDialogo);

    /**
     * Condiciona el campo con cálculo de Id.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposIdenPfs(String nombreCampo);
}
