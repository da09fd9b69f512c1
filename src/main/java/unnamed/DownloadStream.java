package unnamed;

import java.io.OutputStream;

import org.jets3t.service.multithread.DownloadPackage;

/**
 * Where a downloaded object's data goes: a local file, through inflation and decryption as the
 * object needs.
 */
public class DownloadStream {
    private final DownloadPackage download;
    /** True when the data is gzip-compressed and is inflated on its way to the file. */
    public final boolean gzipped;
    /** Set before getOutputStream: true appends to the file (a resumed download). */
    public boolean resuming;

    DownloadStream(DownloadPackage download, boolean gzipped) {
        this.download = download;
        this.gzipped = gzipped;
    }

    /** Opens the file (creating its folders); the caller closes the stream. */
    public OutputStream getOutputStream() throws Exception {
        download.setAppendToFile(resuming);
        return download.getOutputStream();
    }
}
