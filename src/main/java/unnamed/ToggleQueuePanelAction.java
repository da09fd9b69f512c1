/*
 * Menu action "Queue" that shows or hides the queue panel through the static
 * MainController.setQueueVisible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class ToggleQueuePanelAction extends MenuAction {
	public final MainController mainController;

	public ToggleQueuePanelAction(MainController mainController) {
		super(StringUtil.tran("Queue"), null, null, null, "view_queue_panel");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBoxMenuItem, whose state after the click gives the
		// visibility.
		MainController.setQueueVisible(((JCheckBoxMenuItem) e.getSource())
				.isSelected());
	}
}
