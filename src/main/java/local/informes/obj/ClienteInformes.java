package local.informes.obj;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;
import net.util.Debug;

/**
 * The report client. It sends a template name, the parameters, the data and the output type to the
 * report server (<codebase>Informes) as a serialized HashMap with keys "plantilla", "parametros",
 * "datos" and "tipo" ("pdf" or "xlsx"), saves the document it returns in the folder named by the
 * system property sicas.informes.dir (default: the temp folder) and has the host show it. What
 * fails comes back as ERPFS0049 in the returned InfoProceso's error map; nothing is thrown.
 */
public class ClienteInformes {

    private final URL codeBase;

    public ClienteInformes(URL codeBase) {
        this.codeBase = codeBase;
    }

    /** The second argument (callers pass "ÑÑ") has no known meaning and is not used. */
    public ClienteInformes(URL codeBase, String s) {
        this(codeBase);
    }

    /** A PDF of the data with the template. */
    public InfoProceso generaInforme(Collection parametros, Collection datos, String plantilla) {
        InfoProceso ip = new InfoProceso(null);
        generar(ip, parametros, datos, plantilla, "pdf");
        return ip;
    }

    /** One PDF per template, each of the data map at the same position. */
    public InfoProceso generaInforme(List parametros, List datos, List plantillas) {
        InfoProceso ip = new InfoProceso(null);
        for (int i = 0; i < plantillas.size(); i++) {
            // Extra templates beyond datos get empty data, and every template gets the same
            // parametros. All results share one InfoProceso, so a failure adds ERPFS0049 once and
            // the remaining templates are still tried.
            generar(ip, parametros, i < datos.size() ? Collections.singletonList(datos.get(i)) : Collections.emptyList(),
                    (String) plantillas.get(i), "pdf");
        }
        return ip;
    }

    /** An export of the data rows in tipoSalida ("xlsx"); st, s and columnas have no known use. */
    public InfoProceso generaInformeExportacion(SiThinlet st, List parametros, List datos, String plantilla, String s,
            String tipoSalida, List columnas) {
        InfoProceso ip = new InfoProceso(null);
        generar(ip, parametros, datos, plantilla, tipoSalida == null ? "pdf" : tipoSalida);
        return ip;
    }

    private void generar(InfoProceso ip, Collection parametros, Collection datos, String plantilla, String tipo) {
        try {
            HashMap<String, Object> peticion = new HashMap<>();
            peticion.put("plantilla", plantilla);
            // Null becomes an empty list, and any other Collection is copied into an ArrayList
            // before it is serialized.
            peticion.put("parametros", parametros == null ? new ArrayList<>() : new ArrayList<Object>(parametros));
            peticion.put("datos", datos == null ? new ArrayList<>() : new ArrayList<Object>(datos));
            peticion.put("tipo", tipo);
            HttpURLConnection con = (HttpURLConnection) new URL(codeBase, "Informes").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            // The body must be written and the stream closed before getResponseCode, which sends
            // the request.
            try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
                out.writeObject(peticion);
            }
            // Any status other than 200, including other 2xx codes, counts as a failure; the error
            // body goes into the logged message.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream err = con.getErrorStream();
                throw new IOException("HTTP " + con.getResponseCode() + ": "
                        + (err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8)));
            }
            Path carpeta = Path.of(System.getProperty("sicas.informes.dir", System.getProperty("java.io.tmpdir")));
            Files.createDirectories(carpeta);
            // The prefix is the template's last path segment, so "dem/informe_consentiment_eures"
            // gives informe_consentiment_eures-<unique>.pdf and reports never overwrite each
            // other. A null plantilla throws here and ends as ERPFS0049.
            Path fichero = Files.createTempFile(carpeta, plantilla.substring(plantilla.lastIndexOf('/') + 1) + "-",
                    "." + tipo);
            try (InputStream in = con.getInputStream()) {
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file.
                Files.copy(in, fichero, StandardCopyOption.REPLACE_EXISTING);
            }
            SiThinlet.mostrarDocumento(fichero.toUri().toURL());
        } catch (Exception e) {
            Debug.error(this, e, "informe " + plantilla + " no generado");
            ip.getMapaMsgErrores().addError("ERPFS0049");
        }
    }
}
