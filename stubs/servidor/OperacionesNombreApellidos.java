/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the search of persons by name and surnames, here or through SEPE's queue of queries.
 */
package servidor;

import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesNombreApellidos {

    /** The search fields; a stored SEPE query keeps each one under the name + "_LLI". */
    static final String[] CRITERIOS = {"CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_PRO_RES",
        "CAM_PFS_FEC_NAC", "CAM_PFS_SEX", "CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG", "CAM_PFS_SEL_CAF"};
    static final String PENDIENTE = "0", RESPONDIDA = "1";

    private OperacionesNombreApellidos() {
    }

    static void registrar() {
        String p = "PFS/CONSULTA_NOMBRE_APELLIDOS/";
        Servidor.registrar(p + "CONSULTA_NOMBRE_APELLIDOS", OperacionesNombreApellidos::consulta);
        Servidor.registrar(p + "CONSULTA_NOMBRE_APELLIDOS_SEPE", OperacionesNombreApellidos::listar);
        Servidor.registrar("PFS/*/CONSULTA_NOMBRE_APELLIDOS_LEER_FICHERO", OperacionesNombreApellidos::leer);
        Servidor.registrar(p + "BORRADO_NOMBRE_APELLIDOS_SEPE", OperacionesNombreApellidos::borrar);
    }

    /**
     * With CAM_PFS_SEL_CAF a query queued for SEPE (code "2"); else with CAM_PFS_SEL_CA the persons of
     * this register that match (aInfoPfs, full records; none: ERPFS0048); neither: ERPFS0135.
     */
    static void consulta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs criterios = OperacionesPersona.personaPedida(peticion);
        HashMap<String, Object> datos = new HashMap<>();
        if ("S".equals(criterios.get("CAM_PFS_SEL_CAF"))) {
            encolar(almacen, criterios, peticion.getProceso());
            datos.put("CODI_RETORN_CONS_NOM_APE", "2");
        } else if ("S".equals(criterios.get("CAM_PFS_SEL_CA"))) {
            ArrayList<InfoPfs> lista = registros(almacen, buscar(almacen.personas(), criterios));
            if (lista.isEmpty()) {
                respuesta.getMapaMsgErrores().addError("ERPFS0048");
            }
            datos.put("CODI_RETORN_CONS_NOM_APE", "0");
            datos.put("aInfoPfs", lista);
        } else {
            respuesta.getMapaMsgErrores().addError("ERPFS0135");
        }
        respuesta.addDatos(datos);
    }

    /**
     * The search rule: the persons that meet every criterion given. Name (also against the felt name
     * CAM_PFS_NOM_SEN) and surnames: the start of the person's, ignoring case and accents; province,
     * birth date, sex and each part of the social-security number: equal.
     */
    static List<InfoPfs> buscar(Collection<InfoPfs> personas, Map<String, ?> criterios) {
        List<InfoPfs> encontradas = new ArrayList<>();
        for (InfoPfs p : personas) {
            Object nombre = criterios.get("CAM_PFS_NOM");
            boolean cumple = empieza(p.get("CAM_PFS_NOM"), nombre) || empieza(p.get("CAM_PFS_NOM_SEN"), nombre);
            for (int i = 1; cumple && i < CRITERIOS.length - 1; i++) {
                String criterio = texto(criterios.get(CRITERIOS[i])), valor = texto(p.get(CRITERIOS[i]));
                cumple = i < 3 ? valor.startsWith(criterio) : criterio.isEmpty() || criterio.equals(valor);
            }
            if (cumple) {
                encontradas.add(p);
            }
        }
        return encontradas;
    }

    private static boolean empieza(Object valor, Object criterio) {
        return texto(valor).startsWith(texto(criterio));
    }

    private static String texto(Object o) {
        String s = o == null ? "" : o.toString().trim().toUpperCase();
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** Full records (as CONSULTA gives them) with the social-security number in one field, for the lists. */
    private static ArrayList<InfoPfs> registros(Almacen almacen, List<InfoPfs> personas) {
        ArrayList<InfoPfs> lista = new ArrayList<>();
        for (InfoPfs p : personas) {
            InfoPfs r = OperacionesPersona.conDatos(almacen, p);
            if (r.get("CAM_PFS_SSO_NUM") != null) {
                r.put("CAM_PFS_NUM_SEG_SOC", r.get("CAM_PFS_SSO_PRO") + "-" + r.get("CAM_PFS_SSO_NUM") + "-" + r.get("CAM_PFS_SSO_DIG"));
            }
            lista.add(r);
        }
        return lista;
    }

    /** Stores a query for SEPE with these criteria, pending, for the process; returns it. */
    static HashMap<String, Object> encolar(Almacen almacen, Map<String, ?> criterios, String proceso) {
        HashMap<String, Object> q = new HashMap<>();
        for (String c : CRITERIOS) {
            q.put(c + "_LLI", criterios.get(c));
        }
        q.put("CAM_TRA_ID_LLI", almacen.nuevoCodigo());
        q.put("CAM_AUD_FEC_LLI", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
        q.put("CAM_EST_LLI", PENDIENTE);
        q.put("PROCESO", proceso);
        almacen.consultasSepe().add(q);
        return q;
    }

    /**
     * The stored queries of the request's process (aInfoPfsParam; null when none). When SEPE answers,
     * each pending one is answered first: its result file holds the SEPE persons that match.
     */
    static void listar(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        ArrayList<HashMap<String, Object>> lista = new ArrayList<>();
        for (HashMap<String, Object> q : almacen.consultasSepe()) {
            if (!peticion.getProceso().equals(q.get("PROCESO"))) {
                continue;
            }
            if (PENDIENTE.equals(q.get("CAM_EST_LLI")) && OperacionesPersona.sepeDisponible()) {
                HashMap<String, Object> criterios = new HashMap<>();
                for (String c : CRITERIOS) {
                    criterios.put(c, q.get(c + "_LLI"));
                }
                q.put("RESULTADO", registros(almacen, buscar(almacen.personasSepe(), criterios)));
                q.put("CAM_RUT_FIC_LLI", "NOMAPE_" + q.get("CAM_TRA_ID_LLI") + ".txt");
                q.put("CAM_EST_LLI", RESPONDIDA);
            }
            HashMap<String, Object> fila = new HashMap<>(q);
            fila.remove("RESULTADO");
            fila.remove("PROCESO");
            lista.add(fila);
        }
        HashMap<String, Object> datos = new HashMap<>();
        datos.put("aInfoPfsParam", lista.isEmpty() ? null : lista);
        respuesta.addDatos(datos);
    }

    /** The persons of the result file of the chosen query (aInfoPfs); an unknown query: ERPFS0150. */
    static void leer(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        HashMap<String, Object> q = consultaPedida(peticion, almacen, respuesta);
        HashMap<String, Object> datos = new HashMap<>();
        if (q != null && q.get("RESULTADO") != null) {
            datos.put("aInfoPfs", new ArrayList<>((List<?>) q.get("RESULTADO")));
        }
        respuesta.addDatos(datos);
    }

    /** Deletes the chosen query and its file; an unknown query: ERPFS0150. */
    static void borrar(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        almacen.consultasSepe().remove(consultaPedida(peticion, almacen, respuesta));
    }

    private static HashMap<String, Object> consultaPedida(InfoProceso peticion, Almacen almacen, InfoProceso respuesta) {
        List<?> filas = (List<?>) ((Map<?, ?>) peticion.getDatos(0)).get("aParametresConsulta");
        Object id = ((Map<?, ?>) filas.get(0)).get("CAM_TRA_ID_LLI");
        for (HashMap<String, Object> q : almacen.consultasSepe()) {
            if (q.get("CAM_TRA_ID_LLI").equals(id)) {
                return q;
            }
        }
        respuesta.getMapaMsgErrores().addError("ERPFS0150");
        return null;
    }
}
