/*
 * Menu action labelled "Support", with a second text passed to MenuAction, whose actionPerformed
 * calls the static MainController.showSupport.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SupportAction extends MenuAction {
	public final MainController mainController;

	public SupportAction(MainController mainController) {
		super(StringUtil.tran("Support"), null, StringUtil
				.tran("Require Support for DalriNex Pro"), null, "support");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showSupport();
	}
}
