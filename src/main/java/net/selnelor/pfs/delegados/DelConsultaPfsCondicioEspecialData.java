package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.eecc.CtesClientePfs;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoPfs;

/**
 * <p>En esta Clase se implementa la parte delegada para la consulta condición especial data PF</p>
 *
 */

public class DelConsultaPfsCondicioEspecialData implements InterfaceAcciones, InterfacePersonaFisica, CtesClientePfs {

    /** Contiene un Thinlet genérico con las operaciones que se podrán hacer desde el thinlet */
    protected SiThinlet siThinlet = null;

    /**
     * Constructor con el THinlet necesario para el correcto funcionamiento de los 
     * componentes visuales
     * @param st THinlet que utilizará la parte delegada este.
     */
    public DelConsultaPfsCondicioEspecialData(SiThinlet st) {
        this.siThinlet = st;
    }

    /**
     * Método que devuelve un mapa con el nombre de los paneles que se utilizan en este delegado, y con la ruta de añadirlos.
     * @return Un mapa con el nombre (clave) y la ruta (contenido) de los paneles.
     */
    public static Map getPaneles() {
        // Panel name maps to its layout path; the same name is passed to formatearPantalla in
        // iniciaProceso.
        Map hPaneles = new HashMap();
        hPaneles.put("pfscondespdata", "pfs/pfscondespdata");
        return hPaneles;
    }

    /**
     * Esta función devuelve un mapa con nombres de Diálogos en forma de claves y rutas en forma de contenido, 
     * donde añadir esos diálogos
     * @return Un mapa con el nombre y la ruta del dialogo.
     */
    public static Map getDialogos() {
        return new HashMap();
    }

    /**
     * Este método se invocará desde otros delegados para situar el control en la pantalla de Consulta condicio especial data
     * en la que se muestran los datos de condiciones especiales data.
     * @param infoPfs Contenedor de datos Personas Físicas.
     * @param colectivo Código del colectivo para condición especial.
     * @param fecha Fecha de efecto.
     * @param indicadorSiNo Indicador sí/no devuelto por la consulta.
     * @param datosCondicionesEspeciales Mapa con los datos del detalle para la condició especial.
     */
    public void iniciaProceso(InfoPfs infoPfs, String colectivo, String fecha, String 				   indicadorSiNo, HashMap datosCondicionesEspeciales) {
        // The panel is formatted first so the inputs filled below exist and are not reset
        // afterwards.
        siThinlet.formatearPantalla("pfscondespdata"); // Visualiza el panel
        // The document fields are read from the InfoPfs returned by the query, not from the
        // identification panel.
        String tipoDocumento = (String) infoPfs.get("CAM_PFS_TIP_DOC");
        String letraDocumento = (String) infoPfs.get("CAM_PFS_LET_DOC");
        String numeroDocumento = (String) infoPfs.get("CAM_PFS_NUM_DOC");
        //Rellena datos cliente
        siThinlet.rellenaInput("CAM_PFS_TIP_DOC", tipoDocumento);
        siThinlet.rellenaInput("CAM_PFS_LET_DOC", letraDocumento);
        siThinlet.rellenaInput("CAM_PFS_NUM_DOC", numeroDocumento);
        siThinlet.rellenaInput("CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU", colectivo);
        siThinlet.rellenaInput("CAM_PFS_CONS_COND_ESP_DATA_DATA", fecha);
        siThinlet.rellena("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_INDICADOR_SI_NO", indicadorSiNo);
        List listaCondicionesEspeciales = new ArrayList();
        // The table takes a list of row maps, so the single detail map is wrapped as a one-row
        // list; a null detail map still yields one (null) row.
        listaCondicionesEspeciales.add(datosCondicionesEspeciales);
        siThinlet.rellenaTabla("tabla_RES_COND_ESP", listaCondicionesEspeciales);
        siThinlet.mostrarComp("TAB_CONS_COND_ESP_DATA");
    }

    /**
     * Metodo que gestiona los eventos de botón aceptar de la consulta condición especial data PF.
     * Vuelve a la pantalla de identificación de la consulta.
     */
    public void aceptar() {
        try {
            // The identification delegate is looked up by name in misDelegados and never created
            // here; if it is not registered the cast gives null and the exception is only logged.
            DelConsultaPfsCondicioEspecialDataIden delConsultaPfsCondicioEspecialDataIden = (DelConsultaPfsCondicioEspecialDataIden) siThinlet.misDelegados.get("DelConsultaPfsCondicioEspecialDataIden");
            delConsultaPfsCondicioEspecialDataIden.iniciaProceso();
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(this, e, "aceptar() - Se ha capturado una excepc\u00f3n.");
            }
        }
    }
}
