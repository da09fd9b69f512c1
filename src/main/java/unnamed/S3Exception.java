package unnamed;

import org.jets3t.service.S3ServiceException;

/**
 * An S3 request failed, or a path names no bucket or key.
 */
public class S3Exception extends Exception {
    /** The service's XML error document; null when the failure did not come from the service. */
    public final String xml;

    public S3Exception(String message) {
        super(message);
        xml = null;
    }

    /** The message is the service's error message, else the HTTP status, else the I/O failure. */
    S3Exception(S3ServiceException cause) {
        super(cause.getS3ErrorMessage() != null ? cause.getS3ErrorMessage()
            : cause.getResponseCode() > 0 ? cause.getResponseCode() + " " + cause.getResponseStatus()
            : cause.getCause() != null ? cause.getCause().toString() : cause.getMessage(), cause);
        xml = cause.getXmlMessage();
    }
}
