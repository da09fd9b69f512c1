/*
 * Menu action that shows the cipher settings through MainController's static method; the
 * controller passed in is not stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CipherSettingsAction extends MenuAction {
	public CipherSettingsAction(MainController mainController) {
		super(StringUtil.tran("Cipher Settings"), null, null, null,
				"cipher_settings");
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showCipherSettings();
	}
}
