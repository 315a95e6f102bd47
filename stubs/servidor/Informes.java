/*
 * Stand-in for the report server (<codebase>Informes). The request is a serialized Map with
 * "plantilla" (template name), "parametros" (list of maps), "datos" (list of maps) and "tipo"
 * ("pdf", the default, or "xlsx"). The templates themselves are not available, so a PDF lists the
 * template name as title, the parameters, and each data map's fields, its nested lists of maps as
 * tables; an xlsx has a header row of keys and one row per data row (a data map's nested rows).
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

import com.sun.net.httpserver.HttpExchange;

class Informes {

    static void atender(HttpExchange ex) throws IOException {
        try {
            Map<?, ?> peticion = (Map<?, ?>) Servidor.leer(ex);
            String plantilla = String.valueOf(peticion.get("plantilla"));
            List<?> parametros = lista(peticion.get("parametros"));
            List<?> datos = lista(peticion.get("datos"));
            Object tipo = peticion.get("tipo");
            if (tipo == null || "pdf".equals(tipo)) {
                Servidor.responder(ex, 200, "application/pdf", pdf(plantilla, parametros, datos));
            } else if ("xlsx".equals(tipo)) {
                Servidor.responder(ex, 200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        xlsx(plantilla, datos));
            } else {
                throw new IllegalArgumentException("tipo de salida no soportado: " + tipo);
            }
        } catch (Exception e) {
            Servidor.error(ex, e);
        }
    }

    private static List<?> lista(Object o) {
        return o == null ? Collections.emptyList() : new ArrayList<>((Collection<?>) o);
    }

    /** Whether the value is printed as a table: a list of maps, or a map. */
    private static boolean esTabla(Object v) {
        return v instanceof Map || v instanceof Collection && !((Collection<?>) v).isEmpty()
                && ((Collection<?>) v).stream().allMatch(f -> f instanceof Map);
    }

    private static List<?> filas(Object v) {
        return v instanceof Map ? List.of(v) : new ArrayList<>((Collection<?>) v);
    }

    private static Set<String> columnas(List<?> filas) {
        Set<String> columnas = new TreeSet<>();
        for (Object f : filas) {
            ((Map<?, ?>) f).keySet().forEach(k -> columnas.add(String.valueOf(k)));
        }
        return columnas;
    }

    private static String texto(Object v) {
        return v == null ? "" : v.toString();
    }

    private static Map<String, Object> ordenado(Map<?, ?> m) {
        Map<String, Object> r = new TreeMap<>();
        m.forEach((k, v) -> r.put(String.valueOf(k), v));
        return r;
    }

    static byte[] pdf(String plantilla, List<?> parametros, List<?> datos) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            Escritor e = new Escritor(doc);
            e.linea(plantilla, true);
            for (Object p : parametros) {
                if (p instanceof Map) {
                    ordenado((Map<?, ?>) p).forEach((k, v) -> e.linea(k + ": " + texto(v), false));
                } else {
                    e.linea(texto(p), false);
                }
            }
            for (Object d : datos) {
                e.linea("", false);
                if (!(d instanceof Map)) {
                    e.linea(texto(d), false);
                    continue;
                }
                Map<String, Object> m = ordenado((Map<?, ?>) d);
                m.forEach((k, v) -> {
                    if (!esTabla(v)) {
                        e.linea(k + ": " + texto(v), false);
                    }
                });
                m.forEach((k, v) -> {
                    if (esTabla(v)) {
                        List<?> filas = filas(v);
                        Set<String> columnas = columnas(filas);
                        e.linea(k, true);
                        e.linea(String.join(" | ", columnas), true);
                        for (Object f : filas) {
                            e.linea(columnas.stream().map(c -> texto(((Map<?, ?>) f).get(c)))
                                    .collect(Collectors.joining(" | ")), false);
                        }
                    }
                });
            }
            e.cerrar();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Writes lines top to bottom, wrapping long ones and opening new pages as needed. */
    private static class Escritor {
        private static final PDType1Font NORMAL = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        private static final PDType1Font NEGRITA = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        private static final float MARGEN = 40, TAMANO = 9, INTERLINEA = 12;
        private final PDDocument doc;
        private PDPageContentStream cs;
        private float y;

        Escritor(PDDocument doc) {
            this.doc = doc;
        }

        void linea(String s, boolean negrita) {
            try {
                String resto = limpio(s);
                PDType1Font f = negrita ? NEGRITA : NORMAL;
                float ancho = PDRectangle.A4.getWidth() - 2 * MARGEN;
                do {
                    int n = resto.length();
                    while (n > 1 && f.getStringWidth(resto.substring(0, n)) / 1000 * TAMANO > ancho) {
                        n--;
                    }
                    int espacio = resto.lastIndexOf(' ', n - 1);
                    if (n < resto.length() && espacio > 0) {
                        n = espacio + 1;
                    }
                    if (cs == null || y < MARGEN) {
                        cerrar();
                        PDPage pagina = new PDPage(PDRectangle.A4);
                        doc.addPage(pagina);
                        cs = new PDPageContentStream(doc, pagina);
                        y = PDRectangle.A4.getHeight() - MARGEN;
                    }
                    cs.beginText();
                    cs.setFont(f, TAMANO);
                    cs.newLineAtOffset(MARGEN, y);
                    cs.showText(resto.substring(0, n));
                    cs.endText();
                    y -= INTERLINEA;
                    resto = resto.substring(n);
                } while (!resto.isEmpty());
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        /** The text with what the standard fonts cannot show replaced. */
        private static String limpio(String s) {
            StringBuilder b = new StringBuilder(s);
            for (int i = 0; i < b.length(); i++) {
                char c = b.charAt(i);
                if (c < ' ' || c > 0xFF || c >= 0x7F && c < 0xA0) {
                    b.setCharAt(i, c < ' ' ? ' ' : '?');
                }
            }
            return b.toString();
        }

        void cerrar() throws IOException {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
    }

    static byte[] xlsx(String plantilla, List<?> datos) throws IOException {
        List<Object> filas = new ArrayList<>();
        for (Object d : datos) {
            Object anidada = ordenado((Map<?, ?>) d).values().stream().filter(Informes::esTabla).findFirst().orElse(null);
            filas.addAll(anidada == null ? List.of(d) : filas(anidada));
        }
        List<String> columnas = new ArrayList<>(columnas(filas));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Workbook wb = new Workbook(out, "pfs", "1.0");
        String nombre = plantilla.substring(plantilla.lastIndexOf('/') + 1);
        Worksheet ws = wb.newWorksheet(nombre.substring(0, Math.min(31, nombre.length())));
        for (int c = 0; c < columnas.size(); c++) {
            ws.value(0, c, columnas.get(c));
            for (int r = 0; r < filas.size(); r++) {
                ws.value(r + 1, c, texto(((Map<?, ?>) filas.get(r)).get(columnas.get(c))));
            }
        }
        wb.finish();
        return out.toByteArray();
    }
}
