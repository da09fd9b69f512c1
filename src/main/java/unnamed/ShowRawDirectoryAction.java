/*
 * A menu action that makes whichever file panel is active show its raw directory listing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ShowRawDirectoryAction extends MenuAction {
	public ShowRawDirectoryAction(MainController mainController) {
		super(StringUtil.tran("Show_Raw_Directory"), null, null, null,
				"raw_directory");
	}

	/**
	 * The active panel is read from AppState on each click, so switching panels later changes
	 * which one is shown.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Assumes activePanel is non-null; otherwise the call throws.
		AppState.getInstance().activePanel.showRawDirectory();
	}
}
