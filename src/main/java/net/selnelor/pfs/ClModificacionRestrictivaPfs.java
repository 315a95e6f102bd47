package net.selnelor.pfs;

import net.selnelor.eecc.delegados.pfs.DelCondicionaPfs;
import net.selnelor.eecc.delegados.pfs.DelUtilesPfs;
import net.selnelor.pfs.delegados.DelAltaPfs;
import net.selnelor.pfs.delegados.DelModificacionPfs;
import net.interfaces.InterfacePersonaFisica;

/**
 * Pantalla principal de modificación restrictiva de personas físicas.
 *
 */

public class ClModificacionRestrictivaPfs extends ClModificacionPfs implements InterfacePersonaFisica {

    /**
     * Evento onClick del botón "Aceptar" del panel de identificación.
     */
    @Override
    public void aceptarIdenPfs() {
        // The parent handles acceptance first. The restrictive fields are updated afterwards, and
        // only if no "DelActivacionPfs" delegate is registered.
        super.aceptarIdenPfs();
        // This checks only that the key is present.
        if (misDelegados.get("DelActivacionPfs") == null) {
            // Actualiza los campos restrictivos.
            ((DelUtilesPfs) misDelegados.get("DelUtilesPfs"))
                    .updateCamposRestrictivos();
        }
    }

    /**
     * Condiciona campos según el flujo de negocio.
     *
     * @param sCampo id del objeto que notifica el cambio
     * @return Booleano: true si ha habido cambio en algún objeto
     */
    @Override
    public boolean condicionaCamposPfs(String sCampo) {
        // Condicionamos los campos por defecto según flujo de negocio.
        boolean bCorrecto = ((DelCondicionaPfs) misDelegados.get("DelCondicionaPfs")).condicionaCampos(sCampo);

        // Condiciona el país de la dirección restrictiva.
        ((DelUtilesPfs) misDelegados.get("DelUtilesPfs"))
                .cambiaObligatoriedadDomicilio("CAM_PFS_PAI_RES", "CAM_PFS_DOM_RES_EXT_2");

        // Condiciona el país de la dirección de notificación.
        ((DelUtilesPfs) misDelegados.get("DelUtilesPfs"))
                .cambiaObligatoriedadDomicilio("CAM_PFS_PAI_NOT", "CAM_PFS_DOM_NOT_EXT_2");

        // Returns only the result of the default conditioning. The two country-dependent domicile
        // updates do not affect it.
        return bCorrecto;
    }

    /**
     * Evento onClick del botón "Limpiar" del panel de alta.
     */
    @Override
    public void limpiarAltaPfs() {
        ((DelAltaPfs) misDelegados.get("DelAltaPfs"))
                .limpiar();

        ((DelUtilesPfs) misDelegados.get("DelUtilesPfs"))
                .updateCamposRestrictivos();
    }

    /**
     * Evento onClick del botón "Limpiar" del panel de modificación.
     */
    @Override
    public void limpiarModificacionPfs() {
        ((DelModificacionPfs) misDelegados.get("DelModificacionPfs"))
                .limpiar();

        ((DelUtilesPfs) misDelegados.get("DelUtilesPfs"))
                .updateCamposRestrictivos();
    }

} // Fin ClModificacionRestrictivaPfs.java
