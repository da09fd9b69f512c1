package unnamed;

import java.io.Serializable;

/**
 * <p>An object that is both {@link Cloneable} and {@link Serializable} and
 * exposes a public {@code clone()} method.</p>
 */
public interface Duplicable extends Cloneable, Serializable {
    /**
     * Redeclared public because Object.clone is protected, so callers can clone through this
     * interface.
     */
    public Object clone();
}
