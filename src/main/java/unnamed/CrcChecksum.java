package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32, as in SFV files: 8 hex digits.
 */
public class CrcChecksum extends Checksum {
    private final CRC32 crc = new CRC32();

    public void compute(QueueEntry file, boolean showProgress) throws IOException, CancelException {
        crc.reset();
        TransferCallback monitor = file.monitor;
        long total = file.getSize();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = file.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (monitor != null && monitor.isCancelled()) {
                    throw new CancelException();
                }
                crc.update(buffer, 0, n);
                done += n;
                if (showProgress && monitor != null) {
                    monitor.progress(file, done, total);
                }
            }
        }
    }

    public String getValue() {
        String value = String.format("%08x", crc.getValue());
        return "hexup".equals(format) ? value.toUpperCase() : value;
    }
}
