/*
 * A File-menu entry, labelled with the translated "Lock" plus "..." and icon key "lock", that
 * locks the main window when chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LockWindowAction extends MenuAction {
	public final MainController mainController;

	public LockWindowAction(MainController mainController) {
		// Only "Lock" is translated; the ellipsis is concatenated afterwards.
		super(StringUtil.tran("Lock") + "...", null, null, null, "lock");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// MainController.lock is static and passes straight to MenuTools.lock.
		MainController.lock();
	}
}
