/*
 * Menu action labelled "Select All" whose actionPerformed calls the static
 * MainController.selectAll; the label is passed through StringUtil.tran before reaching
 * MenuAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SelectAllAction extends MenuAction {
	public final MainController mainController;

	public SelectAllAction(MainController mainController) {
		super(StringUtil.tran("Select All"), null, null, null, "select_all");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.selectAll();
	}
}
