/*
 * A "Left" menu action: it passes the menu check box's selected state to the static
 * MainController.setQueuePanelLeft, so the queue panel's side follows the item's tick.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueuePanelLeftAction extends MenuAction {
	public final MainController mainController;

	public QueuePanelLeftAction(MainController mainController) {
		super(StringUtil.tran("Left"), null, null, null, "queue_panel_left");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The cast assumes the event comes from a JCheckBoxMenuItem; any other source throws
		// ClassCastException.
		MainController.setQueuePanelLeft(((JCheckBoxMenuItem) e
				.getSource()).isSelected());

	}
}
