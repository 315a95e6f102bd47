/*
 * Exercises the two report applets. One prints a person's record found by document. The other
 * lists persons by surname, either straight from this register or through a queue of SEPE queries
 * that the list screen refreshes, prints and deletes. Before each test the report folder is set to
 * a fresh temp directory and the managing entity is set; both properties are cleared afterwards. A
 * report is checked by finding the single PDF named after its template, extracting its text with
 * PDFBox and searching it for expected lines. informe deletes the file it read, so a later call
 * for the same template sees only a report produced after it.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 24 and 25: the report of a person by identifier, and the list of persons by name and
 * surnames, here or through SEPE's queue. Seed: JORGE NAVARRO (D 66778899 D, full record), IOANA
 * (NIE Z7654321 H, restricted work permit 01), OSCAR (D 58203147 Z, demand in state N), LUIS (D
 * 11223344 B, only in SEPE); GARCIA here: MARIA and ANTONIO; SANCHEZ in SEPE: LUIS and ROSA.
 */
class InformesPfsTest extends PruebaJob {

    /**
     * JUnit injects a new directory for each test method, so reports never carry over between
     * tests.
     */
    @TempDir
    Path informes;

    @BeforeEach
    void carpetaDeInformes() {
        System.setProperty("sicas.informes.dir", informes.toString());
        // The value 09 shows up in the managing-entity line checked in the first report.
        System.setProperty("sicas.usuario.entidadGestora", "09");
    }

    @AfterEach
    void sinAjustes() {
        System.clearProperty("sicas.informes.dir");
        System.clearProperty("sicas.usuario.entidadGestora");
    }

    /** The text of the report of that template (null when none), which is then removed. */
    private String informe(String plantilla) throws Exception {
        // Matches template-<anything>.pdf. listFiles returns null when the folder cannot be
        // listed, which the next check treats as no report.
        File[] f = informes.toFile().listFiles((d, n) -> n.startsWith(plantilla + "-") && n.endsWith(".pdf"));
        if (f == null || f.length == 0) {
            return null;
        }
        // More than one match fails the test, so each report must be read before another report of
        // the same template is produced.
        assertEquals(1, f.length);
        try (PDDocument doc = Loader.loadPDF(f[0])) {
            return new PDFTextStripper().getText(doc);
        } finally {
            // Deleted in finally, even when loading or extraction throws, so the next lookup for
            // this template starts from an empty match.
            f[0].delete();
        }
    }

    private static String etiqueta(SiThinlet a, String nombre) {
        // The labels come from the pfsinfonomape panel, including the labels of the messages the
        // queue buttons show.
        return a.getEtiquetaPanel("pfsinfonomape", nombre);
    }

    private static void documento(SiThinlet a, String tipo, String num, String letra) {
        escribe(a, "CAM_PFS_TIP_DOC", tipo);
        escribe(a, "CAM_PFS_NUM_DOC", num);
        escribe(a, "CAM_PFS_LET_DOC", letra);
    }

    @Test
    void informeDeUnaPersonaGuardada() throws Exception {
        ClInformePorIdPfs a = abrir(ClInformePorIdPfs.class, "INFORME_POR_ID");
        assertNotNull(a.find("pfsinfoiden"));
        // The identifier screen opens with reference system 3 selected.
        assertEquals("3", a.recupera("CAM_PFS_SIS_REF"));
        escribe(a, "CAM_PFS_NUM_DOC", "66778899");
        // The dialog computes the check letter from the typed number into CAM_PFS_LET_DOC_CALC; it
        // is closed before accepting.
        a.mostrarDialogoCalculoIdPfs();
        assertEquals("D", a.recupera("CAM_PFS_LET_DOC_CALC"));
        a.cierraDialogoPfs("dlgcalciden");
        a.aceptarIdenPfs();
        String pdf = informe("informe_pfs");
        assertNotNull(pdf, "no report");
        // Each string must appear exactly in the extracted text; a failure message names the
        // missing string and shows the whole text.
        for (String s : new String[] {"pfs/informe_pfs", "ENTIDAD_GESTORA: 09 - Servicio Público de Empleo de Cataluña",
            "OCULTAR_DATOS_PROPIOS: false", "CAM_PFS_NOM: JORGE", "CAM_PFS_APE_1: NAVARRO", "CAM_PFS_EST_CIV: Casado/a",
            "CAM_PFS_FEC_NAC: 04/05/1978", "MALLORCA", "jorge.navarro@example.com", "Dos hijos menores"}) {
            assertTrue(pdf.contains(s), s + " not in\n" + pdf);
        }
    }

    @Test
    void sinDocumentoDesconocidoODemandaPendienteNoHayInforme() throws Exception {
        ClInformePorIdPfs a = abrir(ClInformePorIdPfs.class, "INFORME_POR_ID");
        // Accepting with nothing typed.
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0143"), mensajes(a));
        documento(a, "D", "12345678", "A");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0023"), mensajes(a));
        // LUIS is only in SEPE: not in this register's system
        documento(a, "D", "11223344", "B");
        // With reference system 2 this document gives the not-found code.
        escribe(a, "CAM_PFS_SIS_REF", "2");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        documento(a, "D", "58203147", "Z");
        a.aceptarIdenPfs();
        assertEquals(List.of("IRPFS0002"), mensajes(a));
        // None of the four failed accepts wrote a report.
        assertNull(informe("informe_pfs"));
    }

    @Test
    void permisoRestringidoYPersonaDelSepe() throws Exception {
        ClInformePorIdPfs a = abrir(ClInformePorIdPfs.class, "INFORME_POR_ID");
        // Document type E with a NIE number and letter.
        documento(a, "E", "Z7654321", "H");
        a.aceptarIdenPfs();
        String pdf = informe("informe_pfs");
        // work permit 01 is restricted (TIPPRMTRA-RESTRIC: S)
        // columns: ..._FEC_CAD_AUT_ADM | _FEC_PRE_REN | _FEC_SOL_REN | _IND_RES | _OCU | _SEC | _TIP_AUT_ADM
        assertTrue(pdf.contains("31/12/2026 |  |  | S |  |  | 01"), pdf);
        // Reference system is still the default 3, and this document does get a report, unlike
        // with system 2 in the previous test.
        documento(a, "D", "11223344", "B");
        a.aceptarIdenPfs();
        // The first report was deleted by informe, so this one is the only match.
        pdf = informe("informe_pfs");
        assertTrue(pdf.contains("CAM_PFS_NOM: LUIS"), pdf);
    }

    @Test
    void informePorApellidoListaLasPersonasDeAqui() throws Exception {
        ClInformePorNomApePfs a = abrir(ClInformePorNomApePfs.class, "INFORME_POR_NOM_APE");
        assertNotNull(a.find("pfsinfonomape"));
        // This applet starts with reference system 2, not 3.
        assertEquals("2", a.recupera("CAM_PFS_SIS_REF"));
        a.aceptarIdenPfs();
        // Accepting with no surname lists the missing mandatory field in the popup.
        assertEquals("Debe informar los campos obligatorios:\nPrimer apellido", emergente(a));
        // Typed in lower case with an accent, yet the report below lists the persons seeded under
        // GARCIA.
        escribe(a, "CAM_PFS_APE_1", "garcía");
        a.aceptarIdenPfs();
        String pdf = informe("PersonaFisicaPorNombreApellidoPpal");
        assertNotNull(pdf, "no report");
        // Table rows appear in the text with their cells joined by " | ".
        for (String s : new String[] {"TXT_ORI_DAT: SEPE-a", "TXT_AGR_PFS_AUT", "MARIA | 12345678 | España", "ANTONIO",
            "15/03/1980", "Terrassa", "maria.garcia@example.com"}) {
            assertTrue(pdf.contains(s), s + " not in\n" + pdf);
        }
        // sex filters here: no GARCIA woman with ANTONIO's number
        escribe(a, "CAM_PFS_SEX", "2");
        escribe(a, "CAM_PFS_SSO_PRO", "08");
        escribe(a, "CAM_PFS_SSO_NUM", "11223344");
        escribe(a, "CAM_PFS_SSO_DIG", "55");
        a.aceptarIdenPfs();
        // No match gives the not-found code and writes no report file.
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        assertNull(informe("PersonaFisicaPorNombreApellidoPpal"));
    }

    @Test
    void consultaAlSepeEncoladaListadaImpresaYBorrada() throws Exception {
        // Queued queries live in the shared store, so the list is emptied first, and index 0 is
        // then this test's query.
        almacen().consultasSepe().clear();
        ClInformePorNomApePfs a = abrir(ClInformePorNomApePfs.class, "INFORME_POR_NOM_APE");
        escribe(a, "CAM_PFS_APE_1", "SANCHEZ");
        escribe(a, "CAM_PFS_SEX", "1");
        escribe(a, "CAM_PFS_SIS_REF", "1");
        // Running CAinfnomape after choosing system 1 clears the sex field and disables the
        // social-security number, as asserted next.
        a.CAinfnomape();
        assertNull(a.recupera("CAM_PFS_SEX"));
        assertFalse(a.getBoolean(a.find("CAM_PFS_SSO_NUM"), "enabled"));
        a.aceptarIdenPfs();
        // With system 1 the accept queues the query instead of printing, and the popup asks the
        // user to wait.
        assertEquals(etiqueta(a, "MENSAJE_ESPERA_SEPEE"), emergente(a));
        // The queued row holds state 0, the surname and the process name.
        HashMap<String, Object> q = almacen().consultasSepe().get(0);
        assertEquals(List.of("0", "SANCHEZ", "INFORME_POR_NOM_APE"),
                List.of(q.get("CAM_EST_LLI"), q.get("CAM_PFS_APE_1_LLI"), q.get("PROCESO")));

        // Refreshing moves the query from state 0 to 1 and shows the consult button; the last test
        // shows it staying at 0 when pfs.servidor.sepe is false.
        a.refrescarLliConsSepeE();
        assertEquals(List.of("1"), columna(a, "INFO_CONS", "CAM_EST_LLI"));
        assertTrue(a.getBoolean(a.find("btn0_CONSULTAR_LLI"), "visible"));
        a.consultarLliConsSepeE();
        // Consulting with no row selected gives the IRDEM0096 text from the error tables and no
        // report.
        assertEquals(a.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""), emergente(a));
        // Selects the first row through its selected property, as a click would.
        a.setBoolean(a.getItems(a.find("INFO_CONS"))[0], "selected", true);
        a.consultarLliConsSepeE();
        String pdf = informe("PersonaFisicaPorNombreApellidoPpal");
        assertNotNull(pdf, "no report");
        assertTrue(pdf.contains("TXT_ORI_DAT: SEPE-e") && pdf.contains("ROSA") && pdf.contains("LUIS"), pdf);
        assertTrue(pdf.contains("30/09/1985"), pdf);

        // Deleting removes the query from the store; with none left, the table empties and the
        // no-queries label pops up.
        a.borrarLliConsSepeE();
        assertTrue(almacen().consultasSepe().isEmpty());
        assertEquals(etiqueta(a, "MENSAJE_SIN_CONSULTAS_SEPEE"), emergente(a));
        assertTrue(columna(a, "INFO_CONS", "CAM_TRA_ID_LLI").isEmpty());
    }

    @Test
    void ambosSistemasSinNadieAquiVaAlSepeYPendienteNoSeImprime() throws Exception {
        almacen().consultasSepe().clear();
        ClInformePorNomApePfs a = abrir(ClInformePorNomApePfs.class, "INFORME_POR_NOM_APE");
        // With an empty queue, refresh shows the no-queries label.
        a.refrescarLliConsSepeE();
        assertEquals(etiqueta(a, "MENSAJE_SIN_CONSULTAS_SEPEE"), emergente(a));
        escribe(a, "CAM_PFS_APE_1", "SANCHEZ");
        escribe(a, "CAM_PFS_SIS_REF", "3");
        a.aceptarIdenPfs();
        assertEquals(etiqueta(a, "MENSAJE_ESPERA_SEPEE"), emergente(a));
        // With this property false the refresh leaves the query in state 0. It is cleared in
        // finally, so later tests get the default.
        System.setProperty("pfs.servidor.sepe", "false");
        try {
            a.refrescarLliConsSepeE();
        } finally {
            System.clearProperty("pfs.servidor.sepe");
        }
        assertEquals(List.of("0"), columna(a, "INFO_CONS", "CAM_EST_LLI"));
        a.setBoolean(a.getItems(a.find("INFO_CONS"))[0], "selected", true);
        a.consultarLliConsSepeE();
        // A pending query can be neither printed nor deleted. Both attempts give the pending
        // label, and the query stays in the store.
        assertEquals(etiqueta(a, "MENSAJE_ESTADO_PENDIENTE_SEPEE"), emergente(a));
        a.borrarLliConsSepeE();
        assertEquals(etiqueta(a, "MENSAJE_ESTADO_PENDIENTE_SEPEE"), emergente(a));
        assertEquals(1, almacen().consultasSepe().size());
        assertNull(informe("PersonaFisicaPorNombreApellidoPpal"));
    }
}
