/*
 * Menu action "Clear Cached Data...": choosing it calls MainController's static clearCache rather
 * than a method of the stored controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearCacheAction extends MenuAction {
	public final MainController mainController;

	public ClearCacheAction(MainController mainController) {
		super(StringUtil.tran("Clear Cached Data") + "...", null,
				null, null, "clear_cache");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.clearCache();
	}
}
