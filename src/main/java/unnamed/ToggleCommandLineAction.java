/*
 * Menu action "Command Line" that shows or hides the command line toolbar through the stored
 * MainController.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class ToggleCommandLineAction extends MenuAction {
	public final MainController mainController;

	public ToggleCommandLineAction(MainController mainController) {
		super(StringUtil.tran("Command Line"), null, StringUtil
				.tran("View Command Line ToolBar"), null, "view_toolbar_input");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The source must be a JCheckBoxMenuItem; its selected state after the click is the new
		// visibility, and any other source throws ClassCastException.
		this.mainController.setCommandLineVisible(((JCheckBoxMenuItem) e
				.getSource()).isSelected());
	}
}
