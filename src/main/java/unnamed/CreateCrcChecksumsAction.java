/*
 * Menu action that runs MainController.createCrcChecksums when chosen. It has a "..." label and
 * the string create_crc_checksums, with no icon or tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CreateCrcChecksumsAction extends MenuAction {
	public final MainController mainController;

	public CreateCrcChecksumsAction(MainController mainController) {
		super(StringUtil.tran("Create CRC Checksums") + "...",
				null, null, null, "create_crc_checksums");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.createCrcChecksums();
	}
}
