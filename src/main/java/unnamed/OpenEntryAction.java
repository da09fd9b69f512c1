/*
 * Menu action that opens, through its pane, the file given when it was built rather than the
 * pane's current selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class OpenEntryAction extends MenuAction {
    public OpenEntryAction(FilePane owner, FileSource file) {
        super(StringUtil.tran("Open"), null, null, null, "open");
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.open(file);
    }


    public FileSource file;
    public final FilePane owner;
}
