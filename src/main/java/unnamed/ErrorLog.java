package unnamed;

/**
 * A status listener that also takes error lines.
 */
public interface ErrorLog extends StatusListener {
    void error(String message);
}
