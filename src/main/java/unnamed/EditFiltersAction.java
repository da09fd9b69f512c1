/*
 * Menu action that opens the filter settings through MainController.showFilters, with "..."
 * appended to its label and a "Modify Filters" tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditFiltersAction extends MenuAction {
	public final MainController mainController;

	public EditFiltersAction(MainController mainController) {
		super(StringUtil.tran("Filters") + "...", null, StringUtil
				.tran("Modify Filters"), null, "filters");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.showFilters();
	}
}
