/*
 * Menu action "Quick Connect" that shows or hides the quick connect toolbar through the stored
 * MainController.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class ToggleQuickConnectBarAction extends MenuAction {
	public final MainController mainController;

	public ToggleQuickConnectBarAction(MainController mainController) {
		super(StringUtil.tran("Quick Connect"), null, StringUtil
				.tran("View Quick Connect Toolbar"), null, "view_quick_connect_bar");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The source must be a JCheckBoxMenuItem; its selected state after the click becomes the
		// bar's visibility, and any other source throws ClassCastException.
		this.mainController.setQuickConnectBarVisible(((JCheckBoxMenuItem) e
				.getSource()).isSelected());
	}
}
