/*
 * Unit tests of the static helpers in UtilesPfs: document checks against a value-table stub,
 * process-name tests, and whether a validation date must be cleared.
 */
package net.util.eecc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.interfaces.InterfaceTV;

class UtilesPfsTest {

    /**
     * The stub knows only the types whose code is contained in "DEP", so D, E and P get a text
     * while Q gets the default.
     */
    private final InterfaceTV tv = (tabla, codigo, defecto) -> "DEP".contains(codigo) ? "tipo " + codigo : defecto;

    @Test
    void documentsNeedAKnownTypeAndTheirCheckLetter() {
        // A DNI needs eight digits and its letter, which passes in either case, and a blank number
        // fails.
        assertTrue(UtilesPfs.validaIdPfs(tv, "D", "12345678", "z"));
        assertFalse(UtilesPfs.validaIdPfs(tv, "D", "12345678", "A"));
        assertFalse(UtilesPfs.validaIdPfs(tv, "D", "1234567", "Z"));
        assertTrue(UtilesPfs.validaIdPfs(tv, "E", "X1234567", "L"));
        assertFalse(UtilesPfs.validaIdPfs(tv, "E", "X1234567", "Z"));
        assertTrue(UtilesPfs.validaIdPfs(tv, "P", "AB123456", null));
        assertFalse(UtilesPfs.validaIdPfs(tv, "Q", "AB123456", null));
        assertFalse(UtilesPfs.validaIdPfs(tv, "P", " ", null));
    }

    @Test
    void processesAndValidationDates() {
        assertTrue(UtilesPfs.isAltaPfs("ALTA_RESTRICTIVA_PFS"));
        assertFalse(UtilesPfs.isAltaPfs("MODIFICACION"));
        assertTrue(UtilesPfs.isProcesoRestrictivo("MODIFICACION_RESTRICTIVA_PFS"));
        assertFalse(UtilesPfs.isProcesoRestrictivo(null));
        // E-mails that differ only in case and a trailing space keep the validation date, while a
        // phone that had no previous value clears it.
        assertFalse(UtilesPfs.borraFechaValEmail("a@b.es ", "A@B.ES"));
        assertTrue(UtilesPfs.borraFechaValSMS("600000000", null));
    }
}
