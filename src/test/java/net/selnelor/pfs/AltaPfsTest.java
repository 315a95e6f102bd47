/*
 * Drives the normal and restrictive registration applets from identification of an unknown
 * document through the mandatory-field checks, the duplicates dialog or the confirmation, up to
 * the consultation screen, checking what the shared store holds at each step. formulario brings an
 * applet to the pfsalta form, persona fills a standard set of personal fields, and guardada reads
 * the stored record for a type D document. One test switches a system property off around its body
 * to check consultation of a known but not activated person and navigation to another module's
 * client.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import navegador.ClienteOtroModulo;

import net.obj.InfoPfs;
import net.selnelor.sithinlet.SiThinlet;

/** Jobs 1 and 2: registering a person (ALTA, ALTA_RESTRICTIVA_PFS). */
class AltaPfsTest extends PruebaJob {

    @Test
    void altaPorElDialogoDeDuplicadosYLuegoModificacion() throws Exception {
        ClAltaPfs a = formulario(ClAltaPfs.class, "ALTA", "62418350", "F");
        assertEquals("62418350", a.recupera("CAM_PFS_NUM_DOC"));
        a.aceptarAltaPfs();
        // The popup lists each missing mandatory field on its own line after the heading; closing
        // it is needed before the form can be accepted again.
        assertTrue(texto(a, "txt_mensaje").startsWith("Debe informar los campos obligatorios:\nNombre\nPrimer apellido"));
        a.cerrarVentana(a.find("bt_emergente_aceptar"));

        // The name is typed in lower case and is kept exactly as typed, both stored and on screen.
        persona(a, "maria", "Garcia", "LOPEZ", "15/03/1980");
        a.aceptarAltaPfs();
        // A similar existing person fills AGR_PFS_COL_PRO's sibling table AGR_PFS_DUPLICIDADES
        // with one row, and nothing is stored while the dialog is open.
        List filas = a.recuperaTabla("AGR_PFS_DUPLICIDADES");
        assertEquals(1, filas.size());
        assertEquals("12345678", ((Map) filas.get(0)).get("CAM_PFS_NUM_DOC"));
        assertNull(guardada("62418350", "F"));

        // Discarding the duplicates stores the person as activated ("S") and shows it on pfscons
        // under the new code.
        a.opDuplicidadesDescartarPfs();
        InfoPfs p = guardada("62418350", "F");
        assertEquals("maria", p.get("CAM_PFS_NOM"));
        assertEquals("S", p.get("ACTIVADA"));
        assertNotNull(a.find("pfscons"));
        assertEquals("maria", a.recupera("CAM_PFS_NOM"));
        assertEquals(p.get("CAM_PFS_COD"), a.recupera("CAM_PFS_COD"));

        // Back on identification, the same document now goes to pfsmodi instead of the
        // registration form.
        a.aceptarConsultaPfs();
        escribe(a, "CAM_PFS_NUM_DOC", "62418350");
        escribe(a, "CAM_PFS_LET_DOC", "F");
        a.aceptarIdenPfs();
        assertNotNull(a.find("pfsmodi"));
        assertEquals("Garcia", a.recupera("CAM_PFS_APE_1"));
    }

    @Test
    void altaRestrictivaPideElDomicilioExtranjeroCompletoYConfirmacion() throws Exception {
        ClAltaRestrictivaPfs a = formulario(ClAltaRestrictivaPfs.class, "ALTA_RESTRICTIVA_PFS", "62418351", "P");
        // A null second surname is passed straight to escribe.
        persona(a, "PIERRE", "DUBOIS", null, "01/02/1990");
        escribe(a, "CAM_PFS_PAI_RES", "250");
        // The country change is applied by calling the field's conditioning handler by hand after
        // setting the value.
        a.condicionaCamposPfs("CAM_PFS_PAI_RES");
        escribe(a, "CAM_PFS_DOM_RES_EXT_1", "12 rue de la Paix");
        // With the first foreign-address line given, only the locality and postcode line is still
        // reported missing.
        a.aceptarAltaPfs();
        assertEquals("Debe informar los campos obligatorios:\nLocalidad y código postal en el extranjero",
                texto(a, "txt_mensaje"));
        a.cerrarVentana(a.find("bt_emergente_aceptar"));

        escribe(a, "CAM_PFS_DOM_RES_EXT_2", "75002 Paris");
        a.aceptarAltaPfs();
        // In restrictive mode, a complete form asks for confirmation with ARPFS0000, and nothing
        // is stored until it is accepted.
        assertEquals("¿Desea confirmar el alta de la persona física?", texto(a, "txt_mensaje"));
        assertEquals(List.of("ARPFS0000"), mensajes(a));
        assertNull(guardada("62418351", "P"));

        a.aceptarConfirmacion(a.find("bt_confirmacion_aceptar"));
        InfoPfs p = guardada("62418351", "P");
        assertEquals("250", p.get("CAM_PFS_PAI_RES"));
        assertEquals("75002 Paris", p.get("CAM_PFS_DOM_RES_EXT_2"));
        assertNotNull(a.find("pfscons"));
        assertEquals("DUBOIS", a.recupera("CAM_PFS_APE_1"));
    }

    @Test
    void elDomicilioExtranjeroCompletoSoloEsObligatorioEnModoRestrictivo() throws Exception {
        ClAltaPfs a = formulario(ClAltaPfs.class, "ALTA", "62418353", "X");
        escribe(a, "CAM_PFS_PAI_RES", "250");
        a.condicionaCamposPfs("CAM_PFS_PAI_RES");
        // In plain ALTA mode, a foreign country with no address reports the general
        // foreign-address field last, rather than the locality and postcode line.
        a.aceptarAltaPfs();
        assertTrue(texto(a, "txt_mensaje").endsWith("Dirección en el extranjero"));
    }

    @Test
    void otraFechaDeNacimientoNoEsDuplicadoYUnDocumentoYaGuardadoSeRechaza() throws Exception {
        ClAltaPfs a = formulario(ClAltaPfs.class, "ALTA", "62418352", "D");
        InfoPfs otra = new InfoPfs();
        otra.putAll(Map.of("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "62418352", "CAM_PFS_LET_DOC", "D",
                "CAM_PFS_NOM", "LUCIA"));
        // A record with the same document is stored directly after the form is reached, so
        // accepting is refused with ERPFS0047 and the stored record is left unchanged.
        almacen().guardarPersona(otra);
        persona(a, "MARIA", "GARCIA", "LOPEZ", "16/03/1980");
        a.aceptarAltaPfs();
        assertEquals(List.of("ERPFS0047"), mensajes(a));
        assertEquals("LUCIA", guardada("62418352", "D").get("CAM_PFS_NOM"));

        // Once that record is removed, accepting again stores the person without the duplicates
        // dialog, since the birth date (16/03/1980) differs from the one that matched a duplicate
        // in the first test (15/03/1980).
        almacen().borrarPersona((String) otra.get("CAM_PFS_COD"));
        a.aceptarAltaPfs();
        assertNull(a.find("dlgdatodupl"));
        assertEquals("MARIA", guardada("62418352", "D").get("CAM_PFS_NOM"));
    }

    @Test
    void sinSepeUnaPersonaNoActivadaSoloSeConsultaYVaASuContrato() throws Exception {
        // The property is set only for this test and cleared in the finally block.
        System.setProperty("pfs.servidor.sepe", "false");
        try {
            ClAltaPfs a = abrir(ClAltaPfs.class, "ALTA");
            escribe(a, "CAM_PFS_NUM_DOC", "62418354");
            escribe(a, "CAM_PFS_LET_DOC", "B");
            a.aceptarIdenPfs();
            // A known person who is not activated is shown for consultation with IRPFS0006.
            assertEquals(List.of("IRPFS0006"), mensajes(a));
            assertEquals("ROSA", a.recupera("CAM_PFS_NOM"));
            a.seleccionarCombo("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1", "CTO.CONSULTA_CONTRATO");
            a.irAProcesoPfs("cbl0_CAM_OPE_PFS_CONS_PFS_IDEN_1");
            boolean abierto = false;
            // Every displayable frame holding another module's client is checked and closed; the
            // |= makes any one of them showing CONSULTA_CONTRATO enough for the test to pass.
            for (Window w : Window.getWindows()) {
                if (w.isDisplayable() && w instanceof JFrame && ((JFrame) w).getContentPane().getComponent(0) instanceof ClienteOtroModulo) {
                    abierto |= ((SiThinlet) ((JFrame) w).getContentPane().getComponent(0)).procesoActual.equals("CONSULTA_CONTRATO");
                    w.dispose();
                }
            }
            assertTrue(abierto);
        } finally {
            System.clearProperty("pfs.servidor.sepe");
        }
    }

    /** Opens the applet, identifies an unknown DNI and lands on the registration form. */
    private <T extends ClAltaPfs> T formulario(Class<T> clase, String proceso, String num, String letra) throws Exception {
        // The applet must start on pfsidenAlta. Only the number and letter are typed, and the test
        // fails unless an unknown document leads to pfsalta.
        T a = abrir(clase, proceso);
        assertNotNull(a.find("pfsidenAlta"));
        escribe(a, "CAM_PFS_NUM_DOC", num);
        escribe(a, "CAM_PFS_LET_DOC", letra);
        a.aceptarIdenPfs();
        assertNotNull(a.find("pfsalta"));
        return a;
    }

    /**
     * The sex, province, municipality and street are fixed, so the tests vary only the name, the
     * surnames and the birth date.
     */
    private static void persona(SiThinlet a, String nom, String ape1, String ape2, String nacimiento) {
        escribe(a, "CAM_PFS_NOM", nom);
        escribe(a, "CAM_PFS_APE_1", ape1);
        escribe(a, "CAM_PFS_APE_2", ape2);
        escribe(a, "CAM_PFS_FEC_NAC", nacimiento);
        escribe(a, "CAM_PFS_SEX", "2");
        escribe(a, "CAM_PFS_PRO_RES", "08");
        escribe(a, "CAM_PFS_MUN_RES", "08019");
        escribe(a, "CAM_PFS_NOM_VIA_RES", "Calle Mayor");
    }

    /**
     * Looks up a type D document only.
     */
    private static InfoPfs guardada(String num, String letra) {
        return almacen().buscarPersona("D", num, letra);
    }
}
