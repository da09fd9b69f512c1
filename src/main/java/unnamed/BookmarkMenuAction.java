/*
 * Action of the Bookmark submenu itself: choosing it does nothing, because the submenu's items do
 * the work.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkMenuAction extends MenuAction {
    public BookmarkMenuAction(FilePane owner) {
        super(StringUtil.tran("Bookmark"), AppState.bookmarkIcon, StringUtil.tran("Bookmark"), null, "bookmark");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    }

    @Override
    public final boolean isEnabled() {
        FileSource entry = owner.getSelectedEntry();
        // Disabled only when no entry is selected and the pane is not connected; either one alone
        // enables it.
        if (entry == null && !owner.isConnected())
            return false;
        return true;
    }


    public final FilePane owner;
}
