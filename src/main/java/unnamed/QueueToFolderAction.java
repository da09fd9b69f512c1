/*
 * A menu item for one destination folder: choosing it queues the current selection into that
 * folder. It is enabled only while FilePane.canQueue allows.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class QueueToFolderAction extends MenuAction {
    public QueueToFolderAction(FilePane owner, FileSource file) {
        // Label and tooltip come from the folder's name and path. Remote folders get the generic
        // folder icon; local ones get their own file icon.
        super(file.getName(), file.remote ? AppState.getInstance().getFileIcons().getFolderIcon() : AppState.getInstance().getFileIcons().getLocalIcon(file), file.getPath(), null, "queue_to");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePane.queueSelectedTo(file);
    }

    @Override
    public final boolean isEnabled() {
        return FilePane.canQueue();
    }


    private FileSource file;
    public final FilePane owner;
}
