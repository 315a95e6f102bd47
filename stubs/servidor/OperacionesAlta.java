/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the registration of a person (ALTA_Y_DUPLICIDADES, DUPLICIDADES, ALTA).
 */
package servidor;

import static servidor.Almacen.texto;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesAlta {

    private static final String[] CLAVE_DUPLICADO = {"CAM_PFS_NOM", "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC"};

    private OperacionesAlta() {
    }

    static void registrar() {
        Servidor.registrar("PFS/*/ALTA_Y_DUPLICIDADES", (p, r, a) -> alta(p, r, a, true));
        Servidor.registrar("PFS/*/ALTA", (p, r, a) -> alta(p, r, a, false));
        Servidor.registrar("PFS/*/DUPLICIDADES", OperacionesAlta::duplicidades);
    }

    /** The rule of possible duplicates: same name, surnames and birth date (trimmed, case ignored). */
    static boolean esPosibleDuplicado(Map a, Map b) {
        for (String campo : CLAVE_DUPLICADO) {
            if (!texto(a.get(campo)).equalsIgnoreCase(texto(b.get(campo)))) {
                return false;
            }
        }
        return true;
    }

    /** Copies of the persons of this register that may be the same as this one, other than itself (CAM_PFS_COD). */
    static List<InfoPfs> duplicados(Almacen almacen, Map persona) {
        List<InfoPfs> lista = new ArrayList<>();
        for (InfoPfs p : almacen.personas()) {
            if (!texto(p.get("CAM_PFS_COD")).equals(texto(persona.get("CAM_PFS_COD"))) && esPosibleDuplicado(p, persona)) {
                lista.add(new InfoPfs(p));
            }
        }
        return lista;
    }

    /**
     * Stores the person sent as a new, activated person of this region; ERPFS0047 when its document
     * is already stored. With the duplicates check, possible duplicates answer duplicidades=S and
     * the person sent, not stored.
     */
    static void alta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen, boolean conDuplicidades) {
        InfoPfs persona = new InfoPfs(OperacionesPersona.personaPedida(peticion));
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        datos.put("infoPfs", persona);
        if (almacen.buscarPersona(texto(persona.get("CAM_PFS_TIP_DOC")), texto(persona.get("CAM_PFS_NUM_DOC")),
                texto(persona.get("CAM_PFS_LET_DOC"))) != null) {
            respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", "ERPFS0047");
            return;
        }
        persona.remove("CAM_PFS_COD");
        if (conDuplicidades && !duplicados(almacen, persona).isEmpty()) {
            datos.put("duplicidades", "S");
            return;
        }
        Object fechaConf = persona.remove("CAM_PFS_FEC_IND_CONF_10");
        if (fechaConf != null) {
            persona.put("CAM_PFS_FEC_IND_CONF", fechaConf);
        }
        persona.put("ACTIVADA", "S");
        persona.put("PROCEDENCIA", InfoPfs.PROCEDENCIA_CCAA);
        persona.put("CAM_PFS_FEC_ULT_MOD", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        InfoPfs guardada = OperacionesPersona.guardar(almacen, persona);
        datos.put("infoPfs", OperacionesPersona.conDatos(almacen, guardada));
        if (!texto(persona.get("CAM_PFS_NOM_SEN")).isEmpty()) {
            respuesta.getMapaMsgAdvertencias().addError("CAM_PFS_NOM_SEN", "ARPFS0015");
        }
    }

    /** The possible duplicates of the person sent, under infoDuplicidades. */
    static void duplicidades(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        HashMap<String, Object> datos = new HashMap<>();
        datos.put("infoDuplicidades", new ArrayList<>(duplicados(almacen, OperacionesPersona.personaPedida(peticion))));
        respuesta.addDatos(datos);
    }
}
