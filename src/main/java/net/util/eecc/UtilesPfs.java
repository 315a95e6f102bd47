package net.util.eecc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * Rules of the natural persons (PFS): processes, identity documents, validation dates.
 */
public final class UtilesPfs {

    /** Check letters of the DNI/NIE number modulo 23. */
    private static final String LETRAS = "TRWAGMYFPDXBNJZSQVHLCKE";

    private UtilesPfs() {
    }

    public static boolean isAltaPfs(String proceso) {
        // Exact, case-sensitive names only.
        return "ALTA".equals(proceso) || "ALTA_RESTRICTIVA_PFS".equals(proceso);
    }

    public static boolean isProcesoRestrictivo(String proceso) {
        // A null proceso is never restrictive.
        return proceso != null && proceso.endsWith("_RESTRICTIVA_PFS");
    }

    /** The e-mail changed, so its validation date no longer holds. */
    public static boolean borraFechaValEmail(String nuevo, String anterior) {
        return haCambiado(nuevo, anterior);
    }

    /** The SMS number changed, so its validation date no longer holds. */
    public static boolean borraFechaValSMS(String nuevo, String anterior) {
        return haCambiado(nuevo, anterior);
    }

    private static boolean haCambiado(String nuevo, String anterior) {
        String a = nuevo == null ? "" : nuevo.trim();
        String b = anterior == null ? "" : anterior.trim();
        return !a.equalsIgnoreCase(b);
    }

    /** Whether the history named by key is chosen ("S") in the selection. */
    public static boolean isHistSelected(HashMap historiales, String key) {
        // Only the exact value "S" counts; an absent key is false.
        return "S".equals(historiales.get(key));
    }

    /** The histories still chosen ("S") in the selection. */
    public static ArrayList historialsAConsultar(HashMap historiales) {
        // Order follows the HashMap iteration, not the order of insertion.
        ArrayList lista = new ArrayList();
        for (Iterator it = historiales.entrySet().iterator(); it.hasNext();) {
            Map.Entry entrada = (Map.Entry) it.next();
            if ("S".equals(entrada.getValue())) {
                lista.add(entrada.getKey());
            }
        }
        return lista;
    }

    /**
     * Validates an identity document: a type of the table TEADOCID, a number, and for a DNI (D: eight
     * digits) or a NIE (E: X, Y or Z and seven digits) the check letter of the number.
     */
    public static boolean validaIdPfs(InterfaceTV tv, String tipo, String numero, String letra) {
        // The type is known when tv returns a non-null description for it from TEADOCID.
        if (tipo == null || tipo.isEmpty() || tv.getElemento("TEADOCID", tipo, null) == null
                || numero == null || numero.trim().isEmpty()) {
            return false;
        }
        String num = numero.trim().toUpperCase();
        if ("D".equals(tipo)) {
            return num.matches("\\d{8}") && letraCorrecta(num, letra);
        }
        if ("E".equals(tipo)) {
            // The NIE prefix becomes its index X=0, Y=1, Z=2, so "Y1234567" is checked as
            // 11234567.
            return num.matches("[XYZ]\\d{7}") && letraCorrecta("XYZ".indexOf(num.charAt(0)) + num.substring(1), letra);
        }
        // Other types need only uppercase letters and digits, with no check letter.
        return num.matches("[A-Z0-9]+");
    }

    private static boolean letraCorrecta(String digitos, String letra) {
        // 12345678 % 23 = 14, and LETRAS[14] is 'Z'. At most eight digits reach here, so the long
        // never overflows.
        char esperada = LETRAS.charAt((int) (Long.parseLong(digitos) % 23));
        // The given letter is trimmed and case is ignored; a null letter fails.
        return letra != null && letra.trim().equalsIgnoreCase(String.valueOf(esperada));
    }
}
