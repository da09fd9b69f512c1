package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key handler for the search field.
 */
public final class SearchFieldKeyListener extends KeyAdapter {
    @Override
    public final void keyReleased(KeyEvent e) {
        int key = e.getKeyCode();
        // escape leaves the search field
        if (key == KeyEvent.VK_ESCAPE) {
            owner.connect();
            owner.fileTable.requestFocus();
            return;
        }
        // A non-empty field shows searchClearIcon on its button; the filter reads the typed text.
        if (owner.searchField.getText().length() > 0)
            owner.searchField.setButtonIcon(AppState.searchClearIcon);
        owner.filter(owner.searchField.getText());
        owner.applyFilter();
    }


    public final FilePane owner;

    public SearchFieldKeyListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
