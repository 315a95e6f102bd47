package net.interfaces;

/**
 * Marker of the delegates that show an entity sent by another process.
 */
public interface InterfaceGenericaEntidades {
}
