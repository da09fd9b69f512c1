package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * WebDAV: asks the lock options (timeout, scope, owner) and locks the selection with them.
 */
public final class LockOptionsAction extends MenuAction {
    public LockOptionsAction(FilePane owner) {
        super(StringUtil.tran("Lock Options") + "...", null, null, null, "resource_lock_options");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ((RemotePane) owner).model.applyOptionsToSelection();
    }

    @Override
    public final boolean isEnabled() {
        return owner.fileTable.getSelectedRow() > 0;
    }


    public final FilePane owner;
}
