/*
 * A menu action labelled "Retrieve..." with the shared icon; firing it calls the static
 * MainController.retrieveBookmarks, while the constructor keeps the controller it is given.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RetrieveBookmarksAction extends MenuAction {
	public final MainController mainController;

	public RetrieveBookmarksAction(MainController mainController) {
		// Shares AppState.sharedIcon; the ellipsis is appended after "Retrieve" is translated.
		super(StringUtil.tran("Retrieve") + "...", AppState.sharedIcon, StringUtil
				.tran("Retrieve the bookmarks"), null, "bookmarks_retrieve");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.retrieveBookmarks();
	}
}
