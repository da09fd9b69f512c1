/*
 * TabSelector for one side of the main window: the left flag picks MainController's leftTabs or
 * rightTabs, and selectTab activates the panel at the index.
 */
package unnamed;

import javax.swing.JTabbedPane;

public final class SideTabSelector implements TabSelector {
	public final MainController mainController;

	// true selects from the left tabs, false from the right tabs
	public boolean left = false;

	public SideTabSelector(MainController mainController, boolean left) {
		this.mainController = mainController;
		this.left = left;
	}

	public final boolean selectTab(int index) {
		JTabbedPane pane;
		if (this.left) {
			pane = this.mainController.leftTabs;
		} else {
			pane = this.mainController.rightTabs;
		}

		FilePanel panel = null;
		// Only a null component yields false; an index outside the pane's range makes
		// getComponentAt throw, and a component that is not a FilePanel fails the cast.
		if ((panel = (FilePanel) pane.getComponentAt(index)) != null) {
			this.mainController.activatePanel(panel, this.left);
			return true;
		}
		return false;
	}
}
