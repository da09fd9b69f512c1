/*
 * Menu action, shown with AppState.sharedIcon and an ellipsis after its label, whose trigger calls
 * the static MainController.verifyCrcChecksums; the controller passed in is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class VerifyCrcChecksumsAction extends MenuAction {
	public final MainController mainController;

	public VerifyCrcChecksumsAction(MainController mainController) {
		super(StringUtil.tran("Verify CRC Checksums") + "...",
				AppState.sharedIcon, null, null, "verify_crc_checksums");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.verifyCrcChecksums();
	}
}
