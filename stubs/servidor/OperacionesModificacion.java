/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the modification of a person (MODIFICACION).
 */
package servidor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesModificacion {

    /** Fields contrasted with the police, and with the TGSS: changing one loses the contrast. */
    private static final String[] POLICIA = {"CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC"};
    private static final String[] TGSS = {"CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG"};
    /** Keys computed on reading or shown in another form, not compared to tell whether the person changed. */
    private static final Set<String> DERIVADOS = Set.of("EXISTE", "AGR_PFS_COL_PRO", "AGR_ULTIMO_CONTRATO",
            "CAM_PFS_FEC_IND_CONF", "CAM_PFS_FEC_IND_CONF_10", "CAM_PFS_FEC_ULT_MOD", "CAM_PFS_IND_RES");

    private OperacionesModificacion() {
    }

    static void registrar() {
        Servidor.registrar("PFS/*/MODIFICACION", OperacionesModificacion::modificacion);
    }

    /**
     * Stores the edited person (infoPfs) over the stored one with its code. What changed against the
     * person as it was read (infoPfsAnterior) drops the validation of the e-mail and the SMS number and
     * the police and TGSS contrasts, dates the confidentiality and the last modification, and ends the
     * special conditions removed. Replies the stored person and its demand, with the EURES consent
     * (AGR_CONS_EURE) when the person gave it. ERPFS0062 when the person is no longer stored.
     */
    static void modificacion(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map datos = (Map) peticion.getDatos(0);
        InfoPfs nueva = (InfoPfs) datos.get("infoPfs"), anterior = (InfoPfs) datos.get("infoPfsAnterior");
        HashMap<String, Object> r = new HashMap<>();
        respuesta.addDatos(r);
        r.put("infoPfs", nueva);
        InfoPfs guardada = almacen.personaPorCodigo(String.valueOf(nueva.get("CAM_PFS_COD")));
        if (guardada == null) {
            respuesta.getMapaMsgErrores().addError("ERPFS0062");
            return;
        }
        String ahora = respuesta.getFechaServidor(), hoy = ahora.substring(0, 10);
        InfoPfs p = new InfoPfs(guardada);
        p.putAll(nueva);
        p.remove("CAM_PFS_FEC_IND_CONF_10");
        p.remove("AGR_ULTIMO_CONTRATO");
        if (cambia(nueva, anterior, "CAM_PFS_COR_ELE")) {
            p.put("CAM_PFS_DAT_VAL_COR_ELE", null);
        }
        if (cambia(nueva, anterior, "CAM_PFS_SMS")) {
            p.put("CAM_PFS_DAT_VAL_SMS", null);
        }
        if (cambia(nueva, anterior, POLICIA)) {
            p.put("CAM_PFS_CON_POL", "N");
        }
        if (cambia(nueva, anterior, TGSS)) {
            p.put("CAM_PFS_CON_TGS", "N");
        }
        boolean confidencial = "S".equals(nueva.get("CAM_PFS_IND_CONF"));
        p.put("CAM_PFS_FEC_IND_CONF", !cambia(nueva, anterior, "CAM_PFS_IND_CONF") ? guardada.get("CAM_PFS_FEC_IND_CONF")
                : confidencial ? ahora : null);
        Set<Object> colectivos = codigosColectivos(nueva.getCondicionesEspeciales());
        for (Object c : nueva.getCondicionesEspeciales() == null ? List.of() : nueva.getCondicionesEspeciales()) {
            ((Map) c).remove("CAM_PFS_FEC_REAL_COL_PRO_HHMM");
        }
        Set<String> campos = new HashSet<>(nueva.keySet());
        campos.addAll(anterior.keySet());
        campos.removeAll(DERIVADOS);
        if (cambia(nueva, anterior, campos.toArray(new String[0]))
                || !colectivos.equals(codigosColectivos(anterior.getCondicionesEspeciales()))) {
            p.put("CAM_PFS_FEC_ULT_MOD", hoy);
        }
        for (HashMap<String, Object> c : almacen.condiciones()) {
            if (c.get("CAM_PFS_COD").equals(guardada.get("CAM_PFS_COD")) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null
                    && nueva.getCondicionesEspeciales() != null && !colectivos.contains(c.get("CAM_PFS_COD_COL_PRO"))) {
                HashMap<String, Object> fin = new HashMap<>(c);
                fin.put("CAM_PFS_FEC_FIN_COL_PRO", ahora);
                almacen.condiciones().add(fin);
            }
        }
        InfoPfs guardadaAhora = OperacionesPersona.guardar(almacen, p);
        r.put("infoPfs", OperacionesPersona.conDatos(almacen, guardadaAhora));
        InfoDem demanda = OperacionesPersona.demanda(almacen, guardadaAhora);
        if (demanda != null && "S".equals(demanda.get("CAM_DEM_CONS_EURE"))) {
            HashMap<String, Object> eures = new HashMap<>();
            eures.put("CAM_DEM_CONS_EURE", "S");
            eures.put("CAM_DEM_FEC_CONS_EURE", demanda.get("CAM_DEM_FEC_CONS_EURE"));
            demanda.put("AGR_CONS_EURE", eures);
        }
        r.put("infoDem", demanda);
    }

    /** Whether one of the fields differs (trimmed; empty, null, an empty list and an unchecked "N" are the same). */
    private static boolean cambia(Map nueva, Map anterior, String... campos) {
        for (String campo : campos) {
            if (!valor(nueva.get(campo)).equalsIgnoreCase(valor(anterior.get(campo)))) {
                return true;
            }
        }
        return false;
    }

    private static String valor(Object v) {
        String s = v == null || v instanceof Collection && ((Collection) v).isEmpty() ? "" : v.toString().trim();
        return s.equals("N") ? "" : s;
    }

    private static Set<Object> codigosColectivos(List condiciones) {
        Set<Object> codigos = new HashSet<>();
        for (Object c : condiciones == null ? List.of() : condiciones) {
            codigos.add(((Map) c).get("CAM_PFS_COD_COL_PRO"));
        }
        return codigos;
    }
}
