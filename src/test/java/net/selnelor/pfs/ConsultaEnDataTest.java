/*
 * Drives four date-based query screens through their action methods, typing into named fields with
 * escribe and reading results back with texto, recupera, columna and mensajes. Each test opens a
 * screen with abrir, fills the identification and calls the accept action. It then checks either
 * the result fields or the message codes, and often goes back to query again with another date,
 * showing that the answer depends on the date. HOY is shared by the tests that leave a date empty
 * and expect today's date to be filled in. The one test that sets the pfs.servidor.sepe system
 * property clears it in finally, so it cannot reach later tests.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 16 to 19: a person at a date. Seed: KARIM BENALI SERRA (D 47382916 H) had the passport
 * PA987654, the NIE X3141592E from 12/03/2012 and the DNI from 20/06/2019; confidential from
 * 15/09/2016 to 01/02/2021; special conditions 06 (2013-2017), 04 (2016-2021) and 05 (from 2021,
 * communicated to SEPE).
 */
class ConsultaEnDataTest extends PruebaJob {

    /**
     * Formatted in the dd/MM/yyyy form the date fields display, so assertions on defaulted dates
     * can compare text directly.
     */
    private static final String HOY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    /** Types the document; picking the type runs the combo's action condicionaCamposIdenPfs. */
    private static void identifica(SiThinlet a, String tipo, String num, String letra) {
        // The type is written before the combo action runs, and number and letter only after it,
        // so whatever that action does to those two fields happens before they are filled.
        escribe(a, "CAM_PFS_TIP_DOC", tipo);
        try {
            // Reflection is used because the screen is only known as SiThinlet here; getMethod
            // finds only public methods, so every screen passed in must expose a public
            // condicionaCamposIdenPfs taking the field name as a String.
            a.getClass().getMethod("condicionaCamposIdenPfs", String.class).invoke(a, "CAM_PFS_TIP_DOC");
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException also covers an exception thrown inside the action
            // itself, so both a missing method and a failing action stop the test at once.
            throw new IllegalStateException(e);
        }
        escribe(a, "CAM_PFS_NUM_DOC", num);
        // For a passport the letter is passed as null, which matches identifiers that end in a
        // bare dash such as P-PA987654-.
        escribe(a, "CAM_PFS_LET_DOC", letra);
    }

    @Test
    void identificadorActualEnDosFechasYHoy() throws Exception {
        ClConsIdActualDesdeData a = abrir(ClConsIdActualDesdeData.class, "PFS_IPF_ACTUAL_EN_DATA");
        // The screen opens with type D chosen, so queries with another type depend on identifica
        // changing it.
        assertEquals("D", a.recupera("CAM_PFS_TIP_DOC"));
        identifica(a, "P", "PA987654", null);
        escribe(a, "CAM_DATA_IPF_DESDE", "01/01/2015");
        a.aceptarIdenPfs();
        // On 01/01/2015 the NIE (from 12/03/2012) was held but the DNI (from 20/06/2019) was not
        // yet, so the typed passport resolves to the NIE.
        assertEquals("P-PA987654-", texto(a, "CAM_PFS_NIF_OLD"));
        assertEquals("E-X3141592-E", texto(a, "CAM_PFS_NIF_NEW"));
        assertEquals("BENALI SERRA, KARIM", texto(a, "CAM_PFS_NOM"));
        assertEquals("04/08/1982", texto(a, "CAM_PFS_FEC_NAC"));
        // Called between queries, before the document is typed again.
        a.aceptarConsultaPfs();
        identifica(a, "P", "PA987654", null);
        escribe(a, "CAM_DATA_IPF_DESDE", "01/01/2020");
        a.aceptarIdenPfs();
        // By 01/01/2020 the DNI had replaced the NIE, so the same passport now resolves to the
        // DNI.
        assertEquals("D-47382916-H", texto(a, "CAM_PFS_NIF_NEW"));
        a.aceptarConsultaPfs();
        // no date: today
        identifica(a, "E", "X3141592", "E");
        a.aceptarIdenPfs();
        // The default date is after the DNI's start, so the old NIE resolves to the DNI, as in the
        // 2020 query.
        assertEquals(HOY, texto(a, "CAM_DATA_IPF_DESDE"));
        assertEquals("D-47382916-H", texto(a, "CAM_PFS_NIF_NEW"));
    }

    @Test
    void identificadorActualErrores() throws Exception {
        ClConsIdActualDesdeData a = abrir(ClConsIdActualDesdeData.class, "PFS_IPF_ACTUAL_EN_DATA");
        a.aceptarIdenPfs();
        // With nothing typed the client-side required-field check stops the query, and its text
        // names the document number.
        assertTrue(texto(a, "txt_mensaje").contains("Número de documento"));
        // the DNI was not his before 2019; an unknown document; a wrong letter (checked before sending)
        for (String[] caso : new String[][] {{"47382916", "H", "ERPFS0171"}, {"11111111", "H", "ERPFS0048"},
            {"47382916", "A", "ERPFS0023"}}) {
            identifica(a, "D", caso[0], caso[1]);
            escribe(a, "CAM_DATA_IPF_DESDE", "01/01/2015");
            a.aceptarIdenPfs();
            // Each case yields exactly one code and leaves the identification panel open, so the
            // loop reuses the screen without navigating back.
            assertEquals(List.of(caso[2]), mensajes(a));
            assertNotNull(a.find("pfsConsIdDataIden"));
        }
    }

    @Test
    void indicadoresEnDosFechas() throws Exception {
        ClConsIndicadorsHistEnData a = abrir(ClConsIndicadorsHistEnData.class, "CONSULTA_INDI_HIST_EN_DATA");
        // The letter is typed in lower case and still matches the stored H.
        identifica(a, "D", "47382916", "h");
        escribe(a, "CAM_DATA_CONSULTA", "01/01/2017");
        a.aceptar();
        assertNotNull(a.find("pfsconsindihistdet"));
        assertEquals("KARIM", texto(a, "CAM_PFS_NOM"));
        assertEquals("15/09/2016", texto(a, "CAM_PFS_AUD_FEC"));
        // On 01/01/2017 the person is inside the confidential period that began 15/09/2016, so the
        // flag is S with that start date.
        assertEquals("S", a.recupera("CAM_PFS_IND_CONF"));
        assertEquals("15/09/2016", texto(a, "CAM_PFS_FEC_IND_CONF"));
        assertEquals("S", a.recupera("CAM_PFS_IND_RES"));
        assertEquals("N", a.recupera("CAM_PFS_IND_MIN"));
        a.tornar();
        // The date is not typed again; after accepting, the field holds today's date.
        identifica(a, "D", "47382916", "H");
        a.aceptar();
        assertEquals(HOY, texto(a, "CAM_DATA_CONSULTA"));
        // Today is after the confidential period ended on 01/02/2021, so the flag is N with no
        // date, and the audit date moves to that end.
        assertEquals("01/02/2021", texto(a, "CAM_PFS_AUD_FEC"));
        assertEquals("N", a.recupera("CAM_PFS_IND_CONF"));
        assertNull(a.recupera("CAM_PFS_FEC_IND_CONF"));
        assertEquals("S", a.recupera("CAM_PFS_IND_MIN"));
        assertEquals("N", a.recupera("CAM_PFS_IND_RES"));
    }

    @Test
    void indicadoresErroresNoPasanAlDetalle() throws Exception {
        ClConsIndicadorsHistEnData a = abrir(ClConsIndicadorsHistEnData.class, "CONSULTA_INDI_HIST_EN_DATA");
        // before any indicator, an old document of the person; a date that is not one
        for (String[] caso : new String[][] {{"01/01/2010", "ERPFS0172"}, {"31/02/2017", "ERPFS0144"}}) {
            identifica(a, "E", "X3141592", "E");
            escribe(a, "CAM_DATA_CONSULTA", caso[0]);
            a.aceptar();
            // Both errors leave one code and keep the query panel pfsconsindihist instead of
            // moving to the detail panel.
            assertEquals(List.of(caso[1]), mensajes(a));
            assertNotNull(a.find("pfsconsindihist"));
        }
    }

    @Test
    void condicionEspecialEnDosFechas() throws Exception {
        ClConsultarPfsCondicioEspecialData a = abrir(ClConsultarPfsCondicioEspecialData.class, "CONS_COND_ESP_DATA");
        // Condition 04 ran from 15/09/2016 to 01/02/2021, so the 2018 date answers S and the 2022
        // date answers N, while the history table lists the same single 04 row in both.
        for (String[] caso : new String[][] {{"01/01/2018", "S"}, {"01/01/2022", "N"}}) {
            identifica(a, "D", "47382916", "H");
            escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU", "04");
            escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_DATA", caso[0]);
            a.accionAceptarIden();
            assertTrue(a.getBoolean(a.find("TAB_CONS_COND_ESP_DATA"), "visible"));
            assertEquals(caso[1], a.recupera("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_INDICADOR_SI_NO"));
            assertEquals(List.of("04"), columna(a, "tabla_RES_COND_ESP", "CAM_PFS_COD_COL_PRO"));
            assertEquals(List.of("15/09/2016 10:00:00"), columna(a, "tabla_RES_COND_ESP", "CAM_PFS_FEC_REAL_COL_PRO"));
            assertEquals(List.of("01/02/2021 10:00:00"), columna(a, "tabla_RES_COND_ESP", "CAM_PFS_FEC_FIN_COL_PRO"));
            // The query date is kept unchanged on the result.
            assertEquals(caso[0], texto(a, "CAM_PFS_CONS_COND_ESP_DATA_DATA"));
            // Closes the result before the next case types its identification.
            a.accionAceptar();
        }
        // ANA's current condition 01, from 01/02/2023
        identifica(a, "E", "Y1234567", "X");
        escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU", "01");
        // The day before that condition starts, so the answer is still N; this checks the start
        // bound.
        escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_DATA", "31/01/2023");
        a.accionAceptarIden();
        assertEquals("N", a.recupera("CAMPO_PF_CONDICIO_ESPECIAL_DATA_RESULTAT_INDICADOR_SI_NO"));
    }

    @Test
    void condicionEspecialSinFechaOPersona() throws Exception {
        ClConsultarPfsCondicioEspecialData a = abrir(ClConsultarPfsCondicioEspecialData.class, "CONS_COND_ESP_DATA");
        identifica(a, "D", "47382916", "H");
        escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_COLLECTIU", "04");
        a.accionAceptarIden();
        // With the date left empty the required-field check stops the query, and its text names
        // the date field.
        assertTrue(texto(a, "txt_mensaje").contains("Fecha"));
        // The collective 04 typed above is still in place, so the unknown document is the only
        // cause of ERPFS0048.
        identifica(a, "D", "11111111", "H");
        escribe(a, "CAM_PFS_CONS_COND_ESP_DATA_DATA", "01/01/2018");
        a.accionAceptarIden();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        assertNotNull(a.find("pfscondespdataiden"));
    }

    /** Picks histories and destination on pfshistiden, as the checks' actions do. */
    private static void criterios(ClHistorialsProtegits a, String ini, String destino) {
        identifica(a, "D", "47382916", "H");
        // activaCheck only ticks the box, so the check's visibility action is called by hand right
        // after, as a click would run it.
        a.activaCheck("CAM_PFS_SEL_HIST_COND_ESPE");
        a.canviarVisibilitatPanel();
        a.activaCheck("CAM_PFS_SEL_HIST_CONFIDEN");
        escribe(a, "CAM_PFS_SEL_HIST_INI", ini);
        a.activaCheck("CAM_PFS_SEL_HIST_DESTI_" + destino);
        // Ticking CA disables SEPE and ticking SEPE disables CA; the last argument is COLPRO for
        // CA and COLPRO-SEPE for SEPE.
        a.deshabilitaCheck("CAM_PFS_SEL_HIST_DESTI_" + ("CA".equals(destino) ? "SEPE" : "CA"),
                "CAM_PFS_SEL_HIST_DESTI_" + destino, "CA".equals(destino) ? "COLPRO" : "COLPRO-SEPE");
    }

    @Test
    void historialesProtegidosLocalesEnDosPeriodosYSepe() throws Exception {
        ClHistorialsProtegits a = abrir(ClHistorialsProtegits.class, "CONSULTA_HIST_PROTEGIDA");
        // The end date is filled with today when the screen opens.
        assertEquals(HOY, texto(a, "CAM_PFS_SEL_HIST_FIN"));
        criterios(a, "01/01/2014", "CA");
        escribe(a, "CAM_PFS_SEL_HIST_FIN", "31/12/2016");
        a.aceptarHistorialesIden();
        assertEquals("BENALI", texto(a, "CAM_PFS_APE_1"));
        // From 01/01/2014 to 31/12/2016, conditions 06 (2013-2017) and 04 (2016-2021) overlap the
        // range and 05 (from 2021) does not, giving two rows.
        assertEquals(List.of("06", "04"), columna(a, "AGR_PFS_HIS_COND_ESPE_CA", "CAM_PFS_COD_COL_PRO"));
        assertEquals(List.of("15/09/2016 10:00:00"), columna(a, "AGR_PFS_HIS_CONFIDEN_CA", "CAM_PFS_HIS_COL_FEC_REG_SPE"));
        assertEquals(List.of("01/02/2021 10:00:00"), columna(a, "AGR_PFS_HIS_CONFIDEN_CA", "CAM_PFS_HIS_COL_FEC_FIN"));
        // the ascending check: unticked sorts descending, ticked ascending
        a.desactivaCheck("asc_AGR_PFS_HIS_COND_ESPE_CA");
        a.ordenarTablaCECA();
        // Descending lists 04 before 06, the reverse of the default, so the sort key is not the
        // code in ascending order.
        assertEquals(List.of("04", "06"), columna(a, "AGR_PFS_HIS_COND_ESPE_CA", "CAM_PFS_COD_COL_PRO"));
        a.activaCheck("asc_AGR_PFS_HIS_COND_ESPE_CA");
        a.ordenarTablaCECA();
        assertEquals(List.of("06", "04"), columna(a, "AGR_PFS_HIS_COND_ESPE_CA", "CAM_PFS_COD_COL_PRO"));
        a.acceptarHistorials();
        criterios(a, "01/01/2022", "CA");
        // From 2022 only condition 05 overlaps, and confidentiality, which ended in 2021, gives no
        // row.
        a.aceptarHistorialesIden();
        assertEquals(List.of("05"), columna(a, "AGR_PFS_HIS_COND_ESPE_CA", "CAM_PFS_COD_COL_PRO"));
        assertEquals(List.of(), columna(a, "AGR_PFS_HIS_CONFIDEN_CA", "CAM_PFS_HIS_COL_FEC_REG_SPE"));
        a.acceptarHistorials();
        // SEPE knows only the condition communicated to it
        criterios(a, "01/01/2014", "SEPE");
        a.aceptarHistorialesIden();
        assertEquals(List.of("05"), columna(a, "AGR_PFS_HIS_COND_ESPE_SEPE", "CAM_PFS_COD_COL_PRO"));
        // The SEPE confidentiality table is counted through recuperaTabla and holds one row for
        // the range.
        assertEquals(1, a.recuperaTabla("AGR_PFS_HIS_CONFIDEN_SEPE").size());
    }

    @Test
    void historialesProtegidosValidacionesYPersonaDesconocida() throws Exception {
        ClHistorialsProtegits a = abrir(ClHistorialsProtegits.class, "CONSULTA_HIST_PROTEGIDA");
        a.aceptarHistorialesIden();
        assertTrue(texto(a, "txt_mensaje").contains("Número de documento"));
        // nothing chosen, and the default end date without a start date
        identifica(a, "D", "47382916", "H");
        a.aceptarHistorialesIden();
        // All three validation failures are reported together, in this order, instead of stopping
        // at the first.
        assertEquals(List.of("ERPFS0133", "ERPFS0135", "ERPFS0125"), mensajes(a));
        criterios(a, "01/01/2014", "CA");
        // Only the number is overwritten after criterios, so type D and letter H stay and the
        // unknown document is the only error.
        escribe(a, "CAM_PFS_NUM_DOC", "11111111");
        a.aceptarHistorialesIden();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        assertNotNull(a.find("pfshistiden"));
        // SEPE does not answer (unticking CA enables SEPE again)
        a.desactivaCheck("CAM_PFS_SEL_HIST_DESTI_CA");
        a.deshabilitaCheck("CAM_PFS_SEL_HIST_DESTI_SEPE", "CAM_PFS_SEL_HIST_DESTI_CA", "COLPRO");
        assertTrue(a.getBoolean(a.find("CAM_PFS_SEL_HIST_DESTI_SEPE"), "enabled"));
        criterios(a, "01/01/2014", "SEPE");
        // The property only has to hold during the call below; finally clears it even if the call
        // throws.
        System.setProperty("pfs.servidor.sepe", "false");
        try {
            a.aceptarHistorialesIden();
        } finally {
            System.clearProperty("pfs.servidor.sepe");
        }
        // The unanswered SEPE request yields a single IRPFS code, and the identification panel
        // stays open.
        assertEquals(List.of("IRPFS0006"), mensajes(a));
        assertNotNull(a.find("pfshistiden"));
    }
}
