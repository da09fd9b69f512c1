/*
 * Passes each read through to the wrapped stream and adds exactly the bytes returned to the
 * accumulator.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that feeds every byte it reads into a checksum accumulator.
 */
public final class DigestingInputStream extends FilterInputStream {

    /**
     * The same stream handed to FilterInputStream; every read below calls it directly.
     */
    private InputStream wrapped;
    private ChecksumAccumulator digest;

    public DigestingInputStream(InputStream in, ChecksumAccumulator accumulator) {
        super(in);
        wrapped = in;
        digest = accumulator;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int rd;
        // Only a positive count is digested, and only the rd bytes starting at offset, so end of
        // stream (-1) adds nothing.
        if ((rd = wrapped.read(buffer, offset, length)) > 0) {
            digest.update(buffer, offset, rd);
        }
        return rd;
    }

    public final int read() throws IOException {
        int data;
        if ((data = wrapped.read()) >= 0) {
            digest.update(data);
        }
        return data;
    }

    public final int read(byte[] buffer) throws IOException {
        int rd;
        // Calls the wrapped stream directly rather than the three-argument read, so each byte is
        // digested once.
        if ((rd = wrapped.read(buffer)) > 0) {
            digest.update(buffer, 0, rd);
        }
        return rd;
    }

}
