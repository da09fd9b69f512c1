package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MainController$70 extends MenuAction {
	public MainController$70(MainController mainController) {
		super(StringUtil.tran("Show_Raw_Directory"), null, null, null,
				"raw_directory");
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Assumes activePanel is non-null; otherwise the call throws.
		AppState.getInstance().activePanel.showRawDirectory();
	}
}
