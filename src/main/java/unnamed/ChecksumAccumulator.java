package unnamed;

/**
 * Takes in bytes one at a time or in runs, as java.util.zip.Checksum does.
 */
public interface ChecksumAccumulator {

    /** b is a byte value from 0 to 255. */
    void update(int b);

    void update(byte[] buffer, int offset, int length);
}
