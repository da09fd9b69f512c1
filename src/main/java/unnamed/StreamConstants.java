package unnamed;

/**
 * Constants of the transfer copy loops.
 */
public class StreamConstants {
    /** Bytes read at a time. */
    public static final int BUFFER_SIZE = 8192;
    /** The local line separator; ASCII downloads write it for each line ending. */
    public static final byte[] LINE_SEPARATOR = System.lineSeparator().getBytes();
}
