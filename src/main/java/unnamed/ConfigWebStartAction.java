/*
 * Menu action under id config_java_web_start whose click is handed to the static
 * MainController.configWebStart.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ConfigWebStartAction extends MenuAction {
	public final MainController mainController;

	public ConfigWebStartAction(MainController mainController) {
		// Uses AppState.webStartIcon; no tooltip or key code is supplied.
		super(StringUtil.tran("Config Java Web Start"), AppState.webStartIcon,
				null, null, "config_java_web_start");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Called statically, so the step does not depend on which controller built this action.
		MainController.configWebStart();
	}
}
