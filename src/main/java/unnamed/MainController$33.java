package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MainController$33 extends MenuAction {
	public final MainController mainController;

	public MainController$33(MainController mainController) {
		// Only "Lock" is translated; the ellipsis is concatenated afterwards.
		super(StringUtil.tran("Lock") + "...", null, null, null, "lock");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.lock();
	}
}
