/*
 * Checkbox menu action that shows or hides the memory monitor: firing it hands the menu item's
 * selected state to the controller's setMemoryMonitor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class ToggleMemoryMonitorAction extends MenuAction {
	public final MainController mainController;

	public ToggleMemoryMonitorAction(MainController mainController) {
		// Only a translated label is passed; the icon, tooltip and key code are all null.
		super(StringUtil.tran("Memory"), null, null, null, "memory_monitor");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The source must be a JCheckBoxMenuItem, or the cast throws ClassCastException.
		this.mainController.setMemoryMonitor(((JCheckBoxMenuItem) e
				.getSource()).isSelected());
	}
}
