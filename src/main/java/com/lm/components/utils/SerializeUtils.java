/*
 * Turns one object into Java serialization bytes by writing it through an ObjectOutputStream into
 * an in-memory buffer.
 */
package com.lm.components.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Java serialization to bytes.
 */
public class SerializeUtils {

    public static byte[] toBytes(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // Read only after the try block has closed the stream, so everything it buffered is in the
        // array.
        return bytes.toByteArray();
    }
}
