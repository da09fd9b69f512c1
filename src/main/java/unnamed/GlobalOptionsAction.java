/*
 * A menu action that, when triggered, hands off to the MainController it was built with so that
 * the controller shows the global options.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class GlobalOptionsAction extends MenuAction {
	public final MainController mainController;

	public GlobalOptionsAction(MainController mainController) {
		super(StringUtil.tran("Global Options") + "...", null, StringUtil
				.tran("Change global options"), KeyEvent.VK_O,
				"global_options");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Needs the stored instance, since showGlobalOptions is an instance method of the
		// controller.
		this.mainController.showGlobalOptions();
	}
}
