package unnamed;

/**
 * How the queue entries of a transfer are transferred (QueueEntry.transfer): into the directory
 * target, a local entry or a remote one (a ClientSettings whose session is open).
 */
public class TransferMode {
    public final QueueEntry target;

    public TransferMode(QueueEntry target) {
        this.target = target;
    }
}
