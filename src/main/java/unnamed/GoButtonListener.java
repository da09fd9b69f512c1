package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A left press with an entry selected shows goPopup just below goButton, since y is that
 * button's height.
 */
public final class GoButtonListener extends MouseAdapter {
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * Other panes are deselected, and this pane is made active and focused, before the items are
     * refreshed and shown.
     */
    private void showPopupMenu(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && owner.getSelectedEntry() != null) {
            owner.deselectOthers();
            AppState.getInstance().setActivePane(owner);
            owner.fileTable.requestFocus();
            owner.updateGoItems();
            owner.goPopup.show(e.getComponent(), 0, owner.goButton.getHeight());
        }
    }


    public final FilePane owner;

    public GoButtonListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
