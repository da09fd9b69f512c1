package unnamed;

/**
 * An object could not be serialized; the cause says why.
 */
public class SerializationException extends Exception {

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
