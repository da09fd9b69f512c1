/*
 * Builds a menu action labelled Add Batch Download...; the dots are appended after translation, so
 * they are not part of the bundle key. Choosing it calls MainController.addBatchDownload.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddBatchDownloadAction extends MenuAction {
	public final MainController mainController;

	public AddBatchDownloadAction(MainController mainController) {
		super(StringUtil.tran("Add Batch Download") + "...", null, StringUtil
				.tran("Add Batch Download URL to the Queue"), null,
				"batch_download");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.addBatchDownload();
	}
}
