package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.interfaces.InterfaceTV;

/**
 * A natural person (PFS): its fields by name (CAM_PFS_*), plus what the server says of it: whether
 * it exists (EXISTE), whether it is activated in this register (ACTIVADA) and where it comes from
 * (PROCEDENCIA), its special conditions (AGR_PFS_COL_PRO, rows of fields) and its last contract
 * (AGR_ULTIMO_CONTRATO).
 */
public class InfoPfs extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String PROCEDENCIA_CCAA = "PROCEDENCIA_CCAA";
    public static final String PROCEDENCIA_SEPE = "PROCEDENCIA_SEPE";

    /** Value table telling, for each collective code, whether it is a protected one ("S"). */
    public static final String TABLA_COLECTIVOS_PROTEGIDOS = "COLPRO-PROTEGIDO";

    /**
     * Transient, so it is lost when the person is serialized. Without it, every coded condition
     * counts as not protected.
     */
    private transient InterfaceTV tv;

    public InfoPfs() {
    }

    public InfoPfs(java.util.Map<String, Object> datos) {
        super(datos);
    }

    public void setInterfaceTV(InterfaceTV tv) {
        this.tv = tv;
    }

    public boolean getExiste() {
        return "S".equals(get("EXISTE"));
    }

    public boolean getActivada() {
        return "S".equals(get("ACTIVADA"));
    }

    /** @return PROCEDENCIA_CCAA, PROCEDENCIA_SEPE, or "" when the person comes from nowhere yet */
    public String getProcedencia() {
        Object procedencia = get("PROCEDENCIA");
        return procedencia == null ? "" : procedencia.toString();
    }

    public boolean getConfidencialidad() {
        return "S".equals(get("CAM_PFS_IND_CONF"));
    }

    /** The live list of special-condition rows, or null when there is none. */
    public List getCondicionesEspeciales() {
        // Returns the stored list itself, so changes to it change this person.
        return (List) get("AGR_PFS_COL_PRO");
    }

    public void setCondicionesEspeciales(ArrayList condiciones) {
        put("AGR_PFS_COL_PRO", condiciones);
    }

    /** Whether a special condition of a collective that is not a protected one is present. */
    public boolean tieneCondicionesEspeciales_No_Protegidas() {
        List condiciones = getCondicionesEspeciales();
        if (condiciones == null) {
            return false;
        }
        for (Object fila : condiciones) {
            // Each row must be a Map; rows without a collective code are skipped.
            Object codigo = ((java.util.Map) fila).get("CAM_PFS_COD_COL_PRO");
            // A code missing from the table, or no tv at all, counts as not protected.
            if (codigo != null && !"S".equals(tv == null ? null
                    : tv.getElemento(TABLA_COLECTIVOS_PROTEGIDOS, codigo.toString(), null))) {
                return true;
            }
        }
        return false;
    }

    /** The last contract's fields; empty when there is none. */
    public HashMap<String, String> getUltimoContrato() {
        // The empty map returned when there is no contract is new and not stored, so writing to it
        // does not change this person.
        HashMap<String, String> contrato = (HashMap<String, String>) get("AGR_ULTIMO_CONTRATO");
        return contrato == null ? new HashMap<>() : contrato;
    }
}
