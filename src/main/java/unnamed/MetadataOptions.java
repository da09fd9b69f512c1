package unnamed;

/**
 * Options of an S3 metadata update (ClientSettings.updateMetadata). The code names no option yet,
 * so it carries none.
 */
public class MetadataOptions {
}
