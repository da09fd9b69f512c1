/*
 * Menu action that, when triggered, calls the static MainController.unselectAll; it passes only a
 * translated label and its last argument to MenuAction, with no icon.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnselectAllAction extends MenuAction {
	public final MainController mainController;

	public UnselectAllAction(MainController mainController) {
		super(StringUtil.tran("Unselect All"), null, null, null, "unselect_all");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		MainController.unselectAll();
	}
}
