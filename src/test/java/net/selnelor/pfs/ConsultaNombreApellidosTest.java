/*
 * Tests the name-and-surname search, both locally and through a queue of SEPE requests that are
 * stored, answered later, read and deleted. A local search lists the matches or, with a single
 * match, opens the person's record. A SEPE search instead adds a row to almacen().consultasSepe(),
 * whose state goes from 0 to 1 on a refresh unless pfs.servidor.sepe is false. The queue tests
 * clear that shared list first because their assertions count its rows. selecciona ticks a table
 * row and etiqueta gives the panel's message text for comparison with popups.
 */
package net.selnelor.pfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Job 11: search by name and surnames, here or through SEPE's queue. Seed: GARCIA here: MARIA
 * (D 12345678 Z, mujer) and ANTONIO (D 22334455 Y, hombre, SS 08-11223344-55); ANA SOUZA (NIE, a
 * special condition); SANCHEZ only in SEPE: LUIS (D 11223344 B) and ROSA (D 33445566 R).
 */
class ConsultaNombreApellidosTest extends PruebaJob {

    private static void selecciona(SiThinlet a, String tabla, int fila) {
        // Ticks the row at that index; an index outside the items array, such as -1, throws.
        a.setBoolean(a.getItems(a.find(tabla))[fila], "selected", true);
    }

    private static String etiqueta(SiThinlet a, String nombre) {
        // Expected popups are read from the pfsconsnomape panel's labels, so assertions follow the
        // label text.
        return a.getEtiquetaPanel("pfsconsnomape", nombre);
    }

    @Test
    void busquedaPorApellidoListaDosYMuestraLaElegida() throws Exception {
        ClConsultaPfsNombreApellidos a = abrir(ClConsultaPfsNombreApellidos.class, "CONSULTA_NOMBRE_APELLIDOS");
        assertNotNull(a.find("pfsconsnomape"));
        // Typed with an accent, and still matches the stored GARCIA rows.
        escribe(a, "CAM_PFS_APE_1", "García");
        a.aceptarConsNapeCaf();
        assertEquals(List.of("MARIA GARCIA LOPEZ", "ANTONIO GARCIA SANZ"), columna(a, "INFO_PFS", "CAM_DEM_NOM_APE"));
        assertEquals(List.of("D-12345678-Z", "D-22334455-Y"), columna(a, "INFO_PFS", "CAM_PFS_IDE"));
        assertEquals("08-11223344-55", columna(a, "INFO_PFS", "CAM_PFS_NUM_SEG_SOC").get(1));
        assertEquals(List.of("CCAA", "CCAA"), columna(a, "INFO_PFS", "CAM_PFS_ORI"));
        selecciona(a, "INFO_PFS", 1);
        // Row 1 is the second person, so his record opens.
        a.aceptarConsNapeCafSel();
        assertNotNull(a.find("pfscons"));
        assertEquals("22334455", texto(a, "CAM_PFS_NUM_DOC"));
        assertEquals("ANTONIO", texto(a, "CAM_PFS_NOM_VIS"));
        // The record shows the name in CAM_PFS_NOM_VIS and hides CAM_PFS_NOM.
        assertFalse(a.getBoolean(a.find("CAM_PFS_NOM"), "visible"));
        a.aceptarConsultaPfs();
        // Leaving the record returns to the same two-row list.
        assertEquals(2, columna(a, "INFO_PFS", "CAM_PFS_IDE").size());
        // Cancelling the list returns to the search panel.
        a.cancelarConsNapeCafSel();
        assertNotNull(a.find("pfsconsnomape"));
    }

    @Test
    void reglasDeLaBusquedaLocal() throws Exception {
        ClConsultaPfsNombreApellidos a = abrir(ClConsultaPfsNombreApellidos.class, "CONSULTA_NOMBRE_APELLIDOS");
        a.aceptarConsNapeCaf();
        // The only required field, the first surname, is reported in a popup.
        assertEquals("Debe informar los campos obligatorios:\nPrimer apellido", emergente(a));
        // sex and social-security number must both match: ANTONIO's number with a woman's sex finds no one
        escribe(a, "CAM_PFS_APE_1", "GARCIA");
        escribe(a, "CAM_PFS_SEX", "2");
        escribe(a, "CAM_PFS_SSO_PRO", "08");
        escribe(a, "CAM_PFS_SSO_NUM", "11223344");
        escribe(a, "CAM_PFS_SSO_DIG", "55");
        a.aceptarConsNapeCaf();
        assertEquals(List.of("ERPFS0048"), mensajes(a));
        // neither here nor SEPE
        a.desactivaCheck("CAM_PFS_SEL_CA");
        a.aceptarConsNapeCaf();
        // Unticking CA with SEPE also unticked leaves no destination, reported as ERPFS0135.
        assertEquals(List.of("ERPFS0135"), mensajes(a));
        assertNotNull(a.find("pfsconsnomape"));
    }

    @Test
    void unaSolaPersonaVaASuFichaConSusCondiciones() throws Exception {
        ClConsultaPfsNombreApellidos a = abrir(ClConsultaPfsNombreApellidos.class, "CONSULTA_NOMBRE_APELLIDOS");
        escribe(a, "CAM_PFS_NOM", "ana");
        escribe(a, "CAM_PFS_APE_1", "SOU");
        // Lower-case name and a surname prefix still match one person, so the search opens the
        // record directly.
        a.aceptarConsNapeCaf();
        assertEquals("Y1234567", texto(a, "CAM_PFS_NUM_DOC"));
        assertEquals(List.of("01"), columna(a, "AGR_PFS_COL_PRO", "CAM_PFS_COD_COL_PRO"));
        selecciona(a, "AGR_PFS_COL_PRO", 0);
        // Opens the detail dialog for the selected condition row.
        a.verDetalleTablaColPro("AGR_PFS_COL_PRO", "dlgagrpfscolpro", "pnl_DLG_COL_PRO", "bt_ANADIR_COL_PRO",
                "bt_MODIFICAR_COL_PRO");
        Object colectivo = a.find(a.find("dlgagrpfscolpro"), "CAM_PFS_COD_COL_PRO");
        assertEquals("01", a.getString(a.getSelectedItem(colectivo), "name"));
        // The dialog is closed before the record is left.
        a.cierraDialogoPfs("dlgagrpfscolpro");
        a.aceptarConsultaPfs();
        assertNotNull(a.find("pfsconsnomape"));
    }

    @Test
    void consultaAlSepeEncoladaListadaLeidaYBorrada() throws Exception {
        almacen().consultasSepe().clear();
        ClConsultaPfsNombreApellidos a = abrir(ClConsultaPfsNombreApellidos.class, "CONSULTA_NOMBRE_APELLIDOS");
        escribe(a, "CAM_PFS_APE_1", "SANCHEZ");
        escribe(a, "CAM_PFS_SEX", "1");
        a.desactivaCheck("CAM_PFS_SEL_CA");
        a.CAconsnomape();
        // Unticking CA and running its action clears the sex already typed and disables the
        // social-security fields, so the queued request carries no sex.
        assertNull(a.recupera("CAM_PFS_SEX"));
        assertFalse(a.getBoolean(a.find("CAM_PFS_SSO_NUM"), "enabled"));
        a.activaCheck("CAM_PFS_SEL_CAF");
        a.aceptarConsNapeCaf();
        assertEquals(etiqueta(a, "MENSAJE_ESPERA_SEPEE"), emergente(a));
        HashMap<String, Object> q = almacen().consultasSepe().get(0);
        // The new request is queued with state 0.
        assertEquals("0", q.get("CAM_EST_LLI"));
        assertEquals("SANCHEZ", q.get("CAM_PFS_APE_1_LLI"));
        assertNull(q.get("CAM_PFS_SEX_LLI"));

        a.refrescarLliConsSepeE();
        // The refresh moves the request to state 1 and shows the button to read it.
        assertEquals(List.of("1"), columna(a, "INFO_CONS", "CAM_EST_LLI"));
        assertTrue(a.getBoolean(a.find("btn0_CONSULTAR_LLI"), "visible"));
        selecciona(a, "INFO_CONS", 0);
        a.consultarLliConsSepeE();
        assertEquals(List.of("ROSA SANCHEZ GIL", "LUIS SANCHEZ RUIZ"),
                columna(a, "INFO_PFS_SEPE", "CAM_DEM_NOM_APE_SEPE"));
        assertEquals(List.of("SEPE", "SEPE"), columna(a, "INFO_PFS_SEPE", "CAM_PFS_ORI_SEPE"));
        // Row 1 of the answer is the second person listed.
        selecciona(a, "INFO_PFS_SEPE", 1);
        a.aceptarConsNapeSelSepe();
        assertEquals("11223344", texto(a, "CAM_PFS_NUM_DOC"));
        assertEquals("LUIS", texto(a, "CAM_PFS_NOM_VIS"));
        a.aceptarConsultaPfs();
        // Leaving the record returns to the two-row SEPE list.
        assertEquals(2, columna(a, "INFO_PFS_SEPE", "CAM_PFS_IDE_SEPE").size());

        // a second answer, read without Cancelar on the first, lists its own rows
        escribe(a, "CAM_PFS_APE_1", "TORRES");
        a.desactivaCheck("CAM_PFS_SEL_CA");
        a.activaCheck("CAM_PFS_SEL_CAF");
        a.aceptarConsNapeCaf();
        assertEquals(etiqueta(a, "MENSAJE_ESPERA_SEPEE"), emergente(a));
        // Clears the search form; the queue keeps both requests.
        a.limpiarConsNapeCaf();
        a.refrescarLliConsSepeE();
        // The row is found by surname, because the queue's order is not fixed by this test.
        selecciona(a, "INFO_CONS", columna(a, "INFO_CONS", "CAM_PFS_APE_1_LLI").indexOf("TORRES"));
        a.consultarLliConsSepeE();
        assertEquals(List.of("LUCIA TORRES VEGA"), columna(a, "INFO_PFS_SEPE", "CAM_DEM_NOM_APE_SEPE"));

        a.cancelarConsNapeSelSepe();
        selecciona(a, "INFO_CONS", 0);
        // Deleting one of the two answered requests leaves one row.
        a.borrarLliConsSepeE();
        assertEquals(1, columna(a, "INFO_CONS", "CAM_TRA_ID_LLI").size());
        selecciona(a, "INFO_CONS", 0);
        a.borrarLliConsSepeE();
        // Deleting the last one empties the shared queue, and the list shows the no-requests
        // popup.
        assertTrue(almacen().consultasSepe().isEmpty());
        assertEquals(etiqueta(a, "MENSAJE_SIN_CONSULTAS_SEPEE"), emergente(a));
        assertTrue(columna(a, "INFO_CONS", "CAM_TRA_ID_LLI").isEmpty());
    }

    @Test
    void consultaPendienteNoSeLeeNiSeBorraHastaQueElSepeResponde() throws Exception {
        almacen().consultasSepe().clear();
        ClConsultaPfsNombreApellidos a = abrir(ClConsultaPfsNombreApellidos.class, "CONSULTA_NOMBRE_APELLIDOS");
        // With the queue cleared, a refresh shows the no-requests popup.
        a.refrescarLliConsSepeE();
        assertEquals(etiqueta(a, "MENSAJE_SIN_CONSULTAS_SEPEE"), emergente(a));
        escribe(a, "CAM_PFS_APE_1", "PEREZ");
        a.activaCheck("CAM_PFS_SEL_CAF");
        a.aceptarConsNapeCaf();
        // The waiting popup is read and discarded; only the queued row matters here.
        emergente(a);
        // With the property false the refresh leaves the request at state 0.
        System.setProperty("pfs.servidor.sepe", "false");
        try {
            a.refrescarLliConsSepeE();
        } finally {
            System.clearProperty("pfs.servidor.sepe");
        }
        assertEquals(List.of("0"), columna(a, "INFO_CONS", "CAM_EST_LLI"));
        selecciona(a, "INFO_CONS", 0);
        a.consultarLliConsSepeE();
        assertEquals(etiqueta(a, "MENSAJE_ESTADO_PENDIENTE_SEPEE"), emergente(a));
        a.borrarLliConsSepeE();
        assertEquals(etiqueta(a, "MENSAJE_ESTADO_PENDIENTE_SEPEE"), emergente(a));
        // A pending request can be neither read nor deleted, so the queue still has its one row.
        assertEquals(1, almacen().consultasSepe().size());
        // SEPE answers: no one of that surname there
        a.refrescarLliConsSepeE();
        assertEquals(List.of("1"), columna(a, "INFO_CONS", "CAM_EST_LLI"));
        selecciona(a, "INFO_CONS", 0);
        a.consultarLliConsSepeE();
        // The answered request has no rows, so reading it shows the no-data popup.
        assertEquals(etiqueta(a, "MENSAJE_SIN_DATOS_CUMPLEN_CRITERIO_SEPEE"), emergente(a));
    }
}
