/*
 * Builds a menu action for one target file, labelled Add to "name" with the archive icon; choosing
 * it passes that file to the owning pane's addToArchive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddToArchiveAction extends MenuAction {
    public AddToArchiveAction(FilePane owner, FileSource file) {
        super(StringUtil.tran("Add to") + " \"" + file.getName() + "\"", AppState.archiveIcon, null, null, "add_to_archive");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.addToArchive(file);
    }


    /**
     * Reassigning this changes what actionPerformed passes on, but not the label fixed in the
     * constructor.
     */
    public FileSource file;
    public final FilePane owner;
}
