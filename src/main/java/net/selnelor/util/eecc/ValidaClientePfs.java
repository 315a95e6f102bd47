package net.selnelor.util.eecc;

import java.util.Map;

import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoDem;
import net.obj.InfoError;
import net.obj.InfoPfs;
import net.obj.InfoProceso;
import net.util.eecc.UtilesPfs;

/**
 * Validaciones de cliente de la persona física, antes de enviarla al servidor. Cada error se añade
 * al mapa de errores del InfoProceso sobre el campo que lo produce; los avisos, al de
 * advertencias. Mensajes (tabla ERRORES):
 * <ul>
 * <li>ERPFS0023: identificador (tipo, número y letra del documento) incorrecto.</li>
 * <li>ERPFS0143: falta un dato obligatorio.</li>
 * <li>ERPFS0144: fecha incorrecta o posterior a la fecha actual.</li>
 * <li>ERPFS0145: correo electrónico incorrecto.</li>
 * <li>ERPFS0146: teléfono incorrecto.</li>
 * <li>ERPFS0147: número de la Seguridad Social incorrecto.</li>
 * <li>ERPFS0148: con demanda, un identificador nuevo ha de ser un DNI o un NIE.</li>
 * <li>ARPFS0000 (aviso): segundo apellido vacío.</li>
 * <li>ARPFS0015 (aviso): se informa un nombre sentido nuevo.</li>
 * </ul>
 */
public final class ValidaClientePfs {

    private static final String[] TELEFONOS = {"CAM_PFS_TLF_CON_1", "CAM_PFS_TLF_CON_2", "CAM_PFS_TLF_CON_3",
        "CAM_PFS_TLF_CON_4"};

    /**
     * Answers with the code itself, so UtilesPfs.validaIdPfs takes any non-empty type as present
     * in TEADOCID.
     */
    private static final InterfaceTV TIPO_INFORMADO = (tabla, codigo, porDefecto) -> codigo;

    private ValidaClientePfs() {
    }

    /**
     * Valida el documento de la persona: tipo y número obligatorios, letra obligatoria en un DNI
     * (D) o un NIE (E), y la letra de control del número.
     *
     * @param ip InfoProceso donde se dejan los errores
     * @param oInfoPfs persona con CAM_PFS_TIP_DOC, CAM_PFS_NUM_DOC y CAM_PFS_LET_DOC
     * @return true si el documento es correcto
     */
    public static boolean validaIdPfs(InterfaceInfoProceso ip, InfoPfs oInfoPfs) {
        InfoError errores = ip.getMapaMsgErrores();
        String tipo = valor(oInfoPfs, "CAM_PFS_TIP_DOC");
        String numero = valor(oInfoPfs, "CAM_PFS_NUM_DOC").toUpperCase();
        String letra = valor(oInfoPfs, "CAM_PFS_LET_DOC");
        boolean conLetra = "D".equals(tipo) || "E".equals(tipo);
        // The || short-circuits, so at most one ERPFS0143 per call, on the first missing field in
        // the order type, number, letter. The letter is only required for D and E.
        if (!obligatorio(errores, oInfoPfs, "CAM_PFS_TIP_DOC") || !obligatorio(errores, oInfoPfs, "CAM_PFS_NUM_DOC")
                || conLetra && !obligatorio(errores, oInfoPfs, "CAM_PFS_LET_DOC")) {
            return false;
        }
        // El tipo sale del combo de la tabla TEADOCID y el InfoProceso no da acceso a las tablas:
        // aquí basta con que esté informado.
        if (UtilesPfs.validaIdPfs(TIPO_INFORMADO, tipo, numero, letra)) {
            return true;
        }
        // Con el número bien formado, lo que falla es la letra.
        boolean numeroBien = "D".equals(tipo) && numero.matches("\\d{8}") || "E".equals(tipo) && numero.matches("[XYZ]\\d{7}");
        error(errores, numeroBien ? "CAM_PFS_LET_DOC" : "CAM_PFS_NUM_DOC", "ERPFS0023");
        return false;
    }

    /**
     * Valida los datos de la persona en el alta y en la modificación: documento, nombre y primer
     * apellido obligatorios, fecha de nacimiento, correo electrónico, teléfonos, número de la
     * Seguridad Social y, con demanda, el tipo de documento si cambia. Avisa (advertencias) del segundo
     * apellido vacío (ARPFS0000) y del nombre sentido nuevo o cambiado (ARPFS0015).
     *
     * @param ip InfoProceso donde se dejan errores y avisos; su fecha de servidor es la actual
     * @param oInfoPfs persona tal como se va a guardar
     * @param oInfoPfsOriginal persona antes de los cambios
     * @param oInfoDem demanda de la persona, o null
     * @return true si no hay errores
     */
    public static boolean validaPfs(InfoProceso ip, InfoPfs oInfoPfs, InfoPfs oInfoPfsOriginal, InfoDem oInfoDem) {
        InfoError errores = ip.getMapaMsgErrores();
        // The &= below does not short-circuit, so every check runs and all errors are collected
        // even after an earlier one fails.
        boolean bResultado = validaIdPfs(ip, oInfoPfs);
        // The demand rule applies only with no original person or when the document type changed.
        if (oInfoPfsOriginal == null
                || !valor(oInfoPfs, "CAM_PFS_TIP_DOC").equals(valor(oInfoPfsOriginal, "CAM_PFS_TIP_DOC"))) {
            bResultado &= validaDocumentoDemanda(errores, oInfoPfs, oInfoDem);
        }
        bResultado &= obligatorio(errores, oInfoPfs, "CAM_PFS_NOM");
        bResultado &= obligatorio(errores, oInfoPfs, "CAM_PFS_APE_1");
        // An empty server date makes validaFecha compare against the local clock.
        bResultado &= validaFecha(errores, oInfoPfs, "CAM_PFS_FEC_NAC", ip.getFechaServidor());

        String correo = valor(oInfoPfs, "CAM_PFS_COR_ELE");
        if (!correo.isEmpty() && !correo.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) {
            error(errores, "CAM_PFS_COR_ELE", "ERPFS0145");
            bResultado = false;
        }
        for (String telefono : TELEFONOS) {
            String numero = valor(oInfoPfs, telefono);
            // Digits only, 9 to 15 of them. A leading "+" or a space fails.
            if (!numero.isEmpty() && !numero.matches("\\d{9,15}")) {
                error(errores, telefono, "ERPFS0146");
                bResultado = false;
            }
        }
        bResultado &= validaSeguridadSocial(errores, oInfoPfs);

        InfoError avisos = ip.getMapaMsgAdvertencias();
        // Warnings go to their own map and never change the result.
        if (valor(oInfoPfs, "CAM_PFS_APE_2").isEmpty()) {
            avisos.addError("CAM_PFS_APE_2", "ARPFS0000");
        }
        String nombreSentido = valor(oInfoPfs, "CAM_PFS_NOM_SEN");
        // Without an original person, any non-empty name warns. Otherwise it warns only if the
        // name differs ignoring case and surrounding spaces.
        if (!nombreSentido.isEmpty() && (oInfoPfsOriginal == null
                || !nombreSentido.equalsIgnoreCase(valor(oInfoPfsOriginal, "CAM_PFS_NOM_SEN")))) {
            avisos.addError("CAM_PFS_NOM_SEN", "ARPFS0015");
        }
        return bResultado;
    }

    /**
     * Valida el cambio de identificador: el identificador nuevo (CAM_PFS_TIP_DOC, CAM_PFS_NUM_DOC,
     * CAM_PFS_LET_DOC) ha de ser correcto y, si la persona tiene demanda, un DNI o un NIE.
     *
     * @param ip InfoProceso donde se dejan los errores
     * @param oInfoPfs persona con el identificador nuevo
     * @param oInfoDem demanda de la persona, o null
     * @return true si el cambio es válido
     */
    public static boolean validaCambioId(InterfaceInfoProceso ip, InfoPfs oInfoPfs, InfoDem oInfoDem) {
        return validaIdPfs(ip, oInfoPfs) && validaDocumentoDemanda(ip.getMapaMsgErrores(), oInfoPfs, oInfoDem);
    }

    /**
     * Valida la consulta del identificador que tenía la persona en una fecha: el documento y la
     * fecha de consulta CAM_DATA_CONSULTA, obligatoria y no posterior a hoy.
     *
     * @param ip InfoProceso donde se dejan los errores
     * @param oInfoPfs datos de la consulta
     * @return true si la consulta es válida
     */
    public static boolean validaConsultaIpfsAntic(InterfaceInfoProceso ip, InfoPfs oInfoPfs) {
        // Run first so the document errors are recorded even when the consultation date fails.
        boolean bResultado = validaIdPfs(ip, oInfoPfs);
        InfoError errores = ip.getMapaMsgErrores();
        return obligatorio(errores, oInfoPfs, "CAM_DATA_CONSULTA")
                && validaFecha(errores, oInfoPfs, "CAM_DATA_CONSULTA", null) && bResultado;
    }

    /** Con demanda, el identificador nuevo ha de ser un DNI (D) o un NIE (E). */
    private static boolean validaDocumentoDemanda(InfoError errores, InfoPfs oInfoPfs, InfoDem oInfoDem) {
        String tipo = valor(oInfoPfs, "CAM_PFS_TIP_DOC");
        // An empty type passes here because validaIdPfs already reported it.
        if (oInfoDem == null || tipo.isEmpty() || "D".equals(tipo) || "E".equals(tipo)) {
            return true;
        }
        error(errores, "CAM_PFS_TIP_DOC", "ERPFS0148");
        return false;
    }

    /**
     * Una fecha informada ha de ser correcta y no posterior a la actual (la del servidor cuando se
     * conoce).
     */
    private static boolean validaFecha(InfoError errores, Map oDatos, String campo, String fechaActual) {
        String fecha = valor(oDatos, campo);
        if (fecha.isEmpty()) {
            return true;
        }
        try {
            // Built inside the try, so a malformed current date also ends as ERPFS0144 on the
            // field.
            Fecha hoy = fechaActual == null || fechaActual.isEmpty() ? new Fecha() : new Fecha(fechaActual);
            // Times are ignored, so a date equal to today passes.
            if (new Fecha(fecha).comparaFechas(hoy, false) <= 0) {
                return true;
            }
        } catch (FechaException e) {
            // fecha incorrecta
        }
        error(errores, campo, "ERPFS0144");
        return false;
    }

    /**
     * El número de la Seguridad Social (provincia, número y dígitos de control), si se informa, ha
     * de estar completo y sus dígitos de control ser el resto entre 97 de provincia y número.
     */
    private static boolean validaSeguridadSocial(InfoError errores, InfoPfs oInfoPfs) {
        String provincia = valor(oInfoPfs, "CAM_PFS_SSO_PRO");
        String numero = valor(oInfoPfs, "CAM_PFS_SSO_NUM");
        String control = valor(oInfoPfs, "CAM_PFS_SSO_DIG");
        // All three empty is accepted. As soon as one is given, all three must be valid.
        if ((provincia + numero + control).isEmpty()) {
            return true;
        }
        if (provincia.matches("\\d{2}") && numero.matches("\\d{1,8}") && control.matches("\\d{2}")) {
            long num = Long.parseLong(numero);
            // For province 28 and number 1234567: 28 × 10,000,000 + 1234567 = 281234567, and
            // 281234567 % 97 = 42, so the control must be 42. Leading zeros in the number do not
            // change the multiplier.
            long base = Long.parseLong(provincia) * (num < 10000000L ? 10000000L : 100000000L) + num;
            if (base % 97 == Long.parseLong(control)) {
                return true;
            }
        }
        // The error always sits on the number field, even when the province or the control is the
        // wrong part.
        error(errores, "CAM_PFS_SSO_NUM", "ERPFS0147");
        return false;
    }

    private static boolean obligatorio(InfoError errores, Map oDatos, String campo) {
        // A value that is only spaces counts as missing.
        if (valor(oDatos, campo).isEmpty()) {
            error(errores, campo, "ERPFS0143");
            return false;
        }
        return true;
    }

    private static String valor(Map oDatos, String campo) {
        Object valor = oDatos.get(campo);
        // Any value is taken as its trimmed toString; null becomes "".
        return valor == null ? "" : valor.toString().trim();
    }

    /** Añade el error sobre el campo; si ya está, se queda con el primer campo que lo dio. */
    private static void error(InfoError errores, String campo, String codigo) {
        // With two bad phones, ERPFS0146 is attached only to the first one.
        if (!errores.contieneError(codigo)) {
            errores.addError(campo, codigo);
        }
    }
}
