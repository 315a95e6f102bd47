/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the activation, deactivation and deletion of a person.
 */
package servidor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesActivacion {

    private static final String[] DOC = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC"};

    private OperacionesActivacion() {
    }

    static void registrar() {
        Servidor.registrar("PFS/ACTIVACION/ACTIVACION", OperacionesActivacion::activacion);
        Servidor.registrar("PFS/DESACTIVACION/DESACTIVACION", OperacionesActivacion::desactivacion);
        Servidor.registrar("PFS/BORRADO/BORRADO", OperacionesActivacion::borrado);
    }

    /**
     * The person (of this register, by code or document, else of SEPE) becomes a person of this register,
     * activated. When SEPE knows it by a newer document (a SEPE record whose CAM_PFS_*_DOC_ANT is its document),
     * it takes that document, the change goes to the identifier history and ERPFS0050 tells so. Without SEPE,
     * IRPFS0006 and nothing changes.
     */
    static void activacion(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        HashMap<String, Object> datos = new HashMap<>();
        respuesta.addDatos(datos);
        if (!OperacionesPersona.sepeDisponible()) {
            respuesta.getMapaMsgInformativos().addError("IRPFS0006");
            return;
        }
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion);
        String[] doc = documento(pedida, "");
        Object codigo = pedida.get("CAM_PFS_COD");
        InfoPfs local = codigo != null ? almacen.personaPorCodigo(codigo.toString())
                : almacen.buscarPersona(doc[0], doc[1], doc[2]);
        InfoPfs sepe = almacen.buscarPersonaSepe(doc[0], doc[1], doc[2]);
        if (local == null && sepe != null && sepe.get("CAM_PFS_TIP_DOC_ANT") != null) {
            String[] anterior = documento(sepe, "_ANT");
            local = almacen.buscarPersona(anterior[0], anterior[1], anterior[2]);
        }
        if (local == null && sepe == null) {
            respuesta.getMapaMsgErrores().addError("ERPFS0048");
            return;
        }
        InfoPfs p = new InfoPfs(local != null ? local : sepe);
        HashMap<String, Object> cambio = null;
        for (InfoPfs s : almacen.personasSepe()) {
            if (Arrays.equals(documento(s, "_ANT"), documento(p, ""))) {
                cambio = new HashMap<>();
                for (String campo : DOC) {
                    cambio.put(campo + "_ANT", p.get(campo));
                    cambio.put(campo, s.get(campo));
                }
                p.putAll(cambio);
                cambio.put("CAM_PFS_AUD_FEC", respuesta.getFechaServidor());
                respuesta.getMapaMsgErrores().addError("ERPFS0050");
            }
        }
        p.put("ACTIVADA", "S");
        p.put("PROCEDENCIA", InfoPfs.PROCEDENCIA_CCAA);
        p.put("CAM_PFS_FEC_ULT_MOD", hoy(respuesta));
        p.remove("CAM_PFS_FEC_DES");
        p = OperacionesPersona.guardar(almacen, p);
        if (cambio != null) {
            cambio.put("CAM_PFS_COD", p.get("CAM_PFS_COD"));
            almacen.historialId().add(cambio);
        }
        datos.put("infoPfs", OperacionesPersona.conDatos(almacen, p));
    }

    /** The person stops being activated, dated with the server date (CAM_PFS_FEC_DES). */
    static void desactivacion(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs p = modificable(peticion, respuesta, almacen);
        if (p != null) {
            p = new InfoPfs(p);
            p.put("ACTIVADA", "N");
            p.put("CAM_PFS_FEC_DES", hoy(respuesta));
            almacen.guardarPersona(p);
            ((Map) respuesta.getDatos(0)).put("infoPfs", OperacionesPersona.conDatos(almacen, p));
        }
    }

    /** The person leaves this register with its special conditions. */
    static void borrado(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs p = modificable(peticion, respuesta, almacen);
        if (p != null) {
            Object codigo = p.get("CAM_PFS_COD");
            ((Map) respuesta.getDatos(0)).put("infoPfs", OperacionesPersona.conDatos(almacen, p));
            almacen.borrarPersona(codigo.toString());
            almacen.condiciones().removeIf(c -> codigo.equals(c.get("CAM_PFS_COD")));
        }
    }

    /**
     * The stored person sent (by CAM_PFS_COD) when it may be deactivated or deleted: activated, of this
     * region and without a demand; else null, with the reason in the error map (as the identification tells).
     */
    private static InfoPfs modificable(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        respuesta.addDatos(new HashMap<String, Object>());
        Object codigo = OperacionesPersona.personaPedida(peticion).get("CAM_PFS_COD");
        InfoPfs p = codigo == null ? null : almacen.personaPorCodigo(codigo.toString());
        InfoDem d = p == null ? null : OperacionesPersona.demanda(almacen, p);
        String error = p == null ? "ERPFS0048" : !p.getActivada() ? "IRPFS0000"
                : InfoPfs.PROCEDENCIA_SEPE.equals(p.getProcedencia()) ? "IRPFS0001"
                : d != null ? ("N".equals(d.get("CAM_DEM_EST_DEM")) ? "IRPFS0002" : "IRPFS0003") : null;
        if (error != null) {
            respuesta.getMapaMsgErrores().addError(error);
            return null;
        }
        return p;
    }

    private static String[] documento(Map p, String sufijo) {
        String[] doc = new String[DOC.length];
        for (int i = 0; i < doc.length; i++) {
            doc[i] = (String) p.get(DOC[i] + sufijo);
        }
        return doc;
    }

    private static String hoy(InfoProceso respuesta) {
        return respuesta.getFechaServidor().substring(0, 10);
    }
}
