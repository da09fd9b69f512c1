/*
 * A menu item, labelled with the translated "Feedback" text, that calls
 * MainController.openFeedback when the user picks it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FeedbackAction extends MenuAction {
	public final MainController mainController;

	public FeedbackAction(MainController mainController) {
		// The label and the "Feedback on the Forum" description both go through StringUtil.tran
		// for translation.
		super(StringUtil.tran("Feedback"), null, StringUtil
				.tran("Feedback on the Forum"), null, "feedback");
		this.mainController = mainController;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainController.openFeedback();
	}
}
