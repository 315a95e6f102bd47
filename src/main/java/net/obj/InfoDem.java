package net.obj;

import java.util.HashMap;

/**
 * A job-seeker demand (DEM) of a person: its fields by name (CAM_DEM_*), where it comes from
 * (PROCEDENCIA) and the EURES consent (AGR_CONS_EURE).
 */
public class InfoDem extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public String getProcedencia() {
        Object procedencia = get("PROCEDENCIA");
        // An absent key gives "" rather than null, so callers can call equals directly.
        return procedencia == null ? "" : procedencia.toString();
    }

    /** Whether the demand is incomplete because the equalisation process left it so. */
    public boolean esDemandaIncompletaPorProcesoIgualacion() {
        // Only the String "S" counts; "s" or a Boolean gives false.
        return "S".equals(get("CAM_DEM_IND_INC_IGU"));
    }
}
