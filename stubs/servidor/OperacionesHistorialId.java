/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the identifier history, duplicates, related identifiers and the identifier at a date.
 */
package servidor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesHistorialId {

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy"),
            MOMENTO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String[] DOC = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"},
            NOMBRE = {"CAM_PFS_NOM_VIS", "CAM_PFS_APE_1", "CAM_PFS_APE_2"};

    private OperacionesHistorialId() {
    }

    static void registrar() {
        Servidor.registrar("PFS/CONSULTA_CAMBIOS_ID/CONSULTA_HISTORIAL_CAMBIOS", OperacionesHistorialId::historial);
        Servidor.registrar("PFS/CONSULTA_DUPLICADOS/CONSULTA_DUPLICADOS", OperacionesHistorialId::duplicados);
        Servidor.registrar("PFS/CONSULTA_RELACION_PF_ID/CONSULTA_RELACIONES_ID", OperacionesHistorialId::relaciones);
        Servidor.registrar("PFS/PFS_IPF_ANTIC_EN_DATA/CONSULTA_IPF_ANTIC_EN_DATA", OperacionesHistorialId::identificadorEnFecha);
    }

    /**
     * {infoPfs: the person with its last old document (CAM_PFS_*_ANT), cambiosID: one row per change,
     * oldest first (PER_*_OLD, PER_*_NEW, AUD_FEC)}, or cambiosID ["NO_EXISTE_PFS"] / ["PFS_SIN_DUP"].
     */
    static void historial(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion), p = persona(almacen, pedida);
        ArrayList<Object> lista = new ArrayList<>();
        HashMap<String, Object> datos = new HashMap<>(Map.of("cambiosID", lista));
        respuesta.addDatos(datos);
        InfoPfs info = p == null ? pedida : OperacionesPersona.conDatos(almacen, p);
        datos.put("infoPfs", info);
        for (HashMap<String, Object> c : p == null ? List.<HashMap<String, Object>>of() : cambios(almacen, p)) {
            HashMap<String, Object> fila = new HashMap<>();
            for (String campo : DOC) {
                String corto = campo.substring(8);
                fila.put("PER_" + corto + "_OLD", texto(c.get(campo + "_ANT")));
                fila.put("PER_" + corto + "_NEW", texto(c.get(campo)));
                info.put(campo + "_ANT", texto(c.get(campo + "_ANT")));
            }
            fila.put("AUD_FEC", c.get("CAM_PFS_AUD_FEC"));
            lista.add(fila);
        }
        if (lista.isEmpty()) {
            lista.add(p == null ? "NO_EXISTE_PFS" : "PFS_SIN_DUP");
        }
    }

    /**
     * {infoPfs: the other persons of this register that may be the same one, by the registration's
     * rule (FEC_NAC as yyyymmdd)}, or ["NO_EXISTE_PFS"] / ["PFS_SIN_DUP"].
     */
    static void duplicados(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs p = persona(almacen, OperacionesPersona.personaPedida(peticion));
        ArrayList<Object> lista = new ArrayList<>();
        for (InfoPfs fila : p == null ? List.<InfoPfs>of() : OperacionesAlta.duplicados(almacen, p)) {
            for (String campo : DOC) {
                fila.put(campo, texto(fila.get(campo)));
            }
            String nac = texto(fila.get("CAM_PFS_FEC_NAC"));
            fila.put("CAM_PFS_FEC_NAC", nac.length() == 10 ? nac.substring(6) + nac.substring(3, 5) + nac.substring(0, 2) : nac);
            lista.add(fila);
        }
        if (lista.isEmpty()) {
            lista.add(p == null ? "NO_EXISTE_PFS" : "PFS_SIN_DUP");
        }
        respuesta.addDatos(new HashMap<>(Map.of("infoPfs", lista)));
    }

    /**
     * {infoPfs: the person (no name when unknown), cambiosID: each identifier the person had, oldest
     * first, the current one last (CAM_PFS_TIP/NUM/LET_DOC and the name)}.
     */
    static void relaciones(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion), p = persona(almacen, pedida);
        ArrayList<HashMap<String, Object>> lista = new ArrayList<>();
        InfoPfs info = p == null ? pedida : OperacionesPersona.conDatos(almacen, p);
        if (p != null) {
            for (HashMap<String, Object> c : cambios(almacen, p)) {
                lista.add(identificador(c, "_ANT", info));
            }
            lista.add(identificador(info, "", info));
        }
        respuesta.addDatos(new HashMap<>(Map.of("infoPfs", info, "cambiosID", lista)));
    }

    /** [0] the request's person, [1] the document the person had on CAM_DATA_CONSULTA and the name; ERPFS0048 when unknown. */
    static void identificadorEnFecha(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion), p = persona(almacen, pedida);
        respuesta.addDatos(new HashMap<>(Map.of("infoPfs", pedida)));
        if (p == null) {
            respuesta.getMapaMsgErrores().addError("ERPFS0048");
            return;
        }
        LocalDate dia = LocalDate.parse(texto(pedida.get("CAM_DATA_CONSULTA")), DIA);
        InfoPfs persona = OperacionesPersona.conDatos(almacen, p);
        Map<String, Object> origen = persona;
        String sufijo = "";
        for (HashMap<String, Object> c : cambios(almacen, p)) {
            if (momento(c).toLocalDate().isAfter(dia)) {
                origen = c;
                sufijo = "_ANT";
                break;
            }
        }
        respuesta.addDatos(identificador(origen, sufijo, persona));
    }

    /** The person of this register with that document, current or old (identifier history), or null. */
    private static InfoPfs persona(Almacen almacen, InfoPfs pedida) {
        String tipo = texto(pedida.get(DOC[0])), num = texto(pedida.get(DOC[1])), letra = texto(pedida.get(DOC[2]));
        InfoPfs p = almacen.buscarPersona(tipo, num, letra);
        return p != null ? p : OperacionesPersona.actualDeDocumentoAntiguo(almacen, tipo, num, letra);
    }

    /** The person's identifier changes, oldest first. */
    private static List<HashMap<String, Object>> cambios(Almacen almacen, InfoPfs p) {
        List<HashMap<String, Object>> lista = new ArrayList<>();
        for (HashMap<String, Object> c : almacen.historialId()) {
            if (String.valueOf(p.get("CAM_PFS_COD")).equals(String.valueOf(c.get("CAM_PFS_COD")))) {
                lista.add(c);
            }
        }
        lista.sort(Comparator.comparing(OperacionesHistorialId::momento));
        return lista;
    }

    private static LocalDateTime momento(Map c) {
        String f = texto(c.get("CAM_PFS_AUD_FEC")).trim();
        return f.isEmpty() ? LocalDateTime.MIN : f.length() == 10 ? LocalDate.parse(f, DIA).atStartOfDay() : LocalDateTime.parse(f, MOMENTO);
    }

    /** The document of origen (fields with the suffix) as CAM_PFS_TIP/NUM/LET_DOC, with the name of persona. */
    private static HashMap<String, Object> identificador(Map origen, String sufijo, Map persona) {
        HashMap<String, Object> fila = new HashMap<>();
        for (String campo : DOC) {
            fila.put(campo, texto(origen.get(campo + sufijo)));
        }
        for (String campo : NOMBRE) {
            fila.put(campo, persona.get(campo));
        }
        return fila;
    }

    private static String texto(Object o) {
        return o == null ? "" : o.toString();
    }
}
