package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jets3t.service.io.UnrecoverableIOException;

/**
 * Progress and cancellation of the running transfer. The transfer loops report their cumulative
 * byte count with progress() and poll isCancelled(); cancel() may come from any thread.
 */
public class TransferMonitor {
    /** Told of every progress() and of finish(); may be null. */
    public UploadListener listener;
    /** The byte count the listener is given as total; -1 when unknown. */
    public long size = -1;
    /** Set by cancel() and cleared when a transfer starts; paged listings stop when it is set. */
    public volatile boolean stopped;
    private long done;

    /** A transfer starts: any earlier cancel is forgotten. */
    public void start() {
        stopped = false;
        done = 0;
    }

    /** Same as start(); downloads call it once the data stream is open. */
    public void begin() {
        start();
    }

    public void cancel() {
        stopped = true;
    }

    public boolean isCancelled() {
        return stopped;
    }

    /** done is the number of bytes transferred so far. */
    public void progress(long done) {
        this.done = done;
        if (listener != null) {
            listener.bytesTransferred(done, size);
        }
    }

    /** The transfer is complete: the listener is told done out of done. */
    public void finish() {
        if (listener != null) {
            listener.bytesTransferred(done, done);
        }
    }

    /**
     * in, reporting the bytes read to progress() and failing the next read once cancelled (with
     * an exception jets3t does not retry).
     */
    InputStream watch(InputStream in) {
        return new FilterInputStream(in) {
            private long count;

            public int read() throws IOException {
                checkCancelled();
                int b = super.read();
                if (b >= 0) {
                    progress(++count);
                }
                return b;
            }

            public int read(byte[] buffer, int offset, int length) throws IOException {
                checkCancelled();
                int n = super.read(buffer, offset, length);
                if (n > 0) {
                    progress(count += n);
                }
                return n;
            }

            private void checkCancelled() throws IOException {
                if (stopped) {
                    throw new UnrecoverableIOException("Transfer cancelled");
                }
            }
        };
    }
}
