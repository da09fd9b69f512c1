package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.security.AWSCredentials;
import org.jets3t.service.utils.ServiceUtils;

/**
 * An S3 connection: buckets, objects, ACLs and logging. Every request that fails throws
 * S3Exception. The endpoint and its ports come from the jets3t settings (ServiceProperties).
 */
public abstract class S3Client {
    /** Gets a line for every HTTP request sent; may be null. */
    public StatusListener listener;
    /** Watches the data of putObject: progress, and cancel stops the upload. May be null. */
    public TransferMonitor transferMonitor;
    /** False sends requests over plain HTTP. */
    public boolean https = true;

    /**
     * The public (unsigned) URL of an object, after the jets3t settings: endpoint, ports,
     * "s3service.https-only" and DNS-style bucket host names.
     */
    public static String buildUrl(String bucket, String key) {
        Jets3tProperties settings = ServiceProperties.create(Constants.JETS3T_PROPERTIES_FILENAME);
        String endpoint = settings.getStringProperty("s3service.s3-endpoint", Constants.S3_DEFAULT_HOSTNAME);
        String host = ServiceUtils.generateS3HostnameForBucket(bucket, settings.getBoolProperty("s3service.disable-dns-buckets", false), endpoint);
        boolean secure = settings.getBoolProperty("s3service.https-only", true);
        int defaultPort = secure ? 443 : 80;
        int port = settings.getIntProperty(secure ? "s3service.s3-endpoint-https-port" : "s3service.s3-endpoint-http-port", defaultPort);
        String path = settings.getStringProperty("s3service.s3-endpoint-virtual-path", "") + (host.equals(endpoint) ? "/" + bucket : "") + "/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        return (secure ? "https://" : "http://") + host + (port == defaultPort ? "" : ":" + port) + path;
    }

    /**
     * A URL that grants the request method (e.g. "GET") on the object until expires, in seconds
     * since the epoch. specialParamName (e.g. "torrent", "acl") and headers may be null.
     */
    public static String buildSignedUrl(String method, String bucket, String key, String specialParamName, Map headers, AWSCredentials credentials, long expires) throws S3Exception {
        Jets3tProperties settings = ServiceProperties.create(Constants.JETS3T_PROPERTIES_FILENAME);
        try {
            RestS3Service service = new RestS3Service(credentials, null, null, settings);
            try {
                return service.createSignedUrl(method, bucket, key, specialParamName, headers, expires, false, settings.getBoolProperty("s3service.https-only", true), settings.getBoolProperty("s3service.disable-dns-buckets", false));
            } finally {
                service.shutdown();
            }
        } catch (S3ServiceException e) {
            throw new S3Exception(e);
        }
    }

    public abstract Bucket[] listBuckets() throws S3Exception;

    public abstract boolean bucketExists(String bucket) throws S3Exception;

    /** Null location is the standard (US) one. */
    public abstract void createBucket(String bucket, String location) throws S3Exception;

    public abstract void deleteBucket(Bucket bucket) throws S3Exception;

    public abstract String getBucketLocation(String bucket) throws S3Exception;

    /** One page of at most maxKeys entries, starting after marker (null for the first page). */
    public abstract ListingPage listObjectsPage(String bucket, String prefix, String delimiter, long maxKeys, String marker) throws S3Exception;

    /** All objects under prefix (null for all), without the common prefixes. */
    public abstract S3Object[] listObjects(Bucket bucket, String prefix, String delimiter) throws S3Exception;

    /** The object's details (HEAD), without its data. */
    public abstract S3Object getObject(Bucket bucket, String key) throws S3Exception;

    /**
     * The object with its data from byte offset on (to byte end, if not null); the conditions
     * may be null.
     */
    public abstract S3Object openObject(Bucket bucket, String key, Calendar ifModifiedSince, Calendar ifUnmodifiedSince, String[] ifMatchTags, String[] ifNoneMatchTags, long offset, Long end) throws S3Exception;

    public abstract void putObject(Bucket bucket, S3Object object) throws S3Exception;

    public abstract void putObjectToBucket(String bucket, S3Object object) throws S3Exception;

    public abstract void deleteObject(Bucket bucket, String key) throws S3Exception;

    /** replaceMetadata false keeps the source's metadata; true uses the target object's. */
    public abstract void copyObject(String sourceBucket, String sourceKey, String targetBucket, S3Object target, boolean replaceMetadata) throws S3Exception;

    /** A copy followed by deleting the source. */
    public abstract void moveObject(String sourceBucket, String sourceKey, String targetBucket, S3Object target, boolean replaceMetadata) throws S3Exception;

    /** Replaces the object's metadata with object's (a copy onto itself); returns the service's reply. */
    public abstract Map updateMetadata(String bucket, S3Object object) throws S3Exception;

    public abstract Acl getBucketAcl(Bucket bucket) throws S3Exception;

    public abstract Acl getObjectAcl(Bucket bucket, String key) throws S3Exception;

    public abstract void setBucketAcl(String bucket, Acl acl) throws S3Exception;

    public abstract void setObjectAcl(String bucket, String key, Acl acl) throws S3Exception;

    public abstract S3BucketLoggingStatus getBucketLogging(String bucket) throws S3Exception;

    /** updateTargetAcl lets the log-delivery group write to the target bucket first. */
    public abstract void setBucketLogging(String bucket, S3BucketLoggingStatus logging, boolean updateTargetAcl) throws S3Exception;

    /** Closes the connections. */
    public abstract void shutdown() throws SessionException;
}
