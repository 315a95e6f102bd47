/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of a person at a date
 * (current identifier, indicators, special condition, protected histories), computed from the dated
 * records of the store (identifier history, indicator history, special conditions with their dates).
 */
package servidor;

import static servidor.Almacen.texto;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoComunicaciones;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesEnData {

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final String[] DOC = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"};
    private static final String COND_ESPE = "CAM_PFS_SEL_HIST_COND_ESPE", CONFIDEN = "CAM_PFS_SEL_HIST_CONFIDEN";
    private static final String NUM_REG = "CAM_PFS_HIS_COL_NUM_REG_SPE", FEC_REG = "CAM_PFS_HIS_COL_FEC_REG_SPE",
            FEC_FIN = "CAM_PFS_HIS_COL_FEC_FIN", COL_PRO = "CAM_PFS_COD_COL_PRO", INICIO = "CAM_PFS_FEC_REAL_COL_PRO",
            FIN = "CAM_PFS_FEC_FIN_COL_PRO", AUD = "CAM_PFS_AUD_FEC";

    private OperacionesEnData() {
    }

    static void registrar() {
        Servidor.registrar("PFS/PFS_IPF_ACTUAL_EN_DATA/CONSULTA", OperacionesEnData::identificadorEnFecha);
        Servidor.registrar("PFS/CONSULTA_INDI_HIST_EN_DATA/CONSULTA_INDICADORS_HIST_PFS", OperacionesEnData::indicadores);
        Servidor.registrar("PFS/CONS_COND_ESP_DATA/CONSULTA_CONDICIO_ESPECIAL_DATA", OperacionesEnData::condicionEspecial);
        Servidor.registrar("PFS/CONSULTA_HIST_PROTEGIDA/CONSULTA_LOCAL", (p, r, a) -> historiales(p, r, a, false));
        Servidor.registrar("PFS/CONSULTA_HIST_PROTEGIDA/CONSULTA_SEPE", (p, r, a) -> historiales(p, r, a, true));
    }

    /**
     * The identifier a document had become by a date: from the document given (current or old), the
     * identifier changes made up to that day. ERPFS0171 when the document was only given to the person
     * after that day.
     */
    static void identificadorEnFecha(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map in = (Map) peticion.getDatos(0);
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        LocalDate dia = fechaPedida(in.get("CAM_DATA_IPF_DESDE"), respuesta);
        InfoPfs p = dia == null ? null : persona(almacen, in, respuesta);
        if (p == null) {
            return;
        }
        String[] doc = documento(in);
        List<HashMap<String, Object>> cambios = filas(almacen.historialId(), p, AUD);
        for (HashMap<String, Object> c : cambios) {
            if (dia(c.get(AUD)).isAfter(dia) && igual(doc, c, "")) {
                respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", "ERPFS0171");
                return;
            }
        }
        String[] actual = doc.clone();
        for (HashMap<String, Object> c : cambios) {
            if (!dia(c.get(AUD)).isAfter(dia) && igual(actual, c, "_ANT")) {
                actual = new String[] {texto(c.get(DOC[0])), texto(c.get(DOC[1])), texto(c.get(DOC[2]))};
            }
        }
        for (int i = 0; i < 3; i++) {
            datos.put(DOC[i] + "_ENT", doc[i]);
            datos.put(DOC[i] + "_SAL", actual[i]);
        }
        datos.put("CAM_DATA_IPF_DESDE", DIA.format(dia));
        datos.put("CAM_PFS_FEC_NAC", p.get("CAM_PFS_FEC_NAC"));
        datos.put("CAM_PFS_NOM_VIS", p.get("CAM_PFS_NOM"));
        datos.put("CAM_PFS_APE_1", p.get("CAM_PFS_APE_1"));
        datos.put("CAM_PFS_APE_2", p.get("CAM_PFS_APE_2"));
    }

    /**
     * At index 1, the person's indicators in force on CAM_DATA_CONSULTA (the last indicator change up to
     * that day), since when, and since when the person is confidential; ERPFS0172 when none by then.
     */
    static void indicadores(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map in = (Map) peticion.getDatos(0);
        respuesta.addDatos(new HashMap<>(in));
        LocalDate dia = fechaPedida(in.get("CAM_DATA_CONSULTA"), respuesta);
        InfoPfs p = dia == null ? null : persona(almacen, in, respuesta);
        if (p == null) {
            return;
        }
        HashMap<String, Object> vigente = null;
        for (HashMap<String, Object> fila : filas(almacen.indicadores(), p, AUD)) {
            if (!dia(fila.get(AUD)).isAfter(dia)) {
                vigente = fila;
            }
        }
        if (vigente == null) {
            respuesta.getMapaMsgErrores().addError("CAM_DATA_CONSULTA", "ERPFS0172");
            return;
        }
        HashMap<String, Object> detalle = new HashMap<>(vigente);
        detalle.remove("CAM_PFS_COD");
        detalle.put(AUD, texto(vigente.get(AUD)).substring(0, 10));
        for (HashMap<String, Object> periodo : periodosConfidenciales(almacen, p)) {
            if ("S".equals(vigente.get("CAM_PFS_IND_CONF")) && enPeriodo(periodo, dia, dia)) {
                detalle.put("CAM_PFS_FEC_IND_CONF", texto(periodo.get(FEC_REG)).substring(0, 10));
            }
        }
        for (String campo : new String[] {DOC[0], DOC[1], DOC[2], "CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2"}) {
            detalle.put(campo, p.get(campo));
        }
        detalle.put("CAM_DATA_CONSULTA", DIA.format(dia));
        respuesta.addDatos(detalle);
    }

    /**
     * Whether the person had the special condition (collective) on the date (S/N), with that condition
     * as detail row; when not, the person's latest condition of that collective started by then (else
     * the first one), or only the collective.
     */
    static void condicionEspecial(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        Map in = (Map) peticion.getDatos(0);
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        InfoPfs pedida = (InfoPfs) in.get("infoPfs");
        datos.put("infoPfs", pedida);
        LocalDate dia = fechaPedida(in.get("CAM_PFS_CONS_COND_ESP_DATA_DATA"), respuesta);
        InfoPfs p = dia == null ? null : persona(almacen, pedida, respuesta);
        if (p == null) {
            return;
        }
        datos.put("infoPfs", identificacion(p));
        String colectivo = texto(in.get("CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU"));
        HashMap<String, Object> detalle = new HashMap<>(Map.of(COL_PRO, colectivo));
        String enVigor = "N";
        for (HashMap<String, Object> c : filas(almacen.condiciones(), p, INICIO)) {
            if (!colectivo.equals(c.get(COL_PRO))) {
                continue;
            }
            boolean empezada = !dia(c.get(INICIO)).isAfter(dia);
            if (empezada || !detalle.containsKey(INICIO)) {
                detalle = new HashMap<>(c);
            }
            if (empezada && (c.get(FIN) == null || !dia(c.get(FIN)).isBefore(dia))) {
                enVigor = "S";
                break;
            }
        }
        detalle.remove("CAM_PFS_COD");
        datos.put("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_INDICADOR_SI_NO", enVigor);
        datos.put("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_DADES", detalle);
    }

    /**
     * The person's protected histories chosen in CAM_PFS_HIST (special conditions, confidentiality
     * periods) that overlap [INI, FIN], the conditions of the collective COL_IND only, from this
     * register or from SEPE (the conditions communicated to it, CAM_PFS_COM_SEPE=S). A history that
     * fails is answered "N" in histS, with its errors (local: an InfoComunicaciones in its place; SEPE:
     * errorsSEPE, always present).
     */
    static void historiales(InfoProceso peticion, InfoProceso respuesta, Almacen almacen, boolean sepe) {
        Map in = (Map) peticion.getDatos(0);
        InfoPfs pedida = (InfoPfs) in.get("infoPfs");
        String[] doc = documento(pedida);
        InfoPfs p = almacen.buscarPersona(doc[0], doc[1], doc[2]);
        p = p != null ? p : OperacionesPersona.actualDeDocumentoAntiguo(almacen, doc[0], doc[1], doc[2]);
        InfoPfs sepePersona = sepe && p == null ? almacen.buscarPersonaSepe(doc[0], doc[1], doc[2]) : null;
        InfoProceso errorsSepe = new InfoProceso(null);
        String error = sepe && !OperacionesPersona.sepeDisponible() ? "IRPFS0006"
                : p == null && sepePersona == null ? "ERPFS0048" : null;
        LocalDate ini = dia(in.get("CAM_PFS_SEL_HIST_INI")), fin = dia(in.get("CAM_PFS_SEL_HIST_FIN"));
        String colectivo = (String) in.get("CAM_PFS_SEL_HIST_COL_IND");
        HashMap<String, Object> histS = new HashMap<>(), hist = new HashMap<>();
        for (Map.Entry e : ((Map<?, ?>) in.get("CAM_PFS_HIST")).entrySet()) {
            String clave = (String) e.getKey();
            boolean pedido = "S".equals(e.getValue()) && (COND_ESPE.equals(clave) || CONFIDEN.equals(clave));
            histS.put(clave, pedido && error == null ? "S" : "N");
            if (pedido && error != null && !sepe) {
                InfoComunicaciones fallo = new InfoComunicaciones();
                fallo.getErrores().addError(error);
                hist.put(clave, fallo);
            } else if (pedido && error == null) {
                List<HashMap<String, Object>> filas = new ArrayList<>();
                List<HashMap<String, Object>> todas = p == null ? List.of() : COND_ESPE.equals(clave)
                        ? condicionesNumeradas(almacen, p, sepe) : periodosConfidenciales(almacen, p);
                for (HashMap<String, Object> fila : todas) {
                    if (enPeriodo(fila, ini, fin) && (colectivo == null || !fila.containsKey(COL_PRO)
                            || colectivo.equals(fila.get(COL_PRO)))) {
                        filas.add(fila);
                    }
                }
                hist.put(clave, new HashMap<>(Map.of(COND_ESPE.equals(clave) ? "AGR_HIS_COL_PRO_PFS_CONSULTADOS"
                        : "AGR_HIS_CONF_PFS_CONSULTADOS", filas)));
            }
        }
        if (sepe && error != null) {
            errorsSepe.getMapaMsgErrores().addError(error);
        }
        InfoPfs quien = p != null ? p : sepePersona != null ? sepePersona : pedida;
        HashMap<String, Object> datos = new HashMap<>();
        datos.put("infoPfs", identificacion(quien));
        datos.put("histS", histS);
        datos.put("CAM_PFS_HIST", hist);
        if (sepe) {
            datos.put("errorsSEPE", errorsSepe);
        }
        respuesta.addDatos(datos);
    }

    /** The person's special conditions (SEPE: those communicated to it) as history rows numbered by start. */
    private static List<HashMap<String, Object>> condicionesNumeradas(Almacen almacen, InfoPfs p, boolean sepe) {
        List<HashMap<String, Object>> filas = new ArrayList<>();
        for (HashMap<String, Object> c : filas(almacen.condiciones(), p, INICIO)) {
            if (!sepe || "S".equals(c.get("CAM_PFS_COM_SEPE"))) {
                HashMap<String, Object> fila = new HashMap<>();
                fila.put(NUM_REG, String.valueOf(filas.size() + 1));
                fila.put(FEC_REG, c.get(INICIO));
                fila.put(FEC_FIN, c.get(FIN));
                fila.put(COL_PRO, c.get(COL_PRO));
                filas.add(fila);
            }
        }
        return filas;
    }

    /** The periods in which the person was confidential: the runs of CAM_PFS_IND_CONF=S in its indicator history. */
    private static List<HashMap<String, Object>> periodosConfidenciales(Almacen almacen, InfoPfs p) {
        List<HashMap<String, Object>> periodos = new ArrayList<>();
        HashMap<String, Object> abierto = null;
        for (HashMap<String, Object> fila : filas(almacen.indicadores(), p, AUD)) {
            boolean conf = "S".equals(fila.get("CAM_PFS_IND_CONF"));
            if (conf && abierto == null) {
                abierto = new HashMap<>();
                abierto.put(NUM_REG, String.valueOf(periodos.size() + 1));
                abierto.put(FEC_REG, fila.get(AUD));
                periodos.add(abierto);
            } else if (!conf && abierto != null) {
                abierto.put(FEC_FIN, fila.get(AUD));
                abierto = null;
            }
        }
        return periodos;
    }

    /** Whether a row [FEC_REG, FEC_FIN or open] overlaps [ini, fin] (a null end is open). */
    private static boolean enPeriodo(Map fila, LocalDate ini, LocalDate fin) {
        LocalDate desde = dia(fila.get(FEC_REG)), hasta = dia(fila.get(FEC_FIN));
        return (fin == null || !desde.isAfter(fin)) && (ini == null || hasta == null || !hasta.isBefore(ini));
    }

    /** The person's rows of a dated collection, oldest first by the date field. */
    private static List<HashMap<String, Object>> filas(List<HashMap<String, Object>> lista, InfoPfs p, String fecha) {
        List<HashMap<String, Object>> filas = new ArrayList<>();
        for (HashMap<String, Object> fila : lista) {
            if (String.valueOf(p.get("CAM_PFS_COD")).equals(fila.get("CAM_PFS_COD"))) {
                filas.add(fila);
            }
        }
        filas.sort(Comparator.comparing(f -> dia(f.get(fecha))));
        return filas;
    }

    /** The person of this register with that document, current or old; else ERPFS0048 and null. */
    private static InfoPfs persona(Almacen almacen, Map datos, InfoProceso respuesta) {
        String[] doc = documento(datos);
        InfoPfs p = almacen.buscarPersona(doc[0], doc[1], doc[2]);
        p = p != null ? p : OperacionesPersona.actualDeDocumentoAntiguo(almacen, doc[0], doc[1], doc[2]);
        if (p == null) {
            respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", "ERPFS0048");
        }
        return p;
    }

    private static InfoPfs identificacion(Map p) {
        InfoPfs i = new InfoPfs();
        for (String campo : new String[] {DOC[0], DOC[1], DOC[2], "CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2"}) {
            i.put(campo, p.get(campo));
        }
        return i;
    }

    private static String[] documento(Map datos) {
        return new String[] {texto(datos.get(DOC[0])), texto(datos.get(DOC[1])).toUpperCase(), texto(datos.get(DOC[2])).toUpperCase()};
    }

    private static boolean igual(String[] doc, Map fila, String sufijo) {
        for (int i = 0; i < 3; i++) {
            if (!doc[i].equalsIgnoreCase(texto(fila.get(DOC[i] + sufijo)))) {
                return false;
            }
        }
        return true;
    }

    /** The date asked for: today when not given, ERPFS0144 and null when it is not a date. */
    private static LocalDate fechaPedida(Object texto, InfoProceso respuesta) {
        try {
            LocalDate d = dia(texto);
            return d != null ? d : LocalDate.now();
        } catch (RuntimeException e) {
            respuesta.getMapaMsgErrores().addError("ERPFS0144");
            return null;
        }
    }

    /** The day of a "dd/MM/yyyy[ HH:mm:ss]" text, null when empty. */
    private static LocalDate dia(Object texto) {
        String t = texto(texto);
        return t.isEmpty() ? null : LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t, DIA);
    }
}
