/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the reports by identifier and by name.
 */
package servidor;

import java.util.ArrayList;
import java.util.HashMap;

import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesInformes {

    /** The fields of each person of the list by name and surnames. */
    private static final String[] FILA = {"CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC", "CAM_PFS_NOM",
        "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_FEC_NAC", "CAM_PFS_PRO_RES", "CAM_PFS_MUN_RES", "CAM_PFS_PAI_RES",
        "CAM_PFS_TLF_CON_1", "CAM_PFS_COR_ELE", "CAM_PFS_FEC_DES", "CAM_PFS_FEC_ULT_MOD"};
    /** Filters only in this register's search (reference system "2"). */
    private static final String[] SOLO_AUTONOMICO = {"CAM_PFS_SEX", "CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG"};

    private OperacionesInformes() {
    }

    static void registrar() {
        String p = "PFS/INFORME_POR_NOM_APE/";
        Servidor.registrar("PFS/INFORME_POR_ID/INFORME_POR_ID", OperacionesInformes::informePorId);
        Servidor.registrar(p + "INFORME_POR_NOM_APE", OperacionesInformes::informePorNomApe);
        // The stored SEPE queries of this process: the name search's queue.
        Servidor.registrar(p + "INFORME_POR_NOM_APE_SEPE", OperacionesNombreApellidos::listar);
        Servidor.registrar(p + "CONSULTA_NOMBRE_APELLIDOS_LEER_FICHERO", OperacionesNombreApellidos::leer);
        Servidor.registrar(p + "BORRADO_INFORME_NOMBRE_APELLIDOS_SEPE", OperacionesNombreApellidos::borrar);
    }

    /**
     * The person by document with its demand, as CONSULTA finds it; with reference system
     * (CAM_PFS_SIS_REF) "2", autonómico, only in this register (else not found, EXISTE=N).
     */
    static void informePorId(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs pedida = OperacionesPersona.personaPedida(peticion);
        String tipo = (String) pedida.get("CAM_PFS_TIP_DOC"), num = (String) pedida.get("CAM_PFS_NUM_DOC"),
                letra = (String) pedida.get("CAM_PFS_LET_DOC");
        if ("2".equals(pedida.get("CAM_PFS_SIS_REF")) && almacen.buscarPersona(tipo, num, letra) == null
                && OperacionesPersona.actualDeDocumentoAntiguo(almacen, tipo, num, letra) == null) {
            InfoPfs p = new InfoPfs(pedida);
            p.put("EXISTE", "N");
            HashMap<String, Object> datos = new HashMap<>();
            datos.put("infoPfs", p);
            respuesta.addDatos(datos);
            return;
        }
        OperacionesPersona.consulta(peticion, respuesta, almacen);
    }

    /**
     * By name and surnames (the name search's rule). Reference system "2", autonómico: the persons of
     * this register (infoPfs.TXT_AGR_PFS_AUT; none: ERPFS0048), sex and social-security number
     * filtering too. "1", estatal, or "3" with no one here: a query queued for SEPE (code "2").
     */
    static void informePorNomApe(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        InfoPfs criterios = new InfoPfs(OperacionesPersona.personaPedida(peticion));
        String ref = (String) criterios.get("CAM_PFS_SIS_REF");
        if (!"2".equals(ref)) {
            for (String c : SOLO_AUTONOMICO) {
                criterios.remove(c);
            }
        }
        ArrayList<InfoPfs> lista = new ArrayList<>();
        if (!"1".equals(ref)) {
            for (InfoPfs p : OperacionesNombreApellidos.buscar(almacen.personas(), criterios)) {
                InfoPfs fila = new InfoPfs();
                for (String c : FILA) {
                    fila.put(c, p.get(c));
                }
                lista.add(fila);
            }
        }
        HashMap<String, Object> datos = new HashMap<>();
        if (lista.isEmpty() && !"2".equals(ref)) {
            OperacionesNombreApellidos.encolar(almacen, criterios, peticion.getProceso());
            datos.put("CODI_RETORN_CONS_NOM_APE", "2");
        } else if (lista.isEmpty()) {
            respuesta.getMapaMsgErrores().addError("ERPFS0048");
        } else {
            InfoPfs resultado = new InfoPfs();
            resultado.put("TXT_AGR_PFS_AUT", lista);
            datos.put("infoPfs", resultado);
            datos.put("CODI_RETORN_CONS_NOM_APE", "0");
        }
        respuesta.addDatos(datos);
    }
}
