/*
 * Menu item for one bookmarked path: choosing it has the owning pane open that path.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkItemAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openPath(bookmark);
    }


    private String bookmark;
    public final FilePane owner;

    public BookmarkItemAction(FilePane owner, String bookmark) {
        // The last argument appends the path to "bookmark_item", so each bookmark's item gets its
        // own string.
        super(bookmark, null, bookmark, null, "bookmark_item" + bookmark);
        this.owner = owner;
        this.bookmark = bookmark;
    }
}
