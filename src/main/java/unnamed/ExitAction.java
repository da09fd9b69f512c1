/*
 * Menu action, labelled with the translated "Exit", that hands quitting to the controller's
 * exitApp.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExitAction extends MenuAction {
	public final MainController mainController;

	/**
	 * mainController must not be null, because actionPerformed calls exitApp on it.
	 */
	public ExitAction(MainController mainController) {
		super(StringUtil.tran("Exit"), null, null, null, "exit");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Same exit path as closing the main window.
		this.mainController.exitApp();
	}
}
