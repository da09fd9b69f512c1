/*
 * Checks that DigestingInputStream hands its ChecksumAccumulator exactly the bytes its reads
 * return, in order, and nothing for a zero-length read or at end of stream.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class DigestingInputStreamTest {

    @Test
    void digestsExactlyTheBytesReadAndNotEndOfStream() throws Exception {
        ByteArrayOutputStream digested = new ByteArrayOutputStream();
        ChecksumAccumulator accumulator = new ChecksumAccumulator() {
            public void update(int b) { digested.write(b); }
            public void update(byte[] buffer, int offset, int length) { digested.write(buffer, offset, length); }
        };
        // The leading 0xff shows that the single-byte read returns 255, not -1, and still digests
        // it.
        byte[] input = {(byte) 0xff, 1, 2, 3, 4, 5, 6};
        DigestingInputStream in = new DigestingInputStream(new ByteArrayInputStream(input), accumulator);

        assertEquals(0xff, in.read());
        byte[] buffer = new byte[8];
        // Trace: 1 byte, then 3 at offset 2, then 0, then the last 3 of the 7, so every later read
        // finds the end.
        assertEquals(3, in.read(buffer, 2, 3));
        assertEquals(0, in.read(buffer, 0, 0));
        assertEquals(3, in.read(buffer));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer));
        assertEquals(-1, in.read(buffer, 0, 4));

        assertArrayEquals(input, digested.toByteArray());
    }
}
