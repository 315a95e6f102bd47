/*
 * Checks how the duplicates delegate reacts to the buttons of its two dialogs, using Alta to
 * record which registration callbacks it makes. Before each test the dialogs are mapped to their
 * layouts and the process opens with two candidate persons; after each test every window on the
 * desktop is removed. Closing calls nothing back, discarding continues the registration, and
 * modifying passes on the selected row. In the UW dialog, discarding asks for a new identifier and
 * modifying returns the row shown.
 */
package net.selnelor.eecc.delegados.pfs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/** What the duplicates dialogs ask of the registration delegate. */
class DelDuplicidadesPfsTest {

    /** Records the calls of the dialogs. */
    static class Alta implements IDuplicidadesPfs {
        /**
         * Holds "continuar", maps and persons in call order, so tests can compare the exact
         * sequence.
         */
        final List<Object> llamadas = new ArrayList<>();

        public void continuar() {
            llamadas.add("continuar");
        }

        public void modificar(Map mapaDatos) {
            llamadas.add(mapaDatos);
        }

        public void calcularNuevoIdUW(InfoPfs oInfoPfs) {
            llamadas.add(oInfoPfs);
        }
    }

    private final SiThinlet st = new SiThinlet();
    private final Alta alta = new Alta();
    private final DelDuplicidadesPfs del = new DelDuplicidadesPfs(st, alta);
    /**
     * Two D-type candidates, which fill the duplicates table with one row each.
     */
    private final List candidatas = List.of(persona("D", "11111111", "ANA"), persona("D", "22222222", "LUIS"));

    private static Map persona(String tipo, String numero, String nombre) {
        return new HashMap(Map.of("CAM_PFS_TIP_DOC", tipo, "CAM_PFS_NUM_DOC", numero, "CAM_PFS_NOM", nombre));
    }

    @BeforeEach
    void abreDuplicados() {
        st.misDialogos = new HashMap(Map.of("dlgdatodupl", "pfs/dialogos/dlgdatodupl", "dlguwdupl",
                "pfs/dialogos/dlguwdupl"));
        // Opens dlgdatodupl with the candidates; the tests rely on it being open at their start.
        del.iniciaProceso(candidatas);
    }

    @AfterEach
    void cierraVentanas() {
        st.removeAll(st.getDesktop());
    }

    @Test
    void descartarDaDeAltaYCerrarSoloCierra() {
        assertEquals(2, st.getCount(st.find("AGR_PFS_DUPLICIDADES")));
        del.opDuplicidadesCerrar();
        assertNull(st.find("dlgdatodupl"));
        assertTrue(alta.llamadas.isEmpty());

        // Reopened because closing removed the dialog.
        del.iniciaProceso(candidatas);
        del.opDuplicidadesDescartar();
        assertNull(st.find("dlgdatodupl"));
        assertEquals(List.of("continuar"), alta.llamadas);
    }

    @Test
    void modificarSigueConLaPersonaSeleccionada() {
        // With no row selected, modificar makes no callback and leaves the dialog open.
        del.opDuplicidadesModificar();
        assertTrue(alta.llamadas.isEmpty(), "sin selección no sigue");
        assertNotNull(st.find("dlgdatodupl"));

        Object tabla = st.find("AGR_PFS_DUPLICIDADES");
        // Selecting the row at index 1 makes modificar pass candidatas.get(1) and close the
        // dialog.
        st.setBoolean(st.getItem(tabla, 1), "selected", true);
        del.opDuplicidadesModificar();
        assertEquals(List.of(candidatas.get(1)), alta.llamadas);
        assertNull(st.find("dlgdatodupl"));
    }

    @Test
    void identificadorUWOcupado() {
        st.abrirDialogo("dlguwdupl");
        st.rellenaTabla("AGR_PFS_DAT_DUP", List.of(persona("U", "A0999", "EVA")));
        // With A0999 in the table, discarding yields a type-U person numbered A1000, the number
        // after the one shown; "X" gives "X1".
        del.uwDuplicidadesDescartar();
        assertNull(st.find("dlguwdupl"));
        InfoPfs nuevo = (InfoPfs) alta.llamadas.get(0);
        assertEquals("U", nuevo.get("CAM_PFS_TIP_DOC"));
        assertEquals("A1000", nuevo.get("CAM_PFS_NUM_DOC"));

        st.abrirDialogo("dlguwdupl");
        st.rellenaTabla("AGR_PFS_DAT_DUP", List.of(persona("W", "123", "EVA")));
        // Modifying passes on the displayed row unchanged, as the equal map shows.
        del.uwDuplicidadesModificar();
        assertEquals(persona("W", "123", "EVA"), alta.llamadas.get(1));
        assertEquals("X1", DelDuplicidadesPfs.getNumeroSiguiente("X"));
    }
}
