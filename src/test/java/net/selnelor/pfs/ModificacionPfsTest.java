/*
 * Drives the person-modification screens end to end, through the applet and the server in this JVM
 * that the base class starts. Identifying a person on pfsiden opens pfsmodi. Aceptar there either
 * stores the changes and shows pfscons, or stops on a popup, a confirmation dialog or the messages
 * window. Aceptar on pfscons goes back to pfsiden. Each test opens its applet with a proceso,
 * fills fields through escribe as a user would, and checks both the screen and the store. The
 * store is static and shared by the whole class, so one test that deletes a person puts the record
 * back in a finally block for the later tests.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Jobs 3 and 4: modification of a person (MODIFICACION) and its restrictive mode
 * (MODIFICACION_RESTRICTIVA_PFS), from the identification to the consultation.
 */
class ModificacionPfsTest extends PruebaJob {

    /**
     * Store codes of the two people the tests use. The first is identified by DNI 52637485 F and
     * the second by NIE Z7654321 H. guardado reads their stored records by these codes.
     */
    private static final String SILVIA = "1000701", IOANA = "1000702";

    /** Identifies the person on pfsiden as a user would, which opens pfsmodi. */
    private static void identifica(SiThinlet applet, String tipo, String num, String letra) {
        // The three document fields must be filled before aceptarIdenPfs, which reads them from
        // the form. The cast also takes ClModificacionRestrictivaPfs, so that class must extend
        // ClModificacionPfs or the call fails at run time.
        escribe(applet, "CAM_PFS_TIP_DOC", tipo);
        escribe(applet, "CAM_PFS_NUM_DOC", num);
        escribe(applet, "CAM_PFS_LET_DOC", letra);
        ((ClModificacionPfs) applet).aceptarIdenPfs();
    }

    /**
     * Reads the server's store, not the screen, so an assertion made through this helper proves
     * whether a change was saved. A field missing from the stored map reads as null, the same as a
     * field that was emptied.
     */
    private static Object guardado(String codigo, String campo) {
        return almacen().personaPorCodigo(codigo).get(campo);
    }

    @Test
    void modificaUnaPersonaYLaMuestraEnLaConsultaYEnUnaNuevaIdentificacion() throws Exception {
        // The start time is moved back one second so that a report written just after the start
        // still passes the lastModified check, even if its timestamp is rounded down.
        long inicio = System.currentTimeMillis() - 1000;
        ClModificacionPfs applet = abrir(ClModificacionPfs.class, "MODIFICACION");
        identifica(applet, "D", "52637485", "F");
        // pfsmodi only opens when the identification matched a stored person, and the first
        // surname shows that the record was loaded into the form.
        assertNotNull(applet.find("pfsmodi"));
        assertEquals("MORENO", applet.recupera("CAM_PFS_APE_1"));

        escribe(applet, "CAM_PFS_COR_ELE", "silvia.moreno@correo.es");
        escribe(applet, "CAM_PFS_TLF_CON_2", "933000111");
        // Only the e-mail and the second contact phone change. The store must therefore clear the
        // e-mail validation date, because the address is new, and keep the SMS validation date,
        // because that number was not edited.
        applet.aceptarModificacionPfs();

        assertNotNull(applet.find("pfscons"));
        assertEquals("silvia.moreno@correo.es", applet.recupera("CAM_PFS_COR_ELE"));
        assertEquals("silvia.moreno@correo.es", guardado(SILVIA, "CAM_PFS_COR_ELE"));
        assertEquals("933000111", guardado(SILVIA, "CAM_PFS_TLF_CON_2"));
        assertNull(guardado(SILVIA, "CAM_PFS_DAT_VAL_COR_ELE"), "a new e-mail is not validated yet");
        assertEquals("10/02/2024", guardado(SILVIA, "CAM_PFS_DAT_VAL_SMS"), "the SMS number did not change");
        // The last-modification date is expected to be today's date in dd/MM/yyyy, the same format
        // the store uses for its other dates.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), guardado(SILVIA, "CAM_PFS_FEC_ULT_MOD"));
        // The reports folder is the sicas.informes.dir property or, when that is unset, the system
        // temp dir. Only a consent PDF modified after the start time counts, so files left there
        // by earlier runs cannot satisfy the check.
        File[] informes = new File(System.getProperty("sicas.informes.dir", System.getProperty("java.io.tmpdir")))
                .listFiles((d, n) -> n.startsWith("informe_consentiment_eures-") && n.endsWith(".pdf"));
        assertTrue(informes != null && Arrays.stream(informes).anyMatch(f -> f.lastModified() >= inicio),
                "her demand carries the EURES consent: its report is generated");

        // Identifying again after the return to pfsiden reloads the person from the server, so the
        // values read back come from the store and not from the old form.
        applet.aceptarConsultaPfs();
        assertNotNull(applet.find("pfsiden"), "Aceptar on pfscons goes back to the identification");
        identifica(applet, "D", "52637485", "F");
        assertEquals("silvia.moreno@correo.es", applet.recupera("CAM_PFS_COR_ELE"));
        assertEquals("933000111", applet.recupera("CAM_PFS_TLF_CON_2"));
    }

    /** Aceptar on pfsmodi: the text of the confirmation popup it opens (then cancelled), or null. */
    private static String confirmacion(ClModificacionPfs applet) {
        // Aceptar either opens dlg_confirmacion or goes on without it, in which case null is
        // returned. When the popup opens, its text is read first and then Cancelar closes it, so
        // the changes are left unsaved for the next step.
        applet.aceptarModificacionPfs();
        Object popup = applet.find("dlg_confirmacion");
        if (popup == null) {
            return null;
        }
        String t = texto(applet, "txt_mensaje");
        applet.cerrarVentana(applet.find("bt_confirmacion_cancelar"));
        return t;
    }

    @Test
    void losCambiosContrastadosConfidencialesOCondicionesPidenConfirmacionAntesDeGuardar() throws Exception {
        ClModificacionPfs applet = abrir(ClModificacionPfs.class, "MODIFICACION");
        identifica(applet, "D", "52637485", "F");
        // The ARPFS0004 text from the ERRORES value table is the closing part that the
        // confirmation message is expected to end with.
        String fin = applet.getTablasValores().getElemento("ERRORES", "ARPFS0004", null);

        // A new birth date on a person contrasted with the police brings up the police warning.
        // The date is put back right after, so later messages do not carry that warning.
        escribe(applet, "CAM_PFS_FEC_NAC", "23/09/1984");
        String t = confirmacion(applet);
        assertTrue(t.contains("contrastada con la Policía") && t.endsWith(fin), t);
        // With the birth date restored, the next message holds only the surname warning. Its lack
        // of any police text shows that emptying a field does not count as a police change.
        escribe(applet, "CAM_PFS_FEC_NAC", "22/09/1984");
        escribe(applet, "CAM_PFS_APE_2", "");
        t = confirmacion(applet);
        assertTrue(t.contains("segundo apellido") && !t.contains("Policía"), "emptying is not a police change: " + t);
        escribe(applet, "CAM_PFS_APE_2", "FUSTER");

        // Each Social Security field is emptied and then passed to condicionaCamposPfs, the
        // conditioning the screen applies when that field changes. Even an emptied number counts
        // as a TGSS change.
        String[] sso = {"CAM_PFS_SSO_PRO", "CAM_PFS_SSO_NUM", "CAM_PFS_SSO_DIG"}, valores = {"08", "23456789", "24"};
        for (String campo : sso) {
            escribe(applet, campo, "");
            applet.condicionaCamposPfs(campo);
        }
        assertTrue(confirmacion(applet).contains("contrastada con la TGSS"), "emptying the TGSS number is a change");
        // The values go back in the same order. The later message must not mention the TGSS, which
        // shows that putting back the same number is not a change.
        for (int i = 0; i < sso.length; i++) {
            escribe(applet, sso[i], valores[i]);
        }

        // Marking the person as confidential gives its own warning, distinct from the
        // special-conditions one. The mark is set back to N before the next step.
        escribe(applet, "CAM_PFS_IND_CONF", "S");
        t = confirmacion(applet);
        assertTrue(t.contains("pasará a ser confidencial") && !t.contains("condiciones especiales"), t);
        escribe(applet, "CAM_PFS_IND_CONF", "N");

        // The special condition is added the way a user would: open the dialog through its button,
        // fill its panel, then ANADIR the row into AGR_PFS_COL_PRO. That pending row alone brings
        // up the special-conditions warning.
        applet.insertarInfoTablaColPro("dlgagrpfscolpro", "bt_MODIFICAR_COL_PRO");
        applet.rellenaPanel("dlgagrpfscolpro", Map.of("CAM_PFS_COD_COL_PRO", "05", "CAM_PFS_FEC_REAL_COL_PRO", "01/03/2024"));
        applet.opTablaPfs("dlgagrpfscolpro", "AGR_PFS_COL_PRO", "ANADIR");
        t = confirmacion(applet);
        assertTrue(t.contains("condiciones especiales de colectivos no protegidos") && !t.contains("TGSS"), t);

        // A name change is added while the condition is still pending. Aceptar asks for
        // confirmation again, and the store keeps the old name until bt_confirmacion_aceptar is
        // pressed.
        escribe(applet, "CAM_PFS_NOM", "SILVIA MARIA");
        applet.aceptarModificacionPfs();
        assertEquals("SILVIA", guardado(SILVIA, "CAM_PFS_NOM"), "nothing is stored before the confirmation");
        applet.aceptarConfirmacion(applet.find("bt_confirmacion_aceptar"));
        assertNotNull(applet.find("pfscons"));
        assertEquals("SILVIA MARIA", applet.recupera("CAM_PFS_NOM"));
        assertEquals("SILVIA MARIA", guardado(SILVIA, "CAM_PFS_NOM"));
        // Saving a changed name drops the police contrast flag to N. The TGSS flag stays S because
        // the Social Security number ended up unchanged.
        assertEquals("N", guardado(SILVIA, "CAM_PFS_CON_POL"), "a changed name is no longer contrasted");
        assertEquals("S", guardado(SILVIA, "CAM_PFS_CON_TGS"));
        // The confirmed condition is stored for this person with code 05 and no end date.
        assertTrue(almacen().condiciones().stream().anyMatch(c -> SILVIA.equals(c.get("CAM_PFS_COD"))
                && "05".equals(c.get("CAM_PFS_COD_COL_PRO")) && c.get("CAM_PFS_FEC_FIN_COL_PRO") == null));
    }

    @Test
    void unCampoObligatorioVacioUnDatoIncorrectoOUnaPersonaYaBorradaNoSeGuardan() throws Exception {
        ClModificacionPfs applet = abrir(ClModificacionPfs.class, "MODIFICACION");
        // Emptying the required first surname stops at a popup that names the field. The popup is
        // closed with bt_emergente_aceptar before the form can be used again.
        identifica(applet, "E", "Z7654321", "H");
        escribe(applet, "CAM_PFS_APE_1", "");
        applet.aceptarModificacionPfs();
        assertTrue(texto(applet, "txt_mensaje").contains("Primer apellido"), texto(applet, "txt_mensaje"));
        applet.cerrarVentana(applet.find("bt_emergente_aceptar"));

        escribe(applet, "CAM_PFS_APE_1", "POPESCU");
        // A malformed e-mail does not raise a popup. Instead it enables bt_error and lists
        // ERPFS0145 in tbl_mensajes, and nothing reaches the store.
        escribe(applet, "CAM_PFS_COR_ELE", "ioana.popescu@");
        applet.aceptarModificacionPfs();
        assertTrue(applet.getBoolean(applet.find("bt_error"), "enabled"));
        assertTrue(applet.recuperaTabla("tbl_mensajes").toString().contains("ERPFS0145"));
        assertNull(guardado(IOANA, "CAM_PFS_COR_ELE"));

        escribe(applet, "CAM_PFS_COR_ELE", "ioana.popescu@example.com");
        // The person is deleted on the server while the form is still open, so the save fails
        // there and the form stays on pfsmodi with ERPFS0062. The finally block stores the record
        // again even when an assertion fails, because the restrictive-mode test identifies the
        // same person.
        InfoPfs borrada = almacen().borrarPersona(IOANA);
        try {
            applet.aceptarModificacionPfs();
            assertNotNull(applet.find("pfsmodi"), "a server error keeps the form");
            assertTrue(applet.recuperaTabla("tbl_mensajes").toString().contains("ERPFS0062"));
        } finally {
            almacen().guardarPersona(borrada);
        }
    }

    @Test
    void enModoRestrictivoElDomicilioExtranjeroCompletoEsObligatorioYLaRestriccionNoSeEdita() throws Exception {
        // In the restrictive process, this person's restriction indicator is shown as S and cannot
        // be edited.
        ClModificacionRestrictivaPfs applet = abrir(ClModificacionRestrictivaPfs.class, "MODIFICACION_RESTRICTIVA_PFS");
        identifica(applet, "E", "Z7654321", "H");
        assertEquals("S", applet.recupera("CAM_PFS_IND_RES"), "permit 01 is a restricted one");
        assertFalse(applet.getBoolean(applet.find("CAM_PFS_IND_RES"), "enabled"));

        // A foreign country of residence is chosen and conditioned. With only the first
        // foreign-address line filled, Aceptar stops on a popup that names the locality line,
        // which this mode requires.
        escribe(applet, "CAM_PFS_PAI_RES", "642");
        applet.condicionaCamposPfs("CAM_PFS_PAI_RES");
        escribe(applet, "CAM_PFS_DOM_RES_EXT_1", "STRADA VICTORIEI 10");
        applet.aceptarModificacionPfs();
        assertTrue(texto(applet, "txt_mensaje").contains("Domicilio en el extranjero (localidad)"));
        applet.cerrarVentana(applet.find("bt_emergente_aceptar"));
        escribe(applet, "CAM_PFS_DOM_RES_EXT_2", "BUCURESTI");
        applet.aceptarModificacionPfs();
        // Saving a foreign address removes the street name of the Spanish address from the store.
        assertNotNull(applet.find("pfscons"));
        assertEquals("642", guardado(IOANA, "CAM_PFS_PAI_RES"));
        assertEquals("BUCURESTI", guardado(IOANA, "CAM_PFS_DOM_RES_EXT_2"));
        assertNull(guardado(IOANA, "CAM_PFS_NOM_VIA_RES"), "the address in Spain no longer applies");

        // ventana holds the frame opened by the last abrir call. The restrictive applet's frame is
        // disposed here, because abrir is about to replace the field and the after-each step only
        // disposes the last frame.
        ventana.dispose();
        ClModificacionPfs normal = abrir(ClModificacionPfs.class, "MODIFICACION");
        identifica(normal, "E", "Z7654321", "H");
        // Outside the restrictive mode, the indicator is editable and an empty second foreign line
        // is saved as null.
        assertTrue(normal.getBoolean(normal.find("CAM_PFS_IND_RES"), "enabled"));
        escribe(normal, "CAM_PFS_DOM_RES_EXT_2", "");
        normal.aceptarModificacionPfs();
        assertNotNull(normal.find("pfscons"), "outside the restrictive mode the second line is optional");
        assertNull(guardado(IOANA, "CAM_PFS_DOM_RES_EXT_2"));
    }
}
