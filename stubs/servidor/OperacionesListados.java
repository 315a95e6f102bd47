/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the tutors list,
 * the board of discarded identifiers (identifier changes in a date range and the groupings that
 * still name the old identifier) and the PGJ discrepancies (query and synchronisation).
 */
package servidor;

import static servidor.Almacen.igual;
import static servidor.Almacen.texto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoAgrupacionPFS;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesListados {

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT),
            MOMENTO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"), ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DOC = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"};
    /** The person documents of a grouping: kept person (PFP) and merged person (PFS). */
    private static final String[][] DOC_AGRU = {{"CAM_TIPO_DOC_NIF_PFP_AGRU", "CAM_NUM_DOC_NIF_PFP_AGRU", "CAM_LET_DOC_NIF_PFP_AGRU"},
        {"CAM_TIPO_DOC_NIF_PFS_AGRU", "CAM_NUM_DOC_NIF_PFS_AGRU", "CAM_LET_DOC_NIF_PFS_AGRU"}};

    private OperacionesListados() {
    }

    static void registrar() {
        Servidor.registrar("PFS/CONSULTA_LLISTA_TUTOR/CONSULTA_LLISTA_PFS_TUTOR", OperacionesListados::listaTutores);
        Servidor.registrar("PFS/CONS_CANVIS_ID_PFS_PER_DATA/CONSULTA", OperacionesListados::cambiosPorFecha);
        Servidor.registrar("PFS/CONSULTA_DISC_PGJ/CONSULTA_DISCREPANCIES_PGJ", OperacionesListados::discrepancias);
        Servidor.registrar("PFS/SINCRONIZA_DISC_PGJ/SINCRONIZA_DISCREPANCIES_PGJ", OperacionesListados::sincroniza);
    }

    /**
     * The persons of this register matching the filter (first surname beginning with CAM_TUT_APE_1,
     * province CAM_TUT_PRO_RES, a current special condition of collective CAM_TUT_COL_PRO and/or
     * started on or after CAM_TUT_FEC_DESDE), by surnames, each with its current condition
     * (collective and start date CAM_PFS_FEC_IND_CONF); at index 1 the user's managing entity.
     */
    static void listaTutores(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map filtro = (Map) peticion.getDatos(0);
        String ape = texto(filtro.get("CAM_TUT_APE_1")).toUpperCase(), pro = texto(filtro.get("CAM_TUT_PRO_RES")),
                col = texto(filtro.get("CAM_TUT_COL_PRO"));
        LocalDate desde = fecha(filtro.get("CAM_TUT_FEC_DESDE"), "CAM_TUT_FEC_DESDE", respuesta);
        if (!respuesta.getMapaMsgErrores().isEmpty()) {
            return;
        }
        ArrayList<HashMap<String, Object>> filas = new ArrayList<>();
        for (InfoPfs guardada : almacen.personas()) {
            InfoPfs p = OperacionesPersona.conDatos(almacen, guardada);
            Map cond = null;
            for (Object c : p.getCondicionesEspeciales()) {
                Map m = (Map) c;
                LocalDate inicio = dia(m.get("CAM_PFS_FEC_REAL_COL_PRO"));
                if (cond == null && (col.isEmpty() || col.equals(m.get("CAM_PFS_COD_COL_PRO")))
                        && (desde == null || inicio != null && !inicio.isBefore(desde))) {
                    cond = m;
                }
            }
            if (texto(p.get("CAM_PFS_APE_1")).toUpperCase().startsWith(ape) && (pro.isEmpty() || pro.equals(p.get("CAM_PFS_PRO_RES")))
                    && (cond != null || col.isEmpty() && desde == null)) {
                HashMap<String, Object> f = new HashMap<>();
                for (String k : new String[] {DOC[0], DOC[1], DOC[2], "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC",
                    "CAM_PFS_PRO_RES", "CAM_PFS_TLF_CON_1"}) {
                    f.put(k, texto(p.get(k)));
                }
                f.put("CAM_PFS_NOM", p.get("CAM_PFS_NOM_VIS"));
                if (cond != null) {
                    f.put("CAM_PFS_COD_COL_PRO", cond.get("CAM_PFS_COD_COL_PRO"));
                    f.put("CAM_PFS_FEC_IND_CONF", cond.get("CAM_PFS_FEC_REAL_COL_PRO"));
                }
                filas.add(f);
            }
        }
        filas.sort(Comparator.comparing((HashMap<String, Object> f) -> f.get("CAM_PFS_APE_1") + " " + f.get("CAM_PFS_APE_2") + " " + f.get("CAM_PFS_NOM")));
        HashMap<String, Object> datos = new HashMap<>(filtro);
        datos.put("aInfoPfsParam", filas);
        respuesta.addDatos(datos);
        respuesta.addDatos(new HashMap<>(Map.of("info_etg", System.getProperty("sicas.usuario.entidadGestora", "09"))));
    }

    /**
     * The identifier changes made from CAM_VAR_ID_PFS_DATA_DESDE to CAM_VAR_ID_PFS_DATA_FINS (whole
     * days), old and new document, date as AUD_FEC (yyyy-MM-dd HH:mm:ss), and the groupings whose
     * kept or merged person is still named by one of those old documents.
     */
    static void cambiosPorFecha(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map in = (Map) peticion.getDatos(0);
        LocalDate desde = fecha(in.get("CAM_VAR_ID_PFS_DATA_DESDE"), "CAM_VAR_ID_PFS_DATA_DESDE", respuesta),
                fins = fecha(in.get("CAM_VAR_ID_PFS_DATA_FINS"), "CAM_VAR_ID_PFS_DATA_FINS", respuesta);
        if (!respuesta.getMapaMsgErrores().isEmpty()) {
            return;
        }
        List<HashMap<String, Object>> cambios = new ArrayList<>();
        for (HashMap<String, Object> c : almacen.historialId()) {
            LocalDate d = dia(c.get("CAM_PFS_AUD_FEC"));
            if (d != null && (desde == null || !d.isBefore(desde)) && (fins == null || !d.isAfter(fins))) {
                HashMap<String, Object> f = new HashMap<>();
                for (String k : DOC) {
                    f.put(k + "_ANT", c.get(k + "_ANT"));
                    f.put(k + "_NUE", c.get(k));
                }
                f.put("AUD_FEC", LocalDateTime.parse((texto(c.get("CAM_PFS_AUD_FEC")) + " 00:00:00").substring(0, 19), MOMENTO).format(ISO));
                cambios.add(f);
            }
        }
        cambios.sort(Comparator.comparing(f -> (String) f.get("AUD_FEC")));
        List<InfoAgrupacionPFS> agrupaciones = new ArrayList<>();
        for (InfoAgrupacionPFS g : almacen.agrupaciones().values()) {
            boolean afectada = false;
            for (HashMap<String, Object> c : cambios) {
                for (String[] d : DOC_AGRU) {
                    afectada |= igual(g.get(d[0]), c.get(DOC[0] + "_ANT")) && igual(g.get(d[1]), c.get(DOC[1] + "_ANT"))
                            && igual(g.get(d[2]), c.get(DOC[2] + "_ANT"));
                }
            }
            if (afectada) {
                InfoAgrupacionPFS copia = new InfoAgrupacionPFS();
                copia.putAll(g);
                agrupaciones.add(copia);
            }
        }
        HashMap<String, Object> datos = new HashMap<>();
        datos.put("AGR_PFS_CAM_IDE", cambios);
        datos.put("AGR_AGRUPACION_PF", agrupaciones);
        respuesta.addDatos(datos);
    }

    /** At index 1, one row per pending PGJ discrepancy: the person, the type, its value here and in PGJ. */
    static void discrepancias(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        ArrayList<HashMap<String, Object>> filas = new ArrayList<>();
        for (HashMap<String, Object> d : almacen.discrepanciasPgj()) {
            InfoPfs p = almacen.personaPorCodigo(texto(d.get("CAM_PFS_COD")));
            if (p != null) {
                HashMap<String, Object> f = new HashMap<>();
                f.put("CAM_PFS_DOC", documento(p));
                f.put("CAM_PFS_NOM_COM", nombre(p));
                f.put("CAM_PFS_DIS_TIP", d.get("CAM_PFS_DIS_TIP"));
                f.put("CAM_PFS_DIS_DES", d.get("CAM_PFS_DIS_DES"));
                f.put("CAM_PFS_VAL_PFS", texto(p.get(texto(d.get("CAM_PFS_DIS_CAM")))));
                f.put("CAM_PFS_VAL_PGJ", d.get("CAM_PFS_DIS_VAL_PGJ"));
                f.put("CAM_PFS_DIS_FEC", d.get("CAM_PFS_DIS_FEC"));
                filas.add(f);
            }
        }
        respuesta.addDatos(new HashMap<>());
        respuesta.addDatos(filas);
    }

    /**
     * Takes PGJ's value into the person's record for each of its pending discrepancies and removes
     * them; at index 1 the steps done, as text. ERPFS0048 when the document is no person's here.
     */
    static void sincroniza(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map in = (Map) peticion.getDatos(0);
        respuesta.addDatos(in);
        InfoPfs p = almacen.buscarPersona(texto(in.get(DOC[0])), texto(in.get(DOC[1])), texto(in.get(DOC[2])));
        if (p == null) {
            respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", "ERPFS0048");
            respuesta.addDatos("No se ha sincronizado ninguna discrepancia.");
            return;
        }
        StringBuilder pasos = new StringBuilder("1. Persona identificada: " + documento(p) + " " + nombre(p) + ".");
        List<HashMap<String, Object>> suyas = new ArrayList<>();
        for (HashMap<String, Object> d : almacen.discrepanciasPgj()) {
            if (texto(d.get("CAM_PFS_COD")).equals(p.get("CAM_PFS_COD"))) {
                suyas.add(d);
            }
        }
        pasos.append("\n2. Discrepancias pendientes con PGJ: ").append(suyas.size()).append('.');
        int n = 3;
        for (HashMap<String, Object> d : suyas) {
            String campo = texto(d.get("CAM_PFS_DIS_CAM"));
            pasos.append('\n').append(n++).append(". ").append(d.get("CAM_PFS_DIS_DES")).append(": ").append(texto(p.get(campo)))
                    .append(" -> ").append(d.get("CAM_PFS_DIS_VAL_PGJ")).append(". Corregido.");
            p.put(campo, d.get("CAM_PFS_DIS_VAL_PGJ"));
            almacen.discrepanciasPgj().remove(d);
        }
        if (!suyas.isEmpty()) {
            p.put("CAM_PFS_FEC_ULT_MOD", LocalDate.now().format(DIA));
            almacen.guardarPersona(p);
        }
        pasos.append('\n').append(n).append(". Discrepancias sincronizadas: ").append(suyas.size()).append('.');
        respuesta.addDatos(pasos.toString());
    }

    /** A dd/MM/yyyy date of the request, null when empty; ERPFS0144 on the field when it is not one or is later than today. */
    private static LocalDate fecha(Object texto, String campo, InfoProceso respuesta) {
        if (texto(texto).isEmpty()) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(texto(texto), DIA);
            if (!d.isAfter(LocalDate.now())) {
                return d;
            }
        } catch (DateTimeParseException e) {
            // reported below
        }
        respuesta.getMapaMsgErrores().addError(campo, "ERPFS0144");
        return null;
    }

    /** The day of a stored dd/MM/yyyy[ HH:mm:ss] date, null when there is none. */
    private static LocalDate dia(Object texto) {
        try {
            return LocalDate.parse(texto(texto).substring(0, 10), DIA);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String documento(Map p) {
        return texto(p.get(DOC[0])) + "-" + texto(p.get(DOC[1])) + "-" + texto(p.get(DOC[2]));
    }

    /** "APE_1 APE_2, NOM" */
    private static String nombre(Map p) {
        return (texto(p.get("CAM_PFS_APE_1")) + " " + texto(p.get("CAM_PFS_APE_2"))).trim() + ", " + texto(p.get("CAM_PFS_NOM"));
    }
}
