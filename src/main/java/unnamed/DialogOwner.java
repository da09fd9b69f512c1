package unnamed;

/**
 * The owner a notifier's dialogs belong to; null means the main frame.
 */
public interface DialogOwner {
}
