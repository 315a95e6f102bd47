/*
 * Shows a table of person records, each labelled SEPE and sorted by first and then second surname,
 * and hands the one the user picks to DelConsultaPfs. iniciaProceso formats the panel, stores the
 * list and calls rellenarPantalla. rellenarPantalla sorts that same list in place and builds one
 * display map per person into aPantalla. The built rows are kept and shown again while the same
 * list object keeps coming back. aceptar takes the selected row's posicion as an index into the
 * sorted list, so the list order and the row order stay aligned.
 */
package net.selnelor.pfs.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public class DelConsultaSeleccionPfsNomApeSepeE {

    private SiThinlet sithinlet = null;
    private ArrayList aInfoPfs = null;
    /**
     * Display rows built from aInfoPfs, which also act as a cache: rellenarPantalla rebuilds them
     * only when this list is empty.
     */
    private ArrayList aPantalla = null;

    /**
     * Crea una nueva instancia de DelConsultaSeleccionPfsNomApeSepeE
     */
    public DelConsultaSeleccionPfsNomApeSepeE(SiThinlet st) {
        sithinlet = st;
        aInfoPfs = new ArrayList();
        aPantalla = new ArrayList();
    }

    public void iniciaProceso(InfoProceso ip, ArrayList _aInfoPfs) {
        sithinlet.formatearPantalla("pfsconsnapeselsepe");
        // This compares references, not contents, so a different list object with equal elements
        // still drops the cached rows.
        if (_aInfoPfs != aInfoPfs) {
            aPantalla.clear();
        }
        aInfoPfs = _aInfoPfs;
        sithinlet.setIntercambio("oInfoProceso", ip);
        rellenarPantalla(aInfoPfs);
        asgEstadoPantalla();
    }

    public static Map getPaneles() {
        Map mapa = new HashMap();
        mapa.put("pfsconsnapeselsepe", "pfs/pfsconsnapeselsepe");
        return mapa;
    }

    public void aceptar() {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "entro en aceptar");
        }
        HashMap hPersonaFisica = null;
        ArrayList aPersonaFisica = sithinlet.getElementosSeleccionados("INFO_PFS_SEPE");
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "Persona Fisica seleccionada recuperada: ", aPersonaFisica);
        }
        // Exactly one selected row is required. With none or several, message IRDEM0096 from the
        // ERRORES table is shown and nothing else happens.
        if (aPersonaFisica == null || aPersonaFisica.isEmpty() || aPersonaFisica.size() > 1) {
            sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
        } else {
            hPersonaFisica = (HashMap) aPersonaFisica.get(0);
            // posicion is read as an index into aInfoPfs. It lines up with the table because
            // rellenarPantalla sorted aInfoPfs itself before building the rows.
            Integer Indice = (Integer) hPersonaFisica.get("posicion");
            InfoPfs oInfoPfs = (InfoPfs) aInfoPfs.get(Indice.intValue());
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "INFOPFS----> " + oInfoPfs);
            }
            // The delegate is created once and kept in the shared misDelegados map, so later
            // selections reuse that instance.
            if (sithinlet.misDelegados.get("DelConsultaPfs") == null) {
                sithinlet.misDelegados.put("DelConsultaPfs", new DelConsultaPfs(sithinlet));
            }
            ((DelConsultaPfs) sithinlet.misDelegados.get("DelConsultaPfs")).iniciaProceso(oInfoPfs);
        }
    }

    /**
     * Clearing aPantalla makes the next iniciaProceso rebuild the rows, even for the same list.
     */
    public void cancelar() {
        aPantalla.clear();
    }

    /**
     * Sets the starting state of the panel: focus on the name field, the CA check on and the CAF
     * check off, then a move to the next tab.
     */
    private void asgEstadoPantalla() {
        sithinlet.iraComponente("CAM_PFS_NOM");
        sithinlet.activaCheck("CAM_PFS_SEL_CA");
        sithinlet.desactivaCheck("CAM_PFS_SEL_CAF");
        sithinlet.irTabSiguiente("tbd_SolapasConsNomApeSepe");
    }

    private void rellenarPantalla(ArrayList aInfoPfs) {
        HashMap hPersonaFisica = null;
        String nombreCompleto = null;
        String origen = null;
        String fechaNacimiento = null;
        String segundoApe = null;

        // Rows are built only while aPantalla is empty. iniciaProceso empties it for a new list, so
        // the cached rows are redisplayed only when the same list comes back.
        if (aPantalla.isEmpty()) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Ordenando tabla a mostrar");
            }

            // OrdenaCampos reorders the list it is given, which is the field's list. The field
            // therefore keeps the sorted order that aceptar relies on, and this copy only feeds
            // the loop.
            aInfoPfs = new ArrayList(OrdenaCampos(aInfoPfs));
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(this, "Ordenacion completada... procediendo al relleno de pantalla");
            }
            for (int i = 0; i < aInfoPfs.size(); i++) {
                hPersonaFisica = new HashMap();
                HashMap infoPfs = (HashMap) aInfoPfs.get(i);

                // Every row built here is labelled SEPE; nothing in the record decides the origin.
                origen = "SEPE";
                nombreCompleto = infoPfs.get("CAM_PFS_NOM") + " " + infoPfs.get("CAM_PFS_APE_1");
                segundoApe = (String) infoPfs.get("CAM_PFS_APE_2");
                if (segundoApe != null && !segundoApe.equals("")) {
                    nombreCompleto = nombreCompleto + " " + segundoApe;
                }
                fechaNacimiento = (String) infoPfs.get("CAM_PFS_FEC_NAC");
                // Only the first ten characters are kept, so a non-empty value must be at least
                // ten long. A 19-character date-time, for example, keeps just its first 10.
                if (fechaNacimiento != null && !fechaNacimiento.equals("")) {
                    fechaNacimiento = fechaNacimiento.substring(0, 10);
                }
                hPersonaFisica.put("CAM_DEM_NOM_APE_SEPE", nombreCompleto);
                // The identity is shown as type-number-letter. Parts D, 123 and X give D-123-X,
                // and a null part is printed as null.
                hPersonaFisica.put("CAM_PFS_IDE_SEPE",
                    infoPfs.get("CAM_PFS_TIP_DOC")
                    + "-" + infoPfs.get("CAM_PFS_NUM_DOC")
                    + "-" + infoPfs.get("CAM_PFS_LET_DOC"));

                hPersonaFisica.put("CAM_PFS_MUN_RES_SEPE", infoPfs.get("CAM_PFS_MUN_RES"));
                hPersonaFisica.put("CAM_PFS_SEX_SEPE", infoPfs.get("CAM_PFS_SEX"));
                hPersonaFisica.put("CAM_PFS_FEC_NAC_SEPE", fechaNacimiento);
                hPersonaFisica.put("CAM_PFS_NUM_SEG_SOC_SEPE", infoPfs.get("CAM_PFS_NUM_SEG_SOC"));
                hPersonaFisica.put("CAM_PFS_ORI_SEPE", origen);
                hPersonaFisica.put("CAM_PFS_FEC_ULT_MOD_SEPE", infoPfs.get("CAM_PFS_FEC_ULT_MOD"));
                hPersonaFisica.put("CAM_PFS_FEC_DES_SEPE", infoPfs.get("CAM_PFS_FEC_DES"));

                aPantalla.add(hPersonaFisica);
            }
        }
        sithinlet.rellenaTabla("INFO_PFS_SEPE", aPantalla);
    }

    /**
     * Runs two bubble-sort rounds of tam-1 full passes each. The first round orders by first
     * surname. The second orders by second surname, but it swaps only when resultAnt is not
     * negative; after the first round that means equal first surnames. Null surnames count as
     * empty and sort first, and String.compareTo is case-sensitive. Lists of zero or one element
     * come back untouched.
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
                        PriApellido1 = ((infoDown.get("CAM_PFS_APE_1") != null) ? (String) infoDown.get("CAM_PFS_APE_1") : "");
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

                    // Example: (Ruiz, Pérez) followed by (Ruiz, Gómez). In round one both first
                    // surnames are Ruiz, so result is 0 and nothing moves. In round two resultAnt
                    // is 0 and Pérez is greater than Gómez, so the two swap.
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
