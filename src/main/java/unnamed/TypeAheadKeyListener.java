/*
 * Key listener for a pane's file table that acts on key release. Slash moves focus to the pane's
 * search field. A letter or digit scrolls to the next row whose name starts with that character,
 * compared with the pane's collator. The position is kept in owner.searchRow, so repeated presses
 * of one key step down through matching rows.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class TypeAheadKeyListener extends KeyAdapter {
    @Override
    public final void keyReleased(KeyEvent e) {
        // Modified keys are ignored, so shortcuts such as Ctrl+A don't also move the selection.
        if (e.isControlDown() || e.isAltDown() || e.isMetaDown())
            return;
        int key = e.getKeyCode();
        // the slash key jumps to the search field
        if (key == KeyEvent.VK_SLASH) {
            owner.searchField.requestFocus();
            return;
        }
        // a letter or digit selects the next row whose name starts with it
        if ((key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z) || (key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9))
            for (int i = owner.searchRow + 1; i < owner.fileTable.getRowCount(); i++) {
                FileSource entry = (FileSource) owner.fileTable.getValueAt(i, 0);
                if (entry == null)
                    continue;
                String text = entry.getName();
                if (text != null && text.length() > 0) {
                    text = text.substring(0, 1).toUpperCase();
                    // For VK_A..VK_Z and VK_0..VK_9 the key code equals the uppercase character,
                    // so VK_B gives 'B', matched against the uppercased first letter.
                    if (owner.collator.compare(String.valueOf((char) key), text) == 0) {
                        DialogUtil.scrollToRow(owner.fileTable, i);
                        owner.searchRow = i;
                        break;
                    }
                }
            }


    }


    public final FilePane owner;

    public TypeAheadKeyListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
