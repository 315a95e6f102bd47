/*
 * Drives the listing applets. They cover the tutors list (paging, sorting, filtering and export to
 * a spreadsheet), the board of identifier changes over a date range with the groupings that still
 * name the old identifier, and the PGJ discrepancy report and per-person synchronisation. The
 * report folder is one temp directory made once for the whole class and never emptied, so files
 * from earlier tests remain; checks count only the files of one extension. Sorting goes through
 * the applet's public ordenar method, found by reflection and given the table, the column combo
 * and the ascending check box.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 20 to 23: the tutors list, the board of discarded identifiers and the PGJ discrepancies.
 * Seed: more than a page (20) of persons, NURIA FERRER (collective 01 from 05/03/2024) and ANA SOUZA (01
 * from 2023); PEDRO ROMERO's NIE X4455667S became a DNI on 20/06/2018 and grouping 2018000017 still
 * names it; PGJ discrepancies of JORDI VILA (name JORDI JOSEP) and FATIMA OUALI (surname, birth).
 */
class ListadosTest extends PruebaJob {

    /**
     * Today's date as dd/MM/yyyy, computed once when the class loads; the discrepancy report must
     * print it as the system date.
     */
    private static final String HOY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    private static Path informes;

    @BeforeAll
    static void carpetaInformes() throws Exception {
        informes = Files.createTempDirectory("informes");
        // The property stays set after this class ends, and every test here writes to the same
        // folder.
        System.setProperty("sicas.informes.dir", informes.toString());
    }

    private static void ordena(SiThinlet a, String tabla, String combo, String columna, String chk, boolean asc) throws Exception {
        // The combo gets the column name and the check box the direction before ordenar reads
        // them.
        escribe(a, combo, columna);
        a.setBoolean(a.find(chk), "selected", asc);
        // getMethod only finds a public ordenar with three Object parameters; if the applet has
        // none, it throws NoSuchMethodException.
        a.getClass().getMethod("ordenar", Object.class, Object.class, Object.class).invoke(a, a.find(tabla), a.find(combo), a.find(chk));
    }

    private static List<Path> documentos(String sufijo) throws Exception {
        try (var s = Files.list(informes)) {
            // Paths ending with the suffix, sorted by path. The stream is closed because
            // Files.list keeps the folder open.
            return s.filter(p -> p.toString().endsWith(sufijo)).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void listaTutoresPaginaOrdenaFiltraYExporta() throws Exception {
        ClConsultaListaPfsTutors a = abrir(ClConsultaListaPfsTutors.class, "CONSULTA_LLISTA_TUTOR");
        // The expectations are derived from the store's count, so they hold for any seed of more
        // than one page.
        int personas = almacen().personas().size();
        assertTrue(personas > 20);
        assertEquals(personas, a.recuperaTabla("INFO_CONS").size());
        // The table model holds every person, but only 20 rows are shown.
        assertEquals(20, a.getItems(a.find("INFO_CONS")).length);
        // Ceiling division by 20 in integers: 23 persons give (23 + 19) / 20 = 2 pages, 40 give 2
        // and 41 give 3.
        String paginas = " de " + (personas + 19) / 20;
        assertEquals("Página 1" + paginas, texto(a, "lbl_pagina"));
        // Pages are counted from 0 here, so "1" is the second page, which shows what is left after
        // the first 20, up to 20 rows.
        a.paginar(a.find("lbl_pagina"), "1");
        assertEquals(Math.min(20, personas - 20), a.getItems(a.find("INFO_CONS")).length);
        // Descending by name. The label is checked again below to show that sorting goes back to
        // the first page.
        ordena(a, "INFO_CONS", "combo_cons", "CAM_PFS_NOM", "chk_ASC_TUT", false);
        List<Object> nombres = columna(a, "INFO_CONS", "CAM_PFS_NOM");
        List<Object> esperado = new ArrayList<>(nombres);
        // The expected order is the shown names sorted by their string form, then reversed.
        esperado.sort(Comparator.comparing(Object::toString).reversed());
        assertEquals(esperado, nombres);
        assertEquals("Página 1" + paginas, texto(a, "lbl_pagina"));
        // collective 01: by surname, with the start of the condition
        escribe(a, "CAM_TUT_COL_PRO", "01");
        a.cercarTUTcons();
        assertTrue(columna(a, "INFO_CONS", "CAM_PFS_COD_COL_PRO").stream().allMatch("01"::equals));
        List<Object> apellidos = columna(a, "INFO_CONS", "CAM_PFS_APE_1");
        assertTrue(apellidos.indexOf("FERRER") >= 0 && apellidos.indexOf("FERRER") < apellidos.indexOf("SOUZA"));
        // In the table the date carries a time.
        assertEquals("05/03/2024 10:00:00", columna(a, "INFO_CONS", "CAM_PFS_FEC_IND_CONF").get(apellidos.indexOf("FERRER")));
        // Export writes one .xlsx into the shared folder. Its first row is the header of field
        // names, used to find columns by name.
        a.exportarTUTCons();
        List<Path> xlsx = documentos(".xlsx");
        assertEquals(1, xlsx.size());
        try (ReadableWorkbook wb = new ReadableWorkbook(xlsx.get(0).toFile())) {
            List<Row> filas = wb.getFirstSheet().read();
            List<String> cabecera = filas.get(0).stream().map(c -> c.getText()).collect(Collectors.toList());
            Row nuria = filas.stream().filter(r -> "NURIA".equals(r.getCellText(cabecera.indexOf("CAM_PFS_NOM")))).findFirst().get();
            // One header row plus one row per listed person.
            assertEquals(apellidos.size() + 1, filas.size());
            assertEquals("FERRER", nuria.getCellText(cabecera.indexOf("CAM_PFS_APE_1")));
            // In the sheet the same date has no time part.
            assertEquals("05/03/2024", nuria.getCellText(cabecera.indexOf("CAM_PFS_FEC_IND_CONF")));
        }
    }

    @Test
    void listaTutoresSinResultadoYErrorOcultanLaExportacion() throws Exception {
        ClConsultaListaPfsTutors a = abrir(ClConsultaListaPfsTutors.class, "CONSULTA_LLISTA_TUTOR");
        escribe(a, "CAM_TUT_APE_1", "zz");
        a.cercarTUTcons();
        assertEquals(a.getEtiquetaPanel("pfsconsTutor", "MENSAJE_SIN_CONSULTAS"), emergente(a));
        assertTrue(a.recuperaTabla("INFO_CONS").isEmpty());
        // With no rows the export button is hidden.
        assertFalse(a.getBoolean(a.find("btn0_EXPORTAR_TUT"), "visible"));
        // a search with rows shows the export again
        a.netejarTUTcons();
        escribe(a, "CAM_TUT_PRO_RES", "43");
        escribe(a, "CAM_TUT_FEC_DESDE", "01/01/2020");
        a.cercarTUTcons();
        assertTrue(a.getBoolean(a.find("btn0_EXPORTAR_TUT"), "visible"));
        assertTrue(columna(a, "INFO_CONS", "CAM_PFS_APE_1").containsAll(List.of("CASALS", "ESTEVE", "OUALI")));
        assertTrue(columna(a, "INFO_CONS", "CAM_PFS_PRO_RES").stream().allMatch("43"::equals));
        // Dates start as dd/MM/yyyy, so characters 6 to 9 are the year: "05/03/2024 10:00:00"
        // gives "2024", compared as text with "2020".
        assertTrue(columna(a, "INFO_CONS", "CAM_PFS_FEC_IND_CONF").stream().allMatch(f -> f.toString().substring(6, 10).compareTo("2020") >= 0));
        // 31 February is not a real date. It gives ERPFS0144 and hides the export again, even
        // though the previous search had rows.
        escribe(a, "CAM_TUT_FEC_DESDE", "31/02/2020");
        a.cercarTUTcons();
        assertEquals(List.of("ERPFS0144"), mensajes(a));
        assertFalse(a.getBoolean(a.find("btn0_EXPORTAR_TUT"), "visible"));
    }

    @Test
    void tableroListaElCambioDelPeriodoYSuAgrupacion() throws Exception {
        ClTaulerIdsDesestimats a = abrir(ClTaulerIdsDesestimats.class, "CONS_CANVIS_ID_PFS_PER_DATA");
        escribe(a, "CAM_VAR_ID_PFS_DATA_DESDE", "01/06/2018");
        escribe(a, "CAM_VAR_ID_PFS_DATA_FINS", "30/06/2018");
        a.aceptarIdenPfs();
        assertNotNull(a.find("pfsTaulerDesestimats"));
        assertEquals("01/06/2018", texto(a, "CAM_VAR_ID_PFS_DATA_DESDE"));
        // Identifiers show as type-number-letter. In this table the change date reads dd-MM-yyyy.
        assertEquals(List.of("E-X4455667-S"), columna(a, "AGR_PFS_CAM_IDE", "CAM_PFS_NIF_OLD"));
        assertEquals(List.of("D-44556677-L"), columna(a, "AGR_PFS_CAM_IDE", "CAM_PFS_NIF_NEW"));
        assertEquals(List.of("20-06-2018"), columna(a, "AGR_PFS_CAM_IDE", "CAM_PFS_AUD_FEC"));
        // The second table lists the grouping that still names the old identifier.
        assertEquals(List.of("2018000017"), columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_CLAV_AGRU"));
        assertEquals(List.of("E-X4455667-S"), columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_NIF_PFP_AGRU"));
        // Leaves the result screen before the next range is typed.
        a.aceptarConsultaPfs();
        escribe(a, "CAM_VAR_ID_PFS_DATA_DESDE", "21/06/2018");
        escribe(a, "CAM_VAR_ID_PFS_DATA_FINS", "14/05/2019");
        // The range starts the day after the 20/06/2018 change, so both tables are empty.
        a.aceptarIdenPfs();
        assertTrue(a.recuperaTabla("AGR_PFS_CAM_IDE").isEmpty());
        assertTrue(a.recuperaTabla("AGR_AGRUPF_CONSULTADAS").isEmpty());
        // no end date: up to today, sortable by the date of the change
        a.aceptarConsultaPfs();
        escribe(a, "CAM_VAR_ID_PFS_DATA_DESDE", "01/01/2018");
        a.aceptarIdenPfs();
        // Descending by AUD_FEC, whose values are yyyy-MM-dd HH:mm:ss text, so string order
        // matches date order.
        ordena(a, "AGR_PFS_CAM_IDE", "cbo_ORDEN_CAM", "AUD_FEC", "chk_ASC_CAM", false);
        List<Object> fechas = columna(a, "AGR_PFS_CAM_IDE", "AUD_FEC");
        assertTrue(fechas.size() >= 3 && fechas.contains("2019-06-20 11:00:00"));
        List<Object> esperado = new ArrayList<>(fechas);
        esperado.sort(Comparator.comparing(Object::toString).reversed());
        assertEquals(esperado, fechas);
    }

    @Test
    void tableroFechasIncompletasOIncorrectas() throws Exception {
        ClTaulerIdsDesestimats a = abrir(ClTaulerIdsDesestimats.class, "CONS_CANVIS_ID_PFS_PER_DATA");
        // With no dates, the popup names the missing start date.
        a.aceptarIdenPfs();
        assertTrue(emergente(a).contains("Fecha desde"));
        String manana = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Each case is start, end and expected code: an end before the start, 31 February with no
        // end date, and an end date of tomorrow.
        for (String[] caso : new String[][] {{"01/07/2018", "30/06/2018", "ERDEM0143"}, {"31/02/2018", "", "ERPFS0144"},
            {"01/01/2018", manana, "ERPFS0144"}}) {
            escribe(a, "CAM_VAR_ID_PFS_DATA_DESDE", caso[0]);
            escribe(a, "CAM_VAR_ID_PFS_DATA_FINS", caso[1]);
            a.aceptarIdenPfs();
            assertEquals(List.of(caso[2]), mensajes(a));
            // After each error the date screen stays, so the next case writes into the same
            // fields.
            assertNotNull(a.find("pfsTaulerDesestimatsIden"));
        }
    }

    @Test
    void discrepanciasPgjEnUnInformePdf() throws Exception {
        ClConsDiscPgj a = abrir(ClConsDiscPgj.class, "CONSULTA_DISC_PGJ");
        // The action combo offers a single entry, which anarA runs.
        assertEquals(1, a.getItems(a.find("cbo_ACCION")).length);
        escribe(a, "cbo_ACCION", "PFS.CONSULTA_DISC_PGJ");
        a.anarA(a.find("cbo_ACCION"));
        List<Path> pdf = documentos(".pdf");
        assertEquals(1, pdf.size());
        assertTrue(pdf.get(0).getFileName().toString().startsWith("ListaPFSDiscrepanciasPGJ_ca"));
        String texto;
        try (PDDocument doc = Loader.loadPDF(pdf.get(0).toFile())) {
            texto = new PDFTextStripper().getText(doc);
        }
        // The system date line must carry today's date, as computed in HOY.
        assertTrue(texto.contains("CAM_FECHA_SISTEMA: " + HOY), texto);
        assertTrue(texto.contains("E-X7788990-V | OUALI, FATIMA | 14/02/1992 | 14/02/1993"), texto);
        assertTrue(texto.contains("OUALI | EL OUALI"), texto);
        // nothing pending: the code's message, no report
        List<HashMap<String, Object>> pendientes = new ArrayList<>(almacen().discrepanciasPgj());
        almacen().discrepanciasPgj().clear();
        try {
            a.anarA(a.find("cbo_ACCION"));
            assertEquals("LA CONSULTA NO RETORNA CAP RESULTAT", emergente(a));
            // Still one PDF: the empty run wrote none.
            assertEquals(1, documentos(".pdf").size());
        } finally {
            almacen().discrepanciasPgj().addAll(pendientes);
        }
    }

    @Test
    void sincronizaLasDiscrepanciasDeUnaPersona() throws Exception {
        ClSincDiscPgj a = abrir(ClSincDiscPgj.class, "SINCRONIZA_DISC_PGJ");
        escribe(a, "CAM_PFS_TIP_DOC", "D");
        escribe(a, "CAM_PFS_NUM_DOC", "40561238");
        // A lower-case letter; after the letter field's action the steps show the document with an
        // upper-case W.
        escribe(a, "CAM_PFS_LET_DOC", "w");
        a.condicionaCamposIdenPfs("CAM_PFS_LET_DOC");
        a.aceptarIdenPfs();
        // The popup lists the steps: the person, each difference found and the number
        // synchronised.
        String pasos = emergente(a);
        assertTrue(pasos.contains("D-40561238-W VILA MAS, JORDI"), pasos);
        assertTrue(pasos.contains("Nombre distinto: JORDI -> JORDI JOSEP"), pasos);
        assertTrue(pasos.contains("Discrepancias sincronizadas: 1."), pasos);
        // The store now holds the PGJ name, and no discrepancy row for person 1001402 remains.
        assertEquals("JORDI JOSEP", almacen().personaPorCodigo("1001402").get("CAM_PFS_NOM"));
        assertTrue(almacen().discrepanciasPgj().stream().noneMatch(d -> "1001402".equals(d.get("CAM_PFS_COD"))));
        // A second accept for the same person finds nothing left.
        a.aceptarIdenPfs();
        assertTrue(emergente(a).contains("Discrepancias pendientes con PGJ: 0."));
    }

    @Test
    void sincronizaDocumentoIncorrectoODesconocido() throws Exception {
        ClSincDiscPgj a = abrir(ClSincDiscPgj.class, "SINCRONIZA_DISC_PGJ");
        // Nothing typed: the popup names the missing number.
        a.aceptarIdenPfs();
        assertTrue(emergente(a).contains("Número de documento"));
        // Counted before the failing attempts, so the last line can show they leave the store as
        // it was.
        int pendientes = almacen().discrepanciasPgj().size();
        escribe(a, "CAM_PFS_TIP_DOC", "D");
        escribe(a, "CAM_PFS_NUM_DOC", "43218765");
        escribe(a, "CAM_PFS_LET_DOC", "A");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0023"), mensajes(a));
        escribe(a, "CAM_PFS_NUM_DOC", "11111111");
        escribe(a, "CAM_PFS_LET_DOC", "H");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        // The not-found case also pops up that nothing was synchronised.
        assertEquals("No se ha sincronizado ninguna discrepancia.", emergente(a));
        assertEquals(pendientes, almacen().discrepanciasPgj().size());
    }
}
