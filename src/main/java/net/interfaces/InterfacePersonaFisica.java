package net.interfaces;

/**
 * Marker of the classes that work on a natural person (PFS).
 */
public interface InterfacePersonaFisica {
}
