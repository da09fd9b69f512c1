package unnamed;

import java.util.Date;

/**
 * A CloudFront distribution as listed or created.
 */
public class Distribution extends org.jets3t.service.model.cloudfront.Distribution {
    public final String id;
    /** "Deployed" or "InProgress". */
    public final String status;
    public final Date lastModified;
    public final String domainName;
    /** The origin host, bucket + ".s3.amazonaws.com". */
    public final String origin;
    /** The origin bucket's name; null without an origin. */
    public final String bucket;
    public final String[] cnames;
    public final String comments;
    public final boolean enabled;

    public Distribution(String id, String status, Date lastModified, String domainName, String origin, String[] cnames, String comments, boolean enabled) {
        super(id, status, lastModified, domainName, origin, cnames, comments, enabled);
        this.id = id;
        this.status = status;
        this.lastModified = lastModified;
        this.domainName = domainName;
        this.origin = origin;
        bucket = origin == null ? null : getOriginAsBucketName();
        this.cnames = cnames;
        this.comments = comments;
        this.enabled = enabled;
    }

    /** d is a listed summary, or a full distribution whose settings are in its config. */
    static Distribution of(org.jets3t.service.model.cloudfront.Distribution d) {
        org.jets3t.service.model.cloudfront.DistributionConfig c = d.getConfig();
        if (c == null) {
            return new Distribution(d.getId(), d.getStatus(), d.getLastModifiedTime(), d.getDomainName(), d.getOrigin(), d.getCNAMEs(), d.getComment(), d.isEnabled());
        }
        return new Distribution(d.getId(), d.getStatus(), d.getLastModifiedTime(), d.getDomainName(), c.getOrigin(), c.getCNAMEs(), c.getComment(), c.isEnabled());
    }

    public String getBucketName() {
        return bucket;
    }
}
