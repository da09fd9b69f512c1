package unnamed;

/**
 * A saved site (account). protocol: 1 FTP, 2 FTPS/Implicit, 3 FTPS/SSL, 4 FTPS/TLS, 5 SFTP/SSH,
 * 6 WebDav, 7 WebDav/HTTPS, 8 S3, 9 S3/HTTPS.
 */
public class AccountSettings {
    public String name;
    public String host;
    public String user;
    public String accessKey;
    public String secretKey;
    /** The key pair id for signed URLs and CloudFront. */
    public String keyPairId;
    public String defaultBucket;
    public Object proxySettings;
    public String rootPath;
    public boolean anonymous;
    public boolean gzip;
    /** Leave the user out of labels and tips. */
    public boolean hideUser;
    public int retryCount;
    /** Seconds between reconnect tries. */
    public int retryDelay;
    /** S3 placeholder folders: 1 always create, 3 never, other ask. */
    public int placeholderPolicy;
    public int protocol;

    public String getName() {
        return name;
    }

    public String getSiteName() {
        return getName();
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getKeyPairId() {
        return keyPairId;
    }

    public String getDefaultBucket() {
        return defaultBucket;
    }

    public Object getProxySettings() {
        return proxySettings;
    }

    /** True for S3 sites, whose top level lists the buckets. */
    public boolean isBucket() {
        return protocol == 8 || protocol == 9;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }
}
