/*
 * Checkbox menu action that shows or hides the speed monitor: firing it hands the menu item's
 * selected state to the controller's setSpeedMonitor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class ToggleSpeedMonitorAction extends MenuAction {
	public final MainController mainController;

	public ToggleSpeedMonitorAction(MainController mainController) {
		// Only a translated label is passed; the icon, tooltip and key code are all null.
		super(StringUtil.tran("Speed"), null, null, null, "speed_monitor");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBoxMenuItem, or the cast throws ClassCastException.
		this.mainController.setSpeedMonitor(((JCheckBoxMenuItem) e.getSource())
				.isSelected());
	}
}
