package unnamed;

import java.io.Serializable;

/**
 * <p>
 * Returns the serialized form of an object. The first call serializes the
 * object and stores the bytes in its <code>serializedForm</code> field; later
 * calls return the stored bytes as long as that field is not null.
 * </p>
 */
public final class CachedSerializer implements Serializable {

    private static ObjectSerializer serializer =
            new ObjectSerializer();

    /**
     * After the first call, later changes to the object are not reflected until serializedForm is
     * set back to null. Callers get the cached array itself, so changing it alters later results.
     * Two concurrent first calls may both serialize.
     */
    public static byte[] serialize(CachedObject object) throws SerializationException {

        if (object.serializedForm == null) {
            byte[] serialized = serializer.serialize(object);
            object.serializedForm = serialized;
            return serialized;
        }

        return object.serializedForm;
    }
}
