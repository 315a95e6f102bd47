/*
 * Exercises the person data holder: its defaults when fields are unset, the special-conditions
 * check that asks a value table which collectives are protected, deep copying through
 * serialization, and lookup in the warnings map by code and by field.
 */
package net.obj;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import net.interfaces.InterfaceTV;
import net.util.DeepClone;

class InfoPfsTest {

    @Test
    void procedenciaAndLastContractAreNeverNull() {
        InfoPfs pfs = new InfoPfs();
        assertEquals("", pfs.getProcedencia());
        assertTrue(pfs.getUltimoContrato().isEmpty());
        assertFalse(pfs.getExiste());
        pfs.put("PROCEDENCIA", "PROCEDENCIA_SEPE");
        assertEquals("PROCEDENCIA_SEPE", pfs.getProcedencia());
    }

    @Test
    void onlyCollectivesThatAreNotProtectedCount() {
        // The stub answers "S" only for code 01 in COLPRO-PROTEGIDO, so 01 counts as protected and
        // any other code, such as 05, as not protected.
        InterfaceTV tv = (tabla, codigo, defecto) -> "COLPRO-PROTEGIDO".equals(tabla) && "01".equals(codigo) ? "S" : "N";
        InfoPfs pfs = new InfoPfs();
        pfs.setInterfaceTV(tv);
        assertFalse(pfs.tieneCondicionesEspeciales_No_Protegidas());
        ArrayList<HashMap<String, String>> filas = new ArrayList<>();
        filas.add(new HashMap<>(java.util.Map.of("CAM_PFS_COD_COL_PRO", "01")));
        pfs.setCondicionesEspeciales(filas);
        assertFalse(pfs.tieneCondicionesEspeciales_No_Protegidas());
        // Rows are added after setCondicionesEspeciales and the result changes, so the person
        // reads this same list.
        filas.add(new HashMap<>(java.util.Map.of("CAM_PFS_COD_COL_PRO", "05")));
        assertTrue(pfs.tieneCondicionesEspeciales_No_Protegidas());
    }

    @Test
    void deepCloneKeepsClassAndCopiesRows() {
        InfoPfs pfs = new InfoPfs();
        ArrayList<HashMap<String, String>> filas = new ArrayList<>();
        filas.add(new HashMap<>(java.util.Map.of("CAM_PFS_COD_COL_PRO", "01")));
        pfs.setCondicionesEspeciales(filas);
        InfoPfs copia = (InfoPfs) DeepClone.clone(pfs);
        // Changing the source row after cloning leaves the copy at "01", so the rows were copied
        // along with the holder.
        filas.get(0).put("CAM_PFS_COD_COL_PRO", "02");
        assertEquals("01", ((HashMap) copia.getCondicionesEspeciales().get(0)).get("CAM_PFS_COD_COL_PRO"));
    }

    @Test
    void errorsAreFoundByCodeAndByField() {
        // The lambda table maps each code to "texto " plus the code, which is what getTexto
        // returns.
        InfoProceso ip = new InfoProceso("PFS", "ALTA", "", "ALTA", (t, c, d) -> "texto " + c);
        InfoError adv = ip.getMapaMsgAdvertencias();
        adv.addError("CAM_PFS_APE_2", "ARPFS0000");
        // A code added without a field is found later under the empty field name.
        adv.addError("ARPFS0004");
        assertTrue(adv.contieneError("ARPFS0000"));
        assertTrue(adv.contieneError("CAM_PFS_APE_2", "ARPFS0000"));
        assertFalse(adv.contieneError("CAM_PFS_NOM_SEN", "ARPFS0000"));
        assertTrue(adv.contieneError("", "ARPFS0004"));
        assertEquals("texto ARPFS0000", adv.getTexto("ARPFS0000"));
        assertTrue(ip.getMapaMsgErrores().isEmpty());
    }
}
