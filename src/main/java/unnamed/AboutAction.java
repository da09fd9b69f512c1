/*
 * Builds a translated About menu action; choosing it calls MainController.showAbout, the same call
 * the desktop application menu's About handler makes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AboutAction extends MenuAction {
	public final MainController mainController;

	public AboutAction(MainController mainController) {
		super(StringUtil.tran("About"), null, StringUtil
				.tran("About_the_DalriNex"), null, "about");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showAbout();
	}
}
