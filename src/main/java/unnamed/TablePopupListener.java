/*
 * Mouse listener on a pane's file table that opens the pane's context menu at the click point.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class TablePopupListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Both press and release are handled because platforms raise the popup trigger on one or
        // the other; isPopupTrigger picks the right event.
        showPopupMenu(e);
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The clicked pane becomes the only selected, active and focused one before its items
            // are refreshed, so the menu acts on this pane.
            owner.deselectOthers();
            AppState.getInstance().setActivePane(owner);
            owner.fileTable.requestFocus();
            owner.updatePopupItems();
            owner.tablePopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }


    public final FilePane owner;

    public TablePopupListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
