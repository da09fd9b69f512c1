package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What the FTP, SFTP and WebDAV file systems share: the site, the status listener, the timeout,
 * the transfer mode with resume, and the transfer monitor that reports progress and cancels.
 */
public abstract class BaseFileSystem implements FileSystem {
    protected final Log log = LogFactory.getLog(getClass());

    protected AccountSettings config = null;
    protected StatusListener statusListener = null;
    protected int timeout = 60000;
    protected final TransferMonitor transferMonitor = new TransferMonitor();
    protected TransferType transferMode = TransferType.BINARY;
    protected boolean resuming = false;

    public void setConfig(AccountSettings config) {
        this.config = config;
    }

    public AccountSettings getConfig() {
        return config;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * timeout in milliseconds, for the connect and each reply; it takes effect at the next connect.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUploadListenerWithSize(UploadListener listener, long size) {
        transferMonitor.listener = listener;
        transferMonitor.size = size;
    }

    public void setTransferMode(TransferType mode) {
        transferMode = mode;
    }

    public void resume() throws SessionException {
        if (transferMode == TransferType.ASCII) {
            throw new SessionException("Resume only supported for BINARY transfers");
        }
        resuming = true;
    }

    public void cancelTransfer() {
        transferMonitor.cancel();
    }

    /**
     * Cancels the running transfer, then disconnects.
     */
    public void close() throws IOException, SessionException {
        cancelTransfer();
        disconnect();
    }

    /**
     * A transfer starts: in, as it reports its progress to the transfer monitor and fails once
     * cancelled.
     */
    protected InputStream startTransfer(InputStream in) {
        transferMonitor.start();
        return transferMonitor.watch(in);
    }

    protected void endTransfer() {
        transferMonitor.finish();
        logStatus("Succeeded", false);
    }

    protected void logStatus(String message, boolean start) {
        log.debug(message);
        if (statusListener != null) {
            if (start) {
                statusListener.onStart(message);
            } else {
                statusListener.onSuccess(message);
            }
        }
    }

    protected void logWarning(String message) {
        log.warn(message);
        if (statusListener != null) {
            statusListener.onWarning(message);
        }
    }
}
