/*
 * Implements S3Client by delegating each operation to one jets3t RestS3Service built in the
 * constructor. Most operations run their service call through the private call helper, which turns
 * a thrown S3ServiceException into S3Exception, and wrap jets3t results in this program's Bucket,
 * S3Object, Acl and ListingPage types. The anonymous service subclass reads the https and listener
 * fields on every request, so changing them later affects the requests that follow. putObject also
 * routes the upload stream through transferMonitor when one is set.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.security.AWSCredentials;

/**
 * S3 over jets3t's REST service.
 */
public class DefaultS3Client extends S3Client {
    private final RestS3Service service;

    /**
     * application is the description jets3t sends as User-Agent; it and credentialsProvider (for
     * proxy authentication) may be null. host carries the HTTP host/proxy configuration.
     */
    public DefaultS3Client(AWSCredentials credentials, String application, CredentialsProvider credentialsProvider, Jets3tProperties properties, HostConfiguration host) throws S3Exception {
        try {
            // The anonymous subclass can reach this object's fields, which its two overrides read
            // at request time instead of at construction.
            service = new RestS3Service(credentials, application, credentialsProvider, properties, host) {
                // jets3t reads s3service.https-only once, when built; the https field is set later.
                public boolean isHttpsOnly() {
                    return https;
                }

                // Reports each request to the listener before it is sent, as the method name, the
                // path and "?" plus the query when there is one, for example "GET /bucket?acl".
                protected void performRequest(HttpMethodBase method, int[] expectedResponseCodes) throws S3ServiceException {
                    if (listener != null) {
                        listener.info(method.getName() + " " + method.getPath() + (method.getQueryString() == null ? "" : "?" + method.getQueryString()));
                    }
                    // Logging comes first, so a request that then fails has still been reported.
                    super.performRequest(method, expectedResponseCodes);
                }
            };
        } catch (S3ServiceException e) {
            // Construction failures reach callers as S3Exception, like the operations below.
            throw new S3Exception(e);
        }
    }

    /** proxySettings when it is a commons-httpclient HostConfiguration, else a default one. */
    static HostConfiguration hostConfiguration(Object proxySettings) {
        // Any other value, null included, gives a fresh HostConfiguration with nothing set.
        return proxySettings instanceof HostConfiguration ? (HostConfiguration) proxySettings : new HostConfiguration();
    }

    public Bucket[] listBuckets() throws S3Exception {
        // The wrapper array has the same length and order as jets3t's result; an empty listing
        // gives an empty array.
        S3Bucket[] found = call(() -> service.listAllBuckets());
        Bucket[] buckets = new Bucket[found.length];
        for (int i = 0; i < found.length; i++) {
            buckets[i] = new Bucket(found[i]);
        }
        return buckets;
    }

    public boolean bucketExists(String bucket) throws S3Exception {
        return call(() -> service.isBucketAccessible(bucket));
    }

    public void createBucket(String bucket, String location) throws S3Exception {
        call(() -> service.createBucket(bucket, location));
    }

    public void deleteBucket(Bucket bucket) throws S3Exception {
        // call needs a result, so lambdas around void jets3t calls return null.
        call(() -> {
            service.deleteBucket(bucket.bucket);
            return null;
        });
    }

    public String getBucketLocation(String bucket) throws S3Exception {
        return call(() -> service.getBucketLocation(bucket));
    }

    public ListingPage listObjectsPage(String bucket, String prefix, String delimiter, long maxKeys, String marker) throws S3Exception {
        // maxKeys and marker are passed to jets3t unchanged; fetching further pages is left to the
        // caller.
        return new ListingPage(call(() -> service.listObjectsChunked(bucket, prefix, delimiter, maxKeys, marker)));
    }

    public S3Object[] listObjects(Bucket bucket, String prefix, String delimiter) throws S3Exception {
        org.jets3t.service.model.S3Object[] found = call(() -> service.listObjects(bucket.bucket, prefix, delimiter));
        S3Object[] objects = new S3Object[found.length];
        for (int i = 0; i < found.length; i++) {
            objects[i] = new S3Object(found[i]);
        }
        return objects;
    }

    public S3Object getObject(Bucket bucket, String key) throws S3Exception {
        // Uses getObjectDetails, whereas openObject uses getObject with the conditions and a byte
        // range.
        return new S3Object(call(() -> service.getObjectDetails(bucket.bucket, key)));
    }

    public S3Object openObject(Bucket bucket, String key, Calendar ifModifiedSince, Calendar ifUnmodifiedSince, String[] ifMatchTags, String[] ifNoneMatchTags, long offset, Long end) throws S3Exception {
        // No Range header for a whole object: an empty object has no byte 0 to start from.
        Long start = offset > 0 || end != null ? Long.valueOf(offset) : null;
        // offset 0 with end 99 still sends start 0, so a range goes out whenever an end is given
        // or the offset is past 0.
        return new S3Object(call(() -> service.getObject(bucket.bucket, key, ifModifiedSince, ifUnmodifiedSince, ifMatchTags, ifNoneMatchTags, start, end)));
    }

    public void putObject(Bucket bucket, S3Object object) throws S3Exception {
        InputStream data = object.getDataInputStream();
        // The stream is replaced before the upload so the bytes jets3t reads pass through
        // transferMonitor; an object with no data stream is sent as it is.
        if (transferMonitor != null && data != null) {
            object.object.setDataInputStream(transferMonitor.watch(data));
        }
        call(() -> service.putObject(bucket.bucket, object.object));
    }

    public void putObjectToBucket(String bucket, S3Object object) throws S3Exception {
        // Unlike putObject, this takes the bucket by name and never attaches transferMonitor.
        call(() -> service.putObject(bucket, object.object));
    }

    public void deleteObject(Bucket bucket, String key) throws S3Exception {
        call(() -> {
            service.deleteObject(bucket.bucket, key);
            return null;
        });
    }

    public void copyObject(String sourceBucket, String sourceKey, String targetBucket, S3Object target, boolean replaceMetadata) throws S3Exception {
        // replaceMetadata is passed through; the value jets3t returns is discarded.
        call(() -> service.copyObject(sourceBucket, sourceKey, targetBucket, target.object, replaceMetadata));
    }

    public void moveObject(String sourceBucket, String sourceKey, String targetBucket, S3Object target, boolean replaceMetadata) throws S3Exception {
        call(() -> service.moveObject(sourceBucket, sourceKey, targetBucket, target.object, replaceMetadata));
    }

    public Map updateMetadata(String bucket, S3Object object) throws S3Exception {
        // jets3t's result map is returned as it is.
        return call(() -> service.updateObjectMetadata(bucket, object.object));
    }

    public Acl getBucketAcl(Bucket bucket) throws S3Exception {
        // The jets3t access control list is wrapped in Acl; the setters convert back with
        // toAccessControlList.
        return new Acl(call(() -> service.getBucketAcl(bucket.bucket)));
    }

    public Acl getObjectAcl(Bucket bucket, String key) throws S3Exception {
        return new Acl(call(() -> service.getObjectAcl(bucket.bucket, key)));
    }

    public void setBucketAcl(String bucket, Acl acl) throws S3Exception {
        call(() -> {
            service.putBucketAcl(bucket, acl.toAccessControlList());
            return null;
        });
    }

    public void setObjectAcl(String bucket, String key, Acl acl) throws S3Exception {
        call(() -> {
            service.putObjectAcl(bucket, key, acl.toAccessControlList());
            return null;
        });
    }

    public S3BucketLoggingStatus getBucketLogging(String bucket) throws S3Exception {
        return call(() -> service.getBucketLoggingStatus(bucket));
    }

    public void setBucketLogging(String bucket, S3BucketLoggingStatus logging, boolean updateTargetAcl) throws S3Exception {
        call(() -> {
            service.setBucketLoggingStatus(bucket, logging, updateTargetAcl);
            return null;
        });
    }

    public void shutdown() throws SessionException {
        try {
            // Shutdown failures become SessionException carrying only the message, not S3Exception
            // as elsewhere.
            service.shutdown();
        } catch (S3ServiceException e) {
            throw new SessionException(e.getMessage());
        }
    }

    /**
     * Lets a lambda throw the checked S3ServiceException, which a Supplier could not.
     */
    private interface Call<T> {
        T run() throws S3ServiceException;
    }

    /**
     * Only S3ServiceException is converted; runtime exceptions from jets3t pass through unchanged.
     */
    private static <T> T call(Call<T> call) throws S3Exception {
        try {
            return call.run();
        } catch (S3ServiceException e) {
            throw new S3Exception(e);
        }
    }
}
