package unnamed;

/**
 * A platform shell command failed.
 */
public class ShellException extends Exception {
    public ShellException(String message) {
        super(message);
    }
}
