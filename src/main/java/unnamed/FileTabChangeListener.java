/*
 * On a tab switch, records the selected panel as the current local or remote panel, makes it
 * active, reloads it and focuses its target.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class FileTabChangeListener implements ChangeListener {
	public FileTabChangeListener(MainController mainController) {
	}

	public final void stateChanged(ChangeEvent ce) {
		JTabbedPane tabs = (JTabbedPane) ce.getSource();

		FilePanel panel;
		// No tab is selected, as after the last one is removed.
		if ((panel = (FilePanel) tabs
				.getSelectedComponent()) == null) {
			return;
		}

		// Reselecting the active panel neither reloads nor refocuses it.
		if (panel == AppState.getInstance().activePanel) {
			return;
		}

		if (panel.local) {
			AppState.getInstance().localPanel = panel;
		} else {
			AppState.getInstance().remotePanel = panel;
		}

		AppState.getInstance()
				.setActivePanel(panel);
		panel.refresh();

		if (panel.focusTarget != null) {
			panel.focusTarget.requestFocus();
		}
	}
}
