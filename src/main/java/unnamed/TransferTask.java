package unnamed;

/**
 * A running transfer of the queue; it is the monitor of the entries it transfers.
 */
public class TransferTask implements TransferCallback {
    public void progress(QueueEntry entry, long done, long total) {
        // TODO(gap): transfer queue display (J26)
    }

    public boolean isCancelled() {
        // TODO(gap): transfer queue (J26); nothing can cancel a task yet
        return false;
    }

    /**
     * Called once the task's work has ended, however it ended.
     */
    public void finish() {
        // TODO(gap): transfer queue (J26)
    }
}
