/*
 * A menu action whose trigger calls the static MainController.invertSelection, so the call needs
 * no state of this object.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class InvertSelectionAction extends MenuAction {
	public final MainController mainController;

	public InvertSelectionAction(MainController mainController) {
		super(StringUtil.tran("Invert Selection"), null, null, null, "invert_selection");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.invertSelection();
	}
}
