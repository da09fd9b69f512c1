package unnamed;

/**
 * A running transfer (a queue job's run, or a transfer the panes start); it is the monitor of the
 * entries it transfers and counts their bytes for the speed monitor.
 */
public class TransferTask implements TransferCallback {
    /** The entry being worked on, with its bytes done and total (-1 if unknown). */
    public volatile QueueEntry entry;
    public volatile long done;
    public volatile long total = -1;
    public volatile boolean finished;
    private volatile boolean cancelled;

    public void progress(QueueEntry entry, long done, long total) {
        StatsPanel.count(entry == this.entry && done >= this.done ? done - this.done : done);
        this.entry = entry;
        this.done = done;
        this.total = total;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Asks the work to stop; it ends with a CancelException. */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Called once the task's work has ended, however it ended.
     */
    public void finish() {
        finished = true;
    }
}
