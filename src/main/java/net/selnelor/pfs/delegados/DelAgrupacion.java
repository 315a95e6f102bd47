package net.selnelor.pfs.delegados;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfacePersonaFisica;
import net.obj.InfoAgrupacionPFS;
import net.util.dem.UtilesDem;
import net.util.eecc.UtilesPfs;

/**
 * Shared logic for the grouping screens; subclasses give the process key and panel name and may
 * override the empty-screen check.
 */
public abstract class DelAgrupacion implements InterfaceAcciones, InterfacePersonaFisica {

    protected SiThinlet sithinlet = null;
    protected InfoAgrupacionPFS infoAgru = null;
    /**
     * Maps a letter field to the panel label for its error message; validaLetraDoc fails on a
     * letter field missing from this map.
     */
    protected static Map mCamposErrores = null;

    static {
        mCamposErrores = new HashMap();
        mCamposErrores.put("CAM_LET_DOC_NIF_PFP_AGRU", "TXT_ERROR_PFP_ID");
        mCamposErrores.put("CAM_LET_DOC_NIF_PFS_AGRU", "TXT_ERROR_PFS_ID");
        mCamposErrores.put("CAM_LET_DOC_AGRU_PFP_AGRU", "TXT_ERROR_PFP_ID_AGRU");
        mCamposErrores.put("CAM_LET_DOC_AGRU_PFS_AGRU", "TXT_ERROR_PFS_ID_AGRU");
    }

    /**
     * Constructor de clase
     * @param st sithinlet
     */
    public DelAgrupacion(SiThinlet st) {
        sithinlet = st;
    }

    /**
     * Inicio de proceso
     */
    public void iniciaProceso() {
        if (Debug.isMensajeEnabled()) Debug.mensaje("iniciaProceso ");

        // The panel is cleared before the subclass screen is formatted, then its component state
        // and title are set.
        sithinlet.removeAll();

        sithinlet.formatearPantalla(getPantalla());
        setEstadoComponentes();
        setTituloPantalla();
    }

    /**
     * Limpieza de pantalla
     */
    public void limpiar() {
        sithinlet.limpiar(getPantalla());
        setEstadoComponentes();
    }

    /**
     * Metodo para la validación de las identidades PFS introducidas
     * @param tipoCampo nobre del comp. Combo tipo
     * @param numeroCampo nombre del comp. Numero de identidad
     * @param letraCampo nombre del comp. Letra NIF
     */
    public void validaLetraDoc(String tipoCampo, String numeroCampo, String letraCampo) {

        String tipo = UtilesDem.normalizeStringValue((String) sithinlet.recupera(tipoCampo));
        String numero = UtilesDem.normalizeStringValue((String) sithinlet.recupera(numeroCampo));
        String letra = UtilesDem.normalizeStringValue((String) sithinlet.recupera(letraCampo));

        // Checks nothing until all three parts are filled, so a partial entry is left as it is
        // here and caught later by validaDatos.
        if (tipo != null && numero != null && letra != null) {
            if (!UtilesPfs.validaIdPfs(sithinlet.getTablasValores(), tipo, numero.toUpperCase(), letra.toUpperCase())) {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),(String) mCamposErrores.get(letraCampo)));
                // Even an invalid letter is written back in upper case; the number is left
                // unchanged in that case.
                sithinlet.rellena(letraCampo, letra.toUpperCase());
            } else {    // se pone todo en Mayusculas
                sithinlet.rellena(letraCampo, letra.toUpperCase());
                sithinlet.rellena(numeroCampo, numero.toUpperCase());
            }
        }
    }

    /**
     * Metodo para la ordenacion de la tabla mediante al combo de filtro de columna desde el boton OK
     * @param pAgr Objeto tabla
     * @param pCombo Objeto combo de columnas
     * @param pTipoOrd Objeto Check de ordenacion tipo de orden
     */
    public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {
        // 1º Recoger el nombre de la columna seleccionada en el combo y el tipo de orden
        String lsnombre = sithinlet.recuperaCombo(pCombo);
        int liorden = 0;
        // Selected check gives order 0, otherwise 1.
        if (sithinlet.getBoolean(pTipoOrd, "selected")) liorden = 0;
        else liorden = 1;

        sithinlet.ordenaTabla(pAgr, liorden, lsnombre);
        if (Debug.isMensajeEnabled()) Debug.mensaje(this, "END ordenar()");
    }

    /**
     * Método de validación antes de realizar la consulta. Antes de ejecutar
     * se deebrian de realizar las siguientes validaciones:
     * -Validación de los campos vacios (esPantallaVacia). Si falla se
     *  muestra la correspondiente alerta indicando que se ha de rellenar algún
     *  campo obligatoriamente.
     * -Si solo se ha informado la fecha, uno de los campos " Nº Agrupación ",
     *  "PFP" o "PFS" debe de ser rellenado.
     * -Los campos tipo, número y letra del PFP y del PFS deben ir todos juntos.
     * -Validación del documento. Valida que el tipo de documento es correcto y
     *  corresponde con lo introducido respecto a valores permitidos.
     * @param datos Mapa de datos con los datos a utilizar para la validación
     * @return Indicador de los resultado de la validación, el cual indica si tiene
     * que permitir continuar o no.
     */
    protected boolean validaDatos(Map datos) {
        boolean bResultado = true;

        // Runs first, and uses the subclass rule for what counts as empty.
        if (esPantallaVacia(datos)) {
            sithinlet.abrirMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(), "TXT_ERROR"),
                    sithinlet.getEtiquetaPanel(getPantalla(), "TXT_ERROR_NO_PARAM"),
                    null, null);
            return false;
        }

        // RECOGEMOS LA INFORMACION QUE TIENE AHORA MISMO LA PANTALLA.
        String numAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_CLAV_AGRU"));
        String fecAgru = UtilesDem.normalizeStringValue((String) datos.get("CAM_FECHA_AGRU"));
        String tipoPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFP_AGRU"));
        String numPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFP_AGRU"));
        String letPFP = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFP_AGRU"));
        String tipoPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_TIPO_DOC_NIF_PFS_AGRU"));
        String numPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_NUM_DOC_NIF_PFS_AGRU"));
        String letPFS = UtilesDem.normalizeStringValue((String) datos.get("CAM_LET_DOC_NIF_PFS_AGRU"));

        // VALIDACION #1: SI SOLO HAY FECHA, SE EXIGE NUMERO DE AGRUPACION, PFP o PFS
        if (fecAgru != null &&
                numAgru == null && tipoPFP == null && numPFP == null && letPFP == null
                && tipoPFS == null && numPFS == null && letPFS == null) {

            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    "TXT_ERROR_ALGUN_PARAM"));
            return false;
        }

        // VALIDANDO QUE LOS CAMPOS DEL PFP Y DEL PFS ESTEN COMPLETOS SI SE INFORMA ALGUNO.
        if ((tipoPFP != null && (numPFP == null || letPFP == null))
                || (numPFP != null && (tipoPFP == null || letPFP == null))
                || (letPFP != null && (tipoPFP == null || numPFP == null))) {

            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    (String) mCamposErrores.get("CAM_LET_DOC_NIF_PFP_AGRU")));
            return false;

        }
        if ((tipoPFS != null && (numPFS == null || letPFS == null))
                || (numPFS != null && (tipoPFS == null || letPFS == null))
                || (letPFS != null && (tipoPFS == null || numPFS == null))) {

            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    (String) mCamposErrores.get("CAM_LET_DOC_NIF_PFS_AGRU")));
            return false;

        }

        // VALIDACION DNI PFP.
        if ((tipoPFP == null && numPFP == null && letPFP == null)
                || validaDocumento(tipoPFP, numPFP, letPFP)) {
            // VALIDACION DNI PFS.
            if ((tipoPFS == null && numPFS == null && letPFS == null)
                    || validaDocumento(tipoPFS, numPFS, letPFS)) {
                // Si todo es correcto no existen errores en la pantalla
                // y por lo tanto se permite continuar.
            } else {
                sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                        (String) mCamposErrores.get("CAM_LET_DOC_NIF_PFS_AGRU")));
                return false;
            }
        } else {
            sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getPantalla(),
                    (String) mCamposErrores.get("CAM_LET_DOC_NIF_PFP_AGRU")));
            return false;
        }
        return bResultado;
    }

    /**
     * Método de validación de los documentos PFS. Son tres campos que deberian de
     * ir todos juntos
     * @param tipo tipo de id
     * @param numero numero de id
     * @param letra letra id
     * @return su resultado una vez llamado al metodo para validar IDPFS
     */
    protected boolean validaDocumento(String tipo, String numero, String letra) {
        tipo = UtilesDem.normalizeStringValue(tipo);
        numero = UtilesDem.normalizeStringValue(numero);
        letra = UtilesDem.normalizeStringValue(letra);
        // Only the letter is upper-cased here; the number goes on as typed, unlike validaLetraDoc,
        // which also upper-cases the number.
        if (letra != null) letra = letra.toUpperCase();
        return UtilesPfs.validaIdPfs(sithinlet.getTablasValores(), tipo, numero, letra);
    }

    /**
     * Metodo para formatear los campos de tipo de documento
     * @param lstAgrupaciones Lista de Agrupaciones recuperadas
     */
    protected void formateaCampos(List lstAgrupaciones) {
        // Formateando datos para la consulta.
        for (int i = 0; lstAgrupaciones != null && i < lstAgrupaciones.size(); i++) {

            // DATOS DEL PFP
            InfoAgrupacionPFS info = (InfoAgrupacionPFS) lstAgrupaciones.get(i);

            String tipoDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_TIPO_DOC_NIF_PFP_AGRU"));
            String numeroDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_NUM_DOC_NIF_PFP_AGRU"));
            String letraDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_LET_DOC_NIF_PFP_AGRU"));

            if (tipoDoc != null && numeroDoc != null && letraDoc != null) {
                // A composed display value such as type "NIF", number "123" and letter "Z" gives
                // "NIF-123-Z"; it is only set when all three parts are filled.
                info.put("CAM_NIF_PFP_AGRU", tipoDoc + "-" + numeroDoc + "-" + letraDoc);
            }

            // DATOS DEL PFS
            tipoDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_TIPO_DOC_NIF_PFS_AGRU"));
            numeroDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_NUM_DOC_NIF_PFS_AGRU"));
            letraDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_LET_DOC_NIF_PFS_AGRU"));

            if (tipoDoc != null && numeroDoc != null && letraDoc != null) {
                info.put("CAM_NIF_PFS_AGRU", tipoDoc + "-" + numeroDoc + "-" + letraDoc);
            }


            // DATOS DE AGRUPACION DEL PFP
            tipoDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_TIP_DOC_AGRU_PFP_AGRU"));
            numeroDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_NUM_DOC_AGRU_PFP_AGRU"));
            letraDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_LET_DOC_AGRU_PFP_AGRU"));

            if (tipoDoc != null && numeroDoc != null && letraDoc != null) {
                info.put("CAM_AGRU_PFP_AGRU", tipoDoc + "-" + numeroDoc + "-" + letraDoc);
            }


            // DATOS DE AGRUPACION DEL PFS
            tipoDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_TIP_DOC_AGRU_PFS_AGRU"));
            numeroDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_NUM_DOC_AGRU_PFS_AGRU"));
            letraDoc = UtilesDem.normalizeStringValue((String) info.get("CAM_LET_DOC_AGRU_PFS_AGRU"));

            if (tipoDoc != null && numeroDoc != null && letraDoc != null) {
                info.put("CAM_AGRU_PFS_AGRU", tipoDoc + "-" + numeroDoc + "-" + letraDoc);
            }
        }

    }


    /**
     * Metodo abstracto para la recuperacion del campo proceso
     * @return codigo del proceso
     */
    protected abstract String getProceso();

    /**
     * Metodo abstracto para la recuperación del panel
     * @return codigo del panel
     */
    protected abstract String getPantalla();

    /**
     * By default nothing is empty, so validaDatos goes straight on to its field checks.
     */
    protected boolean esPantallaVacia(Map datos) { return false; }
    protected void setEstadoComponentes() {}
    protected void setTituloPantalla() {}

}
