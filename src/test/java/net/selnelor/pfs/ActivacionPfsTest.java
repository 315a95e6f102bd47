/*
 * Drives the activation, deactivation and deletion applets end to end through the helpers
 * inherited from PruebaJob, checking both the screen each handler leaves showing and the records
 * in the shared store. Each test opens one applet, identifies a document on the pfsiden screen
 * with identifica, calls the accept or cancel handler, and then checks the screen, the listed
 * message codes and the stored person. Some tests change shared state only for the length of one
 * call and undo it in a finally block, so the store and the system properties stay as seeded for
 * the other tests.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.obj.InfoDem;
import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/** Jobs 5, 6 and 7: activate, deactivate and delete a person. */
class ActivacionPfsTest extends PruebaJob {

    /**
     * Today's date as day/month/year text with two-digit day and month, so it can be compared as a
     * string with the deactivation date shown on screen and stored on the person. It is computed
     * once, when the class loads.
     */
    private static final String HOY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    /** Types the document on pfsiden and presses Aceptar. */
    private static void identifica(SiThinlet a, String tipo, String numero, String letra) throws Exception {
        escribe(a, "CAM_PFS_TIP_DOC", tipo);
        escribe(a, "CAM_PFS_NUM_DOC", numero);
        escribe(a, "CAM_PFS_LET_DOC", letra);
        // The handler is looked up by name on the applet's runtime class, so every applet passed
        // in must expose a public aceptarIdenPfs(); anything the handler throws reaches the test
        // wrapped in InvocationTargetException.
        a.getClass().getMethod("aceptarIdenPfs").invoke(a);
    }

    @Test
    void activaUnaPersonaDelSepeYContinuaEnModificacion() throws Exception {
        ClActivacionPfs a = abrir(ClActivacionPfs.class, "ACTIVACION");
        // A known, not yet activated document takes the applet to the pfsacti screen, filled with
        // the person's data.
        identifica(a, "D", "11223344", "B");
        assertNotNull(a.find("pfsacti"));
        assertEquals("LUIS", texto(a, "CAM_PFS_NOM"));

        // Accepting the activation moves on to pfsmodi, and the stored record is now flagged as
        // activated with the CCAA origin.
        a.aceptarActivacionPfs();
        assertNotNull(a.find("pfsmodi"));
        assertEquals("SANCHEZ", a.recupera("CAM_PFS_APE_1"));
        InfoPfs guardada = almacen().buscarPersona("D", "11223344", "B");
        assertTrue(guardada.getActivada());
        assertEquals(InfoPfs.PROCEDENCIA_CCAA, guardada.getProcedencia());

        // Without a second surname the modification asks to confirm; its Aceptar calls back the applet.
        escribe(a, "CAM_PFS_APE_2", "");
        // The street is filled in before accepting, so only the missing second surname is left to
        // prompt the confirmation.
        escribe(a, "CAM_PFS_NOM_VIA_RES", "Calle Mayor");
        a.aceptarModificacionPfs();
        a.aceptarConfirmacion(a.find("bt_confirmacion_aceptar"));
        assertNotNull(a.find("pfscons"));
        // The emptied second surname is stored as an absent key (null), not as an empty string.
        assertNull(almacen().buscarPersona("D", "11223344", "B").get("CAM_PFS_APE_2"));
    }

    @Test
    void laActivacionTomaElDocumentoNuevoQueConoceElSepe() throws Exception {
        ClActivacionPfs a = abrir(ClActivacionPfs.class, "ACTIVACION");
        // Type E document with a number and a letter; the store knows this person under a
        // different document number.
        identifica(a, "E", "Y8264913", "S");
        a.aceptarActivacionPfs();

        // ERPFS0050 (identifier changed) is tolerated: the flow goes on with the new document.
        assertNotNull(a.find("pfsmodi"));
        // The modification screen shows the new number, not the one typed in.
        assertEquals("39182746", a.recupera("CAM_PFS_NUM_DOC"));
        // The record is looked up by its person code because its document has changed since
        // identification.
        InfoPfs lucia = almacen().personaPorCodigo("1000803");
        assertEquals("S", lucia.get("CAM_PFS_LET_DOC"));
        assertTrue(lucia.getActivada());
        // A history entry must link the same person code to the typed number as the previous one
        // and to the new number as the current one.
        assertTrue(almacen().historialId().stream().anyMatch(c -> "1000803".equals(c.get("CAM_PFS_COD"))
                && "Y8264913".equals(c.get("CAM_PFS_NUM_DOC_ANT")) && "39182746".equals(c.get("CAM_PFS_NUM_DOC"))));
    }

    @Test
    void cancelarSinConexionConElSepeLlevaALaConsulta() throws Exception {
        ClActivacionPfs a = abrir(ClActivacionPfs.class, "ACTIVACION");
        identifica(a, "D", "87654321", "X");
        assertNotNull(a.find("pfsacti"));
        // The property is switched off only around the cancel call and is cleared in the finally
        // block, so the following tests run with it unset.
        System.setProperty("sicas.conexion.tuxedo", "false");
        try {
            a.cancelarActivacionPfs();
        } finally {
            System.clearProperty("sicas.conexion.tuxedo");
        }
        assertNotNull(a.find("pfscons"));
        // Cancelling with the property off must list exactly this one code and return to the
        // pfscons screen.
        assertEquals(List.of("IRPFS0006"), mensajes(a));
        // Cancelling leaves the stored person not activated.
        assertFalse(almacen().buscarPersona("D", "87654321", "X").getActivada());
    }

    @Test
    void desactivaUnaPersonaActivadaYLaMuestraEnConsulta() throws Exception {
        ClDesactivacionPfs a = abrir(ClDesactivacionPfs.class, "DESACTIVACION");
        identifica(a, "D", "48291736", "Q");
        assertNotNull(a.find("pfsdesa"));
        assertEquals("RAMON", texto(a, "CAM_PFS_NOM_VIS"));
        // The person's AGR_PFS_COL_PRO table must hold exactly one row.
        assertEquals(1, a.recuperaTabla("AGR_PFS_COL_PRO").size());

        a.aceptarDesactivacionPfs();
        assertNotNull(a.find("pfscons"));
        // After deactivation, the consultation screen and the stored record both carry today's
        // date as the deactivation date.
        assertEquals(HOY, texto(a, "CAM_PFS_FEC_DES"));
        InfoPfs ramon = almacen().personaPorCodigo("1000801");
        assertFalse(ramon.getActivada());
        assertEquals(HOY, ramon.get("CAM_PFS_FEC_DES"));
    }

    @Test
    void soloSeDesactivaUnaPersonaActivadaYSinDemanda() throws Exception {
        ClDesactivacionPfs a = abrir(ClDesactivacionPfs.class, "DESACTIVACION");
        // Three identifications in a row on the same applet: an unknown document gets ERPFS0048,
        // the next gets IRPFS0003 and stays on pfsiden, and only the third reaches the
        // deactivation screen with IRPFS0000.
        identifica(a, "D", "10000000", "Z");
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        identifica(a, "D", "12345678", "Z");
        assertEquals(List.of("IRPFS0003"), mensajes(a));
        assertNotNull(a.find("pfsiden"));
        identifica(a, "D", "33445566", "R");
        assertEquals(List.of("IRPFS0000"), mensajes(a));
        assertEquals("ROSA", texto(a, "CAM_PFS_NOM_VIS"));
    }

    @Test
    void elServidorNoDesactivaAQuienTieneDemandaDesdeLaIdentificacion() throws Exception {
        ClDesactivacionPfs a = abrir(ClDesactivacionPfs.class, "DESACTIVACION");
        identifica(a, "E", "Y1234567", "X");
        assertNotNull(a.find("pfsdesa"));
        // The demand is added only after identification has passed, so the check can happen only
        // when deactivation is accepted. It is keyed by the person code checked at the end, and
        // the finally block removes it so the shared store keeps its seed.
        InfoDem demanda = new InfoDem();
        demanda.put("CAM_DEM_EST_DEM", "A");
        almacen().demandas().put("1000003", demanda);
        try {
            a.aceptarDesactivacionPfs();
        } finally {
            almacen().demandas().remove("1000003");
        }
        // The refusal keeps the applet on pfsdesa, lists IRPFS0003 and leaves the person
        // activated.
        assertNotNull(a.find("pfsdesa"));
        assertEquals(List.of("IRPFS0003"), mensajes(a));
        assertTrue(almacen().personaPorCodigo("1000003").getActivada());
    }

    @Test
    void borraUnaPersonaQueDejaDeEncontrarse() throws Exception {
        ClBorradoPfs a = abrir(ClBorradoPfs.class, "BORRADO");
        identifica(a, "D", "73918264", "J");
        assertNotNull(a.find("pfsborr"));
        assertEquals("ELENA", texto(a, "CAM_PFS_NOM_VIS"));

        // Deletion goes back to pfsiden and removes the record by code. Identifying the same
        // document afterwards gets ERPFS0048, the code the unknown document gets in the
        // deactivation test.
        a.aceptarBorradoPfs();
        assertNotNull(a.find("pfsiden"));
        assertNull(almacen().personaPorCodigo("1000802"));
        identifica(a, "D", "73918264", "J");
        assertEquals(List.of("ERPFS0048"), mensajes(a));
    }

    @Test
    void sinDocumentoOConLetraErroneaNoSeBusca() throws Exception {
        // Map.of gives no fixed iteration order, so each process is checked on its own and none of
        // them may depend on another.
        Map<Class<? extends SiThinlet>, String> procesos = Map.of(ClActivacionPfs.class, "ACTIVACION",
                ClDesactivacionPfs.class, "DESACTIVACION", ClBorradoPfs.class, "BORRADO");
        for (Map.Entry<Class<? extends SiThinlet>, String> e : procesos.entrySet()) {
            SiThinlet a = abrir(e.getKey(), e.getValue());
            // An empty number and letter must be rejected before any lookup, with a message naming
            // the document number field and the applet still on pfsiden.
            identifica(a, "D", "", "");
            // The process name is passed as the assertion message, so a failure shows which applet
            // it came from.
            assertTrue(texto(a, "txt_mensaje").contains("Número de documento"), e.getValue());
            assertNotNull(a.find("pfsiden"));
            // The frame is closed before the next applet is opened in the same loop.
            ventana.dispose();
        }
        SiThinlet a = abrir(ClBorradoPfs.class, "BORRADO");
        // Number 73918264 is accepted with letter J in the deletion test, so the same number with
        // letter A is refused with ERPFS0023.
        identifica(a, "D", "73918264", "A");
        assertEquals(List.of("ERPFS0023"), mensajes(a));
    }
}
