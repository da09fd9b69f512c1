/*
 * Writes one object graph into an in-memory buffer with ObjectOutputStream; an IOException becomes
 * a SerializationException naming the object's class.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Turns an object into bytes with Java serialization.
 */
public class ObjectSerializer {

    public byte[] serialize(Object object) throws SerializationException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new SerializationException("Cannot serialize " + object.getClass().getName(), e);
        }
        // The buffer is read after the try has closed the stream, which flushes its buffered data.
        return bytes.toByteArray();
    }
}
