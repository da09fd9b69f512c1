package unnamed;

import org.jets3t.service.model.cloudfront.LoggingStatus;

/**
 * Access logging of a CloudFront distribution: the bucket logs go to and their key prefix. A null
 * DistributionOptions means no logging.
 */
public class DistributionOptions extends LoggingStatus {

    public DistributionOptions(String bucket, String prefix) {
        super(bucket, prefix);
    }
}
