package unnamed;

import java.beans.PropertyChangeEvent;
import java.util.Comparator;

import javax.swing.DefaultListModel;

/**
 * The remote file pane. Its RemoteFileListModel holds the session and lists currentDir (a
 * ClientSettings); the pane is also the message sink of its sessions.
 */
public class RemotePane extends AwsCredentials implements MessageSink {
    public final RemoteFileListModel model;
    public final LockList lockList = new LockList();
    /** The entry a file action last changed. */
    public QueueEntry selectedFile;
    private volatile boolean connected;

    /**
     * comparator: the sort order (a FileComparator), or null for none.
     */
    public RemotePane(Comparator comparator) {
        super(true);
        model = new RemoteFileListModel(this, comparator);
    }

    /**
     * The WebDAV locks held in this pane's session; elements are FileSources (or null).
     */
    public class LockList extends DefaultListModel {
        public void lockSelected() {
            // TODO(gap)
            throw new UnsupportedOperationException("TODO(gap)");
        }

        public void unlockSelected() {
            // TODO(gap)
            throw new UnsupportedOperationException("TODO(gap)");
        }

        public void showLocks() {
            // TODO(gap)
            throw new UnsupportedOperationException("TODO(gap)");
        }
    }

    public void applyFilter() {
        model.startSearch();
    }

    /** Lists the current directory again from the server, not from the cache. */
    public void reload() {
        model.refreshFiles(true);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        updateButtons();
    }

    /** True while a connect (with its retries) is running. */
    public boolean isConnecting() {
        return model.reconnectThread != null;
    }

    /**
     * Moves the pane to the directory (null: none) and lists it.
     */
    public void setCurrentDirectory(ClientSettings directory) {
        navigateTo(directory, true);
    }

    /**
     * Moves the pane to the directory; load lists it, otherwise the caller supplies the contents.
     */
    public void navigateTo(ClientSettings directory, boolean load) {
        currentDir = directory;
        if (load)
            model.refreshFiles(false);
    }

    /** Passes the event on to the pane's property listeners. */
    public void propertyChanged(PropertyChangeEvent e) {
        firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }

    /** Makes this the active pane. */
    public void activate() {
        AppState.getInstance().setActivePane(this);
        // TODO(gap): bring the pane's tab to the front
    }

    public void updateButtons() {
        // TODO(gap)
    }

    public void error(String message) {
        log.error(message);
        // TODO(gap): show it in the pane's message log
    }

    public void info(String message) {
        log.info(message);
        // TODO(gap): show it in the pane's message log
    }
}
