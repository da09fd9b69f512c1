package unnamed;

import org.jets3t.service.security.AWSCredentials;

/**
 * An AWS access key and secret key, as jets3t signs requests with them.
 */
public class Credentials extends AWSCredentials {

    public Credentials(String accessKey, String secretKey) {
        super(accessKey, secretKey);
    }
}
