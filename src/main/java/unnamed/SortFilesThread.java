/*
 * Sorts the model's allFiles array in place with the given comparator on a lower-priority thread
 * while holding that array's lock, then rebuilds the filtered lists and fires a contents change.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts all files of the model and rebuilds the filtered lists.
 */
public final class SortFilesThread extends Thread {
    public final FileListModel owner;
    /**
     * Comparator used in the sort, if any.
     */

    public Comparator comparator = null;

    public SortFilesThread(FileListModel owner, Comparator comparator, int generation) {
        super("SortFilesThread");
        this.owner = owner;

        this.comparator = comparator;

        // One step below the creating thread's priority, never below MIN_PRIORITY. For example, 5
        // becomes 4, and 1 stays 1.
        setPriority( getPriority()-1  >= MIN_PRIORITY ?
        getPriority()-1 :
        MIN_PRIORITY );
    }

    public final void run() {
        synchronized (FileListModel.getAllFiles(owner))  {
            FileListModel.getPane(owner).setCursor(AppState.waitCursor);
            // first, sort all files.
            if ( FileListModel.getAllFiles(owner) != null &&
            comparator != null)  {
                Arrays.sort(FileListModel.getAllFiles(owner), comparator);
            }
            // If interrupted after sorting, the thread returns without rebuilding the lists or
            // notifying.
            if (isInterrupted()) {
                return;
            }

            owner.rebuildLists();
            FileListModel.getPane(owner).setCursor(AppState.defaultCursor);

        }
        owner.notifyListChanged();

    }
}
