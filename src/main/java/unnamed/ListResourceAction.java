/*
 * Menu action that writes the server's listing of the selection; a click casts the owner pane to
 * RemotePane and calls its model's showRawDirectoryContent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * WebDAV: writes the server's listing of the selected entry to the log.
 */
public final class ListResourceAction extends MenuAction {
    public ListResourceAction(FilePane owner) {
        super(StringUtil.tran("List Selected"), null, null, null, "resource_list");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ((RemotePane) owner).model.showRawDirectoryContent();
    }

    @Override
    public final boolean isEnabled() {
        // Row 0 never enables it, and neither does -1 when nothing is selected.
        return owner.fileTable.getSelectedRow() > 0;
    }


    public final FilePane owner;
}
