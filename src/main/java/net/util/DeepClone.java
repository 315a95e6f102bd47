package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of a serializable object.
 */
public final class DeepClone {

    private DeepClone() {
    }

    /** @return a copy of the object and of all it holds, of the same class */
    public static Object clone(Object objeto) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // Every object reachable from objeto must be Serializable; otherwise the
                // IOException ends as IllegalArgumentException. A null objeto gives null.
                out.writeObject(objeto);
            }
            // The copy shares nothing with the original, as InfoPfsTest checks by changing a row
            // after copying.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("No se puede copiar " + objeto, e);
        }
    }
}
