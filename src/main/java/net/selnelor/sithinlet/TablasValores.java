package net.selnelor.sithinlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * The value tables, loaded once from the classpath resource {@code tablas/valores.txt} (UTF-8).
 * Each line is {@code TABLA;CODIGO;DESCRIPCION;CADUCIDAD}, CADUCIDAD being dd/MM/yyyy or empty;
 * blank lines and lines starting with {@code #} are skipped. A code is expired from its
 * CADUCIDAD day on.
 */
public class TablasValores implements InterfaceTV {

    /**
     * Created lazily by getInstancia and never replaced, so the file is read at most once per
     * class loader once a load has succeeded.
     */
    private static TablasValores instancia;

    /** tabla -> codigo -> {descripcion, caducidad or null}, in file order. */
    private final Map<String, Map<String, Object[]>> tablas = new LinkedHashMap<>();

    /**
     * Synchronized so two threads asking at once cannot both run the constructor and load the file
     * twice.
     */
    static synchronized TablasValores getInstancia() {
        if (instancia == null) {
            instancia = new TablasValores();
        }
        return instancia;
    }

    private TablasValores() {
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // A missing resource reaches callers as UncheckedIOException from getInstancia; instancia
        // stays null then, so the next call tries the load again.
        try (InputStream in = TablasValores.class.getClassLoader().getResourceAsStream("tablas/valores.txt")) {
            if (in == null) {
                throw new IOException("Falta el recurso tablas/valores.txt");
            }
            BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String linea; (linea = lector.readLine()) != null;) {
                if (linea.isBlank() || linea.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields: "T;C;D;" gives four parts, the last
                // empty, which means no CADUCIDAD.
                String[] p = linea.split(";", -1);
                String caducidad = p.length > 3 ? p[3].trim() : "";
                // A repeated code in the same table replaces the earlier description and date but
                // keeps the earlier position in file order.
                tablas.computeIfAbsent(p[0].trim(), t -> new LinkedHashMap<>()).put(p[1].trim(), new Object[] {
                    p.length > 2 ? p[2].trim() : "", caducidad.isEmpty() ? null : LocalDate.parse(caducidad, formato)});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getElemento(String tabla, String codigo, String porDefecto) {
        // A null code or an unknown table or code gives porDefecto.
        Object[] elemento = codigo == null ? null : tablas.getOrDefault(tabla, Map.of()).get(codigo);
        return elemento == null ? porDefecto : (String) elemento[0];
    }

    /** @return the codes of the table in file order (empty when the table is unknown) */
    public List<String> getCodigos(String tabla) {
        // Returns a copy, so callers can change the list without touching the table.
        return new ArrayList<>(tablas.getOrDefault(tabla, Map.of()).keySet());
    }

    /** @return whether the code has a CADUCIDAD on or before the date */
    public boolean estaCaducado(String tabla, String codigo, LocalDate fecha) {
        Object[] elemento = codigo == null ? null : tablas.getOrDefault(tabla, Map.of()).get(codigo);
        // Expired on the CADUCIDAD day itself, since !isBefore holds when both dates are equal;
        // the day before, it is not.
        return elemento != null && elemento[1] != null && !fecha.isBefore((LocalDate) elemento[1]);
    }
}
