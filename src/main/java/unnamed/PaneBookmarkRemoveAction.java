/*
 * Menu action with the id bookmark_remove_item and no icon or mnemonic; firing it only calls
 * removeBookmark on the pane given at construction, and that method does all the work.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Removes the current directory from the bookmarks through removeBookmark.
 */
public final class PaneBookmarkRemoveAction extends MenuAction {
    public PaneBookmarkRemoveAction(FilePane owner) {
        super(StringUtil.tran("Remove Current Directory"), null, StringUtil.tran("Remove current directory from the bookmark"), null, "bookmark_remove_item");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.removeBookmark();
    }


    public final FilePane owner;
}
