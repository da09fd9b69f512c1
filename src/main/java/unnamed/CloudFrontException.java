package unnamed;

/**
 * A protocol operation failed; the message says why.
 */
public class CloudFrontException extends Exception {
    public CloudFrontException(String message) {
        super(message);
    }

    public CloudFrontException(String message, Throwable cause) {
        super(message, cause);
    }
}
