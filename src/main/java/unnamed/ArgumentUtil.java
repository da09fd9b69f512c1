package unnamed;

/**
 * Helpers for command-line values.
 */
public class ArgumentUtil {
    /** The values of a multi-valued option joined with spaces; null for null. */
    public static String joinValues(String[] values) {
        return values == null ? null : String.join(" ", values);
    }
}
