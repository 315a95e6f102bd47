/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the change of a person's identifier.
 */
package servidor;

import java.util.HashMap;
import java.util.Map;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesCambioId {

    private static final String[] DOC = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"};

    private OperacionesCambioId() {
    }

    static void registrar() {
        Servidor.registrar("PFS/CAMBIO_ID/CONSULTA", OperacionesCambioId::consulta);
        Servidor.registrar("PFS/CAMBIO_ID/CAMBIO_ID", OperacionesCambioId::cambioId);
        Servidor.registrar("DEM/MODIFICAR/CONSULTA", OperacionesCambioId::demanda);
    }

    /** The shared look-up by document; a found person's current document also goes to CAM_PFS_*_ANT, the one the change replaces. */
    static void consulta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        OperacionesPersona.consulta(peticion, respuesta, almacen);
        InfoPfs p = (InfoPfs) ((Map) respuesta.getDatos(0)).get("infoPfs");
        if (respuesta.getMapaMsgErrores().isEmpty() && p.getExiste()) {
            for (String c : DOC) {
                p.put(c + "_ANT", p.get(c));
            }
        }
    }

    /**
     * The person (CAM_PFS_COD) gets the new document (CAM_PFS_TIP/NUM/LET_DOC), the old one goes to
     * CAM_PFS_*_ANT and a row of the identifier history (with CAM_PFS_AUD_FEC). A new document that is an
     * old one of another person, unless REALIZA_CAMBIO_ID is "1", changes nothing and answers
     * ES_ID_ANTIGUO "1" and that person's code in PER_COD_OLD. Errors: ERPFS0048 (not in this register),
     * IRPFS0004 (the same document), ERPFS0191 (another person's current document).
     */
    static void cambioId(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion);
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        InfoPfs persona = almacen.personaPorCodigo(String.valueOf(pedida.get("CAM_PFS_COD")));
        String[] nuevo = new String[DOC.length];
        for (int i = 0; i < DOC.length; i++) {
            Object v = pedida.get(DOC[i]);
            nuevo[i] = v == null ? null : v.toString().trim().toUpperCase();
        }
        InfoPfs otra = almacen.buscarPersona(nuevo[0], nuevo[1], nuevo[2]);
        InfoPfs antigua = OperacionesPersona.actualDeDocumentoAntiguo(almacen, nuevo[0], nuevo[1], nuevo[2]);
        if (persona == null || otra != null) {
            respuesta.getMapaMsgErrores().addError("CAM_PFS_NUM_DOC", persona == null ? "ERPFS0048"
                    : otra == persona ? "IRPFS0004" : "ERPFS0191");
        } else if (antigua != null && antigua != persona && !"1".equals(pedida.get("REALIZA_CAMBIO_ID"))) {
            InfoPfs p = new InfoPfs(pedida);
            p.put("ES_ID_ANTIGUO", "1");
            p.put("PER_COD_OLD", String.valueOf(antigua.get("CAM_PFS_COD")));
            datos.put("infoPfs", p);
        } else {
            InfoPfs p = new InfoPfs(persona);
            HashMap<String, Object> cambio = new HashMap<>();
            cambio.put("CAM_PFS_COD", persona.get("CAM_PFS_COD"));
            for (int i = 0; i < DOC.length; i++) {
                cambio.put(DOC[i] + "_ANT", persona.get(DOC[i]));
                cambio.put(DOC[i], nuevo[i]);
            }
            p.putAll(cambio);
            cambio.put("CAM_PFS_AUD_FEC", respuesta.getFechaServidor());
            p.put("CAM_PFS_FEC_ULT_MOD", respuesta.getFechaServidor().substring(0, 10));
            almacen.historialId().add(cambio);
            p = OperacionesPersona.guardar(almacen, p);
            datos.put("infoPfs", OperacionesPersona.conDatos(almacen, p));
            datos.put("infoDem", OperacionesPersona.demanda(almacen, p));
        }
    }

    /** Whether the demand of the person (CAM_PFS_COD) can be modified: moduloDest "DEM", the person and the demand; ERPFS0048 / ERPFS0192. */
    static void demanda(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion);
        InfoPfs persona = pedida == null ? null : almacen.personaPorCodigo(String.valueOf(pedida.get("CAM_PFS_COD")));
        InfoDem demanda = persona == null ? null : OperacionesPersona.demanda(almacen, persona);
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        if (demanda == null) {
            respuesta.getMapaMsgErrores().addError(persona == null ? "ERPFS0048" : "ERPFS0192");
            return;
        }
        datos.put("moduloDest", "DEM");
        datos.put("infoPfs", OperacionesPersona.conDatos(almacen, persona));
        datos.put("infoDem", demanda);
    }
}
