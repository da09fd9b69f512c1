/*
 * A menu action for one earlier location of a file pane: triggering it reopens that entry's
 * canonical path in the owning pane.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

public final class HistoryItemAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            // IOException from getCanonicalPath or openPath is logged through FilePane's logger,
            // since actionPerformed cannot throw checked exceptions.
            owner.openPath(entry.getCanonicalPath());
        } catch (IOException e1) {
            FilePane.log.error(e1);
        }
    }


    private FileSource entry;
    public final FilePane owner;

    /**
     * Can throw IOException because the canonical path is computed here and passed to the
     * superclass.
     */
    public HistoryItemAction(FilePane owner, FileSource entry) throws IOException {
        super(entry.getCanonicalPath(), null, null, null, "history_item");
        this.owner = owner;
        this.entry = entry;
    }
}
