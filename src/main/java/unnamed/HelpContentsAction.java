/*
 * A menu action whose trigger calls the static MainController.showHelp, so running it depends on
 * no state of this object.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HelpContentsAction extends MenuAction {
	public final MainController mainController;

	public HelpContentsAction(MainController mainController) {
		super(StringUtil.tran("Help Contents"), null, null, null, "help_contents");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showHelp();
	}
}
