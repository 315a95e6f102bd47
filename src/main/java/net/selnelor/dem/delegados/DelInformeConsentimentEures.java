package net.selnelor.dem.delegados;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import local.informes.obj.ClienteInformes;

import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Informe del consentimiento EURES de la demanda de una persona, que se muestra tras modificarla.
 */
public class DelInformeConsentimentEures {

    /** Campos de la persona que acompañan al consentimiento en el informe. */
    private static final String[] CAMPOS_PFS = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC", "CAM_PFS_NOM",
        "CAM_PFS_APE_1", "CAM_PFS_APE_2"};

    private SiThinlet sithinlet = null;

    /**
     * @param st applet
     */
    public DelInformeConsentimentEures(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Genera y muestra el informe con el consentimiento (AGR_CONS_EURE de la demanda) y la
     * identificación de la persona. Si no se genera, muestra ERPFS0056 en bt_error.
     *
     * @param oInfoDem demanda con AGR_CONS_EURE
     * @param oInfoPfs persona
     */
    public void iniciaProceso(InfoDem oInfoDem, InfoPfs oInfoPfs) {
        // AGR_AVISOS-style cast: AGR_CONS_EURE must be a Map. A missing one makes this copy throw.
        // The copy keeps the person fields added below out of the demand.
        HashMap datos = new HashMap((Map) oInfoDem.get("AGR_CONS_EURE"));
        // Person fields overwrite same-named consent keys; fields the person lacks are stored as
        // null.
        for (String campo : CAMPOS_PFS) {
            datos.put(campo, oInfoPfs.get(campo));
        }
        HashMap parametros = new HashMap();
        try {
            // A null or blank server date gives a null Fecha, whose getFechaCorta throws; that
            // case and any unparsable date leave FECHA_SISTEMA as "".
            parametros.put("FECHA_SISTEMA", new Fecha(sithinlet.fechaServidor).getFechaCorta());
        } catch (Exception e) {
            parametros.put("FECHA_SISTEMA", "");
        }
        InfoProceso ip = new ClienteInformes(sithinlet.getCodeBase()).generaInforme(
                Collections.singletonList(parametros), Collections.singletonList(datos), "dem/informe_consentiment_eures");
        // Any failure reported by ClienteInformes is shown as ERPFS0056, not ERPFS0049.
        if (!ip.getMapaMsgErrores().isEmpty()) {
            InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0056");
            // The message window opens only when verBotonErrores returns true.
            if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
                sithinlet.verMsjError();
            }
        }
    }
}
