package unnamed;

import java.io.Serializable;

/**
 * An object whose serialized form CachedSerializer keeps with it.
 */
public abstract class CachedObject implements Serializable {

    /** Transient: the cache is not part of the object's state, so it is not serialized with it. */
    public transient byte[] serializedForm;
}
