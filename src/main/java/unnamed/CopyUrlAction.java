/*
 * Menu action that copies a URL of kind 1 through the owning FilePane, enabled only when the pane
 * has a file table with a selected row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CopyUrlAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.copyUrl(1);
    }

    @Override
    public final boolean isEnabled() {
        // getSelectedRow returns -1 with no selection, so any selected row, row 0 included,
        // enables the action.
        return !(owner.fileTable == null || owner.fileTable.getSelectedRow() < 0);
    }


    public CopyUrlAction(FilePane owner) {
        super(StringUtil.tran("Copy URL"), null, StringUtil.tran("Copy the file URL to the clipboard"), null, "copy_url_to_clipboard");
        this.owner = owner;
    }

    public final FilePane owner;
}
