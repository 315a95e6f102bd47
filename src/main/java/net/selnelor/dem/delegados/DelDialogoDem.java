package net.selnelor.dem.delegados;

import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Delegado de las tablas de los diálogos de la demanda.
 */
public class DelDialogoDem {

    private SiThinlet sithinlet = null;

    /**
     * @param st applet
     */
    public DelDialogoDem(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Elimina de la tabla las filas seleccionadas.
     *
     * @param nombreTabla nombre de la tabla
     */
    public void eliminarInfoTabla(String nombreTabla) {
        List seleccion = sithinlet.getElementosSeleccionados(nombreTabla);
        // getElementosSeleccionados must not return null; an empty selection leaves the table
        // untouched.
        if (seleccion.isEmpty()) {
            return;
        }
        List filas = sithinlet.recuperaTabla(nombreTabla);
        for (Object fila : seleccion) {
            ((Map) fila).remove("posicion");
            filas.remove(fila);
        }
        sithinlet.rellenaTabla(nombreTabla, filas);
    }
}
