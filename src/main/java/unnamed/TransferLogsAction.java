/*
 * Menu action that, when triggered, calls the static MainController.transferLogs; its label ends
 * with an ellipsis and it passes no icon to MenuAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TransferLogsAction extends MenuAction {
	public final MainController mainController;

	public TransferLogsAction(MainController mainController) {
		super(StringUtil.tran("Transfer Logs") + "...", null, null, null,
				"reports_manager");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.transferLogs();
	}
}
