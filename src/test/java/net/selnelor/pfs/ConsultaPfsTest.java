/*
 * Drives the person-consultation and protected-person applets through their screens as a user
 * would: typing a document, accepting, then reading field texts, widget visibility and the message
 * codes left on the applet. Every test gets its applet from abrir, directly or through consulta.
 * identifica fills the type, runs the type combo's action, and only then writes the number and
 * letter. Tests that make the applet open other clients find the new windows by comparing clientes
 * lists taken before and after. cierraClientes closes all such windows after each test, so they
 * never appear in the next test's before-list.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 9 and 10: a person's full record on pfscons (with the CTO contract actions, and when opened
 * by another client), and whether a person is protected. Seed: JORGE NAVARRO GIL (D 66778899 D)
 * with a last contract and a demand, CARMEN ORTEGA SANZ (D 55667788 Z) confidential, MARIA
 * (D 12345678 Z) not, the undocumented U0010003.
 */
class ConsultaPfsTest extends PruebaJob {

    /**
     * Prefix of the action combos; a number is appended to pick one, so COMBO + "7" and COMBO +
     * "1" name two different combos below.
     */
    private static final String COMBO = "cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_";

    /** Types the document; picking the type runs the combo's action, as for a user. */
    private static void identifica(ClPfs a, String tipo, String num, String letra) {
        escribe(a, "CAM_PFS_TIP_DOC", tipo);
        // Runs between writing the type and writing the number and letter, so those two fields are
        // filled after the type's action has run, as they would be after a user's choice.
        a.condicionaCamposIdenPfs("CAM_PFS_TIP_DOC");
        escribe(a, "CAM_PFS_NUM_DOC", num);
        escribe(a, "CAM_PFS_LET_DOC", letra);
    }

    /** The windows other clients opened with abrirClienteA, and their applets. */
    private static <T extends SiThinlet> List<T> clientes(Class<T> clase) {
        List<T> lista = new ArrayList<>();
        // Window.getWindows can still return frames that were closed; isDisplayable leaves those
        // out. The applet is taken as the content pane's first component, and frames whose first
        // component is of another class are skipped.
        for (Window w : Window.getWindows()) {
            if (w.isDisplayable() && w instanceof JFrame && clase.isInstance(((JFrame) w).getContentPane().getComponent(0))) {
                lista.add(clase.cast(((JFrame) w).getContentPane().getComponent(0)));
            }
        }
        // The order follows Window.getWindows, so callers tell windows apart by their content, not
        // by their position.
        return lista;
    }

    /** The consultation applet; the exchange "oInfoProceso" another applet of this JVM may have left (CAMBIO_ID) is cleared. */
    private ClConsultaPfs consulta() throws Exception {
        ClConsultaPfs a = abrir(ClConsultaPfs.class, "CONSULTA");
        a.setIntercambio("oInfoProceso", null);
        return a;
    }

    @AfterEach
    void cierraClientes() {
        // clientes only accepts SiThinlet subtypes, so every ClienteOtroModulo and ClConsultaPfs
        // window the tests open is found and closed here.
        for (SiThinlet c : clientes(SiThinlet.class)) {
            c.cerrarFrame();
        }
    }

    @Test
    void fichaCompletaYContratosEnElClienteCto() throws Exception {
        ClConsultaPfs a = consulta();
        identifica(a, "D", "66778899", "D");
        // On success the record screen pfscons replaces the identification screen, and the detail
        // fields below are read from it.
        a.aceptarIdenPfs();
        assertNotNull(a.find("pfscons"));
        assertEquals("JORGE", texto(a, "CAM_PFS_NOM"));
        assertEquals("NAVARRO", texto(a, "CAM_PFS_APE_1"));
        // The province is checked as the stored code through recupera, not as displayed text.
        assertEquals("08", a.recupera("CAM_PFS_PRO_RES"));
        assertEquals("MALLORCA", texto(a, "CAM_PFS_NOM_VIA_RES"));
        assertEquals("600333444", texto(a, "CAM_PFS_TLF_CON_1"));
        assertEquals("0800012345", texto(a, "CAM_CTO_COD"));
        assertEquals("TALLERES DEL LLOBREGAT SL", texto(a, "CAM_CTO_NOM_EMP"));
        // These three panels are hidden on this person's record.
        assertFalse(a.getBoolean(a.find("CAM_PFS_NOM_VIS"), "visible"));
        assertFalse(a.getBoolean(a.find("pnl0_DAT_CAM_IDE"), "visible"));
        assertFalse(a.getBoolean(a.find("pnl0_CAM_PFS_FEC_DES"), "visible"));
        // the contract actions, with the panel's texts, on every tab
        Object combo = a.find(COMBO + "7");
        // The last-contract combo holds two actions, and its first item carries the panel's text.
        assertEquals(2, a.getItems(combo).length);
        assertEquals("Último contrato de la persona", a.getString(a.getItems(combo)[0], "text"));

        // Snapshot of the other-module windows before the actions run, so after removeAll the list
        // holds exactly the clients opened by the two actions.
        List<ClienteOtroModulo> antes = clientes(ClienteOtroModulo.class);
        a.seleccionarCombo(COMBO + "7", "CTO.CONSULTA_CONTRATO");
        // irAProcesoPfs runs whatever is selected in the named combo, so each seleccionarCombo
        // must come before its call.
        a.irAProcesoPfs(COMBO + "7");
        a.seleccionarCombo(COMBO + "1", "CTO.CONSULTA_LISTA_CONTRATOS");
        a.irAProcesoPfs(COMBO + "1");
        List<ClienteOtroModulo> cto = clientes(ClienteOtroModulo.class);
        cto.removeAll(antes);
        assertEquals(2, cto.size());
        Map<String, String> abiertos = new HashMap<>();
        for (ClienteOtroModulo c : cto) {
            // Each opened client is keyed by its current process. The value is the text of the
            // fifth child of the first item on its desktop, and the checks below look in that text
            // for the field=value pairs the client received.
            abiertos.put(c.procesoActual, c.getString(c.getItems(c.getItems(c.getDesktop())[0])[4], "text"));
        }
        assertTrue(abiertos.get("CONSULTA_CONTRATO").contains("CAM_CTO_COD=0800012345"));
        // the list opens under its own process, for the contract's person
        assertTrue(abiertos.get("CONSULTA_LISTA_CONTRATOS").contains("CAM_PFS_NUM_DOC=66778899"));

        // Aceptar goes back to the identification
        a.aceptarConsultaPfs();
        assertNotNull(a.find("pfsiden"));
    }

    @Test
    void sinContratoNoHayAccionesYLasFechasSeRecortan() throws Exception {
        ClConsultaPfs a = consulta();
        identifica(a, "D", "55667788", "Z");
        a.aceptarIdenPfs();
        assertEquals("CARMEN", texto(a, "CAM_PFS_NOM"));
        // The date shows only day, month and year, which is the trimming the test name refers to.
        assertEquals("15/05/2023", texto(a, "CAM_PFS_FEC_IND_CONF"));
        assertTrue(a.getBoolean(a.find("CAM_PFS_IND_CONF"), "selected"));
        assertEquals("", texto(a, "CAM_CTO_COD"));
        // All seven action panels, pnl_ACCIONES_1 to pnl_ACCIONES_7, are hidden when the person
        // has no contract code.
        for (int i = 1; i <= 7; i++) {
            assertFalse(a.getBoolean(a.find("pnl_ACCIONES_" + i), "visible"));
        }
    }

    @Test
    void mensajesDeLaIdentificacion() throws Exception {
        ClConsultaPfs a = consulta();
        // empty document: the code's own message, no request
        escribe(a, "CAM_PFS_NUM_DOC", "");
        a.aceptarIdenPfs();
        // This message is plain text rather than a code, so it is read from txt_mensaje instead of
        // mensajes.
        assertTrue(texto(a, "txt_mensaje").contains("Número de documento"));
        // wrong letter
        identifica(a, "D", "66778899", "A");
        a.aceptarIdenPfs();
        // Comparing the whole list checks that this code is the only one present.
        assertEquals(List.of("ERPFS0023"), mensajes(a));
        // unknown person
        identifica(a, "D", "99999999", "R");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        // After a failed lookup the identification screen stays, so the next identifica writes
        // into its fields.
        assertNotNull(a.find("pfsiden"));
        // undocumented: told, and the record is shown
        identifica(a, "U", "U0010003", "");
        a.aceptarIdenPfs();
        // Unlike the two error codes above, this informative code comes with the record, as the
        // next line shows.
        assertEquals(List.of("IRPFS0013"), mensajes(a));
        assertEquals("MUSTAFA", texto(a, "CAM_PFS_NOM"));
    }

    @Test
    void demandaSinValidarNoMuestraLaFicha() throws Exception {
        // Changes a seeded demand in the shared store. The finally block puts "A" back even if an
        // assertion fails, so other tests still see the seed.
        almacen().demandas().get("1001001").put("CAM_DEM_EST_DEM", "N");
        try {
            ClConsultaPfs a = consulta();
            identifica(a, "D", "66778899", "D");
            a.aceptarIdenPfs();
            assertEquals(List.of("IRPFS0002"), mensajes(a));
            // With this message the record screen is never built.
            assertNull(a.find("pfscons"));
        } finally {
            almacen().demandas().get("1001001").put("CAM_DEM_EST_DEM", "A");
        }
    }

    @Test
    void abiertaPorOtroClienteMuestraLaPersona() throws Exception {
        // abrir is called directly, not through consulta, so the exchange value is left as it is.
        ClConsultaPfs a = abrir(ClConsultaPfs.class, "CONSULTA");
        // Taken after abrir, so the difference below holds only the two windows that abrirClienteA
        // opens.
        List<ClConsultaPfs> antes = clientes(ClConsultaPfs.class);
        // Each call opens a separate consultation client that receives an InfoProceso built by
        // peticion. The first document is one the record can be found for; the second is not.
        a.abrirClienteA("PFS", "CONSULTA", peticion("D", "12345678", "Z"), true);
        a.abrirClienteA("PFS", "CONSULTA", peticion("D", "99999999", "R"), true);
        List<ClConsultaPfs> abiertas = clientes(ClConsultaPfs.class);
        abiertas.removeAll(antes);
        assertEquals(2, abiertas.size());
        // Window order is not fixed, so the client that found its person is recognised by having
        // reached pfscons.
        ClConsultaPfs encontrada = abiertas.get(0).find("pfscons") != null ? abiertas.get(0) : abiertas.get(1);
        ClConsultaPfs noEncontrada = encontrada == abiertas.get(0) ? abiertas.get(1) : abiertas.get(0);
        assertEquals("GARCIA", texto(encontrada, "CAM_PFS_APE_1"));
        // not found: the identification screen, with the document and the message
        assertEquals("99999999", texto(noEncontrada, "CAM_PFS_NUM_DOC"));
        // The failed client enables its error button and holds ERPFS0048, the same code the direct
        // unknown-document case gives above.
        assertTrue(noEncontrada.getBoolean(noEncontrada.find("bt_error"), "enabled"));
        assertEquals(List.of("ERPFS0048"), mensajes(noEncontrada));
    }

    /**
     * Builds the request another client would pass. It is an InfoPfs with the three document
     * fields, stored under the key "infoPfs" in the data map of an InfoProceso for module PFS and
     * process CONSULTA.
     */
    private static InfoProceso peticion(String tipo, String num, String letra) {
        InfoPfs p = new InfoPfs();
        p.put("CAM_PFS_TIP_DOC", tipo);
        p.put("CAM_PFS_NUM_DOC", num);
        p.put("CAM_PFS_LET_DOC", letra);
        HashMap<String, Object> datos = new HashMap<>();
        datos.put("infoPfs", p);
        InfoProceso ip = new InfoProceso("PFS", "CONSULTA", "", "CONSULTA", null);
        ip.addDatos(datos);
        return ip;
    }

    @Test
    void protegidaONoYSusMensajes() throws Exception {
        // This applet answers with a popup text instead of opening a record. The popup is closed
        // through bt_emergente_aceptar before the next identification.
        ClConsultaPfsProtegida a = abrir(ClConsultaPfsProtegida.class, "CONSULTA_PROTEGIDA");
        identifica(a, "D", "55667788", "Z");
        a.aceptarIdenPfs();
        assertEquals("La persona física está protegida: sus datos son confidenciales.", texto(a, "txt_mensaje"));
        a.cerrarVentana(a.find("bt_emergente_aceptar"));
        identifica(a, "D", "12345678", "Z");
        a.aceptarIdenPfs();
        assertEquals("La persona física no está protegida.", texto(a, "txt_mensaje"));
        a.cerrarVentana(a.find("bt_emergente_aceptar"));
        identifica(a, "D", "99999999", "R");
        a.aceptarIdenPfs();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        identifica(a, "U", "U0010003", "");
        a.aceptarIdenPfs();
        // Only checks that the code is among those returned, unlike the exact-list checks above.
        assertTrue(mensajes(a).contains("IRPFS0013"));
    }
}
