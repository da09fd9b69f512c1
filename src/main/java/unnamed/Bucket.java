package unnamed;

import java.util.Date;

import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Owner;

/**
 * An S3 bucket as the service lists it.
 */
public class Bucket {
    /** The standard (US) location, used unless "EU" is asked for. */
    public static final String DEFAULT_LOCATION = S3Bucket.LOCATION_US;

    final S3Bucket bucket;
    public final String name;
    /** True once the location was fetched and stored with setLocation. */
    public boolean locationKnown;

    Bucket(S3Bucket bucket) {
        this.bucket = bucket;
        name = bucket.getName();
        locationKnown = bucket.isLocationKnown();
    }

    /** Null when the listing named no owner. */
    public Owner getOwner() {
        return bucket.getOwner() == null ? null : new Owner(bucket.getOwner());
    }

    public Date getCreationDate() {
        return bucket.getCreationDate();
    }

    public void setLocation(String location) {
        bucket.setLocation(location);
        locationKnown = true;
    }

    public String toString() {
        return name;
    }

    /** The canonical user owning a bucket or an ACL. */
    public static class Owner {
        public final String id;
        public final String displayName;

        Owner(S3Owner owner) {
            id = owner.getId();
            displayName = owner.getDisplayName();
        }
    }
}
