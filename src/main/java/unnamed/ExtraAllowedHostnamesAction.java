/*
 * Menu action that runs MainController.extraAllowedHostnames when chosen. Besides its translated
 * label and the string extra_allowed_hostnames, it sets no icon, tooltip or key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExtraAllowedHostnamesAction extends MenuAction {
	public final MainController mainController;

	public ExtraAllowedHostnamesAction(MainController mainController) {
		super(StringUtil.tran("Extra Allowed Hostnames"), null, null, null,
				"extra_allowed_hostnames");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.extraAllowedHostnames();
	}
}
