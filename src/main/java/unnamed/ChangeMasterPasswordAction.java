/*
 * Menu action "Change Master Password...": choosing it calls MainController's static
 * changeMasterPassword.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChangeMasterPasswordAction extends MenuAction {
	public final MainController mainController;

	public ChangeMasterPasswordAction(MainController mainController) {
		super(StringUtil.tran("Change Master Password") + "...",
				null, null, null, "change_master_password");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A static call, so it works the same whatever controller was passed to the constructor.
		MainController.changeMasterPassword();
	}
}
