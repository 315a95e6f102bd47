package net.interfaces;

/**
 * Marker of the delegates that carry out the actions of a screen.
 */
public interface InterfaceAcciones {
}
