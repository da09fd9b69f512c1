/*
 * Menu action that stores a pane and a file and, when chosen, hands that file to the pane's
 * addToNewArchive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Adds the given file to a new archive through addToNewArchive.
 */
public final class AddToNewArchiveAction extends MenuAction {
    public AddToNewArchiveAction(FilePane owner, FileSource file) {
        // The ellipsis is added after translation, so the bundle key stays "Add To Archive".
        super(StringUtil.tran("Add To Archive") + "...", AppState.archiveIcon, null, null, "add_to_what_archive");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.addToNewArchive(file);
    }


    /**
     * Read only when the action fires, so a change made after construction is what gets added.
     */
    public FileSource file;
    public final FilePane owner;
}
