/*
 * Stand-in for the databases behind the back-end server "Intermediacion" and the national system
 * (SEPE): this register's persons, SEPE's persons, demands, identifier history, special conditions,
 * groupings, stored SEPE queries, indicator history and PGJ discrepancies, in memory, seeded from
 * the text files of stubs/datos (one record per block of CAMPO=valor lines, blocks separated by a
 * blank line, # comments).
 */
package servidor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.obj.InfoAgrupacionPFS;
import net.obj.InfoDem;
import net.obj.InfoPfs;

public class Almacen {

    private final Map<String, InfoPfs> personas = new LinkedHashMap<>();
    private final List<InfoPfs> personasSepe = new CopyOnWriteArrayList<>();
    private final Map<String, InfoDem> demandas = new ConcurrentHashMap<>();
    private final List<HashMap<String, Object>> historialId = new CopyOnWriteArrayList<>();
    private final List<HashMap<String, Object>> condiciones = new CopyOnWriteArrayList<>();
    private final Map<String, InfoAgrupacionPFS> agrupaciones = new ConcurrentHashMap<>();
    private final List<HashMap<String, Object>> consultasSepe = new CopyOnWriteArrayList<>();
    private final List<HashMap<String, Object>> indicadores = new CopyOnWriteArrayList<>();
    private final List<HashMap<String, Object>> discrepanciasPgj = new CopyOnWriteArrayList<>();
    private long ultimoCodigo = 1000000;

    /** A store seeded from the files of dir; a missing file leaves its collection empty. */
    public static Almacen cargar(Path dir) throws IOException {
        Almacen a = new Almacen();
        for (HashMap<String, Object> r : leer(dir.resolve("personas.txt"))) {
            a.guardarPersona(new InfoPfs(r));
        }
        for (HashMap<String, Object> r : leer(dir.resolve("personas_sepe.txt"))) {
            a.personasSepe.add(new InfoPfs(r));
        }
        for (HashMap<String, Object> r : leer(dir.resolve("demandas.txt"))) {
            InfoDem d = new InfoDem();
            d.putAll(r);
            a.demandas.put((String) r.get("CAM_PFS_COD"), d);
        }
        a.historialId.addAll(leer(dir.resolve("historial_id.txt")));
        a.condiciones.addAll(leer(dir.resolve("condiciones.txt")));
        for (HashMap<String, Object> r : leer(dir.resolve("agrupaciones.txt"))) {
            InfoAgrupacionPFS g = new InfoAgrupacionPFS();
            g.putAll(r);
            a.agrupaciones.put((String) r.get("CAM_CLAV_AGRU"), g);
        }
        a.consultasSepe.addAll(leer(dir.resolve("consultas_sepe.txt")));
        a.indicadores.addAll(leer(dir.resolve("indicadores_hist.txt")));
        a.discrepanciasPgj.addAll(leer(dir.resolve("discrepancias_pgj.txt")));
        return a;
    }

    private static List<HashMap<String, Object>> leer(Path fichero) throws IOException {
        List<HashMap<String, Object>> registros = new ArrayList<>();
        if (!Files.exists(fichero)) {
            return registros;
        }
        HashMap<String, Object> r = new HashMap<>();
        for (String linea : Files.readAllLines(fichero, StandardCharsets.UTF_8)) {
            String l = linea.trim();
            if (l.isEmpty() && !r.isEmpty()) {
                registros.add(r);
                r = new HashMap<>();
            } else if (!l.isEmpty() && !l.startsWith("#")) {
                int i = l.indexOf('=');
                if (i < 1) {
                    throw new IOException(fichero + ": línea sin CAMPO=valor: " + linea);
                }
                r.put(l.substring(0, i).trim(), l.substring(i + 1).trim());
            }
        }
        if (!r.isEmpty()) {
            registros.add(r);
        }
        return registros;
    }

    /** This register's person with that document, or null. */
    public synchronized InfoPfs buscarPersona(String tipo, String num, String letra) {
        return buscar(personas.values(), tipo, num, letra);
    }

    /** SEPE's person with that document, or null. */
    public InfoPfs buscarPersonaSepe(String tipo, String num, String letra) {
        return buscar(personasSepe, tipo, num, letra);
    }

    private static InfoPfs buscar(Collection<InfoPfs> lista, String tipo, String num, String letra) {
        for (InfoPfs p : lista) {
            if (igual(p.get("CAM_PFS_TIP_DOC"), tipo) && igual(p.get("CAM_PFS_NUM_DOC"), num)
                    && igual(p.get("CAM_PFS_LET_DOC"), letra)) {
                return p;
            }
        }
        return null;
    }

    /** A stored value as text: trimmed, "" for null. */
    static String texto(Object valor) {
        return valor == null ? "" : valor.toString().trim();
    }

    /** Two stored values are equal as trimmed text, case ignored. */
    static boolean igual(Object a, Object b) {
        return texto(a).equalsIgnoreCase(texto(b));
    }

    public synchronized InfoPfs personaPorCodigo(String codigo) {
        return personas.get(codigo);
    }

    /** A copy of the list of this register's persons. */
    public synchronized List<InfoPfs> personas() {
        return new ArrayList<>(personas.values());
    }

    /** Stores (or replaces) the person under its CAM_PFS_COD, giving it a new one when it has none. */
    public synchronized InfoPfs guardarPersona(InfoPfs p) {
        Object codigo = p.get("CAM_PFS_COD");
        if (codigo == null || codigo.toString().isEmpty()) {
            p.put("CAM_PFS_COD", nuevoCodigo());
        }
        personas.put(p.get("CAM_PFS_COD").toString(), p);
        return p;
    }

    public synchronized InfoPfs borrarPersona(String codigo) {
        return personas.remove(codigo);
    }

    /** A person code not in use yet. */
    public synchronized String nuevoCodigo() {
        String codigo;
        do {
            codigo = String.valueOf(++ultimoCodigo);
        } while (personas.containsKey(codigo));
        return codigo;
    }

    /** SEPE's persons (live list). */
    public List<InfoPfs> personasSepe() {
        return personasSepe;
    }

    /** Demands by CAM_PFS_COD (live map). */
    public Map<String, InfoDem> demandas() {
        return demandas;
    }

    /** Identifier history rows: CAM_PFS_COD, the old and new document, the date (live list). */
    public List<HashMap<String, Object>> historialId() {
        return historialId;
    }

    /** Special-condition rows: CAM_PFS_COD, CAM_PFS_COD_COL_PRO and dates (live list). */
    public List<HashMap<String, Object>> condiciones() {
        return condiciones;
    }

    /** Groupings by CAM_CLAV_AGRU (live map). */
    public Map<String, InfoAgrupacionPFS> agrupaciones() {
        return agrupaciones;
    }

    /** Stored name/surname queries to SEPE, one row each (live list). */
    public List<HashMap<String, Object>> consultasSepe() {
        return consultasSepe;
    }

    /** Indicator history rows: CAM_PFS_COD, the date CAM_PFS_AUD_FEC and the CAM_PFS_IND_* in force from it (live list). */
    public List<HashMap<String, Object>> indicadores() {
        return indicadores;
    }

    /** Pending discrepancies with PGJ: CAM_PFS_COD, the type CAM_PFS_DIS_TIP, the field CAM_PFS_DIS_CAM and PGJ's value (live list). */
    public List<HashMap<String, Object>> discrepanciasPgj() {
        return discrepanciasPgj;
    }
}
