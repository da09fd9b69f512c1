/*
 * Menu action that commits the bookmarks through MainController's static commitBookmarks when
 * chosen, shown with the shared icon and with "..." appended to its translated label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CommitBookmarksAction extends MenuAction {
	public final MainController mainController;

	public CommitBookmarksAction(MainController mainController) {
		super(StringUtil.tran("Commit") + "...", AppState.sharedIcon, StringUtil
				.tran("Commit the bookmarks"), null, "bookmarks_commit");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.commitBookmarks();
	}
}
