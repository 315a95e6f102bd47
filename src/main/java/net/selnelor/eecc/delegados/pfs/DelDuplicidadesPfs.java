package net.selnelor.eecc.delegados.pfs;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Delegado de los diálogos de duplicados del alta de persona física: dlgdatodupl (personas
 * parecidas a la que se da de alta) y dlguwdupl (el identificador U/W ya es de otra persona).
 * Lo que decide el usuario lo continúa el delegado de alta (IDuplicidadesPfs).
 */
public class DelDuplicidadesPfs {
    private SiThinlet sithinlet = null;
    private IDuplicidadesPfs delegado = null;
    /** Personas candidatas en el orden en que se muestran en la tabla de dlgdatodupl. */
    private List duplicidades = null;

    /**
     * Constructor para la clase DelDuplicidadesPfs.
     *
     * @param st - Applet.
     * @param delegado - delegado que continúa el alta.
     */
    public DelDuplicidadesPfs(SiThinlet st, IDuplicidadesPfs delegado) {
        sithinlet = st;
        this.delegado = delegado;
    }

    /**
     * Muestra las personas candidatas en el diálogo de duplicados.
     *
     * @param infoDuplicidades - lista de mapas de personas físicas
     */
    public void iniciaProceso(List infoDuplicidades) {
        // Kept so that Modificar can hand back the caller's own map, not the table's copy.
        duplicidades = infoDuplicidades;
        sithinlet.abrirDialogo("dlgdatodupl");
        sithinlet.rellenaTabla("AGR_PFS_DUPLICIDADES", duplicidades);
    }

    /**
     * Evento onClick del botón "Descartar": ninguna candidata es la persona, se da de alta.
     */
    public void opDuplicidadesDescartar() {
        sithinlet.cerrarDialogo("dlgdatodupl");
        delegado.continuar();
    }

    /**
     * Evento onClick del botón "Modificar": se sigue con la persona seleccionada.
     */
    public void opDuplicidadesModificar() {
        List seleccion = sithinlet.getElementosSeleccionados("AGR_PFS_DUPLICIDADES");
        if (seleccion == null || seleccion.isEmpty()) {
            sithinlet.verMsjEmergente("Seleccione una persona de la tabla.");
            return;
        }
        // "posicion" is the index in the list given to rellenaTabla. It stays with the row after
        // sorting, so it indexes duplicidades directly.
        Integer posicion = (Integer) ((Map) seleccion.get(0)).get("posicion");
        sithinlet.cerrarDialogo("dlgdatodupl");
        delegado.modificar((Map) duplicidades.get(posicion.intValue()));
    }

    /**
     * Evento onClick del botón "Cerrar": se vuelve al formulario de alta.
     */
    public void opDuplicidadesCerrar() {
        sithinlet.cerrarDialogo("dlgdatodupl");
    }

    /**
     * Evento onClick del botón "Descartar" de dlguwdupl: la persona no es la que se da de alta,
     * se identifica de nuevo con el número U/W siguiente.
     */
    public void uwDuplicidadesDescartar() {
        // Read before the dialog holding AGR_PFS_DAT_DUP is closed. Once the dialog is gone the
        // table can no longer be found.
        Map fila = getFilaUW();
        sithinlet.cerrarDialogo("dlguwdupl");
        InfoPfs oInfoPfs = new InfoPfs();
        oInfoPfs.put("CAM_PFS_TIP_DOC", fila.get("CAM_PFS_TIP_DOC"));
        // Only the number advances. Type and letter are passed on unchanged.
        oInfoPfs.put("CAM_PFS_NUM_DOC", getNumeroSiguiente((String) fila.get("CAM_PFS_NUM_DOC")));
        oInfoPfs.put("CAM_PFS_LET_DOC", fila.get("CAM_PFS_LET_DOC"));
        delegado.calcularNuevoIdUW(oInfoPfs);
    }

    /**
     * Evento onClick del botón "Modificar" de dlguwdupl: se sigue con la persona encontrada.
     */
    public void uwDuplicidadesModificar() {
        // Read before closing, for the same reason as in uwDuplicidadesDescartar.
        Map fila = getFilaUW();
        sithinlet.cerrarDialogo("dlguwdupl");
        delegado.modificar(fila);
    }

    /**
     * Evento onClick del botón "Cerrar" de dlguwdupl.
     */
    public void uwDuplicidadesCerrar() {
        sithinlet.cerrarDialogo("dlguwdupl");
    }

    /** La persona que ya tiene el identificador U/W: la única fila de AGR_PFS_DAT_DUP. */
    private Map getFilaUW() {
        // Precondition: the table has at least one row. Only the first row is ever read.
        return (Map) sithinlet.recuperaTabla("AGR_PFS_DAT_DUP").get(0);
    }

    /**
     * Suma uno a las cifras finales del número conservando su anchura (U0099 da U0100).
     *
     * @param numero - número del documento
     * @return String - el número siguiente
     */
    static String getNumeroSiguiente(String numero) {
        String sNumero = numero == null ? "" : numero.trim();
        // Walks back over the trailing digits: for "U0099", i stops at 1 and the digits are
        // "0099".
        int i = sNumero.length();
        while (i > 0 && Character.isDigit(sNumero.charAt(i - 1))) {
            i--;
        }
        String cifras = sNumero.substring(i);
        // BigInteger keeps long digit runs from overflowing. With no trailing digits, "1" is
        // appended: "U" gives "U1", and null or empty gives "1".
        String siguiente = cifras.isEmpty() ? "1" : new BigInteger(cifras).add(BigInteger.ONE).toString();
        // Zeros pad back to the original width only. A carry widens the number: "U999" gives
        // "U1000".
        while (siguiente.length() < cifras.length()) {
            siguiente = "0" + siguiente;
        }
        return sNumero.substring(0, i) + siguiente;
    }
}
