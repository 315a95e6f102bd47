/*
 * Checks which text forms the date class accepts and how it compares two dates with and without
 * their time of day.
 */
package net.intermediacion.clases.fecha;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FechaTest {

    @Test
    void parsesShortAndLongFormsAndRefusesTheRest() throws FechaException {
        assertEquals("01/02/2024 00:00:00", new Fecha("01/02/2024").fechaAString());
        assertEquals("01/02/2024", new Fecha("01/02/2024 10:30").getFechaCorta());
        // A day that does not exist and an ISO-style form are both refused with FechaException.
        assertThrows(FechaException.class, () -> new Fecha("31/02/2024"));
        assertThrows(FechaException.class, () -> new Fecha("2024-02-01"));
        // An empty string gives a null date instead of throwing, while null ends in FechaException
        // by the time the short form is read.
        assertTrue(new Fecha("").esNulo());
        assertThrows(FechaException.class, () -> new Fecha(null).getFechaCorta());
    }

    @Test
    void comparesWithOrWithoutTheTime() throws FechaException {
        Fecha manana = new Fecha("01/02/2024 08:00:00");
        Fecha tarde = new Fecha("01/02/2024 18:00:00");
        assertTrue(manana.comparaFechas(tarde) < 0);
        // With false the time is ignored, so 08:00 and 18:00 on one day compare equal.
        assertEquals(0, manana.comparaFechas(tarde, false));
        assertTrue(new Fecha("02/02/2024").comparaFechas(tarde, false) > 0);
    }
}
