package unnamed;

/**
 * How the queue entries of a transfer are transferred (QueueEntry.transfer): into the directory
 * target, a local entry or a remote one (a RemoteEntry whose session is open).
 */
public class TransferTarget {
    public final QueueEntry target;

    public TransferTarget(QueueEntry target) {
        this.target = target;
    }
}
