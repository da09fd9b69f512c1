package unnamed;

import org.jets3t.service.CloudFrontServiceException;

/**
 * A CloudFront request failed.
 */
public class CloudFrontRequestException extends Exception {
    /** CloudFront's error code, e.g. "NoSuchDistribution"; null when the service sent none. */
    public final String code;

    /** The message is the service's error message, else the failure's. */
    CloudFrontRequestException(CloudFrontServiceException cause) {
        super(cause.getErrorMessage() != null ? cause.getErrorMessage()
            : cause.getCause() != null ? cause.getCause().toString() : cause.getMessage(), cause);
        code = cause.getErrorCode();
    }
}
