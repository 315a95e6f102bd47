/*
 * Drives the grouping applets (request, state lookup, non-cancellable marking, cancellation and
 * history) against the seeded groupings, checking the state code on screen and in the store's
 * grouping map. Handlers that open a confirmation dialog wait for its answer, so confirma runs
 * them on another thread while the test thread presses Aceptar. Actions that open another client
 * in its own frame are found by scanning the open windows with clientes(), and cierraClientes
 * closes all of them after each test so no frame is still open when the next test scans. Popups
 * are compared against the applet's own text labels rather than literal strings.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 26 to 30: request a grouping of two persons, look one up with its state (merge, refresh, go to
 * the resulting person), cancel one, mark one non-cancellable, and the history. Seed: ROSA and ROSA
 * MARIA BALLESTER (D 61000001 E, D 61000002 T, the second with a demand); groupings 2024000101 (FC, its
 * secondary person 1001604 with a demand and a special condition), 2024000102 and 2024000103 (R),
 * 2023000050 (NA), 2023000051 (A), 2018000017 (P, of a person no longer in the register).
 */
class AgrupacionesTest extends PruebaJob {

    /**
     * Reads the "visible" property of the component with that name, used to check which buttons
     * each state shows.
     */
    private static boolean visible(SiThinlet a, String comp) {
        return a.getBoolean(a.find(comp), "visible");
    }

    /**
     * The field names are built from the persona prefix: "PFP" fills CAM_TIPO_DOC_NIF_PFP_AGRU,
     * CAM_NUM_DOC_NIF_PFP_AGRU and CAM_LET_DOC_NIF_PFP_AGRU.
     */
    private static void documento(SiThinlet a, String persona, String tipo, String num, String letra) {
        escribe(a, "CAM_TIPO_DOC_NIF_" + persona + "_AGRU", tipo);
        escribe(a, "CAM_NUM_DOC_NIF_" + persona + "_AGRU", num);
        escribe(a, "CAM_LET_DOC_NIF_" + persona + "_AGRU", letra);
    }

    /** Runs a handler that asks for confirmation (it waits for the answer) and accepts. */
    private static void confirma(SiThinlet a, Runnable manejador) throws Exception {
        // The handler runs on a pool thread because it blocks until the dialog is answered. The
        // test thread polls every 20 ms for the Aceptar button, presses it, and then waits up to
        // 20 seconds for the handler, which also rethrows anything the handler threw.
        CompletableFuture<Void> hecho = CompletableFuture.runAsync(manejador);
        while (a.find("bt_confirmacion_aceptar") == null) {
            Thread.sleep(20);
        }
        a.aceptarConfirmacion(a.find("bt_confirmacion_aceptar"));
        hecho.get(20, TimeUnit.SECONDS);
    }

    /**
     * Collects the SiThinlet held as the first child of the content pane of each displayable
     * JFrame, so clients opened by other applets can be found.
     */
    private static List<SiThinlet> clientes() {
        List<SiThinlet> lista = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isDisplayable() && w instanceof JFrame && ((JFrame) w).getContentPane().getComponent(0) instanceof SiThinlet) {
                lista.add((SiThinlet) ((JFrame) w).getContentPane().getComponent(0));
            }
        }
        return lista;
    }

    /**
     * Closes every open client after each test, so frames opened by navigation are not found by
     * clientes() in the next test.
     */
    @AfterEach
    void cierraClientes() {
        clientes().forEach(SiThinlet::cerrarFrame);
    }

    /**
     * The nine-character DNI strings are split into eight digits and a letter: "61000001e" gives
     * "61000001" and "e".
     */
    private ClAgruSolicitud solicita(String pfp, String pfs) throws Exception {
        ClAgruSolicitud a = abrir(ClAgruSolicitud.class, "SOLICITAR_AGRUPACIO");
        documento(a, "PFP", "D", pfp.substring(0, 8), pfp.substring(8));
        documento(a, "PFS", "D", pfs.substring(0, 8), pfs.substring(8));
        confirma(a, a::aceptarSoli);
        return a;
    }

    @Test
    void solicitudConAvisosQuedaHechaYSeFusiona() throws Exception {
        // The grouping count is taken first, so the test can show that the warnings dialog alone
        // creates nothing.
        int antes = almacen().agrupaciones().size();
        ClAgruSolicitud a = solicita("61000001e", "61000002T");
        assertEquals(List.of("ARPFS0160", "ARPFS0161"), columna(a, "AGR_AVISOS", "CAM_AVISO_COD"));
        assertEquals("ROSA MARIA BALLESTER MIR", texto(a, "CAM_NOM_PFS_AGRU"));
        assertEquals(antes, almacen().agrupaciones().size());
        // Only accepting the warnings creates the grouping; its key is then read from the screen
        // to find it in the store.
        a.opAvisosSi("dlgagruavisos");
        Map<String, Object> g = almacen().agrupaciones().get(texto(a, "CAM_CLAV_AGRU"));
        assertEquals("FC", g.get("CAM_ESTA_AGRU"));
        // The letter typed in lower case ("e") is stored upper case ("E").
        assertEquals("E", g.get("CAM_LET_DOC_NIF_PFP_AGRU"));
        assertEquals("FC", a.recupera("CAM_ESTA_AGRU"));
        // The resulting-person number field shows the principal person's number.
        assertEquals("61000001", texto(a, "CAM_NUM_DOC_NIF_PFR_AGRU"));
        assertTrue(visible(a, "btn0_FUSIODADES"));
        // the merge button of the state screen works here too: the demand passes to the kept person
        a.fusioDades();
        assertEquals("F", a.recupera("CAM_ESTA_AGRU"));
        // Merging moves the demand from the secondary person's code to the kept person's code.
        assertNotNull(almacen().demandas().get("1001601"));
        assertNull(almacen().demandas().get("1001602"));
        a.cancelarEstat();
        assertNotNull(a.find("pfsAgruSoli"));
    }

    @Test
    void solicitudesQueNoSeHacen() throws Exception {
        ClAgruSolicitud a = abrir(ClAgruSolicitud.class, "SOLICITAR_AGRUPACIO");
        documento(a, "PFP", "D", "61000001", "A");
        a.validaLetraDoc("CAM_TIPO_DOC_NIF_PFP_AGRU", "CAM_NUM_DOC_NIF_PFP_AGRU", "CAM_LET_DOC_NIF_PFP_AGRU");
        // An invalid letter raises the popup whose text is the applet's TXT_ERROR_PFP_ID label.
        assertEquals(texto(a, "TXT_ERROR_PFP_ID"), emergente(a));
        a.limpiar();
        // After limpiar, requesting with no document at all raises the TXT_ERROR_NO_PARAM popup.
        a.aceptarSoli();
        assertEquals(texto(a, "TXT_ERROR_NO_PARAM"), emergente(a));

        int antes = almacen().agrupaciones().size();
        // Each refused request lists exactly one code: the same document twice, then two other
        // pairs, one of which has an unknown document.
        assertEquals(List.of("ERPFS0161"), mensajes(solicita("61000001E", "61000001E")));
        assertEquals(List.of("ERPFS0162"), mensajes(solicita("61000003R", "12345678Z")));
        assertEquals(List.of("ERPFS0048"), mensajes(solicita("12345678Z", "00000001R")));
        // both with a demand: warned; not asked for, then asked for and refused by SEPE
        a = solicita("12345678Z", "66778899D");
        assertEquals(List.of("ARPFS0160", "ARPFS0162"), columna(a, "AGR_AVISOS", "CAM_AVISO_COD"));
        a.opAvisosNo("dlgagruavisos");
        assertNotNull(a.find("pfsAgruSoli"));
        // Answering No to the warnings returns to the request screen and creates no grouping.
        assertEquals(antes, almacen().agrupaciones().size());
        confirma(a, a::aceptarSoli);
        a.opAvisosSi("dlgagruavisos");
        // Answering Yes records the refusal: state E, the code ERPFS0142 and its description taken
        // from the applet's ERRORES value table, with no merge button.
        assertEquals("E", a.recupera("CAM_ESTA_AGRU"));
        assertEquals("ERPFS0142", texto(a, "CAM_ERR_AGR_SOC"));
        assertEquals(a.getTablasValores().getElemento("ERRORES", "ERPFS0142", null), texto(a, "CAM_ERR_AGR_SOC_DES"));
        assertFalse(visible(a, "btn0_FUSIODADES"));
    }

    @Test
    void estadoPorClaveFusionYFichaDeLaPersonaResultante() throws Exception {
        ClAgruConsultarPerEstat a = abrir(ClAgruConsultarPerEstat.class, "CONSULTAR_ESTAT_AGRUPACIO");
        // The date parameter comes filled in when the applet opens.
        assertNotNull(a.recupera("CAM_FECHA_AGRU"));
        escribe(a, "CAM_CLAV_AGRU", "2024000101");
        a.aceptarParam();
        assertEquals("FC", a.recupera("CAM_ESTA_AGRU"));
        assertTrue(visible(a, "btn0_FUSIODADES"));
        a.fusioDades();
        assertEquals("F", a.recupera("CAM_ESTA_AGRU"));
        assertEquals("F", almacen().agrupaciones().get("2024000101").get("CAM_ESTA_AGRU"));
        assertNotNull(almacen().demandas().get("1001603"));
        assertNull(almacen().demandas().get("1001604"));
        // The merge also moves the special condition to the kept person.
        assertTrue(almacen().condiciones().stream().anyMatch(c -> "1001603".equals(c.get("CAM_PFS_COD"))));
        // Refreshing rereads the grouping and keeps the merged state.
        a.actualitzar();
        assertEquals("F", a.recupera("CAM_ESTA_AGRU"));

        // Choosing the resulting-person action and navigating opens a separate ClConsultaPfs
        // client; get() fails the test if no such window opened.
        a.seleccionarCombo("cmbAcciones", "CAM_CON_PFS_RES");
        a.anarA("cmbAcciones");
        ClConsultaPfs ficha = (ClConsultaPfs) clientes().stream().filter(c -> c instanceof ClConsultaPfs).findFirst().get();
        assertNotNull(ficha.find("pfscons"));
        assertEquals("61000003", texto(ficha, "CAM_PFS_NUM_DOC"));
        a.cancelarEstat();
        assertNotNull(a.find("pfsAgruConsEstatPara"));
    }

    @Test
    void busquedaPorDocumentoYFechaYFusionSoloEnFc() throws Exception {
        ClAgruConsultarPerEstat a = abrir(ClAgruConsultarPerEstat.class, "CONSULTAR_ESTAT_AGRUPACIO");
        documento(a, "PFP", "D", "61000005", "A");
        // With the same document, the first date finds nothing (ERPFS0160) and the second finds
        // grouping 2024000102.
        escribe(a, "CAM_FECHA_AGRU", "01/01/2024");
        a.aceptarParam();
        assertEquals(List.of("ERPFS0160"), mensajes(a));
        escribe(a, "CAM_FECHA_AGRU", "01/01/2025");
        a.aceptarParam();
        assertEquals("2024000102", texto(a, "CAM_CLAV_AGRU"));
        a.cancelarEstat();
        a.limpiarParam();
        // With every parameter cleared, the lookup raises the TXT_ERROR_ALGUN_PARAM popup.
        a.aceptarParam();
        assertEquals(texto(a, "TXT_ERROR_ALGUN_PARAM"), emergente(a));
        // a non-cancellable grouping has nothing to merge
        escribe(a, "CAM_CLAV_AGRU", "2023000050");
        a.aceptarParam();
        assertFalse(visible(a, "btn0_FUSIODADES"));
        // Calling the merge handler directly, even with its button hidden, is refused with
        // ERPFS0141 and leaves the state NA.
        a.fusioDades();
        assertEquals(List.of("ERPFS0141"), mensajes(a));
        assertEquals("NA", almacen().agrupaciones().get("2023000050").get("CAM_ESTA_AGRU"));
    }

    @Test
    void marcaNoAnulableSoloUnaRealizada() throws Exception {
        ClAgruModifNoAnulable a = abrir(ClAgruModifNoAnulable.class, "MODI_AGRUPACIONS_NO_ANULLABLE");
        assertEquals("Marcar agrupación como no anulable", texto(a, "lblprocesocab"));
        escribe(a, "CAM_CLAV_AGRU", "2024000102");
        a.aceptarParam();
        assertEquals("R", a.recupera("CAM_ESTA_AGRU"));
        assertTrue(visible(a, "btn0_ACEPTAR"));
        // Marking asks for confirmation; afterwards the state is NA on screen and in the store,
        // and Aceptar is hidden.
        confirma(a, a::aceptarEstat);
        assertEquals("NA", a.recupera("CAM_ESTA_AGRU"));
        assertEquals("NA", almacen().agrupaciones().get("2024000102").get("CAM_ESTA_AGRU"));
        assertFalse(visible(a, "btn0_ACEPTAR"));
        // another state: Aceptar goes back to the parameters, nothing changes
        a.cancelarEstat();
        escribe(a, "CAM_CLAV_AGRU", "2023000051");
        a.aceptarParam();
        a.aceptarEstat();
        assertNotNull(a.find("pfsAgruConsEstatPara"));
        assertEquals("A", almacen().agrupaciones().get("2023000051").get("CAM_ESTA_AGRU"));
    }

    @Test
    void anulaUnaRealizadaPeroNoLasNoAnulablesNiLasAnuladas() throws Exception {
        ClAgruAnular a = abrir(ClAgruAnular.class, "ANULLAR_AGRUPACIONS");
        // A non-cancellable key, a cancelled key and an unknown key are each refused on the
        // parameter screen: the unknown one with ERPFS0160, the other two with ERPFS0163.
        for (String clave : new String[] {"2023000050", "2023000051", "1999000001"}) {
            escribe(a, "CAM_CLAV_AGRU", clave);
            a.aceptarParam();
            assertEquals(List.of(clave.startsWith("1999") ? "ERPFS0160" : "ERPFS0163"), mensajes(a));
            assertNotNull(a.find("pfsAgruConsEstatPara"));
        }
        escribe(a, "CAM_CLAV_AGRU", "2024000103");
        a.aceptarParam();
        assertEquals("R", a.recupera("CAM_ESTA_AGRU"));
        assertEquals("Anular agrupaciones", texto(a, "lblprocesocab"));
        // The refresh button stays hidden until the grouping is cancelled, and cancelling also
        // sets its cancellation date.
        assertFalse(visible(a, "btn0_ACTUALITZAR"));
        confirma(a, a::aceptarEstat);
        Map<String, Object> g = almacen().agrupaciones().get("2024000103");
        assertEquals("A", g.get("CAM_ESTA_AGRU"));
        assertNotNull(g.get("CAM_FECHA_AGRU_ANU"));
        assertEquals("A", a.recupera("CAM_ESTA_AGRU"));
        assertFalse(visible(a, "btn0_ACEPTAR"));
        assertTrue(visible(a, "btn0_ACTUALITZAR"));
    }

    @Test
    void historialLocalYRemotoConDetalle() throws Exception {
        ClAgruConsultarHistorial a = abrir(ClAgruConsultarHistorial.class, "CONSULTAR_HIST_AGRUPACIONS");
        // The PFP document type starts out as "A".
        assertEquals("A", a.recupera("CAM_TIP_DOC_AGRU_PFP_AGRU"));
        escribe(a, "CAM_FECHA_DESDE_CONS_AGRU", "01/01/2023");
        escribe(a, "CAM_FECHA_HASTA_CONS_AGRU", "31/12/2024");
        a.aceptarParam();
        // The five seeded groupings dated inside the range are expected in this order.
        assertEquals(List.of("2023000050", "2023000051", "2024000101", "2024000102", "2024000103"),
                columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_CLAV_AGRU"));
        // The NIF column joins type, number and letter with dashes, e.g. D-61000003-R for the
        // third row.
        assertEquals("D-61000003-R", columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_NIF_PFP_AGRU").get(2));
        // The third row (2024000101) is selected before asking for its detail.
        a.setBoolean(a.getItems(a.find("AGR_AGRUPF_CONSULTADAS"))[2], "selected", true);
        a.verDetalle();
        assertEquals("2024000101", texto(a, "CAM_CLAV_AGRU"));
        a.cancelarEstat();
        assertNotNull(a.find("pfsAgruConsHistorial"));
        a.cancelar();

        // SEPE's: not the pending one; its detail refreshed on its own screen
        a.desactivaCheck("CAM_AGR_AMBIT_CONS_HIST_local");
        a.aceptarParam();
        assertFalse(columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_CLAV_AGRU").contains("2018000017"));
        a.setBoolean(a.getItems(a.find("AGR_AGRUPF_CONSULTADAS"))[0], "selected", true);
        a.verDetalle();
        String clave = texto(a, "CAM_CLAV_AGRU");
        // Refreshing a remote detail opens the pfsAgruConsEstatRemot screen for the same key.
        a.actualitzar();
        assertNotNull(a.find("pfsAgruConsEstatRemot"));
        assertEquals(clave, texto(a, "CAM_CLAV_AGRU"));
        a.cancelarEstat();
        a.cancelar();

        // A search by the PFP number and letter alone returns only grouping 2024000102.
        escribe(a, "CAM_NUM_DOC_AGRU_PFP_AGRU", "00240102");
        escribe(a, "CAM_LET_DOC_AGRU_PFP_AGRU", "P");
        a.aceptarParam();
        assertEquals(List.of("2024000102"), columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_CLAV_AGRU"));
    }

    @Test
    void mensajesDelHistorial() throws Exception {
        ClAgruConsultarHistorial a = abrir(ClAgruConsultarHistorial.class, "CONSULTAR_HIST_AGRUPACIONS");
        // Giving only a letter for the PFP raises the TXT_ERROR_PFP_ID_AGRU popup.
        escribe(a, "CAM_LET_DOC_AGRU_PFP_AGRU", "P");
        a.aceptarParam();
        assertEquals(texto(a, "TXT_ERROR_PFP_ID_AGRU"), emergente(a));
        escribe(a, "CAM_TIP_DOC_AGRU_PFS_AGRU", "D");
        escribe(a, "CAM_NUM_DOC_AGRU_PFS_AGRU", "61000003");
        escribe(a, "CAM_LET_DOC_AGRU_PFS_AGRU", "R");
        escribe(a, "CAM_LET_DOC_AGRU_PFP_AGRU", "");
        // With a full PFS document and the PFP letter cleared, the popup switches to
        // TXT_ERROR_PFP_TIPO_ID_AGRU.
        a.aceptarParam();
        assertEquals(texto(a, "TXT_ERROR_PFP_TIPO_ID_AGRU"), emergente(a));
        a.limpiarParam();
        escribe(a, "CAM_FECHA_DESDE_CONS_AGRU", "01/01/2025");
        escribe(a, "CAM_FECHA_HASTA_CONS_AGRU", "01/01/2024");
        // A start date after the end date raises the TXT_ERROR_DATA popup.
        a.aceptarParam();
        assertEquals(texto(a, "TXT_ERROR_DATA"), emergente(a));
        // only the end: from the beginning
        escribe(a, "CAM_FECHA_DESDE_CONS_AGRU", "");
        escribe(a, "CAM_FECHA_HASTA_CONS_AGRU", "31/12/2018");
        a.aceptarParam();
        assertEquals(List.of("2018000017"), columna(a, "AGR_AGRUPF_CONSULTADAS", "CAM_CLAV_AGRU"));
        // Asking for the detail with no row selected raises the MSJ_MSJ_REG popup.
        a.verDetalle();
        assertEquals(texto(a, "MSJ_MSJ_REG"), emergente(a));
        a.cancelar();
        // A lookup by an unknown key lists ERPFS0160.
        escribe(a, "CAM_CLAV_AGRU", "1999000001");
        a.aceptarParam();
        assertEquals(List.of("ERPFS0160"), mensajes(a));
    }
}
