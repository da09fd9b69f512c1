package unnamed;

/**
 * S3 host name helpers.
 */
public class DomainUtils {
    private static final String S3_HOST = "s3.amazonaws.com";

    /**
     * The bucket of "bucket.s3.amazonaws.com" (a plain bucket name is returned as it is), or null
     * when there is none: null, empty, or the bare S3 host.
     */
    public static String getBucketName(String origin) {
        if (origin == null)
            return null;
        String name = origin.trim();
        if (name.toLowerCase().endsWith(S3_HOST))
            name = name.substring(0, name.length() - S3_HOST.length());
        if (name.endsWith("."))
            name = name.substring(0, name.length() - 1);
        return name.length() == 0 ? null : name;
    }
}
