/*
 * Menu action for the queue panel's bottom position: when its check-box menu item fires, the
 * item's checked state goes to the main controller as the setting.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueuePanelBottomAction extends MenuAction {
	public final MainController mainController;

	public QueuePanelBottomAction(MainController mainController) {
		super(StringUtil.tran("Bottom"), null, null, null, "queue_panel_bottom");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The cast assumes the action is attached only to a JCheckBoxMenuItem; a different source
		// throws ClassCastException.
		this.mainController.setQueuePanelBottom(((JCheckBoxMenuItem) e
				.getSource()).isSelected());
	}
}
