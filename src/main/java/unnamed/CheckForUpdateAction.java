/*
 * Menu action that runs MainController's static update check when chosen; the controller passed in
 * is not stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CheckForUpdateAction extends MenuAction {
	public CheckForUpdateAction(MainController mainController) {
		super(StringUtil.tran("Check for Update"), null, StringUtil
				.tran("Check for CrossFTPs update"), null, "update");
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.checkForUpdate();
	}
}
