package net.selnelor.eecc;

/**
 * Constantes de los clientes de la persona física, comunes a los delegados que la implementan.
 * Ninguna constante se usa todavía.
 */
public interface CtesClientePfs {
}
