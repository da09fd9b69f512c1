/*
 * Menu entry that starts directory synchronization: firing it calls the static
 * MainController.synchronizeDirectories, whatever the event holds.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SynchronizeDirectoriesAction extends MenuAction {
	public final MainController mainController;

	/**
	 * Uses the shared AppState icon but passes no tooltip or key code.
	 */
	public SynchronizeDirectoriesAction(MainController mainController) {
		// The label key uses underscores; the ellipsis is appended after translation.
		super(StringUtil.tran("Synchronize_Directories") + "...",
				AppState.sharedIcon, null, null,
				"synchronize_directories");
		this.mainController = mainController;

	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.synchronizeDirectories();
	}
}
