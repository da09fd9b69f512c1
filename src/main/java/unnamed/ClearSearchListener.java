package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Click handler for the search field.
 */
public final class ClearSearchListener implements MouseListener {
    public final void mouseClicked(MouseEvent e) {
        // With text present, the filter runs on the emptied field before its button shows
        // AppState.searchIcon again and the filter is applied.
        if (owner.searchField.getText().length() > 0) {
            owner.searchField.setText("");
            owner.filter(owner.searchField.getText());
            owner.searchField.setButtonIcon(AppState.searchIcon);
            owner.applyFilter();
        } else {
            owner.searchField.setButtonIcon(AppState.searchIcon);
        }
    }

    /**
     * Other mouse events are ignored.
     */
    public final void mousePressed(MouseEvent e) {
    }

    public final void mouseReleased(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }


    public final FilePane owner;

    public ClearSearchListener(FilePane owner) {
        this.owner = owner;
    }
}
