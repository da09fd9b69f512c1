/*
 * Menu action with the id bookmark_new_item and no icon or mnemonic; firing it only calls
 * addBookmark on the pane given at construction, and that method does all the work.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Adds the current directory to the bookmarks through the owner's addBookmark.
 */
public final class PaneBookmarkAddAction extends MenuAction {
    public PaneBookmarkAddAction(FilePane owner) {
        super(StringUtil.tran("Add Current Directory"), null, StringUtil.tran("Add current directory into the bookmark"), null, "bookmark_new_item");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.addBookmark();
    }


    public final FilePane owner;
}
