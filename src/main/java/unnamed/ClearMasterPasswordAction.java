/*
 * Menu action "Clear Master Password...": choosing it calls MainController's static
 * clearMasterPassword rather than a method of the stored controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearMasterPasswordAction extends MenuAction {
	public final MainController mainController;

	public ClearMasterPasswordAction(MainController mainController) {
		super(StringUtil.tran("Clear Master Password") + "...",
				null, null, null, "clear_master_password");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.clearMasterPassword();
	}
}
