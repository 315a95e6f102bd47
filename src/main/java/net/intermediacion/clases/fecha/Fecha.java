package net.intermediacion.clases.fecha;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * A date with its time, written dd/MM/yyyy (the short form) or dd/MM/yyyy HH:mm:ss. A null or
 * empty text gives a null date.
 */
public class Fecha {

    /**
     * With the STRICT resolver the year must be 'uuuu', because 'yyyy' would need an era and every
     * text would fail to parse.
     */
    private static final DateTimeFormatter CORTA = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final DateTimeFormatter LARGA = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm:ss");

    private final LocalDateTime fecha;

    /** Now. */
    public Fecha() {
        // Nanoseconds are dropped so that "now" compares at the same second precision as parsed
        // dates.
        fecha = LocalDateTime.now().withNano(0);
    }

    /** @throws FechaException when the text is not dd/MM/yyyy, optionally followed by HH:mm or HH:mm:ss */
    public Fecha(String texto) throws FechaException {
        if (texto == null || texto.trim().isEmpty()) {
            fecha = null;
            return;
        }
        String s = texto.trim();
        try {
            // The length picks the form: 10 characters is dd/MM/yyyy, and 16 is dd/MM/yyyy HH:mm,
            // which gets ":00". Anything else must be the full form. STRICT rejects 31/02/2024
            // instead of adjusting it.
            if (s.length() == 10) {
                fecha = LocalDate.parse(s, CORTA.withResolverStyle(java.time.format.ResolverStyle.STRICT)).atStartOfDay();
            } else {
                fecha = LocalDateTime.parse(s.length() == 16 ? s + ":00" : s,
                        LARGA.withResolverStyle(java.time.format.ResolverStyle.STRICT));
            }
        } catch (DateTimeParseException e) {
            throw new FechaException("Fecha incorrecta: " + texto);
        }
    }

    public boolean esNulo() {
        return fecha == null;
    }

    /** dd/MM/yyyy */
    public String getFechaCorta() throws FechaException {
        return comprobada().format(CORTA);
    }

    /** dd/MM/yyyy HH:mm:ss */
    public String fechaAString() throws FechaException {
        return comprobada().format(LARGA);
    }

    /** Less than 0 when this date is earlier than the other, 0 when equal, more than 0 when later. */
    public int comparaFechas(Fecha otra) throws FechaException {
        return comparaFechas(otra, true);
    }

    /** As comparaFechas(Fecha), on the time too when conHora, else on the day alone. */
    public int comparaFechas(Fecha otra, boolean conHora) throws FechaException {
        LocalDateTime a = comprobada();
        LocalDateTime b = otra.comprobada();
        // On the day alone, "01/03/2024 10:00:00" and "01/03/2024" compare as 0.
        return conHora ? a.compareTo(b) : a.toLocalDate().compareTo(b.toLocalDate());
    }

    private LocalDateTime comprobada() throws FechaException {
        if (fecha == null) {
            throw new FechaException("Fecha nula");
        }
        return fecha;
    }

    @Override
    public String toString() {
        return fecha == null ? "" : fecha.format(LARGA);
    }
}
