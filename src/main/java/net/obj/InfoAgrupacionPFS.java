package net.obj;

import java.util.HashMap;
import java.util.List;

/**
 * A grouping of persons (the kept person and the one merged into it): its fields by name.
 */
public class InfoAgrupacionPFS extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** The warnings: the rows (maps) under AGR_AVISOS, a table of dialog dlgagruavisos; null when none. */
    public List getAvisos() {
        // Throws ClassCastException if AGR_AVISOS holds anything other than a List.
        return (List) get("AGR_AVISOS");
    }
}
