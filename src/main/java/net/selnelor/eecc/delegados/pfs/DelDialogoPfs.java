package net.selnelor.eecc.delegados.pfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Delegado de los diálogos de la persona física: cálculo de la letra del documento
 * (dlgcalciden), identificador antiguo del cambio de ID (dlgideantiguo) y la tabla de
 * condiciones especiales con su diálogo de detalle (dlgagrpfscolpro).
 * <p/>
 * La tabla de condiciones especiales (AGR_PFS_COL_PRO) se edita en pantalla: sus filas son las
 * que el delegado del formulario recupera con el panel y envía.
 */
public class DelDialogoPfs {
    /** Letras de control del DNI/NIE según el resto de dividir el número entre 23. */
    private static final String LETRAS = "TRWAGMYFPDXBNJZSQVHLCKE";
    /**
     * Key of the real date field of a row. The time-of-day value tied to it is stored under this
     * key plus "_HHMM".
     */
    private static final String FECHA_REAL = "CAM_PFS_FEC_REAL_COL_PRO";
    private static final String SIN_SELECCION = "Seleccione un registro de la tabla.";

    private SiThinlet sithinlet = null;
    /** Fila de la tabla mostrada en el diálogo de detalle; null al añadir. */
    private Map filaDetalle = null;

    /**
     * Constructor para la clase DelDialogoPfs.
     *
     * @param st - Applet.
     */
    public DelDialogoPfs(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Calcula la letra del DNI o NIE tecleado en el panel de identificación, la escribe en
     * CAM_PFS_LET_DOC y la muestra en el diálogo dlgcalciden.
     */
    public void mostrarDialogoCalculoId() {
        String numero = (String) sithinlet.recupera("CAM_PFS_NUM_DOC");
        // Without a letter nothing is filled: the user only gets the message and the typed values
        // stay as they are.
        String letra = calculaLetra((String) sithinlet.recupera("CAM_PFS_TIP_DOC"), numero);
        if (letra == null) {
            sithinlet.verMsjEmergente(
                    "Sólo se calcula la letra de un DNI (8 cifras) o de un NIE (X, Y o Z y 7 cifras).");
            return;
        }
        // The letter goes into the form field while the form is still the current screen.
        sithinlet.rellena("CAM_PFS_LET_DOC", letra);
        sithinlet.abrirDialogo("dlgcalciden");
        // The *_CALC fields exist only after abrirDialogo has loaded the dialog; filling an absent
        // name changes nothing. numero is non-null here because calculaLetra returns a letter only
        // for a number that matched.
        sithinlet.rellena("CAM_PFS_NUM_DOC_CALC", numero.trim().toUpperCase());
        sithinlet.rellena("CAM_PFS_LET_DOC_CALC", letra);
    }

    /**
     * Evento onChange del número de documento: la letra tecleada deja de valer y se borra.
     */
    public void opCambioId() {
        sithinlet.limpiar("CAM_PFS_LET_DOC");
    }

    /**
     * Cierra el diálogo indicado.
     *
     * @param dialogo - nombre del diálogo
     */
    public void cierraDialogo(String dialogo) {
        sithinlet.cerrarDialogo(dialogo);
    }

    /**
     * Muestra el diálogo dlgideantiguo: el nuevo identificador es uno antiguo de una persona.
     */
    public void mostrarDialogoCambioId() {
        sithinlet.abrirDialogo("dlgideantiguo");
    }

    /**
     * Abre el diálogo de detalle vacío para añadir una fila.
     *
     * @param dlg - diálogo de detalle
     * @param bModificar - botón de modificar del diálogo, que se oculta
     * @param flujo - flujo de negocio (siempre ALTA)
     */
    public void insertarInfoTabla(String dlg, String bModificar, String flujo) {
        // Cleared so that opTabla cannot write over a row opened earlier for modification; with no
        // row kept, opTabla appends.
        filaDetalle = null;
        sithinlet.abrirDialogo(dlg);
        sithinlet.ocultarComp(bModificar);
    }

    /**
     * Abre el diálogo de detalle con la fila seleccionada para modificarla.
     *
     * @param tabla - tabla de la pantalla
     * @param dlg - diálogo de detalle
     * @param bAnadir - botón de añadir del diálogo, que se oculta
     * @param flujo - flujo de negocio (siempre ALTA)
     */
    public void modificarInfoTablaColPro(String tabla, String dlg, String bAnadir, String flujo) {
        if (abreDetalle(tabla, dlg)) {
            sithinlet.ocultarComp(bAnadir);
        }
    }

    /**
     * Elimina de la tabla las filas seleccionadas.
     *
     * @param tabla - tabla de la pantalla
     */
    public void eliminarInfoTablaColPro(String tabla) {
        // Copies of the selected rows, each carrying "posicion", its index in the list last passed
        // to rellenaTabla.
        List seleccion = sithinlet.getElementosSeleccionados(tabla);
        if (seleccion == null || seleccion.isEmpty()) {
            sithinlet.verMsjEmergente(SIN_SELECCION);
            return;
        }
        // Holds Integer values, so the contains check below compares them with Integer.valueOf(i).
        List posiciones = new ArrayList();
        for (int i = 0; i < seleccion.size(); i++) {
            posiciones.add(((Map) seleccion.get(i)).get("posicion"));
        }
        // These copies have no "posicion", so the rows that are kept go back without it.
        List filas = sithinlet.recuperaTabla(tabla);
        List quedan = new ArrayList();
        for (int i = 0; i < filas.size(); i++) {
            if (!posiciones.contains(Integer.valueOf(i))) {
                quedan.add(filas.get(i));
            }
        }
        // rellenaTabla numbers the remaining rows again from 0. Deleting the first of three rows
        // leaves two rows at positions 0 and 1.
        sithinlet.rellenaTabla(tabla, quedan);
    }

    /**
     * Muestra en el diálogo de detalle, sin poder cambiarla, la fila seleccionada.
     *
     * @param tabla - tabla de la pantalla
     * @param dlg - diálogo de detalle
     * @param pnlDlg - panel de los datos del diálogo, que se desactiva
     * @param btAnadir - botón de añadir del diálogo, que se oculta
     * @param btModificar - botón de modificar del diálogo, que se oculta
     */
    public void verDetalleTabla(String tabla, String dlg, String pnlDlg, String btAnadir, String btModificar) {
        if (abreDetalle(tabla, dlg)) {
            sithinlet.desactivar(pnlDlg);
            sithinlet.ocultarComp(btAnadir);
            sithinlet.ocultarComp(btModificar);
        }
    }

    /**
     * Pasa a la tabla los datos del diálogo de detalle: una fila nueva o, si la acción es
     * MODIFICAR, la fila que se abrió. Después cierra el diálogo.
     *
     * @param dlg - diálogo de detalle
     * @param tabla - tabla de la pantalla
     * @param accion - ANADIR o MODIFICAR
     * @param flujo - flujo de negocio (siempre ALTA)
     */
    public void opTabla(String dlg, String tabla, String accion, String flujo) {
        // The message lists the visible, enabled mandatory fields of the dialog that are still
        // empty.
        if (!sithinlet.estaCompleto(dlg)) {
            sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
            return;
        }
        List filas = sithinlet.recuperaTabla(tabla);
        HashMap fila = new HashMap();
        // MODIFICAR with no kept row, for example after insertarInfoTabla, falls through and
        // appends a new row.
        if ("MODIFICAR".equals(accion) && filaDetalle != null) {
            // The opened row goes in first and the panel values after it. Dialog fields win, and
            // keys the dialog lacks (such as the _HHMM time) survive.
            fila.putAll(filaDetalle);
            fila.remove("posicion");
            fila.putAll(sithinlet.recuperaPanel(dlg));
            // Con otra fecha real deja de valer la guardada con horas y minutos
            Object fecha = fila.get(FECHA_REAL);
            // The time is kept only while the real date is unchanged. A cleared date (null) also
            // drops it.
            if (fecha == null || !fecha.equals(filaDetalle.get(FECHA_REAL))) {
                fila.remove(FECHA_REAL + "_HHMM");
            }
            // Replaces the row at its original index. The list size is unchanged.
            filas.set(((Integer) filaDetalle.get("posicion")).intValue(), fila);
        } else {
            fila.putAll(sithinlet.recuperaPanel(dlg));
            filas.add(fila);
        }
        sithinlet.rellenaTabla(tabla, filas);
        cierraDialogo(dlg);
    }

    /** Abre el diálogo con la fila seleccionada de la tabla; false si no hay ninguna. */
    private boolean abreDetalle(String tabla, String dlg) {
        List seleccion = sithinlet.getElementosSeleccionados(tabla);
        if (seleccion == null || seleccion.isEmpty()) {
            sithinlet.verMsjEmergente(SIN_SELECCION);
            return false;
        }
        // Only the first selected row is used. It is kept for opTabla, "posicion" included.
        filaDetalle = (Map) seleccion.get(0);
        sithinlet.abrirDialogo(dlg);
        // Filled after the dialog is loaded, so that its fields exist.
        sithinlet.rellenaPanel(dlg, new HashMap(filaDetalle));
        return true;
    }

    /**
     * Letra de control de un DNI (D, 8 cifras) o de un NIE (E, X, Y o Z y 7 cifras).
     *
     * @return String - la letra, o null si el documento no la tiene o el número no es válido
     */
    static String calculaLetra(String tipo, String numero) {
        // A null number reads as empty and gives null.
        String num = numero == null ? "" : numero.trim().toUpperCase();
        if ("E".equals(tipo) && num.matches("[XYZ]\\d{7}")) {
            // A NIE's leading X, Y or Z becomes 0, 1 or 2: "Y1234567" is computed as 11234567.
            num = "XYZ".indexOf(num.charAt(0)) + num.substring(1);
        } else if (!"D".equals(tipo) || !num.matches("\\d{8}")) {
            return null;
        }
        // Both forms have 8 digits, so the value fits an int. For 12345678, the remainder mod 23
        // is 14, giving the letter at index 14.
        return String.valueOf(LETRAS.charAt(Integer.parseInt(num) % 23));
    }
}
