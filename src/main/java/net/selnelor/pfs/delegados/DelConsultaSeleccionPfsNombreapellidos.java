/*
 * Lists people found by name and surnames, labelled CCAA or SEPE, sorted by first and second
 * surname. On acceptance the chosen record is passed through procesarPeticion with the target
 * Intermediacion, and the record that comes back is shown through DelConsultaPfs. iniciaProceso
 * formats the panel, stores the list and calls rellenarPantalla, which sorts that list in place
 * and builds display rows into aPantalla. Rows are rebuilt only when aPantalla is empty; after the
 * first fill, only cancelarConsNapeCafSel empties it. aceptar uses the selected row's posicion as
 * an index into the sorted aInfoPfs.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

/**
 * Clase delegada para seleccionar la persona física de la consulta por nombre y apellidos
 *
 */
public class DelConsultaSeleccionPfsNombreapellidos {
    private SiThinlet sithinlet = null;
    private ArrayList aInfoPfs = null;
    /**
     * Cached display rows. They are built once and then refilled into the table from here until
     * cancelarConsNapeCafSel clears them.
     */
    private ArrayList aPantalla = null;

    /**
     * Constructor de la clase
     */
    public DelConsultaSeleccionPfsNombreapellidos(SiThinlet st) {
        sithinlet = st;
        aInfoPfs = new ArrayList();
        aPantalla = new ArrayList();
    }

    public void iniciaProceso(InfoProceso ip, ArrayList _aInfoPfs) {
        sithinlet.formatearPantalla("pfsconsnapecafsel");
        aInfoPfs = _aInfoPfs;
        sithinlet.setIntercambio("oInfoProceso", ip);
        rellenarPantalla(aInfoPfs);
        sithinlet.validaCaducados("pfsconsnapecafsel", false);
    }

    public static Map getPaneles() {
        Map mapa = new HashMap();
        mapa.put("pfsconsnapecafsel", "pfs/pfsconsnapecafsel");
        return mapa;
    }

    public void aceptar() {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "entro en aceptar");
        }

        HashMap hPersonaFisica = null;

        try {
            ArrayList aPersonaFisica = sithinlet.getElementosSeleccionados("INFO_PFS");
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Persona Fisica seleccionada recuperada: ", aPersonaFisica);
            }

            // Exactly one selected row is required. With none or several, message IRDEM0096 from
            // the ERRORES table is shown and no request is made.
            if (aPersonaFisica == null || aPersonaFisica.isEmpty() || aPersonaFisica.size() > 1) {
                sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
            } else {
                hPersonaFisica = (HashMap) aPersonaFisica.get(0);
                // posicion is read as an index into aInfoPfs. That list follows the row order
                // because OrdenaCampos reordered it in place.
                Integer Indice = (Integer) hPersonaFisica.get("posicion");
                InfoPfs oInfoPfs = (InfoPfs) aInfoPfs.get(Indice.intValue());
                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje(this, "INFOPFS----> " + oInfoPfs);
                }

                // The delegate is created on first use and kept in the shared misDelegados map for
                // reuse.
                if (sithinlet.misDelegados.get("DelConsultaPfs") == null) {
                    sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
                }

                // Any exception in this block is caught and shown as ERPFS0049.
                InfoProceso ip = new InfoProceso("PFS", "CONSULTA", "", "CONSULTA", sithinlet.getTablasValores());
                HashMap hDatos = new HashMap();
                hDatos.put("infoPfs", oInfoPfs);
                ip.addDatos(hDatos);
                ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");
                InfoError oInfoError = ip.getMapaMsgErrores();

                // Errors end the flow here, and DelConsultaPfs is not started. ERPFS0062 is
                // reported as ERPFS0048 instead, and verBotonErrores decides whether the message
                // list is opened.
                if (!(oInfoError.isEmpty())) {
                    if (oInfoError.contieneError("ERPFS0062")) {
                        oInfoError.addError("ERPFS0048");
                        oInfoError.eliminaError("ERPFS0062");
                    }

                    if (sithinlet.verBotonErrores("bt_error", ip)) {
                        sithinlet.verMsjError();
                    }
                } else {
                    InfoError oInfoInfor = ip.getMapaMsgInformativos();
                    // IRPFS0013 is shown to the user but does not stop the flow. The record
                    // displayed next is the one returned in the first data map, not the one
                    // originally selected.
                    if (oInfoInfor.contieneError("IRPFS0013")) {
                        if (sithinlet.verBotonErrores("bt_error", ip)) {
                            sithinlet.verMsjError();
                        }
                    }
                    hDatos = (HashMap) ip.getDatos(0);
                    oInfoPfs = (InfoPfs) hDatos.get("infoPfs");

                    ((DelConsultaPfs) sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
                    if (sithinlet.validaCaducados("pfscons", false)) {
                    }
                }
            }
        } catch (Exception ex) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "ERROR " + ex);
            }
            // ip is declared inside the try block and is out of scope here, so a new InfoError is
            // built from the value tables.
            InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
            oInfoError.addError("ERPFS0049");
            if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
                sithinlet.verMsjError();
            }
        }
    }

    /**
     * This is the only place in the class that empties aPantalla. Without it, the next
     * iniciaProceso would not re-sort or rebuild the rows.
     */
    public void cancelarConsNapeCafSel() {
        aPantalla.clear();
    }

    private void rellenarPantalla(ArrayList aInfoPfs) {
        HashMap hPersonaFisica = null;
        InfoPfs oInfoPfs = null;
        String nombreCompleto = null;
        String origen = null;
        String segundoApe = null;

        if (aPantalla.isEmpty()) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Ordenando tabla a mostrar");
            }

            aInfoPfs = new ArrayList(OrdenaCampos(aInfoPfs));
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Ordenacion completada... procediendo al relleno de pantalla");
            }

            for (int i = 0; i < aInfoPfs.size(); i++) {
                hPersonaFisica = new HashMap();
                oInfoPfs = (InfoPfs) aInfoPfs.get(i);

                // getProcedencia must not return null. PROCEDENCIA_CCAA and PROCEDENCIA_SEPE
                // become CCAA and SEPE, and any other value is shown unchanged.
                origen = oInfoPfs.getProcedencia();
                if (origen.equals("PROCEDENCIA_CCAA")) {
                    origen = "CCAA";
                }
                if (origen.equals("PROCEDENCIA_SEPE")) {
                    origen = "SEPE";
                }

                // The visible given name CAM_PFS_NOM_VIS is used here. The second surname is
                // appended only when it is non-empty, and a null part prints as null.
                nombreCompleto =
                        oInfoPfs.get("CAM_PFS_NOM_VIS") + " " + oInfoPfs.get("CAM_PFS_APE_1");
                segundoApe = (String) oInfoPfs.get("CAM_PFS_APE_2");
                if (segundoApe != null && !segundoApe.equals("")) {
                    nombreCompleto = nombreCompleto + " " + segundoApe;
                }
                hPersonaFisica.put("CAM_DEM_NOM_APE", nombreCompleto);
                hPersonaFisica.put("CAM_PFS_IDE",
                    oInfoPfs.get("CAM_PFS_TIP_DOC") + "-" + oInfoPfs.get("CAM_PFS_NUM_DOC")
                    + "-" + oInfoPfs.get("CAM_PFS_LET_DOC"));
                // Widths apply to the whole column but are set on every row, so the last row
                // processed decides them. SEPE sets the sex, social security and residence columns
                // to 0; CCAA sets them to 70, 100 and 150. Rows SEPE then CCAA therefore end at
                // 70/100/150. Widths change only when the rows are rebuilt.
                if ("SEPE".equals(origen)) {
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_SEX", 0);
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_NUM_SEG_SOC", 0);
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_MUN_RES", 0);
                }
                if ("CCAA".equals(origen)) {
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_SEX", 70);
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_NUM_SEG_SOC", 100);
                    sithinlet.cambiarAnchoColum("INFO_PFS", "CAM_PFS_MUN_RES", 150);
                }
                hPersonaFisica.put("CAM_PFS_MUN_RES", oInfoPfs.get("CAM_PFS_MUN_RES"));
                hPersonaFisica.put("CAM_PFS_SEX", oInfoPfs.get("CAM_PFS_SEX"));
                // The birth date is copied as received, without the ten-character cut used in the
                // SEPE-only list.
                hPersonaFisica.put("CAM_PFS_FEC_NAC", oInfoPfs.get("CAM_PFS_FEC_NAC"));
                hPersonaFisica.put("CAM_PFS_NUM_SEG_SOC", oInfoPfs.get("CAM_PFS_NUM_SEG_SOC"));
                hPersonaFisica.put("CAM_PFS_ORI", origen);
                hPersonaFisica.put("CAM_PFS_FEC_ULT_MOD", oInfoPfs.get("CAM_PFS_FEC_ULT_MOD"));
                hPersonaFisica.put("CAM_PFS_FEC_DES", oInfoPfs.get("CAM_PFS_FEC_DES"));

                aPantalla.add(hPersonaFisica);
            }
        }
        sithinlet.rellenaTabla("INFO_PFS", aPantalla);
    }

    /**
     * Runs two bubble-sort rounds of tam-1 passes each: first by first surname, then by second
     * surname. The second round swaps only when resultAnt is not negative, which after round one
     * means equal first surnames, so first-surname order is kept. Null surnames count as empty and
     * sort first. The list passed in is reordered and returned.
     */
    private ArrayList OrdenaCampos(ArrayList aInfoPfs) {
        InfoPfs infoDown = null;
        InfoPfs infoUP = null;
        String PriApellido1 = "";
        String PriApellido2 = "";
        String cad = "", cad2 = "";
        int result = 0;
        int resultAnt = 0;
        int tam = aInfoPfs.size();

        // ordenacion
        for (int j = 0; j < 2; j++) {
            for (int t = 1; t < tam; t++) {
                for (int i = 0; i < (tam - 1); i++) {
                    infoDown = (InfoPfs) aInfoPfs.get(i);
                    infoUP = (InfoPfs) aInfoPfs.get(i + 1);

                    if (j == 0) {
                        cad = ((infoDown.get("CAM_PFS_APE_1") != null) ? (String) infoDown.get("CAM_PFS_APE_1") : "");
                        cad2 = ((infoUP.get("CAM_PFS_APE_1") != null) ? (String) infoUP.get("CAM_PFS_APE_1") : "");
                        resultAnt = 0;
                    } else {
                        PriApellido1 =
                                ((infoDown.get("CAM_PFS_APE_1") != null) ? (String) infoDown.get("CAM_PFS_APE_1") : "");
                        PriApellido2 = ((infoUP.get("CAM_PFS_APE_1") != null) ? (String) infoUP.get("CAM_PFS_APE_1") : "");
                        resultAnt = PriApellido1.compareTo(PriApellido2);
                        cad = ((infoDown.get("CAM_PFS_APE_2") != null) ? (String) infoDown.get("CAM_PFS_APE_2") : "");
                        cad2 = ((infoUP.get("CAM_PFS_APE_2") != null) ? (String) infoUP.get("CAM_PFS_APE_2") : "");
                    }
                    if (cad == null) {
                        cad = "";
                    }
                    if (cad2 == null) {
                        cad2 = "";
                    }
                    result = cad.compareTo(cad2);

                    // Example: (Soto, Vega) followed by (Soto, Abad). Round one sees equal first
                    // surnames and keeps the order. Round two has resultAnt 0 and Vega greater
                    // than Abad, so the two swap.
                    if (result > 0 && resultAnt >= 0) {
                        aInfoPfs.set(i, infoUP);
                        aInfoPfs.set(i + 1, infoDown);
                    }
                }
            }
        }
        return aInfoPfs;
    }
}
