package unnamed;

/**
 * Options of an S3 metadata update (RemoteEntry.updateMetadata). The code names no option yet,
 * so it carries none.
 */
public class MetadataOptions {
}
