package net.obj;

import java.util.HashMap;

/**
 * A grouping of persons (the kept person and the one merged into it): its fields by name.
 */
public class InfoAgrupacionPFS extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
