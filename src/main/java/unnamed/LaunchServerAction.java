/*
 * A menu action that launches the program's FTP server by calling the static
 * MainController.launchFtpServer when triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LaunchServerAction extends MenuAction {
	public final MainController mainController;

	public LaunchServerAction(MainController mainController) {
		// Passes AppState.ftpServerIcon to the superclass along with the translated strings.
		super(StringUtil.tran("DalriNex Server"), AppState.ftpServerIcon, StringUtil
				.tran("Launch DalriNex Server"), null, "new_ftp_server");
		this.mainController = mainController;

	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.launchFtpServer();
	}
}
