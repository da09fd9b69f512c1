package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * Loads the entries of a folder. Specifically:
 *   1. Fetch the files of the folder, through the FileSystemView for local folders
 *   2. Post an update that sorts and filters them into the model
 */
public final class FileLoadThread extends Thread {
    public final FileListModel owner;
    public QueueEntry folder = null;
    public int generation;

    /**
     * A list of pending work that is canceled
     * when this thread is interrupted.
     */
    public Vector pendingTasks = new Vector(10);

    /**
     * FileListUpdate compares this generation with the model's loadGeneration and drops stale
     * results.
     */
    public FileLoadThread(FileListModel owner, QueueEntry folder, int newGeneration) {
        super("Basic L&F File Loading Thread");
        this.owner = owner;
        this.folder = folder;
        generation = newGeneration;
        this.setPriority( getPriority()-1  >= MIN_PRIORITY ?
        getPriority()-1 :
        MIN_PRIORITY );
    }

    /**
     * Posts a Runnable to the AWT thread and keeps track of it.
     */
    private void postRunnable(Runnable runnable) {
        pendingTasks.addElement(runnable);
        SwingUtilities.invokeLater(runnable);
    }

    public final void run() {
        FileListModel.getPane(owner).setCursor(AppState.waitCursor);

        Stopwatch.reset();
        // 1. Fetch the files list from the system.
        QueueEntry [] entries = null;
        // Local folders are listed through the FileSystemView. Shell items always use listEntries.
        if (! folder.shellItem){
            // for local folders, let the file system view list them
            FileSystemView fsv = AppState.getInstance().getFileChooser().getFileSystemView();
            File[] files = null;
            try {
                // Hidden files are excluded unless showHiddenFiles is set.
                files = fsv.getFiles(folder.getFile(),
                !GlobalSettings.getInstance().showHiddenFiles);
                if (isInterrupted()) {
                    return;
                }

                entries = new QueueEntry[files.length];
                for(int i = 0; i < files.length; i++) {
                    entries[i] = QueueEntry.fromFile(files[i]);
                }
            } catch (Exception ex) {
                // Any exception from the FileSystemView falls back to the entry's own listing.
                entries = folder.listEntries();
            }
        } else {
            entries = folder.listEntries();
        }

        FileListModel.getLog().debug("File list and Filex creation time: " + Stopwatch.elapsed());
        if (isInterrupted()) {
            return;
        }
        // 2. Now post the results to our model!
        if (entries != null && !FileListModel.getAllFiles(owner).equals(entries)) {
            postRunnable(
            new FileListUpdate (
            owner,
            entries,
            0,
            FileListModel.getAllFiles(owner),
            0,
            generation,
            true)
            );
        } else {
            FileListModel.getPane(owner).setCursor(AppState.defaultCursor);
        }
        if ( isInterrupted() ) {
            // If interrupted after posting, the queued update is canceled so it does nothing when
            // it runs.
            cancelTasks(pendingTasks);
        }
    }

    private static void cancelTasks(Vector pendingTasks){
        for(int i = 0; i < pendingTasks.size(); i++) {
            ((FileListUpdate)pendingTasks.elementAt(i)).cancel();
        }
    }

}
