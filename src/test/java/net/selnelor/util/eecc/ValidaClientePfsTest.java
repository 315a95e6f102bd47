/*
 * Unit tests of the static checks in ValidaClientePfs, run on InfoPfs maps built from field and
 * value pairs. Each check returns whether the data passed. It records errors in the given
 * InfoProceso as a map from code to field, and warnings in a separate map. A new ip() for each
 * check keeps the recorded messages apart.
 */
package net.selnelor.util.eecc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.obj.InfoProceso;

class ValidaClientePfsTest {

    /**
     * Takes fields and values in alternate order. An odd count makes the last read go past the end
     * of the array.
     */
    private static InfoPfs pfs(String... camposValores) {
        InfoPfs pfs = new InfoPfs();
        for (int i = 0; i < camposValores.length; i += 2) {
            pfs.put(camposValores[i], camposValores[i + 1]);
        }
        return pfs;
    }

    /**
     * A valid base person. The later pairs overwrite its fields through putAll, so each test
     * varies only what it names.
     */
    private static InfoPfs persona(String... otros) {
        InfoPfs p = pfs("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "12345678", "CAM_PFS_LET_DOC", "Z",
                "CAM_PFS_NOM", "MARIA", "CAM_PFS_APE_1", "GARCIA", "CAM_PFS_APE_2", "LOPEZ");
        p.putAll(pfs(otros));
        return p;
    }

    /**
     * The server date is the reference for date checks: a birth date equal to it passes, and the
     * next day fails with ERPFS0144.
     */
    private static InfoProceso ip() {
        InfoProceso ip = new InfoProceso("PFS", "ALTA", "", "ALTA_Y_DUPLICIDADES", null);
        ip.setFechaServidor("01/06/2024 10:00:00");
        return ip;
    }

    @Test
    void documentLetterIsCheckedAndTheWrongFieldNamed() {
        // The check letter passes in lowercase, and so does a lowercase NIE prefix, while a
        // passport needs no letter. A wrong letter is reported on CAM_PFS_LET_DOC, but an invalid
        // NIE prefix is reported on CAM_PFS_NUM_DOC.
        assertTrue(ValidaClientePfs.validaIdPfs(ip(), pfs("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "12345678",
                "CAM_PFS_LET_DOC", "z")));
        assertTrue(ValidaClientePfs.validaIdPfs(ip(), pfs("CAM_PFS_TIP_DOC", "E", "CAM_PFS_NUM_DOC", "x1234567",
                "CAM_PFS_LET_DOC", "L")));
        assertTrue(ValidaClientePfs.validaIdPfs(ip(), pfs("CAM_PFS_TIP_DOC", "P", "CAM_PFS_NUM_DOC", "AB123456")));

        InfoProceso ip = ip();
        assertFalse(ValidaClientePfs.validaIdPfs(ip, pfs("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "12345678",
                "CAM_PFS_LET_DOC", "A")));
        assertEquals(Map.of("ERPFS0023", "CAM_PFS_LET_DOC"), ip.getMapaMsgErrores());
        ip = ip();
        assertFalse(ValidaClientePfs.validaIdPfs(ip, pfs("CAM_PFS_TIP_DOC", "E", "CAM_PFS_NUM_DOC", "A1234567",
                "CAM_PFS_LET_DOC", "L")));
        assertEquals(Map.of("ERPFS0023", "CAM_PFS_NUM_DOC"), ip.getMapaMsgErrores());
    }

    @Test
    void missingFieldsAreErrorsOnTheFirstOneMissing() {
        InfoProceso ip = ip();
        // A missing field gives ERPFS0143 on the first field missing. With a blank name and a null
        // first surname, only CAM_PFS_NOM is recorded.
        assertFalse(ValidaClientePfs.validaIdPfs(ip, pfs("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "12345678")));
        assertEquals(Map.of("ERPFS0143", "CAM_PFS_LET_DOC"), ip.getMapaMsgErrores());

        ip = ip();
        InfoPfs sinNombre = persona("CAM_PFS_NOM", " ", "CAM_PFS_APE_1", null);
        assertFalse(ValidaClientePfs.validaPfs(ip, sinNombre, new InfoPfs(), null));
        assertEquals(Map.of("ERPFS0143", "CAM_PFS_NOM"), ip.getMapaMsgErrores());

        ip = ip();
        // validaConsultaIpfsAntic also requires CAM_DATA_CONSULTA, which the base person lacks.
        assertFalse(ValidaClientePfs.validaConsultaIpfsAntic(ip, persona()));
        assertEquals(Map.of("ERPFS0143", "CAM_DATA_CONSULTA"), ip.getMapaMsgErrores());
    }

    @Test
    void personFieldsMustBeWellFormed() {
        assertTrue(ValidaClientePfs.validaPfs(ip(), persona("CAM_PFS_FEC_NAC", "01/06/2024", "CAM_PFS_COR_ELE",
                "maria.garcia@example.com", "CAM_PFS_TLF_CON_2", "600111222", "CAM_PFS_SSO_PRO", "28",
                "CAM_PFS_SSO_NUM", "12345678", "CAM_PFS_SSO_DIG", "40"), new InfoPfs(), null));

        InfoProceso ip = ip();
        // A single call collects one error for each bad field, four in all, instead of stopping at
        // the first. The Social Security check digit 41 is rejected where 40 passed.
        assertFalse(ValidaClientePfs.validaPfs(ip, persona("CAM_PFS_FEC_NAC", "02/06/2024", "CAM_PFS_COR_ELE",
                "maria.example.com", "CAM_PFS_TLF_CON_3", "600 11 12", "CAM_PFS_SSO_PRO", "28", "CAM_PFS_SSO_NUM",
                "12345678", "CAM_PFS_SSO_DIG", "41"), new InfoPfs(), null));
        assertEquals(Map.of("ERPFS0144", "CAM_PFS_FEC_NAC", "ERPFS0145", "CAM_PFS_COR_ELE", "ERPFS0146",
                "CAM_PFS_TLF_CON_3", "ERPFS0147", "CAM_PFS_SSO_NUM"), ip.getMapaMsgErrores());

        ip = ip();
        // An impossible date such as 31 February fails just like a future one.
        assertFalse(ValidaClientePfs.validaPfs(ip, persona("CAM_PFS_FEC_NAC", "31/02/1990"), new InfoPfs(), null));
        assertTrue(ip.getMapaMsgErrores().contieneError("CAM_PFS_FEC_NAC", "ERPFS0144"));
    }

    @Test
    void withADemandTheNewIdentifierMustBeADniOrNie() {
        InfoPfs pasaporte = pfs("CAM_PFS_TIP_DOC", "P", "CAM_PFS_NUM_DOC", "AB123456");
        // Without a demand (null) a passport is accepted as a new identifier. With an InfoDem it
        // fails with ERPFS0148 on the document type.
        assertTrue(ValidaClientePfs.validaCambioId(ip(), pasaporte, null));
        InfoProceso ip = ip();
        assertFalse(ValidaClientePfs.validaCambioId(ip, pasaporte, new InfoDem()));
        assertTrue(ip.getMapaMsgErrores().contieneError("CAM_PFS_TIP_DOC", "ERPFS0148"));

        // With a demand, a passport passes validaPfs when the third argument already holds the
        // same passport, and fails when it holds the base person's DNI.
        InfoPfs conPasaporte = persona("CAM_PFS_TIP_DOC", "P", "CAM_PFS_NUM_DOC", "AB123456", "CAM_PFS_LET_DOC", null);
        assertTrue(ValidaClientePfs.validaPfs(ip(), conPasaporte, conPasaporte, new InfoDem()));
        assertFalse(ValidaClientePfs.validaPfs(ip(), conPasaporte, persona(), new InfoDem()));
    }

    @Test
    void warnsOfAnEmptySecondSurnameAndANewFeltName() {
        // Warnings do not fail the check: an empty second surname gives ARPFS0000, and a felt name
        // gives ARPFS0015 when the third argument lacks it.
        InfoProceso ip = ip();
        assertTrue(ValidaClientePfs.validaPfs(ip, persona("CAM_PFS_APE_2", "", "CAM_PFS_NOM_SEN", "ALEX"),
                new InfoPfs(), null));
        assertEquals(Map.of("ARPFS0000", "CAM_PFS_APE_2", "ARPFS0015", "CAM_PFS_NOM_SEN"),
                ip.getMapaMsgAdvertencias());

        // When the third argument already has the same felt name and the second surname is filled,
        // no warning is recorded.
        ip = ip();
        assertTrue(ValidaClientePfs.validaPfs(ip, persona("CAM_PFS_NOM_SEN", "ALEX"),
                persona("CAM_PFS_NOM_SEN", "ALEX"), null));
        assertTrue(ip.getMapaMsgAdvertencias().isEmpty());
    }
}
