package unnamed;

import org.jets3t.service.S3ObjectsChunk;

/**
 * One page of a bucket listing by prefix and delimiter.
 */
public class ListingPage {
    public final S3Object[] objects;
    /** Folder prefixes below the listed prefix, each ending in the delimiter. */
    public final String[] commonPrefixes;
    /** The marker that fetches the next page; null on the last page. */
    public final String nextMarker;

    ListingPage(S3ObjectsChunk chunk) {
        org.jets3t.service.model.S3Object[] found = chunk.getObjects();
        objects = new S3Object[found.length];
        for (int i = 0; i < found.length; i++) {
            objects[i] = new S3Object(found[i]);
        }
        commonPrefixes = chunk.getCommonPrefixes();
        nextMarker = chunk.getPriorLastKey();
    }
}
