package unnamed;

/**
 * Where a session reports its messages to the user (a remote pane).
 */
public interface MessageSink {
    void error(String message);

    void info(String message);
}
