/*
 * Part of the stand-in for the back-end server "Intermediacion": the operations of the consultation of a person and whether it is protected.
 */
package servidor;

import java.util.Map;

import net.obj.InfoPfs;
import net.obj.InfoProceso;

final class OperacionesConsulta {

    private OperacionesConsulta() {
    }

    static void registrar() {
        Servidor.registrar("PFS/CONSULTA/CONSULTA", OperacionesConsulta::consulta);
        Servidor.registrar("PFS/CONSULTA_PROTEGIDA/CONSULTA_PROTEGIDA", OperacionesConsulta::consultaProtegida);
    }

    /** The shared look-up by document (full record, demand), telling (IRPFS0013) when the person is undocumented. */
    static void consulta(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        OperacionesPersona.consulta(peticion, respuesta, almacen);
        InfoPfs p = (InfoPfs) ((Map) respuesta.getDatos(0)).get("infoPfs");
        if (respuesta.getMapaMsgErrores().isEmpty() && p.getExiste() && "U".equals(p.get("CAM_PFS_TIP_DOC"))) {
            respuesta.getMapaMsgInformativos().addError("IRPFS0013");
        }
    }

    /** Whether the person is protected (confidential): only its document, name and confidentiality travel back. */
    static void consultaProtegida(InfoProceso peticion, InfoProceso respuesta, Almacen almacen) {
        consulta(peticion, respuesta, almacen);
        Map datos = (Map) respuesta.getDatos(0);
        InfoPfs p = (InfoPfs) datos.get("infoPfs");
        InfoPfs protegida = new InfoPfs();
        for (String campo : new String[] {"EXISTE", "CAM_PFS_TIP_DOC", "CAM_PFS_NUM_DOC", "CAM_PFS_LET_DOC", "CAM_PFS_NOM",
            "CAM_PFS_APE_1", "CAM_PFS_APE_2", "CAM_PFS_IND_CONF", "PROCEDENCIA"}) {
            protegida.put(campo, p.get(campo));
        }
        datos.clear();
        datos.put("infoPfs", protegida);
    }
}
