package unnamed;

/**
 * A forwarding channel could not be created.
 */
public class ForwardingException extends Exception {

    public ForwardingException(String message) {
        super(message);
    }
}
