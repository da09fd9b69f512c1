/*
 * A menu action that imports bookmarks by calling the static MainController.importBookmarks when
 * triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ImportBookmarksAction extends MenuAction {
	public final MainController mainController;

	public ImportBookmarksAction(MainController mainController) {
		// KeyEvent.VK_I is passed along with the translated strings and the identifier
		// bookmarks_import.
		super(StringUtil.tran("Import") + "...", null,
				StringUtil.tran("Import the bookmarks"), KeyEvent.VK_I, "bookmarks_import");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.importBookmarks();
	}
}
