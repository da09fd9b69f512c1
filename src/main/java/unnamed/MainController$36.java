package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MainController$36 extends MenuAction {
	public final MainController mainController;

	public MainController$36(MainController mainController) {
		// Label only; no icon, tooltip or key code is given.
		super(StringUtil.tran("Select All"), null, null, null, "select_all");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.selectAll();
	}
}
