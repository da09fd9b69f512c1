/*
 * Mouse listener for a pane's sort button: the sort popup opens on press, and release does
 * nothing, so the menu behaves like a drop-down.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class SortButtonListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    private void showPopupMenu(MouseEvent e) {
        // Only the left button opens it, and only while the pane is not connected; the items are
        // refreshed first, and y = button height places the popup just below the button.
        if (e.getButton() == MouseEvent.BUTTON1 && !owner.isConnected()) {
            owner.updateSortItems();
            owner.sortPopup.show(e.getComponent(), 0, owner.sortButton.getHeight());
        }
    }


    public final FilePane owner;

    public SortButtonListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
