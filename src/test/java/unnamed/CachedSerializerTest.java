/*
 * Checks that CachedSerializer keeps the bytes it writes in the object's serializedForm and
 * returns those same bytes on later calls until the field is cleared. It also checks that a failed
 * write throws SerializationException with a cause and leaves serializedForm null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.jupiter.api.Test;

class CachedSerializerTest {

    static class Item extends CachedObject {
        String name;
        Object extra;
        Item(String name) { this.name = name; }
    }

    static String nameIn(byte[] bytes) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return ((Item) in.readObject()).name;
        }
    }

    @Test
    void serializesOnceUntilTheFormIsReset() throws Exception {
        Item item = new Item("first");
        byte[] first = CachedSerializer.serialize(item);
        assertEquals("first", nameIn(first));
        assertSame(first, item.serializedForm);

        item.name = "second";
        // The name changed, but the stored array is returned as is, so the old name stays in it.
        assertSame(first, CachedSerializer.serialize(item), "stored form returned, change not seen");

        // Clearing the stored form is the only way to make the next call write the object again,
        // now carrying "second".
        item.serializedForm = null;
        byte[] again = CachedSerializer.serialize(item);
        assertEquals("second", nameIn(again));
        assertSame(again, item.serializedForm);
    }

    @Test
    void unserializableObjectFailsAndCachesNothing() {
        Item item = new Item("x");
        // A plain Object is not Serializable, so writing the Item through this field fails the
        // whole call.
        item.extra = new Object();
        SerializationException e = assertThrows(SerializationException.class, () -> CachedSerializer.serialize(item));
        assertNotNull(e.getCause());
        assertNull(item.serializedForm);
    }
}
