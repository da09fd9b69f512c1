/*
 * Popup item labelled Edit that asks its pane to edit a bookmark; it sets no icon, tooltip or
 * mnemonic and keeps the default enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PaneBookmarkEditAction extends MenuAction {
    public PaneBookmarkEditAction(FilePane owner) {
        super(StringUtil.tran("Edit"), null, null, null, "bookmark_edit");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.editBookmark();
    }


    public final FilePane owner;
}
