/*
 * Drives the field-conditioning delegate over a test screen. Each test fills fields through
 * SiThinlet, calls the delegate for the field that changed, and reads back enabled, visible and
 * the "obligatorio" property. The tests cover how the document type governs the check letter, how
 * the country of residence switches between two address blocks, and how the minor flag opens the
 * grade. They also check that the read-only mode only shows or hides fields, without clearing
 * values or making fields required.
 */
package net.selnelor.eecc.delegados.pfs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

class DelCondicionaPfsTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own SiThinlet.
     */
    private final SiThinlet st = new SiThinlet();

    @BeforeEach
    void muestraPantalla() {
        // Maps the panel name "prueba" to its layout so formatearPantalla can load it fresh before
        // every test.
        st.misPaneles = new HashMap();
        st.misPaneles.put("prueba", "pfs/pruebacondiciona");
        st.formatearPantalla("prueba");
    }

    private boolean activo(String c) {
        return st.getBoolean(st.find(c), "enabled");
    }

    private boolean visible(String c) {
        return st.getBoolean(st.find(c), "visible");
    }

    private boolean obligatorio(String c) {
        // A field is required only when its "obligatorio" property is exactly "S".
        return "S".equals(st.getProperty(st.find(c), "obligatorio"));
    }

    @Test
    void documentTypeDecidesTheLetter() {
        DelCondicionaPfs del = new DelCondicionaPfs(st, "ALTA");
        // With type P the letter is cleared, disabled and not required, even though it held X.
        st.rellena("CAM_PFS_TIP_DOC", "P");
        st.rellena("CAM_PFS_LET_DOC", "X");
        del.condicionaCamposIden("CAM_PFS_TIP_DOC");
        assertNull(st.recupera("CAM_PFS_LET_DOC"));
        assertFalse(activo("CAM_PFS_LET_DOC"));
        assertFalse(obligatorio("CAM_PFS_LET_DOC"));

        st.rellena("CAM_PFS_TIP_DOC", "D");
        st.rellena("CAM_PFS_NUM_DOC", "12345678");
        del.condicionaCampos("CAM_PFS_TIP_DOC");
        assertTrue(activo("CAM_PFS_LET_DOC"));
        assertTrue(obligatorio("CAM_PFS_LET_DOC"));
        st.rellena("CAM_PFS_LET_DOC", "z");
        // For 12345678 the check letter is Z (12345678 mod 23 = 14, position 14 of the DNI letter
        // sequence), so the lower-case z is accepted and stored in upper case, while A is
        // rejected.
        assertTrue(del.condicionaCamposIden("CAM_PFS_LET_DOC"));
        assertEquals("Z", st.recupera("CAM_PFS_LET_DOC"));
        st.rellena("CAM_PFS_LET_DOC", "A");
        assertFalse(del.condicionaCamposIden("CAM_PFS_LET_DOC"));

        // a type that cannot be edited does not open its letter
        st.rellena("CAM_PFS_TIP_DOC", "P");
        // Passing through P first closes the letter, so the check at the end shows that type D
        // alone does not reopen it while the type field is disabled.
        del.condicionaCamposIden("CAM_PFS_TIP_DOC");
        st.rellena("CAM_PFS_TIP_DOC", "D");
        st.desactivar("CAM_PFS_TIP_DOC");
        del.condicionaCamposIden("CAM_PFS_TIP_DOC");
        assertFalse(activo("CAM_PFS_LET_DOC"));
    }

    @Test
    void countryOfResidenceChoosesTheAddressBlock() {
        DelCondicionaPfs del = new DelCondicionaPfs(st, "MODIFICACION");
        st.rellena("CAM_PFS_PAI_RES", "250");
        st.rellena("CAM_PFS_PRO_RES", "08");
        // With a code other than 724, the foreign block shows, the province is cleared and no
        // longer required, and the call returns true.
        assertTrue(del.condicionaCampos("CAM_PFS_PAI_RES"));
        assertFalse(visible("pnl0_AGR_PFS_DOM_RES_ESP"));
        assertTrue(visible("pnl0_AGR_PFS_DOM_RES_EXT"));
        assertNull(st.recupera("CAM_PFS_PRO_RES"));
        assertFalse(obligatorio("CAM_PFS_PRO_RES"));
        // The screen stays incomplete until the first foreign address line is filled, so that line
        // is required in this block.
        assertFalse(st.estaCompleto("prueba"));
        st.rellena("CAM_PFS_DOM_RES_EXT_1", "12 rue de la Paix, Paris");
        assertTrue(st.estaCompleto("prueba"));

        st.rellena("CAM_PFS_PAI_RES", "724");
        // Going back to 724 shows the Spanish block, clears the foreign line and makes the street
        // name required.
        del.condicionaCampos("CAM_PFS_PAI_RES");
        assertTrue(visible("pnl0_AGR_PFS_DOM_RES_ESP"));
        assertFalse(visible("pnl0_AGR_PFS_DOM_RES_EXT"));
        assertNull(st.recupera("CAM_PFS_DOM_RES_EXT_1"));
        assertTrue(obligatorio("CAM_PFS_NOM_VIA_RES"));
        assertFalse(st.estaCompleto("prueba"));

        st.rellena("CAM_PFS_PAI_RES", "");
        // An empty country returns false and hides both address blocks.
        assertFalse(del.condicionaCampos("CAM_PFS_PAI_RES"));
        assertFalse(visible("pnl0_AGR_PFS_DOM_RES_ESP") || visible("pnl0_AGR_PFS_DOM_RES_EXT"));
    }

    @Test
    void minorFlagOpensTheGrade() {
        // Built without a mode, the delegate still enables and requires the grade when the flag is
        // S.
        DelCondicionaPfs del = new DelCondicionaPfs(st);
        st.rellena("CAM_PFS_IND_MIN", "S");
        del.condicionaCampos("CAM_PFS_IND_MIN");
        assertTrue(activo("CAM_PFS_GRA_MIN"));
        assertTrue(obligatorio("CAM_PFS_GRA_MIN"));
        // The grade is filled before the flag turns N, so the null at the end shows that the
        // delegate clears it.
        st.rellena("CAM_PFS_GRA_MIN", "1");
        st.rellena("CAM_PFS_IND_MIN", "N");
        del.condicionaCampos("CAM_PFS_IND_MIN");
        assertFalse(activo("CAM_PFS_GRA_MIN"));
        assertFalse(obligatorio("CAM_PFS_GRA_MIN"));
        assertNull(st.recupera("CAM_PFS_GRA_MIN"));
    }

    @Test
    void readOnlyModesOnlyShowOrHide() {
        // In CONSULTA, values survive and nothing becomes required; only visibility follows the
        // flag and the country.
        DelCondicionaPfs del = new DelCondicionaPfs(st, "CONSULTA");
        st.rellena("CAM_PFS_GRA_MIN", "1");
        st.rellena("CAM_PFS_IND_MIN", "N");
        st.rellena("CAM_PFS_PAI_RES", "724");
        st.rellena("CAM_PFS_DOM_RES_EXT_1", "antiguo");
        del.condicionaCampos("CAM_PFS_IND_MIN");
        del.condicionaCampos("CAM_PFS_PAI_RES");
        assertFalse(visible("CAM_PFS_GRA_MIN"));
        assertFalse(visible("pnl0_AGR_PFS_DOM_RES_EXT"));
        assertEquals("1", st.recupera("CAM_PFS_GRA_MIN"));
        assertEquals("antiguo", st.recupera("CAM_PFS_DOM_RES_EXT_1"));
        assertFalse(obligatorio("CAM_PFS_NOM_VIA_RES"));
        st.rellena("CAM_PFS_IND_MIN", "S");
        del.condicionaCampos("CAM_PFS_IND_MIN");
        assertTrue(visible("CAM_PFS_GRA_MIN"));
    }
}
