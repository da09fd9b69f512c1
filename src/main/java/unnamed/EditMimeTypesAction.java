/*
 * Menu action that opens MIME type editing through MainController.editMimeTypes, with "..."
 * appended to its translated label and no icon or tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditMimeTypesAction extends MenuAction {
	public final MainController mainController;

	public EditMimeTypesAction(MainController mainController) {
		super(StringUtil.tran("MIME Types") + "...", null, null, null, "mime_types");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.editMimeTypes();
	}
}
