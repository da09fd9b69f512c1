package unnamed;

/**
 * <p>Start and end index, label and group index of a token in a parsed string.</p>
 */
public final class ParseToken {
    /**
     * All fields are public and mutable. A new token spans 0 to 0, with no label and group index
     * -1.
     */
    public int start = 0;
    public int end = 0;
    public String label = null;
    public int groupIndex = -1;
}
