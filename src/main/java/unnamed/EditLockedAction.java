package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * WebDAV: edits the selected files under a lock, in the entry's editor or the host's default
 * program, and puts them back when changed.
 */
public final class EditLockedAction extends MenuAction {
    public EditLockedAction(FilePane owner) {
        super(StringUtil.tran("Edit Locked"), null, null, null, "resource_edit");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ((RemotePane) owner).model.editSelectedFile();
    }

    @Override
    public final boolean isEnabled() {
        return owner.fileTable.getSelectedRow() > 0;
    }


    public final FilePane owner;
}
