package unnamed;

/**
 * Where the work on queue entries reports progress and learns of a cancel.
 */
public interface TransferCallback {
    /** Progress on the entry being worked on: bytes (or items) done out of total (-1 if unknown). */
    void progress(QueueEntry entry, long done, long total);
    /** True once the user asked to stop; long loops poll it and throw CancelException. */
    boolean isCancelled();
}
