/*
 * Turns a close request on the main frame, which is set to do nothing on close itself, into
 * MainController.exitApp, which saves and exits.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class MainWindowCloseListener extends WindowAdapter {

	public final MainController mainController;

	public MainWindowCloseListener(MainController mainController) {
		this.mainController = mainController;
	}

	@Override
	public final void windowClosing(WindowEvent wl) {
		this.mainController.exitApp();
	}
}
