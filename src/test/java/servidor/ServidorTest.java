package servidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import local.informes.obj.ClienteInformes;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.Anfitrion;
import net.selnelor.sithinlet.SiThinlet;

class ServidorTest {

    static Servidor servidor;
    static URL codeBase;
    static final List<URL> mostrados = new ArrayList<>();
    /**
     * An anonymous subclass gives a SiThinlet with only the base behaviour, shared by all the
     * tests.
     */
    static final SiThinlet applet = new SiThinlet() { };
    @TempDir
    Path carpeta;

    @BeforeAll
    static void iniciar() throws Exception {
        servidor = Servidor.iniciar(0);
        codeBase = new URL("http://127.0.0.1:" + servidor.puerto() + "/");
        // The host has no parameters, points the code base at the test server, and only records
        // each document it is asked to show.
        applet.setAnfitrion(new Anfitrion() {
            public String getParameter(String nombre) {
                return null;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public void mostrarDocumento(URL documento) {
                mostrados.add(documento);
            }
        });
    }

    @AfterAll
    static void parar() {
        servidor.parar();
    }

    @BeforeEach
    void carpetaInformes() {
        // Set before each test because TempDir gives a new folder each time. The checks on carpeta
        // show that the report client writes there.
        System.setProperty("sicas.informes.dir", carpeta.toString());
        mostrados.clear();
    }

    /**
     * Alternating keys and values. Each key must be a String or the cast fails.
     */
    private static HashMap<String, Object> mapa(Object... claveValor) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < claveValor.length; i += 2) {
            m.put((String) claveValor[i], claveValor[i + 1]);
        }
        return m;
    }

    private static List<Object> lista(Object... o) {
        // A mutable ArrayList copy. List.of rejects null elements, so no item may be null.
        return new ArrayList<>(List.of(o));
    }

    private static List<Object> dosFilas() {
        return lista(mapa("CAM_PFS_NOM", "MARIA", "CAM_PFS_APE_1", "GARCIA"),
                mapa("CAM_PFS_NOM", "JUAN", "CAM_PFS_APE_1", "PEREZ"));
    }

    /** The one document shown, saved in the reports folder. */
    private Path mostrado(String extension) throws Exception {
        assertEquals(1, mostrados.size(), mostrados.toString());
        Path fichero = Path.of(mostrados.get(0).toURI());
        assertEquals(carpeta, fichero.getParent());
        assertTrue(fichero.toString().endsWith(extension), fichero.toString());
        return fichero;
    }

    @Test
    void informePdfConParametrosYFilas() throws Exception {
        // The data map nests the rows under TXT_AGR_PFS_EST. In the PDF text the report name
        // appears, each parameter appears as "key: value", and the rows are joined with " | "
        // under a header row.
        InfoProceso ip = new ClienteInformes(codeBase).generaInforme(lista(mapa("ENTIDAD_GESTORA", "08 - BARCELONA")),
                lista(mapa("TXT_ORI_DAT", "SEPE-e", "TXT_AGR_PFS_EST", dosFilas())), "pfs/PersonaFisicaPorNombreApellidoPpal");
        assertTrue(ip.getMapaMsgErrores().isEmpty(), ip.toString());
        try (PDDocument doc = Loader.loadPDF(mostrado(".pdf").toFile())) {
            String texto = new PDFTextStripper().getText(doc);
            for (String s : new String[] {"pfs/PersonaFisicaPorNombreApellidoPpal", "ENTIDAD_GESTORA: 08 - BARCELONA",
                    "TXT_ORI_DAT: SEPE-e", "CAM_PFS_APE_1 | CAM_PFS_NOM", "GARCIA | MARIA", "PEREZ | JUAN"}) {
                assertTrue(texto.contains(s), s + " no está en:\n" + texto);
            }
        }
    }

    @Test
    void exportacionXlsxConLasFilas() throws Exception {
        // Only the rows under AGR_BUSC_PARA_RESU reach the sheet, after one header row, and
        // FECHA_SISTEMA does not appear as a row.
        InfoProceso ip = new ClienteInformes(codeBase).generaInformeExportacion(null, new ArrayList<>(),
                lista(mapa("FECHA_SISTEMA", "01/01/2024", "AGR_BUSC_PARA_RESU", dosFilas())),
                "pfs/listaPFSParaTutoresPpal", "", "xlsx", new ArrayList<>());
        assertTrue(ip.getMapaMsgErrores().isEmpty(), ip.toString());
        try (InputStream in = Files.newInputStream(mostrado(".xlsx")); ReadableWorkbook wb = new ReadableWorkbook(in)) {
            List<String> filas = wb.getFirstSheet().read().stream()
                    .map(r -> r.stream().map(c -> c.getRawValue()).collect(Collectors.joining(",")))
                    .collect(Collectors.toList());
            assertEquals(List.of("CAM_PFS_APE_1,CAM_PFS_NOM", "GARCIA,MARIA", "PEREZ,JUAN"), filas);
        }
    }

    @Test
    void fallosComoErrorEnLaRespuesta() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // report request cannot connect.
        int libre;
        try (ServerSocket s = new ServerSocket(0)) {
            libre = s.getLocalPort();
        }
        InfoProceso ip = new ClienteInformes(new URL("http://127.0.0.1:" + libre + "/"), "ÑÑ")
                .generaInforme(lista(), lista(mapa("A", "1")), lista("pfs/ListaPFSDiscrepanciasPGJ_ca"));
        assertTrue(ip.getMapaMsgErrores().contieneError("ERPFS0049"));
        // The server is reachable here, but the export format "doc" fails with the same error
        // code.
        ip = new ClienteInformes(codeBase).generaInformeExportacion(null, lista(), lista(mapa("A", "1")), "pfs/x", "",
                "doc", lista());
        assertTrue(ip.getMapaMsgErrores().contieneError("ERPFS0049"));
        // Neither failure leaves a file in the folder or shows a document.
        assertEquals(0, Files.list(carpeta).count());
        assertTrue(mostrados.isEmpty());
    }

    @Test
    void peticionesPorSiThinlet() {
        // The handler is reached through the wildcard in the middle slot, here by the CONSULTA
        // process. It reads the first data map of the request, looks the person up in the store
        // and adds the result to the response.
        Servidor.registrar("PFS/*/PRUEBA_BUSCAR", (peticion, resp, almacen) -> {
            Map<?, ?> p = (Map<?, ?>) peticion.getDatos(0);
            resp.addDatos(almacen.buscarPersona((String) p.get("CAM_PFS_TIP_DOC"), (String) p.get("CAM_PFS_NUM_DOC"),
                    (String) p.get("CAM_PFS_LET_DOC")));
        });
        InfoProceso ip = new InfoProceso("PFS", "CONSULTA", "", "PRUEBA_BUSCAR", null);
        ip.addDatos(mapa("CAM_PFS_TIP_DOC", "D", "CAM_PFS_NUM_DOC", "12345678", "CAM_PFS_LET_DOC", "Z"));
        // procesarPeticion sends the request to the host's code base, and the stored DNI person
        // comes back activated.
        InfoPfs pfs = (InfoPfs) ((InfoProceso) applet.procesarPeticion(ip, "Intermediacion")).getDatos(0);
        assertEquals("GARCIA", pfs.get("CAM_PFS_APE_1"));
        assertTrue(pfs.getActivada());

        // An unknown key still gets a response that echoes the process and the key, with ERPFS0049
        // and a server date in dd/MM/yyyy HH:mm:ss. The applet copies that date into
        // fechaServidor.
        InfoProceso respuesta = (InfoProceso) applet.procesarPeticion(
                new InfoProceso("PFS", "CONSULTA", "", "NO_EXISTE", null), "Intermediacion");
        assertEquals("CONSULTA", respuesta.getProceso());
        assertEquals("NO_EXISTE", respuesta.getClave());
        assertTrue(respuesta.getMapaMsgErrores().contieneError("ERPFS0049"));
        assertTrue(respuesta.getFechaServidor().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(respuesta.getFechaServidor(), applet.fechaServidor);
    }
}
