/*
 * Menu action that copies a URL of kind 4 through the owning FilePane.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CopyWebUrlAction extends MenuAction {
    public CopyWebUrlAction(FilePane owner) {
        super(StringUtil.tran("Copy Web URL"), null, null, null, "copy_web_url_to_clipboard");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.copyUrl(4);
    }

    @Override
    public final boolean isEnabled() {
        // The check is < 1, unlike CopyUrlAction, and getSelectedRow gives the lowest selected
        // index, so any selection that includes row 0 leaves this disabled.
        return !(owner.fileTable == null || owner.fileTable.getSelectedRow() < 1);
    }


    public final FilePane owner;
}
