/*
 * Mouse listener that moves keyboard focus to the owning pane's file table on every click, so keys
 * typed next go to that table.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ViewportClickListener extends MouseAdapter {
    @Override
    public final void mouseClicked(MouseEvent e) {
        owner.fileTable.requestFocus();
    }


    public final FilePane owner;

    public ViewportClickListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
