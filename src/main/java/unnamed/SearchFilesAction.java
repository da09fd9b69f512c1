/*
 * Menu action, shown with the search icon, that opens its pane's search; its label is the
 * translated "Search" plus an ellipsis.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SearchFilesAction extends MenuAction {
    public SearchFilesAction(FilePane owner) {
        super(StringUtil.tran("Search") + "...", AppState.searchIcon, null, null, "search");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openSearch();
    }


    public final FilePane owner;
}
