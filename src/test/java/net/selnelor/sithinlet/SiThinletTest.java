/*
 * Checks the SiThinlet rules the jobs rely on, using a small test panel. Prueba registers the
 * "prueba" panel by its resource path. Each test gets a new instance that has already run init and
 * formatearPantalla, so no state carries from one test to the next. The tests cover the
 * required-field check and its message, expired codes measured against the server date, filling
 * and reading a panel, row positions after sorting and paging, confirmation popups that call a
 * method by name, and the errors button.
 */
package net.selnelor.sithinlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.obj.InfoProceso;

/** The framework rules the jobs rest on, on a small panel (src/test/resources/prueba/panel.xml). */
class SiThinletTest {

    /**
     * misPaneles is set in the constructor so it is in place when abrePanel calls init and
     * formatearPantalla.
     */
    public static class Prueba extends SiThinlet {
        int confirmado;

        public Prueba() {
            misPaneles = new HashMap<>(Map.of("prueba", "prueba//panel"));
        }

        /**
         * The confirmation popup calls this method by its name, and the counter records how many
         * times it ran.
         */
        public void confirmado() {
            confirmado++;
        }
    }

    private Prueba p;

    @BeforeEach
    void abrePanel() {
        // A new instance for each test, so panel contents and the confirmado count never carry
        // over.
        p = new Prueba();
        p.init();
        p.formatearPantalla("prueba");
    }

    @Test
    void camposObligatoriosYSuMensaje() {
        // An empty panel is incomplete. The message names each required field and leaves out
        // OCULTO, which is hidden.
        assertFalse(p.estaCompleto("prueba"));
        String mensaje = p.getMensajeCompleto();
        assertTrue(mensaje.contains("Nombre") && mensaje.contains("APELLIDO") && mensaje.contains("Tipo de documento"), mensaje);
        assertFalse(mensaje.contains("OCULTO"), "un campo oculto no cuenta");

        p.rellenaPanel("prueba", Map.of("NOMBRE", "Ana", "APELLIDO", "Pi", "TIPO_DOC", "D"));
        assertTrue(p.estaCompleto("prueba"));

        // The cleared APELLIDO is still required. NOMBRE was disabled before it was cleared, so it
        // no longer counts. After opcional, APELLIDO is not required either, and the panel passes.
        p.limpiar("APELLIDO");
        p.desactivar("NOMBRE");
        p.limpiar("NOMBRE");
        assertFalse(p.estaCompleto("prueba"));
        assertEquals("Debe informar los campos obligatorios:\nAPELLIDO", p.getMensajeCompleto());
        p.opcional("APELLIDO");
        assertTrue(p.estaCompleto("prueba"));
    }

    @Test
    void codigosCaducados() {
        // The server date may come with or without a time part. With false, validaCaducados only
        // returns the result. Without the flag, it also opens a popup that names the expired
        // field.
        p.fechaServidor = "01/01/2020 10:00:00";
        p.rellena("TIPO_DOC", "X"); // TEADOCID X caduca el 31/12/2003
        assertFalse(p.validaCaducados("prueba", false));
        assertNull(p.find("dlg_emergente"));
        assertFalse(p.validaCaducados("prueba"));
        String aviso = p.getString(p.find("txt_mensaje"), "text");
        assertTrue(aviso.contains("Tipo de documento"), aviso);

        // A server date before the expiry passes. So does the code D, which has not expired on the
        // later date.
        p.fechaServidor = "30/12/2003";
        assertTrue(p.validaCaducados("prueba", false));
        p.fechaServidor = "01/01/2020";
        p.rellena("TIPO_DOC", "D");
        assertTrue(p.validaCaducados("prueba", false));
    }

    @Test
    void rellenarYRecuperarPanelConCombosYGruposDeRadios() {
        // OTRA_CLAVE is not a field of the panel and is ignored. The combo takes a code and shows
        // its text, and the value M of the SEXO group selects the radio SEXO_M.
        Map<String, Object> datos = new HashMap<>(Map.of("NOMBRE", "Ana", "TIPO_DOC", "P", "SEXO", "M",
                "CONFIDENCIAL", "S", "OTRA_CLAVE", "se ignora"));
        p.rellenaPanel("prueba", datos);
        assertEquals("Pasaporte", p.getString(p.find("TIPO_DOC"), "text"));
        assertTrue(p.getBoolean(p.find("SEXO_M"), "selected"));

        // recuperaPanel returns every field of the panel. Empty ones map to null, the table
        // PERSONAS maps to an empty list, and combos and radio groups give their codes.
        HashMap leido = p.recuperaPanel("prueba");
        Map<String, Object> esperado = new HashMap<>(Map.of("NOMBRE", "Ana", "TIPO_DOC", "P", "SEXO", "M", "CONFIDENCIAL", "S"));
        esperado.put("APELLIDO", null);
        esperado.put("OCULTO", null);
        esperado.put("PERSONAS", List.of());
        assertEquals(esperado, leido);
        assertEquals("M", p.recupera("SEXO"));

        p.rellena("SEXO", "H");
        assertEquals("H", p.recuperaPanel("prueba").get("SEXO"));
        // limpiar on the panel name clears all of its fields. The CONFIDENCIAL checkbox reads N
        // after clearing, not null.
        p.limpiar("prueba");
        HashMap limpio = p.recuperaPanel("prueba");
        assertNull(limpio.get("NOMBRE"));
        assertNull(limpio.get("TIPO_DOC"));
        assertNull(limpio.get("SEXO"));
        assertEquals("N", limpio.get("CONFIDENCIAL"));
    }

    @Test
    void seleccionConPosicionTrasOrdenarYPaginar() {
        // The ages are strings. After sorting by EDAD, the first row shown has 9, where a text
        // sort would give "100", "30", "9" and put it last.
        List<Map<String, Object>> filas = List.of(Map.of("NOM", "Carlos", "EDAD", "30"), Map.of("NOM", "Ana", "EDAD", "9"),
                Map.of("NOM", "Berta", "EDAD", "100"));
        p.rellenaTabla("PERSONAS", filas);
        p.ordenaTabla("PERSONAS", 0, "EDAD");
        Object[] mostradas = p.getItems(p.find("PERSONAS"));
        assertEquals("9", p.getString(p.getItems(mostradas[0])[1], "text"));
        p.setBoolean(mostradas[0], "selected", true);
        p.setBoolean(mostradas[2], "selected", true);
        // Selected rows come back in display order, and posicion is each row's 0-based index in
        // the list given to rellenaTabla. Ana was filled second, so her posicion is 1; Berta was
        // filled third, so hers is 2.
        List<Map> elegidas = p.getElementosSeleccionados("PERSONAS");
        assertEquals(2, elegidas.size());
        assertEquals("Ana", elegidas.get(0).get("NOM"));
        assertEquals(1, elegidas.get(0).get("posicion"));
        assertEquals(2, elegidas.get(1).get("posicion"));

        List<Map<String, Object>> muchas = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            muchas.add(Map.of("NOM", "P" + i, "EDAD", String.valueOf(i)));
        }
        // The 25 rows are split into pages of 20 and 5. Because the order of rows within a page
        // may change, the first row selected on the second page is checked by its original
        // posicion, here 4.
        p.rellenaTabla("PERSONAS", muchas);
        p.paginado("PERSONAS", "PAGINADOR", muchas);
        p.ordenaTabla(p.find("PERSONAS"), 1, "EDAD");
        assertEquals(20, p.getCount(p.find("PERSONAS")));
        Object[] botones = p.getItems(p.getItems(p.find("PAGINADOR"))[0]);
        p.paginar(botones[2], "1");
        Object[] segunda = p.getItems(p.find("PERSONAS"));
        assertEquals(5, segunda.length);
        p.setBoolean(segunda[0], "selected", true);
        assertEquals(4, ((Map) p.getElementosSeleccionados("PERSONAS").get(0)).get("posicion"));
        // recuperaTabla returns all the rows filled, not only the page on screen.
        assertEquals(25, p.recuperaTabla("PERSONAS").size());
    }

    @Test
    void popupDeConfirmacionLlamaASuMetodo() throws Exception {
        // Cancelar closes the dialog without calling the method. Aceptar calls the method named
        // when the dialog opened, then closes it.
        p.verPopUpConfirmacion("¿Seguro?", "confirmado");
        p.cerrarVentana(p.find("bt_confirmacion_cancelar"));
        assertEquals(0, p.confirmado);
        assertNull(p.find("dlg_confirmacion"));

        p.verPopUpConfirmacion("¿Seguro?", "confirmado");
        assertEquals("¿Seguro?", p.getString(p.find("txt_mensaje"), "text"));
        p.aceptarConfirmacion(p.find("bt_confirmacion_aceptar"));
        assertEquals(1, p.confirmado);
        assertNull(p.find("dlg_confirmacion"));

        // abrirDialogoConfirmacion blocks its caller until an answer comes, so it runs on another
        // thread. The loop waits for the button to appear, and the future must still be pending at
        // that point. Aceptar then returns true, and with no method name given, confirmado stays
        // at 1.
        CompletableFuture<Boolean> respuesta = CompletableFuture.supplyAsync(
                () -> p.abrirDialogoConfirmacion("Confirmación", "¿Seguro?", "Sí", "No", null));
        while (p.find("bt_confirmacion_aceptar") == null) {
            Thread.sleep(20);
        }
        assertFalse(respuesta.isDone(), "espera la respuesta");
        p.aceptarConfirmacion(p.find("bt_confirmacion_aceptar"));
        assertTrue(respuesta.get());
        assertEquals(1, p.confirmado);
    }

    @Test
    void botonDeErroresYVentanaDeMensajes() {
        // With no messages, verBotonErrores returns false and disables the button. After an error
        // is added, the overload with true returns true, enables the button and fills
        // tbl_mensajes. The third column of that table holds the text from the ERRORES table.
        InfoProceso ip = new InfoProceso("PFS", "ALTA", "", "CONSULTA", p.getTablasValores());
        assertFalse(p.verBotonErrores("bt_error", ip));
        assertFalse(p.getBoolean(p.find("bt_error"), "enabled"));
        ip.getMapaMsgInformativos().addError("ERPFS0049");
        assertTrue(p.verBotonErrores("bt_error", ip, true));
        assertTrue(p.getBoolean(p.find("bt_error"), "enabled"));
        Object fila = p.getItems(p.find("tbl_mensajes"))[0];
        assertEquals(p.getTablasValores().getElemento("ERRORES", "ERPFS0049", null), p.getString(p.getItems(fila)[2], "text"));
    }
}
