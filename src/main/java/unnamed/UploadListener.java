package unnamed;

/**
 * Told how far a transfer has come.
 */
public interface UploadListener {
    /** done bytes so far out of total (-1 if unknown); called on the transferring thread. */
    void bytesTransferred(long done, long total);
}
