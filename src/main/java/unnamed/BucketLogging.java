package unnamed;

import org.jets3t.service.model.S3BucketLoggingStatus;

/**
 * The server access logging of a bucket: the bucket logs go to and their key prefix (no target
 * bucket means logging is off).
 */
public class BucketLogging extends S3BucketLoggingStatus {

    public BucketLogging(String targetBucket, String prefix) {
        super(targetBucket, prefix);
    }
}
