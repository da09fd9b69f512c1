/*
 * Menu action that shows the disk report through MainController.showDiskReport. It sets only a
 * label and the string disk_report.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DiskReportAction extends MenuAction {
	public final MainController mainController;

	public DiskReportAction(MainController mainController) {
		super(StringUtil.tran("Disk Report"), null, null, null, "disk_report");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showDiskReport();
	}
}
