/*
 * Menu action for a new main window; actionPerformed calls the static MainController.newWindow, so
 * the event plays no part.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class NewWindowAction extends MenuAction {
	public final MainController mainController;

	public NewWindowAction(MainController mainController) {
		super(StringUtil.tran("New Window"), null, StringUtil
				.tran("Open a new DalriNex client Window"), null, "new_session");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.newWindow();
	}
}
