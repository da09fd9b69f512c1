/*
 * A menu action whose trigger calls the static MainController.startIdentServer, so the call needs
 * no state of this object.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class IdentServerAction extends MenuAction {
	public final MainController mainController;

	public IdentServerAction(MainController mainController) {
		super(StringUtil.tran("Ident Server"), null, null, null, "ident_server");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.startIdentServer();
	}
}
