package net.selnelor.pfs.interfaces;

/**
 * Esta interfaz implementada por todos los controladores de pantalla para realizar las llamadas componentes que
 * se utilizan en la Modificación de IdePfs.
 * 
 */
public interface IModificacionPfsIden {

    /**
     * Se realiza la acción de aceptar.
     */
    public void aceptarIdenPfs();

    /**
     * Se limpia el identificador Pfs.
     */
    public void limpiarIdenPfs();

    /**
     * Se muestra el dialogo para el cálculo del identificador.
     */
    public void mostrarDialogoCalculoIdPfs();

    /**
     * Se realiza la operación de cambio Id.
     */
    public void opCambioIdPfs();

    /**
     * Se cierra el diálogo de operación de Pfs.
     * 
     * @param sDialogo
     *            nombre del diálogo cerrado
     */
    public void cierraDialogoPfs(String sDialogo);

    /**
     * Condiciona el campo de Pfs.
     * 
     * @param nombreCampo
     *            nombre del campo
     * @return boolean parametro
     */
    boolean condicionaCamposIdenPfs(String nombreCampo);
}
