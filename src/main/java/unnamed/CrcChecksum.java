/*
 * Computes the CRC32 of a queued file's contents. compute resets the accumulator and only drains
 * the stream; the DigestingInputStream passes each byte read back to update, so the CRC grows as
 * the file is read. getValue formats the CRC once compute has returned.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32, as in SFV files: 8 hex digits. compute reads the file through a DigestingInputStream
 * that feeds this accumulator.
 */
public class CrcChecksum extends Checksum implements ChecksumAccumulator {
    private final CRC32 crc = new CRC32();

    public void compute(QueueEntry file, boolean showProgress) throws IOException, CancelException {
        // Reset first so a reused instance does not carry over an earlier file's CRC.
        crc.reset();
        TransferCallback monitor = file.monitor;
        long total = file.getSize();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new DigestingInputStream(file.getInputStream(), this)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (monitor != null && monitor.isCancelled()) {
                    throw new CancelException();
                }
                done += n;
                if (showProgress && monitor != null) {
                    monitor.progress(file, done, total);
                }
            }
        }
    }

    public void update(int b) {
        crc.update(b);
    }

    public void update(byte[] buffer, int offset, int length) {
        crc.update(buffer, offset, length);
    }

    public String getValue() {
        // %08x pads to eight digits, so a CRC of 255 gives 000000ff; format "hexup" gives
        // 000000FF.
        String value = String.format("%08x", crc.getValue());
        return "hexup".equals(format) ? value.toUpperCase() : value;
    }
}
