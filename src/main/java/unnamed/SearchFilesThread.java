/*
 * Rebuilds the model's filtered directory and file lists on its own thread while holding the lock
 * of the current allFiles array, then notifies the list's listeners after the lock is released.
 * Unlike rebuildLists, it leaves totalSize unchanged and logs no timing.
 */
package unnamed;

import java.util.Vector;

/**
 * Rebuilds the filtered file and directory lists.
 */
public final class SearchFilesThread extends Thread {
    public final FileListModel owner;
    public SearchFilesThread(FileListModel owner, int generation) {
        super("GetSearchFilesThread");
        this.owner = owner;
    }

    public final void run() {
        synchronized (FileListModel.getAllFiles(owner)) {

            FileListModel.getPane(owner).setCursor(AppState.waitCursor);
            // Fresh vectors are installed first and then filled in allFiles order.
            FileListModel.setFiles(owner, new Vector());
            FileListModel.setDirectories(owner, new Vector());
            for (int i=0; i<FileListModel.getAllFiles(owner).length; i++) {
                if ( FileListModel.getPane(owner).matchesFilter(FileListModel.getAllFiles(owner)[i].getName()) ) {
                    if (FileListModel.getAllFiles(owner)[i].isDirectory()){
                        FileListModel.getDirectories(owner).add(FileListModel.getAllFiles(owner)[i]);

                    } else {
                        FileListModel.getFiles(owner).add(FileListModel.getAllFiles(owner)[i]);
                    }
                }
            }
            FileListModel.getPane(owner).setCursor(AppState.defaultCursor);
        }
        owner.notifyListChanged();
    }
}
