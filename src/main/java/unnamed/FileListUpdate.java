package unnamed;

import java.util.Arrays;

/**
 * This Runnable is posted by the helper thread to
 * the AWT thread.  It sets the files of the model and sorts
 * them.
 */

public final class FileListUpdate implements Runnable {
    public final FileListModel owner;
    /**
     * The new files of the current directory.
     */
    private QueueEntry [] files = {};

    /**
     * Cleared when this update has been canceled.
     */
    private boolean active = true;
    /**
     * The generation of the helper thread that created
     * this object.
     */
    private int generation = 0;
    /**
     * When false, the array is applied in the order given.
     */
    private boolean sortFiles = true;

    /**
     * Creates a new Runnable whose sole purpose is to
     * set the files and sort them in the AWT thread.
     */
    public FileListUpdate(FileListModel owner, QueueEntry [] files, int filteredFiles,
    QueueEntry [] allFiles, int unfiltered, int newGeneration, boolean sortfiles){
        this.owner = owner;
        active = true;
        this.files = files;
        generation = newGeneration;
        sortFiles = sortfiles;
    }

    /**
     * Cancels this update.
     */
    public final synchronized void cancel() {
        active = false;
    }

    /**
     * fires list model contents changed notification.
     */
    public final synchronized void run() {

        // Still active?
        if ( FileListModel.getLoadGeneration(owner) != generation || !active )  {
            // Stale or canceled updates return before touching the model.
            return;
        }
        // The lock is taken on the old array, which is then replaced by the new one.
        synchronized(FileListModel.getAllFiles(owner)){

            FileListModel.setAllFiles(owner, files);


            FileComparator comparator = (FileComparator)owner.comparator;
            FileListModel.getPane(owner).setCursor(AppState.waitCursor);

            // With a null comparator the filtered lists are not rebuilt, although allFiles has
            // already been replaced.
            if (FileListModel.getAllFiles(owner) != null &&
            comparator != null){
                if (sortFiles){
                    Arrays.sort(FileListModel.getAllFiles(owner), comparator);
                }
                owner.rebuildLists();
            }

            FileListModel.getPane(owner).setCursor(AppState.defaultCursor);
            // Runs on the AWT thread, since the update is posted with invokeLater.
            owner.notifyListChanged();
        }

    }
}
