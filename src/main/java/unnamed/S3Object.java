package unnamed;

import java.io.InputStream;
import java.util.Date;

import org.jets3t.service.S3ServiceException;

/**
 * An S3 object: its key, details and, when fetched with data, its content. A key ending in '/' is
 * a folder placeholder.
 */
public class S3Object {
    final org.jets3t.service.model.S3Object object;
    public final String key;

    public S3Object(String key) {
        this(new org.jets3t.service.model.S3Object(key));
    }

    public S3Object(Bucket bucket, String key) {
        this(new org.jets3t.service.model.S3Object(bucket.bucket, key));
    }

    S3Object(org.jets3t.service.model.S3Object object) {
        this.object = object;
        key = object.getKey();
    }

    public Date getLastModified() {
        return object.getLastModifiedDate();
    }

    public long getContentLength() {
        return object.getContentLength();
    }

    /** The content; null unless the object was fetched with its data or made for an upload. */
    public InputStream getDataInputStream() throws S3Exception {
        try {
            return object.getDataInputStream();
        } catch (S3ServiceException e) {
            throw new S3Exception(e);
        }
    }

    public String toString() {
        return key;
    }
}
