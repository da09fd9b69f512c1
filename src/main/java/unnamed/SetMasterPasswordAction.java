/*
 * Menu action labelled "Set Master Password..." that hands the work to the MainController given to
 * its constructor, calling its setMasterPassword when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SetMasterPasswordAction extends MenuAction {
	public final MainController mainController;

	public SetMasterPasswordAction(MainController mainController) {
		super(StringUtil.tran("Set Master Password") + "...", null, null, null,
				"set_master_password");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The controller is used here, so constructing the action with null makes each firing
		// throw NullPointerException.
		this.mainController.setMasterPassword();
	}
}
