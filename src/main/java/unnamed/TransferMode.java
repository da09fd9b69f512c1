package unnamed;

/**
 * How the queue entries of a transfer are transferred (QueueEntry.transfer).
 */
public class TransferMode {
    // TODO(gap): transfers (J20, J26)
}
