package unnamed;

import org.jets3t.service.model.cloudfront.LoggingStatus;

/**
 * The settings of a CloudFront distribution, as far as the dialogs edit them beyond the
 * Distribution's own fields.
 */
public class DistributionConfig {
    /** Null when logging is off. */
    public final LoggingStatus logging;

    DistributionConfig(org.jets3t.service.model.cloudfront.DistributionConfig config) {
        logging = config.getLoggingStatus();
    }
}
