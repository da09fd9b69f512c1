/*
 * Opens the pane's secondary popup menu on a left-button press while an entry is selected, first
 * rebuilding its items so they fit that selection.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class MoreButtonListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && owner.getSelectedEntry() != null) {
            owner.updateSecondaryItems();
            // The menu opens below the button: y is the button's height, and x stays at the left
            // edge of the pressed component.
            owner.secondaryPopup.show(e.getComponent(), 0, owner.secondaryButton.getHeight());
        }
    }


    public final FilePane owner;

    public MoreButtonListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
