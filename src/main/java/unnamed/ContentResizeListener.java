/*
 * Recomputes the main layout through MainController.updateLayout on every resize of the watched
 * component; moves, shows and hides are ignored. Unlike ColumnWidthListener, it stays registered.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public final class ContentResizeListener implements ComponentListener {
	public final MainController mainController;

	public ContentResizeListener(MainController mainController) {
		this.mainController = mainController;
	}

	public final void componentMoved(ComponentEvent ce) {
	}

	public final void componentShown(ComponentEvent ce) {
	}

	public final void componentHidden(ComponentEvent ce) {
	}

	public final void componentResized(ComponentEvent ce) {
		this.mainController.updateLayout();
	}
}
