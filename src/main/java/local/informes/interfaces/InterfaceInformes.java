package local.informes.interfaces;

/**
 * Marks a delegate that produces a report through ClienteInformes (its report hooks are protected,
 * so they cannot be declared here).
 */
public interface InterfaceInformes {
}
