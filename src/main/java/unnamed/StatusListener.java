package unnamed;

/**
 * Receives the status lines of protocol work.
 */
public interface StatusListener {
    void info(String message);

    /** A command or transfer begins. */
    void onStart(String message);

    /** A command or transfer succeeded. */
    void onSuccess(String message);

    void onWarning(String message);
}
