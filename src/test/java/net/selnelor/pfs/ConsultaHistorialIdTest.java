/*
 * Exercises four identifier screens (change history, possible duplicates, related identifiers and
 * the identifier held at a date) by typing a document, calling the screen's accept action and
 * checking table columns or message codes. Tests that add rows to the shared store from almacen()
 * remove them in finally, so later tests see the seed unchanged. ordena reproduces the sort
 * button: each screen's ordenar is handed in as a method reference through Ordenar and receives
 * the table, order combo and ascending check. The last test replaces the window with one pointed
 * at a closed local port to see the message given when no server answers.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import navegador.Navegador;
import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 12 to 15: history of identifier changes, possible duplicates, related identifiers and the
 * identifier at a date. Seed: PEDRO ROMERO DIAZ (D 44556677 L) changed passport AB123456 → NIE
 * X4455667S (14/02/2010) → DNI (20/06/2018), and is duplicated by the passport XK998877.
 */
class ConsultaHistorialIdTest extends PruebaJob {

    /** Types the document on the identification screen. */
    private static void identifica(SiThinlet a, String tipo, String num, String letra) {
        // Only the three fields are written; no combo action is run after the type.
        escribe(a, "CAM_PFS_TIP_DOC", tipo);
        escribe(a, "CAM_PFS_NUM_DOC", num);
        escribe(a, "CAM_PFS_LET_DOC", letra);
    }

    /** Sort button of the result screens: ordenar(tabla, cbl0_ORDEN, chk0_ASCENDENTE). */
    private static void ordena(SiThinlet a, Ordenar ordenar, String tabla, String columna, boolean ascendente) {
        // The combo is set to the column to sort by and the check to the direction, then ordenar
        // reads both widgets, as the button's handler receives them.
        a.seleccionarCombo("cbl0_ORDEN", columna);
        a.setBoolean(a.find("chk0_ASCENDENTE"), "selected", ascendente);
        ordenar.ordenar(a.find(tabla), a.find("cbl0_ORDEN"), a.find("chk0_ASCENDENTE"));
    }

    /**
     * Lets a test pass any screen's three-argument ordenar as a::ordenar.
     */
    interface Ordenar {
        void ordenar(Object tabla, Object combo, Object ascendente);
    }

    @Test
    void historialDeCambiosOrdenableYVuelta() throws Exception {
        ClConsultaCambiosPfsId a = abrir(ClConsultaCambiosPfsId.class, "CONSULTA_CAMBIOS_ID");
        assertNotNull(a.find("pfsidenconshist"));
        identifica(a, "D", "44556677", "L");
        a.aceptarIdenPfs();
        assertEquals("PEDRO", a.getString(a.find("CAM_PFS_NOM"), "text"));
        // Each row pairs an old and a new identifier: passport to NIE, then NIE to DNI, with the
        // date of each change.
        assertEquals(List.of("P-AB123456-", "E-X4455667-S"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_NIF_OLD"));
        assertEquals(List.of("E-X4455667-S", "D-44556677-L"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_NIF_NEW"));
        assertEquals(List.of("14/02/2010", "20/06/2018"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_AUD_FEC"));
        // the previous identifier of the person is shown
        assertTrue(a.getBoolean(a.find("pnl0_DAT_CAM_IDE"), "visible"));
        assertEquals("X4455667", a.getString(a.find("CAM_PFS_NUM_DOC_ANT"), "text"));
        // Descending by date puts the 2018 change first.
        ordena(a, a::ordenar, "AGR_INF_CON_DUP", "CAM_PFS_AUD_FEC", false);
        assertEquals(List.of("20/06/2018", "14/02/2010"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_AUD_FEC"));
        // Leaves the result and returns to the identification panel.
        a.aceptarConsultaPfs();
        assertNotNull(a.find("pfsidenconshist"));
    }

    @Test
    void historialLeeLoQueGuardaElCambioYSusMensajes() throws Exception {
        ClConsultaCambiosPfsId a = abrir(ClConsultaCambiosPfsId.class, "CONSULTA_CAMBIOS_ID");
        identifica(a, "D", "87654321", "X");
        a.aceptarIdenPfs();
        // A document with no changes and an unknown document give different codes, ERPFS0097 and
        // ERPFS0048.
        assertEquals(List.of("ERPFS0097"), mensajes(a));
        identifica(a, "D", "99999999", "R");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        // a change stored as the change of identifier (job 8) stores it
        HashMap<String, Object> cambio = new HashMap<>(Map.of("CAM_PFS_COD", "1000002", "CAM_PFS_TIP_DOC_ANT", "P",
                "CAM_PFS_NUM_DOC_ANT", "ZZ000001", "CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "87654321",
                "CAM_PFS_LET_DOC", "X", "CAM_PFS_AUD_FEC", "01/03/2024 12:00:00"));
        // The map is added to the shared history list and read on the next query; finally removes
        // that same map object.
        almacen().historialId().add(cambio);
        try {
            identifica(a, "D", "87654321", "X");
            a.aceptarIdenPfs();
            assertEquals(List.of("P-ZZ000001-"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_NIF_OLD"));
            // The stored timestamp is shown cut to its date part.
            assertEquals(List.of("01/03/2024"), columna(a, "AGR_INF_CON_DUP", "CAM_PFS_AUD_FEC"));
        } finally {
            almacen().historialId().remove(cambio);
        }
    }

    @Test
    void duplicadosPorNombreApellidosYNacimiento() throws Exception {
        ClConsultaDuplicadosPfs a = abrir(ClConsultaDuplicadosPfs.class, "CONSULTA_DUPLICADOS");
        identifica(a, "D", "44556677", "L");
        a.aceptarIdenPfs();
        assertEquals(List.of("P-XK998877-"), columna(a, "INF_CON_DUP", "CAM_PFS_NIF_DOC"));
        assertEquals(List.of("ROMERO DIAZ, PEDRO"), columna(a, "INF_CON_DUP", "CAM_PFS_NOM_COM"));
        // The birth date is listed with dashes, not slashes.
        assertEquals(List.of("12-12-1982"), columna(a, "INF_CON_DUP", "CAM_PFS_FEC_NAC"));
        // a third registration of the same person (other capitals) is one more; sorting reverses
        InfoPfs otra = new InfoPfs(Map.of("CAM_PFS_TIP_DOC", "E", "CAM_PFS_NUM_DOC", "Y2468135", "CAM_PFS_LET_DOC", "L",
                "CAM_PFS_NOM", "Pedro", "CAM_PFS_APE_1", "Romero", "CAM_PFS_APE_2", "Diaz", "CAM_PFS_FEC_NAC", "12/12/1982"));
        // The finally deletes by the CAM_PFS_COD read from otra after saving, not by the document.
        almacen().guardarPersona(otra);
        try {
            // Leaves the earlier result so the query runs again with the new person in the store.
            a.aceptarConsultaPfs();
            identifica(a, "D", "44556677", "L");
            a.aceptarIdenPfs();
            ordena(a, a::ordenar, "INF_CON_DUP", "CAM_PFS_NIF_DOC", true);
            // Ascending compares the identifier text, so E-Y2468135-L comes before P-XK998877-.
            assertEquals(List.of("E-Y2468135-L", "P-XK998877-"), columna(a, "INF_CON_DUP", "CAM_PFS_NIF_DOC"));
            ordena(a, a::ordenar, "INF_CON_DUP", "CAM_PFS_NIF_DOC", false);
            assertEquals(List.of("P-XK998877-", "E-Y2468135-L"), columna(a, "INF_CON_DUP", "CAM_PFS_NIF_DOC"));
        } finally {
            almacen().borrarPersona((String) otra.get("CAM_PFS_COD"));
        }
        a.aceptarConsultaPfs();
        identifica(a, "D", "12345678", "Z");
        a.aceptarIdenPfs();
        // The known 12345678 Z document gives ARDEM0032, while an unknown one gives ERPFS0048.
        assertEquals(List.of("ARDEM0032"), mensajes(a));
        identifica(a, "D", "99999999", "R");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
    }

    @Test
    void relacionesConElActualAlFinal() throws Exception {
        ClConsultaRelacionesPfsId a = abrir(ClConsultaRelacionesPfsId.class, "CONSULTA_RELACION_PF_ID");
        identifica(a, "D", "44556677", "L");
        a.aceptarIdenPfs();
        assertEquals("Identificador: D-44556677-L", a.getString(a.find("lbl0_INF_CON_HIS_DUP"), "text"));
        List<String> chain = List.of("P-AB123456-", "E-X4455667-S", "D-44556677-L");
        // The chain runs from the oldest identifier to the current one, which comes last.
        assertEquals(chain, columna(a, "INF_CON_DUP", "CAM_PFS_NIF_COM"));
        assertEquals(Collections.nCopies(3, "ROMERO DIAZ, PEDRO"), columna(a, "INF_CON_DUP", "CAM_PFS_NOM_COM"));
        ordena(a, a::ordenar, "INF_CON_DUP", "CAM_PFS_NIF_COM", true);
        // Ascending sorts the text as D, E, P; descending gives back the default chain, because P,
        // E, D is also reverse alphabetical.
        assertEquals(List.of("D-44556677-L", "E-X4455667-S", "P-AB123456-"), columna(a, "INF_CON_DUP", "CAM_PFS_NIF_COM"));
        ordena(a, a::ordenar, "INF_CON_DUP", "CAM_PFS_NIF_COM", false);
        assertEquals(chain, columna(a, "INF_CON_DUP", "CAM_PFS_NIF_COM"));
        // by an old identifier: the same chain; a person without changes: only the current one
        a.aceptarConsultaPfs();
        identifica(a, "E", "X4455667", "S");
        a.aceptarIdenPfs();
        // Querying by a superseded identifier gives the same full chain.
        assertEquals(chain, columna(a, "INF_CON_DUP", "CAM_PFS_NIF_COM"));
        a.aceptarConsultaPfs();
        identifica(a, "D", "12345678", "Z");
        a.aceptarIdenPfs();
        assertEquals(List.of("D-12345678-Z"), columna(a, "INF_CON_DUP", "CAM_PFS_NIF_COM"));
        a.aceptarConsultaPfs();
        identifica(a, "D", "99999999", "R");
        a.aceptarIdenPfs();
        // On this screen an unknown document gives ERPFS0096, not ERPFS0048.
        assertEquals(List.of("ERPFS0096"), mensajes(a));
    }

    @Test
    void identificadorEnUnaFecha() throws Exception {
        ClConsultaIpfAntic a = abrir(ClConsultaIpfAntic.class, "PFS_IPF_ANTIC_EN_DATA");
        identifica(a, "D", "44556677", "L");
        escribe(a, "CAM_DATA_CONSULTA", "01/01/2015");
        a.aceptarConsIpfAntic();
        assertEquals("ROMERO DIAZ, PEDRO", a.getString(a.find("CAM_AGR_PFS_NOM_APE"), "text"));
        assertEquals("E", a.recupera("CAM_PFS_TIP_DOC"));
        assertEquals("X4455667", a.recupera("CAM_PFS_NUM_DOC"));
        assertEquals("01/01/2015", a.recupera("CAM_DATA_CONSULTA"));
        // The change of 14/02/2010 counts from its own day: that day answers E, the day before
        // answers P, and 20/06/2018 answers D.
        String[][] casos = {{"D", "44556677", "L", "14/02/2010", "E"}, {"E", "X4455667", "S", "13/02/2010", "P"},
            {"D", "44556677", "L", "20/06/2018", "D"}};
        for (String[] c : casos) {
            // Clears the previous answer so each case starts empty.
            a.limpiarConsIpfAntic();
            identifica(a, c[0], c[1], c[2]);
            escribe(a, "CAM_DATA_CONSULTA", c[3]);
            a.aceptarConsIpfAntic();
            // The date is the assertion message, naming the case that fails.
            assertEquals(c[4], a.recupera("CAM_PFS_TIP_DOC"), c[3]);
        }
    }

    @Test
    void identificadorEnFechaMensajes() throws Exception {
        ClConsultaIpfAntic a = abrir(ClConsultaIpfAntic.class, "PFS_IPF_ANTIC_EN_DATA");
        identifica(a, "D", "44556677", "L");
        a.aceptarConsIpfAntic();
        assertTrue(a.getString(a.find("txt_mensaje"), "text").contains("Fecha de consulta"));
        // A date far in the future is rejected with ERPFS0144.
        escribe(a, "CAM_DATA_CONSULTA", "01/01/2999");
        a.aceptarConsIpfAntic();
        assertEquals(List.of("ERPFS0144"), mensajes(a));
        // an unknown person: the server's message alone, and the identification stays
        identifica(a, "D", "99999999", "R");
        escribe(a, "CAM_DATA_CONSULTA", "01/01/2015");
        a.aceptarConsIpfAntic();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        assertNotNull(a.find("pfsconsidanticiden"));
        // no server: the code's generic message
        int libre;
        // Port 0 asks the system for a free port, which is closed when the try ends, so nothing
        // listens there afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            libre = s.getLocalPort();
        }
        // The inherited window is disposed and replaced, so the new screen sends its requests to
        // that port.
        ventana.dispose();
        ventana = Navegador.abrir(ClConsultaIpfAntic.class.getName(), "PFS_IPF_ANTIC_EN_DATA",
                new URL("http://127.0.0.1:" + libre + "/"));
        // The screen is the first component of the new window's content pane.
        SiThinlet b = (SiThinlet) ventana.getContentPane().getComponent(0);
        identifica(b, "D", "44556677", "L");
        escribe(b, "CAM_DATA_CONSULTA", "01/01/2015");
        ((ClConsultaIpfAntic) b).aceptarConsIpfAntic();
        // A failed connection yields ERPFS0049.
        assertEquals(List.of("ERPFS0049"), mensajes(b));
    }
}
