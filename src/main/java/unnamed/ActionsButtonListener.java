/*
 * Drops a file pane's action popup on a left-button press: that pane becomes the only selected,
 * active pane, its table gets focus, and its popup items are refreshed before showing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ActionsButtonListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            owner.deselectOthers();
            AppState.getInstance().setActivePane(owner);
            owner.fileTable.requestFocus();
            owner.updatePopupItems();
            // Coordinates are relative to the pressed component, so the menu opens at its left
            // edge, one action-button height down.
            owner.tablePopup.show(e.getComponent(), 0, owner.actionButton.getHeight());
        }
    }


    public final FilePane owner;

    public ActionsButtonListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
