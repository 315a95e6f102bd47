/*
 * Part of the stand-in for the back-end server "Intermediacion": the look-ups of a person shared by
 * the PFS processes (CONSULTA by document, CONSULTA_LOCAL_POR_COD by code), and the helpers the
 * other operations use to read and write a person with its special conditions and demand.
 */
package servidor;

import static servidor.Almacen.igual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

public final class OperacionesPersona {

    private OperacionesPersona() {
    }

    static void registrar() {
        Servidor.registrar("PFS/*/CONSULTA", OperacionesPersona::consulta);
        Servidor.registrar("PFS/*/CONSULTA_LOCAL_POR_COD", OperacionesPersona::consultaPorCodigo);
    }

    /** Whether the national system (SEPE) answers: the setting pfs.servidor.sepe, true when unset. */
    static boolean sepeDisponible() {
        return Boolean.parseBoolean(System.getProperty("pfs.servidor.sepe", "true"));
    }

    /** The person (InfoPfs) sent in the request's first data block. */
    static InfoPfs personaPedida(InfoProceso peticion) {
        return (InfoPfs) ((Map) peticion.getDatos(0)).get("infoPfs");
    }

    /**
     * By document: the person of this register, else (when SEPE answers) the national system's one,
     * else the identification sent, marked as not found. An old document of a person (identifier
     * history) answers ERPFS0060 with that person's current identification.
     */
    static void consulta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = personaPedida(peticion);
        String tipo = (String) pedida.get("CAM_PFS_TIP_DOC"), num = (String) pedida.get("CAM_PFS_NUM_DOC"),
                letra = (String) pedida.get("CAM_PFS_LET_DOC");
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        InfoPfs local = almacen.buscarPersona(tipo, num, letra);
        if (local == null) {
            InfoPfs actual = actualDeDocumentoAntiguo(almacen, tipo, num, letra);
            if (actual != null) {
                InfoPfs identificacion = new InfoPfs();
                for (String campo : new String[] {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"}) {
                    identificacion.put(campo, actual.get(campo));
                }
                datos.put("infoPfs", identificacion);
                respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", "ERPFS0060");
                return;
            }
        }
        InfoPfs sepe = local == null && sepeDisponible() ? almacen.buscarPersonaSepe(tipo, num, letra) : null;
        if (local != null) {
            datos.put("infoPfs", conDatos(almacen, local));
            datos.put("infoDem", demanda(almacen, local));
        } else if (sepe != null) {
            InfoPfs p = new InfoPfs(sepe);
            p.put("EXISTE", "S");
            p.put("ACTIVADA", "N");
            p.put("PROCEDENCIA", InfoPfs.PROCEDENCIA_SEPE);
            p.put("CAM_PFS_NOM_VIS", p.get("CAM_PFS_NOM_SEN") != null ? p.get("CAM_PFS_NOM_SEN") : p.get("CAM_PFS_NOM"));
            datos.put("infoPfs", p);
        } else {
            InfoPfs p = new InfoPfs(pedida);
            p.put("EXISTE", "N");
            datos.put("infoPfs", p);
        }
        datos.put("tuxedo", Boolean.valueOf(sepeDisponible()));
    }

    /** By the person's code (CAM_PFS_COD), in this register. */
    static void consultaPorCodigo(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = personaPedida(peticion);
        InfoPfs local = almacen.personaPorCodigo(String.valueOf(pedida.get("CAM_PFS_COD")));
        HashMap<String, Object> datos = new HashMap<>();
        if (local == null) {
            InfoPfs p = new InfoPfs(pedida);
            p.put("EXISTE", "N");
            datos.put("infoPfs", p);
        } else {
            datos.put("infoPfs", conDatos(almacen, local));
            datos.put("infoDem", demanda(almacen, local));
        }
        respuesta.addDatos(datos);
    }

    /** The current person whose old document (identifier history: CAM_PFS_*_ANT) is this one, or null. */
    static InfoPfs actualDeDocumentoAntiguo(Almacen almacen, String tipo, String num, String letra) {
        for (HashMap<String, Object> cambio : almacen.historialId()) {
            if (igual(cambio.get("CAM_PFS_TIP_DOC_ANT"), tipo) && igual(cambio.get("CAM_PFS_NUM_DOC_ANT"), num)
                    && igual(cambio.get("CAM_PFS_LET_DOC_ANT"), letra)) {
                return almacen.personaPorCodigo(String.valueOf(cambio.get("CAM_PFS_COD")));
            }
        }
        return null;
    }

    /**
     * A copy of a stored person, found (EXISTE=S), with its current special conditions under AGR_PFS_COL_PRO
     * and its last contract (stored as CAM_CTO_* fields) under AGR_ULTIMO_CONTRATO with the person's document.
     */
    static InfoPfs conDatos(Almacen almacen, InfoPfs guardada) {
        InfoPfs p = new InfoPfs(guardada);
        p.put("EXISTE", "S");
        // The name shown outside the person's own forms: the felt name when there is one.
        p.put("CAM_PFS_NOM_VIS", p.get("CAM_PFS_NOM_SEN") != null ? p.get("CAM_PFS_NOM_SEN") : p.get("CAM_PFS_NOM"));
        ArrayList<HashMap<String, Object>> condiciones = new ArrayList<>();
        for (HashMap<String, Object> c : almacen.condiciones()) {
            if (c.get("CAM_PFS_COD").equals(guardada.get("CAM_PFS_COD")) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null) {
                condiciones.add(new HashMap<>(c));
            }
        }
        p.setCondicionesEspeciales(condiciones);
        HashMap<String, String> contrato = new HashMap<>();
        for (String campo : new ArrayList<>(p.keySet())) {
            if (campo.startsWith("CAM_CTO_")) {
                contrato.put(campo, String.valueOf(p.remove(campo)));
            }
        }
        if (!contrato.isEmpty()) {
            for (String campo : new String[] {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"}) {
                contrato.put(campo, (String) p.get(campo));
            }
            p.put("AGR_ULTIMO_CONTRATO", contrato);
        }
        return p;
    }

    /** Stores the person without what is computed on reading; its special conditions become the current ones. */
    static InfoPfs guardar(Almacen almacen, InfoPfs persona) {
        InfoPfs p = new InfoPfs(persona);
        List condiciones = p.getCondicionesEspeciales();
        p.remove("AGR_PFS_COL_PRO");
        p.remove("EXISTE");
        almacen.guardarPersona(p);
        if (condiciones != null) {
            String codigo = p.get("CAM_PFS_COD").toString();
            almacen.condiciones().removeIf(c -> c.get("CAM_PFS_COD").equals(codigo) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null);
            for (Object fila : condiciones) {
                HashMap<String, Object> c = new HashMap<>((Map<String, Object>) fila);
                c.put("CAM_PFS_COD", codigo);
                almacen.condiciones().add(c);
            }
        }
        return p;
    }

    /** The person's demand, or null. */
    static InfoDem demanda(Almacen almacen, InfoPfs persona) {
        InfoDem d = almacen.demandas().get(String.valueOf(persona.get("CAM_PFS_COD")));
        if (d == null) {
            return null;
        }
        InfoDem copia = new InfoDem();
        copia.putAll(d);
        return copia;
    }
}
