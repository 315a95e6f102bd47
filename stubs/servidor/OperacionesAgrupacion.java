/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations on the groupings of persons.
 * A grouping joins a kept person (PFP) and a secondary one (PFS) of this register; the result (PFR)
 * is the kept person. States (value table ESTAGRUP): P waiting for SEPE, then E rejected (reason in
 * CAM_ERR_AGR_SOC), FC done with the secondary person's data still to merge, or R done; FC merged
 * becomes F; R can be marked non-cancellable (NA); S, P, R and FC can be cancelled (A).
 */
package servidor;

import static servidor.Almacen.igual;
import static servidor.Almacen.texto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.obj.InfoAgrupacionPFS;
import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesAgrupacion {

    private static final String AGRU = "AGR_AGRUPACION_PF", CLAVE = "CAM_CLAV_AGRU", ESTADO = "CAM_ESTA_AGRU";
    private static final String[] PFP = docs("CAM_%s_DOC_NIF_PFP_AGRU", "TIPO"), PFS = docs("CAM_%s_DOC_NIF_PFS_AGRU", "TIPO"),
            PFR = docs("CAM_%s_DOC_NIF_PFR_AGRU", "TIPO"), AGRU_PFP = docs("CAM_%s_DOC_AGRU_PFP_AGRU", "TIP"),
            AGRU_PFS = docs("CAM_%s_DOC_AGRU_PFS_AGRU", "TIP");
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT),
            HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Set<String> ANULABLES = Set.of("S", "P", "R", "FC");

    private OperacionesAgrupacion() {
    }

    private static String[] docs(String patron, String tipo) {
        return new String[] {String.format(patron, tipo), String.format(patron, "NUM"), String.format(patron, "LET")};
    }

    static void registrar() {
        Servidor.registrar("PFS/SOLICITAR_AGRUPACIO/VALIDA_AGRU_PFS", OperacionesAgrupacion::valida);
        Servidor.registrar("PFS/SOLICITAR_AGRUPACIO/INICIA_AGRU_PFS", OperacionesAgrupacion::inicia);
        for (String clave : new String[] {"CONSULTAR_ESTAT_AGRUPACIO/CONSULTA_AGRU_PFS", "ANULLAR_AGRUPACIONS/CONSULTA_AGRU_PFS",
            "MODI_AGRUPACIONS_NO_ANULLABLE/CONSULTA_AGRU_PFS", "MODI_AGRUPACIONS_NO_ANULLABLE/ACTUALIZA_AGRU_PFS"}) {
            Servidor.registrar("PFS/" + clave, OperacionesAgrupacion::consulta);
        }
        Servidor.registrar("PFS/CONSULTAR_ESTAT_AGRUPACIO/FUSIO_DADES", OperacionesAgrupacion::fusiona);
        Servidor.registrar("PFS/ANULLAR_AGRUPACIONS/VALIDA_ANULACION_AGRU_PFS", (p, r, a) -> anula(p, r, a, false));
        Servidor.registrar("PFS/ANULLAR_AGRUPACIONS/ANULA_AGRU", (p, r, a) -> anula(p, r, a, true));
        Servidor.registrar("PFS/MODI_AGRUPACIONS_NO_ANULLABLE/MODI_AGRU_NO_ANUL", OperacionesAgrupacion::noAnulable);
        Servidor.registrar("PFS/CONSULTAR_HIST_AGRUPACIONS/CONSULTA_AGRUS", OperacionesAgrupacion::historial);
    }

    /**
     * Both persons are of this register (else ERPFS0048 on the document), are two (ERPFS0161) and in no
     * grouping that is not cancelled or rejected (ERPFS0162); the proposal comes back with the persons'
     * names and the warnings (AGR_AVISOS): different name or birth date (ARPFS0160), the secondary
     * person's demand passes to the kept one (ARPFS0161), both have a demand: SEPE will refuse (ARPFS0162).
     */
    static void valida(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs[] pf = comprueba(peticion, respuesta, almacen);
        if (pf == null) {
            return;
        }
        InfoAgrupacionPFS g = nueva(pedida(peticion));
        ArrayList<HashMap<String, Object>> avisos = new ArrayList<>();
        for (String campo : new String[] {"CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC"}) {
            if (!igual(pf[0].get(campo), pf[1].get(campo))) {
                avisos.add(new HashMap<>(Map.of("CAM_AVISO_COD", "ARPFS0160")));
                break;
            }
        }
        boolean demandaP = almacen.demandas().containsKey(codigo(pf[0])), demandaS = almacen.demandas().containsKey(codigo(pf[1]));
        if (demandaS) {
            avisos.add(new HashMap<>(Map.of("CAM_AVISO_COD", demandaP ? "ARPFS0162" : "ARPFS0161")));
        }
        if (!avisos.isEmpty()) {
            g.put("AGR_AVISOS", avisos);
        }
        responde(respuesta, AGRU, vista(almacen, g));
    }

    /** Validated again, the grouping is stored with a new key (year and number) and sent to SEPE (resuelve). */
    static void inicia(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs[] pf = comprueba(peticion, respuesta, almacen);
        if (pf == null) {
            return;
        }
        InfoAgrupacionPFS g = nueva(pedida(peticion));
        LocalDateTime ahora = LocalDateTime.now();
        String anyo = String.valueOf(ahora.getYear());
        synchronized (almacen.agrupaciones()) {
            int n = 1;
            for (String clave : almacen.agrupaciones().keySet()) {
                n = clave.startsWith(anyo) ? Math.max(n, Integer.parseInt(clave.substring(4)) + 1) : n;
            }
            String numero = "00" + anyo.substring(2) + String.format("%04d", n % 10000);
            g.put(CLAVE, anyo + String.format("%06d", n));
            pon(g, AGRU_PFP, "A", numero, "P");
            pon(g, AGRU_PFS, "A", numero, "S");
            g.put("CAM_FECHA_AGRU", ahora.format(DIA));
            g.put("CAM_HORA_AGRU", ahora.format(HORA));
            g.put("CAM_USUARIO_AGRU", usuario());
            g.put("CAM_ETG_COD_SOL_AGRU", System.getProperty("sicas.usuario.entidadGestora", "09"));
            g.put("CAM_AGR_PFS_PRO", pf[1].get("CAM_PFS_SIS_REF"));
            cambia(g, "P");
            almacen.agrupaciones().put((String) g.get(CLAVE), g);
        }
        resuelve(almacen, g);
        responde(respuesta, AGRU, vista(almacen, g));
    }

    /** One grouping (busca), SEPE's answer applied when it was pending. */
    static void consulta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoAgrupacionPFS g = busca(peticion, respuesta, almacen);
        if (g != null) {
            resuelve(almacen, g);
            responde(respuesta, AGRU, vista(almacen, g));
        }
    }

    /** Only in state FC (else ERPFS0141): the secondary person's demand and current special conditions pass to the kept one; state F. */
    static void fusiona(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoAgrupacionPFS g = busca(peticion, respuesta, almacen);
        if (g == null) {
            return;
        }
        InfoPfs pfp = persona(almacen, g, PFP), pfs = persona(almacen, g, PFS);
        if (!"FC".equals(g.get(ESTADO)) || pfp == null || pfs == null) {
            respuesta.getMapaMsgErrores().addError(ESTADO, "ERPFS0141");
            return;
        }
        InfoDem demanda = almacen.demandas().remove(codigo(pfs));
        if (demanda != null) {
            demanda.put("CAM_PFS_COD", codigo(pfp));
            almacen.demandas().putIfAbsent(codigo(pfp), demanda);
        }
        for (HashMap<String, Object> c : almacen.condiciones()) {
            if (codigo(pfs).equals(c.get("CAM_PFS_COD")) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null) {
                c.put("CAM_PFS_COD", codigo(pfp));
            }
        }
        cambia(g, "F");
        responde(respuesta, AGRU, vista(almacen, g));
    }

    /** Whether it can be cancelled (state S, P, R or FC, else ERPFS0163); when anular, cancelled (state A). */
    static void anula(InfoProceso peticion, InfoProceso respuesta, Almacen almacen, boolean anular) {
        InfoAgrupacionPFS g = busca(peticion, respuesta, almacen);
        if (g == null) {
            return;
        }
        resuelve(almacen, g);
        if (!ANULABLES.contains(g.get(ESTADO))) {
            respuesta.getMapaMsgErrores().addError(ESTADO, "ERPFS0163");
            return;
        }
        if (anular) {
            cambia(g, "A");
            g.put("CAM_FECHA_AGRU_ANU", g.get("CAM_FECHA_AGRU_CAM_EST"));
            g.put("CAM_HORA_AGRU_ANU", g.get("CAM_HORA_AGRU_CAM_EST"));
            g.put("CAM_USUARIO_AGRU_ANU", g.get("CAM_USUARIO_AGRU_CAM_EST"));
        }
        responde(respuesta, AGRU, vista(almacen, g));
    }

    /** Only a done grouping (R, else ERPFS0164) becomes non-cancellable (NA). */
    static void noAnulable(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoAgrupacionPFS g = busca(peticion, respuesta, almacen);
        if (g != null && !"R".equals(g.get(ESTADO))) {
            respuesta.getMapaMsgErrores().addError(ESTADO, "ERPFS0164");
        } else if (g != null) {
            cambia(g, "NA");
            responde(respuesta, AGRU, vista(almacen, g));
        }
    }

    /**
     * The groupings (by key) matching every filter given: key, persons' documents, grouping identifiers,
     * requested between CAM_FECHA_DESDE_CONS_AGRU and CAM_FECHA_HASTA_CONS_AGRU; scope R (SEPE) leaves
     * out those SEPE has not answered yet (S, P). None: ERPFS0160; a wrong date: ERPFS0144.
     */
    static void historial(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map<String, Object> f = pedida(peticion);
        LocalDate desde = fecha(f, "CAM_FECHA_DESDE_CONS_AGRU", respuesta), hasta = fecha(f, "CAM_FECHA_HASTA_CONS_AGRU", respuesta);
        if (!respuesta.getMapaMsgErrores().isEmpty()) {
            return;
        }
        String clave = texto(f.get(CLAVE));
        boolean remoto = "R".equals(f.get("CAM_AGR_AMBIT_CONS_HIST"));
        ArrayList<InfoAgrupacionPFS> filas = new ArrayList<>();
        for (InfoAgrupacionPFS g : new TreeMap<>(almacen.agrupaciones()).values()) {
            LocalDate dia = dia(g.get("CAM_FECHA_AGRU"));
            if ((clave.isEmpty() || clave.equals(g.get(CLAVE))) && !(remoto && Set.of("S", "P").contains(g.get(ESTADO)))
                    && coincide(f, g, PFP) && coincide(f, g, PFS) && coincide(f, g, AGRU_PFP) && coincide(f, g, AGRU_PFS)
                    && (desde == null || dia != null && !dia.isBefore(desde)) && (hasta == null || dia != null && !dia.isAfter(hasta))) {
                filas.add(vista(almacen, g));
            }
        }
        if (filas.isEmpty()) {
            respuesta.getMapaMsgErrores().addError(CLAVE, "ERPFS0160");
        } else {
            responde(respuesta, "AGR_AGRUPF_CONSULTADAS", filas);
        }
    }

    /**
     * The grouping with the key, else the latest one of the persons given requested up to CAM_FECHA_AGRU
     * (the documents given must match either way); ERPFS0160 when none, ERPFS0144 for a wrong date.
     */
    private static InfoAgrupacionPFS busca(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map<String, Object> f = pedida(peticion);
        String clave = texto(f.get(CLAVE));
        LocalDate hasta = clave.isEmpty() ? fecha(f, "CAM_FECHA_AGRU", respuesta) : null;
        InfoAgrupacionPFS hallada = null;
        if (!clave.isEmpty() || !texto(f.get(PFP[1])).isEmpty() || !texto(f.get(PFS[1])).isEmpty()) {
            for (InfoAgrupacionPFS g : almacen.agrupaciones().values()) {
                LocalDate dia = dia(g.get("CAM_FECHA_AGRU"));
                if ((clave.isEmpty() ? hasta == null || dia != null && !dia.isAfter(hasta) : clave.equals(g.get(CLAVE)))
                        && coincide(f, g, PFP) && coincide(f, g, PFS)
                        && (hallada == null || ((String) g.get(CLAVE)).compareTo((String) hallada.get(CLAVE)) > 0)) {
                    hallada = g;
                }
            }
        }
        if (hallada == null && respuesta.getMapaMsgErrores().isEmpty()) {
            respuesta.getMapaMsgErrores().addError(CLAVE, "ERPFS0160");
        }
        return respuesta.getMapaMsgErrores().isEmpty() ? hallada : null;
    }

    /** The kept and the secondary person of a request, or null with the errors (see valida). */
    private static InfoPfs[] comprueba(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map<String, Object> g = pedida(peticion);
        InfoPfs pfp = persona(almacen, g, PFP), pfs = persona(almacen, g, PFS);
        if (pfp == null || pfs == null) {
            respuesta.getMapaMsgErrores().addError(pfp == null ? PFP[1] : PFS[1], "ERPFS0048");
            return null;
        }
        if (codigo(pfp).equals(codigo(pfs))) {
            respuesta.getMapaMsgErrores().addError(PFS[1], "ERPFS0161");
            return null;
        }
        for (InfoAgrupacionPFS otra : almacen.agrupaciones().values()) {
            if (!Set.of("A", "E").contains(otra.get(ESTADO))) {
                for (String[] a : new String[][] {PFP, PFS}) {
                    for (String[] b : new String[][] {PFP, PFS}) {
                        if (coincide(g, otra, a, b)) {
                            respuesta.getMapaMsgErrores().addError(a[1], "ERPFS0162");
                        }
                    }
                }
            }
        }
        return respuesta.getMapaMsgErrores().isEmpty() ? new InfoPfs[] {pfp, pfs} : null;
    }

    /** SEPE's answer to a pending grouping, when it answers: E (a person unknown: ERPFS0140; both with a demand: ERPFS0142), FC or R. */
    private static void resuelve(Almacen almacen, InfoAgrupacionPFS g) {
        if (!"P".equals(g.get(ESTADO)) || !OperacionesPersona.sepeDisponible()) {
            return;
        }
        InfoPfs pfp = persona(almacen, g, PFP), pfs = persona(almacen, g, PFS);
        boolean demandaS = pfs != null && almacen.demandas().containsKey(codigo(pfs));
        if (pfp == null || pfs == null || demandaS && almacen.demandas().containsKey(codigo(pfp))) {
            g.put("CAM_ERR_AGR_SOC", pfp == null || pfs == null ? "ERPFS0140" : "ERPFS0142");
            cambia(g, "E");
            return;
        }
        boolean condiciones = almacen.condiciones().stream()
                .anyMatch(c -> codigo(pfs).equals(c.get("CAM_PFS_COD")) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null);
        cambia(g, demandaS || condiciones ? "FC" : "R");
    }

    private static void cambia(InfoAgrupacionPFS g, String estado) {
        LocalDateTime ahora = LocalDateTime.now();
        g.put(ESTADO, estado);
        g.put("CAM_DATA_ESTAT_AGRU", ahora.format(DIA));
        g.put("CAM_FECHA_AGRU_CAM_EST", ahora.format(DIA));
        g.put("CAM_HORA_AGRU_CAM_EST", ahora.format(HORA));
        g.put("CAM_USUARIO_AGRU_CAM_EST", usuario());
    }

    /** A copy to send: with the resulting person (the kept one) and both persons' names. */
    private static InfoAgrupacionPFS vista(Almacen almacen, InfoAgrupacionPFS g) {
        InfoAgrupacionPFS v = new InfoAgrupacionPFS();
        v.putAll(g);
        pon(v, PFR, g.get(PFP[0]), g.get(PFP[1]), g.get(PFP[2]));
        for (String[] doc : new String[][] {PFP, PFS}) {
            InfoPfs p = persona(almacen, g, doc);
            if (p != null) {
                v.put(doc == PFP ? "CAM_NOM_PFP_AGRU" : "CAM_NOM_PFS_AGRU", (texto(p.get("CAM_PFS_NOM")) + " "
                        + texto(p.get("CAM_PFS_APE_1")) + " " + texto(p.get("CAM_PFS_APE_2"))).trim());
            }
        }
        return v;
    }

    private static InfoAgrupacionPFS nueva(Map<String, Object> pedida) {
        InfoAgrupacionPFS g = new InfoAgrupacionPFS();
        for (String[] doc : new String[][] {PFP, PFS}) {
            pon(g, doc, pedida.get(doc[0]), texto(pedida.get(doc[1])).toUpperCase(), texto(pedida.get(doc[2])).toUpperCase());
        }
        return g;
    }

    private static void pon(Map<String, Object> g, String[] campos, Object tipo, Object num, Object letra) {
        g.put(campos[0], tipo);
        g.put(campos[1], num);
        g.put(campos[2], letra);
    }

    /** The person of this register with the document of those fields. */
    private static InfoPfs persona(Almacen almacen, Map<String, Object> g, String[] doc) {
        return almacen.buscarPersona(texto(g.get(doc[0])), texto(g.get(doc[1])), texto(g.get(doc[2])));
    }

    /** No number in the filter, or the same document (type, number, letter) in the grouping. */
    private static boolean coincide(Map<String, Object> filtro, Map<String, Object> g, String[] doc) {
        return texto(filtro.get(doc[1])).isEmpty() || coincide(filtro, g, doc, doc);
    }

    private static boolean coincide(Map<String, Object> a, Map<String, Object> b, String[] docA, String[] docB) {
        for (int i = 0; i < 3; i++) {
            if (!igual(a.get(docA[i]), b.get(docB[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> pedida(InfoProceso peticion) {
        Object g = peticion.getDatos().isEmpty() ? null : ((Map) peticion.getDatos(0)).get(AGRU);
        return g == null ? new HashMap<>() : (Map<String, Object>) g;
    }

    private static void responde(InfoProceso respuesta, String clave, Object valor) {
        HashMap<String, Object> datos = new HashMap<>();
        datos.put(clave, valor);
        respuesta.addDatos(datos);
    }

    /** The day of a date field (dd/MM/yyyy or dd-MM-yyyy, a time may follow); null when empty, ERPFS0144 when wrong. */
    private static LocalDate fecha(Map<String, Object> f, String campo, InfoProceso respuesta) {
        LocalDate d = dia(f.get(campo));
        if (d == null && !texto(f.get(campo)).isEmpty()) {
            respuesta.getMapaMsgErrores().addError(campo, "ERPFS0144");
        }
        return d;
    }

    private static LocalDate dia(Object valor) {
        String t = texto(valor).replace('-', '/');
        try {
            return t.length() < 10 ? null : LocalDate.parse(t.substring(0, 10), DIA);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String codigo(InfoPfs p) {
        return String.valueOf(p.get("CAM_PFS_COD"));
    }

    private static String usuario() {
        return System.getProperty("user.name", "USUARIO").toUpperCase();
    }
}
