/*
 * Drives the identifier-change applet: identify a person on pfsiden, type the new document on
 * pfscambiden, and follow the resulting dialog, message window or consultation screen. Each test
 * checks the shared store for the record under the old and new documents and the
 * identifier-history entries the change appends. Messages are read from the tbl_mensajes window
 * and then closed, so a later step is not blocked by it. Clients that the consultation screen
 * opens for another module are found by scanning the open windows.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import navegador.ClienteOtroModulo;
import net.selnelor.sithinlet.SiThinlet;

/** Job 8: change a person's identifier (ClCambioIdPfs, CAMBIO_ID). */
class CambioIdPfsTest extends PruebaJob {

    /** The exchange is shared by the applets of the JVM: other jobs' pfscons must not offer DEM.MODIFICAR. */
    @AfterEach
    void olvidaElCambio() {
        ((SiThinlet) ventana.getContentPane().getComponent(0)).setIntercambio("oInfoProceso", null);
    }

    @Test
    void cambiaElDocumentoYSigueALaDemanda() throws Exception {
        // Identification leads to pfscambiden, where the document just typed shows in the
        // old-number field.
        ClCambioIdPfs applet = abrir(ClCambioIdPfs.class, "CAMBIO_ID");
        identifica(applet, "D", "12345678", "Z");
        assertNotNull(applet.find("pfscambiden"));
        assertEquals("12345678", applet.recupera("CAM_PFS_NUM_DOC_ANT"));
        assertEquals("MARIA", applet.recupera("CAM_PFS_NOM_VIS"));

        // The change keeps person code 1000001, moves it to the new document, and leaves nothing
        // under the old one.
        nuevoDocumento(applet, "D", "55555555", "K");
        assertNotNull(applet.find("pfscons"));
        assertEquals("55555555", applet.recupera("CAM_PFS_NUM_DOC"));
        assertEquals("12345678", applet.recupera("CAM_PFS_NUM_DOC_ANT"));
        assertEquals(textoMensaje(applet, "IRPFS0009"), applet.getString(applet.find("txt_mensaje"), "text"));
        assertEquals("1000001", almacen().buscarPersona("D", "55555555", "K").get("CAM_PFS_COD"));
        assertNull(almacen().buscarPersona("D", "12345678", "Z"));
        // The change is appended as the last history entry, holding the code with the old and new
        // number and letter.
        HashMap<String, Object> cambio = almacen().historialId().get(almacen().historialId().size() - 1);
        assertEquals(List.of("1000001", "12345678", "Z", "55555555", "K"), List.of(cambio.get("CAM_PFS_COD"),
                cambio.get("CAM_PFS_NUM_DOC_ANT"), cambio.get("CAM_PFS_LET_DOC_ANT"), cambio.get("CAM_PFS_NUM_DOC"),
                cambio.get("CAM_PFS_LET_DOC")));
        // The audit date of the entry equals the applet's fechaServidor.
        assertEquals(applet.fechaServidor, cambio.get("CAM_PFS_AUD_FEC"));

        // pfscons offers the demand modification: the DEM client opens with the person and the demand
        escribe(applet, "cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", "DEM.MODIFICAR");
        applet.irAProcesoPfs("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1");
        ClienteOtroModulo dem = clienteAbierto();
        assertEquals("DEM", dem.getParameter("modulo"));
        assertEquals("MODIFICAR", dem.procesoActual);
        // The DEM client's frame is closed so later window scans do not find it.
        javax.swing.SwingUtilities.getWindowAncestor(dem).dispose();

        // back to the identification: the person is found under the new document
        applet.aceptarConsultaPfs();
        identifica(applet, "D", "55555555", "K");
        // Identifying by the new document fills the old-number field with that document.
        assertEquals("55555555", applet.recupera("CAM_PFS_NUM_DOC_ANT"));
        assertEquals("GARCIA", applet.recupera("CAM_PFS_APE_1"));
    }

    @Test
    void elIdentificadorAntiguoDeOtraPersonaPasaPorSuDialogo() throws Exception {
        ClCambioIdPfs applet = abrir(ClCambioIdPfs.class, "CAMBIO_ID");
        identifica(applet, "D", "87654321", "X");
        // The new document was held before by another record, so the dlgideantiguo dialog opens
        // and nothing is stored yet.
        nuevoDocumento(applet, "D", "44444444", "A");
        assertNotNull(applet.find("dlgideantiguo"));
        assertNull(almacen().buscarPersona("D", "44444444", "A"));

        // consult the record that had the document: CARMEN, who changed it in 2019
        applet.consultaPfsAntigua();
        // Consulting the former holder closes the dialog and shows record 1000901.
        assertNull(applet.find("dlgideantiguo"));
        assertNotNull(applet.find("pfscons"));
        assertEquals("1000901", applet.recupera("CAM_PFS_COD"));

        // the same change again, and go ahead with it in the dialog
        applet.aceptarConsultaPfs();
        identifica(applet, "D", "87654321", "X");
        nuevoDocumento(applet, "D", "44444444", "A");
        // Going ahead with the change stores the new document on the identified person, 1000002.
        applet.continuarFlujoCambioIdPfs();
        assertNull(applet.find("dlgideantiguo"));
        assertEquals("1000002", applet.recupera("CAM_PFS_COD"));
        assertEquals("1000002", almacen().buscarPersona("D", "44444444", "A").get("CAM_PFS_COD"));

        // JUAN has no demand: the code's error button shows the server's message
        escribe(applet, "cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", "DEM.MODIFICAR");
        applet.irAProcesoPfs("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1");
        // The server's refusal is not a popup: it enables the code's error button and lists
        // ERPFS0192.
        assertTrue(applet.getBoolean(applet.find("bt_error"), "enabled"));
        assertEquals(List.of("ERPFS0192"), mensajesCerrando(applet));
    }

    @Test
    void unDocumentoNoValidoNoCambiaNada() throws Exception {
        ClCambioIdPfs applet = abrir(ClCambioIdPfs.class, "CAMBIO_ID");
        identifica(applet, "D", "00000001", "R");
        // An unknown document is refused with ERPFS0048, and the applet stays on pfsiden.
        assertEquals(List.of("ERPFS0048"), mensajesCerrando(applet));
        assertNotNull(applet.find("pfsiden"));

        identifica(applet, "E", "Y1234567", "X");
        // Three refusals on the same screen: a wrong letter for the number (ERPFS0023), the
        // person's own unchanged document (IRPFS0004), and another person's current document
        // (ERPFS0191).
        nuevoDocumento(applet, "E", "Y1234567", "A");
        assertEquals(List.of("ERPFS0023"), mensajesCerrando(applet));
        nuevoDocumento(applet, "E", "Y1234567", "X");
        assertEquals(List.of("IRPFS0004"), mensajesCerrando(applet));
        Map<String, Object> juan = almacen().personaPorCodigo("1000002");
        nuevoDocumento(applet, (String) juan.get("CAM_PFS_TIP_DOC"), (String) juan.get("CAM_PFS_NUM_DOC"),
                (String) juan.get("CAM_PFS_LET_DOC"));
        assertEquals(List.of("ERPFS0191"), mensajesCerrando(applet));
        // After the refusals the applet stays on pfscambiden and record 1000003 keeps its
        // document.
        assertNotNull(applet.find("pfscambiden"));
        assertEquals("1000003", almacen().buscarPersona("E", "Y1234567", "X").get("CAM_PFS_COD"));
    }

    @Test
    void losAvisosSePidenEnCadaCambio() throws Exception {
        ClCambioIdPfs applet = abrir(ClCambioIdPfs.class, "CAMBIO_ID");
        identifica(applet, "D", "33333333", "P");
        // This change raises a warning: a confirmation whose text starts with the ARPFS0001
        // message, and nothing is stored before it is accepted.
        nuevoDocumento(applet, "D", "66666666", "Q");
        Object aceptar = applet.find("bt_confirmacion_aceptar");
        assertNotNull(aceptar);
        assertTrue(applet.getString(applet.find("txt_mensaje"), "text").startsWith(textoMensaje(applet, "ARPFS0001")));
        assertNull(almacen().buscarPersona("D", "66666666", "Q"));
        applet.aceptarConfirmacion(aceptar);
        assertEquals("1000901", almacen().buscarPersona("D", "66666666", "Q").get("CAM_PFS_COD"));
        // The message left after the confirmation is closed through its text component.
        applet.cerrarVentana(applet.find("txt_mensaje"));

        // the same person, identified again: the warning is asked for again
        applet.aceptarConsultaPfs();
        identifica(applet, "D", "66666666", "Q");
        nuevoDocumento(applet, "D", "77777777", "B");
        assertNotNull(applet.find("bt_confirmacion_aceptar"));
        // The second change also stops at the confirmation, so an accepted warning is not
        // remembered for the person.
        assertNull(almacen().buscarPersona("D", "77777777", "B"));
    }

    private static void identifica(ClCambioIdPfs applet, String tipo, String numero, String letra) {
        escribe(applet, "CAM_PFS_TIP_DOC", tipo);
        escribe(applet, "CAM_PFS_NUM_DOC", numero);
        escribe(applet, "CAM_PFS_LET_DOC", letra);
        applet.aceptarIdenPfs();
    }

    private static void nuevoDocumento(ClCambioIdPfs applet, String tipo, String numero, String letra) {
        escribe(applet, "CAM_PFS_TIP_DOC", tipo);
        escribe(applet, "CAM_PFS_NUM_DOC", numero);
        escribe(applet, "CAM_PFS_LET_DOC", letra);
        applet.aceptarCambioIdPfs();
    }

    /** The codes listed by the messages window; it is closed. */
    private static List<Object> mensajesCerrando(SiThinlet applet) {
        // Reads the MSJ_CODIGO of each row of tbl_mensajes and then closes dlg_mensajes, so the
        // next step starts without the window.
        List<Object> codigos = new ArrayList<>();
        for (Object fila : applet.recuperaTabla("tbl_mensajes")) {
            codigos.add(((Map) fila).get("MSJ_CODIGO"));
        }
        applet.cerrarDialogo("dlg_mensajes");
        return codigos;
    }

    private static String textoMensaje(SiThinlet applet, String codigo) {
        // Text of a message code from the applet's ERRORES value table, or "" when the code is
        // absent.
        return applet.getTablasValores().getElemento("ERRORES", codigo, "");
    }

    private static ClienteOtroModulo clienteAbierto() {
        // Returns the first displayable frame whose first child is another module's client, or
        // null if there is none; frames with an empty content pane are skipped.
        for (Window w : Window.getWindows()) {
            if (w.isDisplayable() && w instanceof JFrame && ((JFrame) w).getContentPane().getComponentCount() > 0
                    && ((JFrame) w).getContentPane().getComponent(0) instanceof ClienteOtroModulo) {
                return (ClienteOtroModulo) ((JFrame) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }
}
