/*
 * Menu action that exports the bookmarks through MainController.exportBookmarks. It uses the same
 * shared icon as the commit action but, unlike it, passes KeyEvent.VK_E as its key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ExportBookmarksAction extends MenuAction {
	public final MainController mainController;

	public ExportBookmarksAction(MainController mainController) {
		super(StringUtil.tran("Export") + "...", AppState.sharedIcon, StringUtil
				.tran("Export the bookmarks"), KeyEvent.VK_E,
				"bookmarks_export");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.exportBookmarks();
	}
}
