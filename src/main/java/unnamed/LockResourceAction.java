/*
 * Menu action labelled Lock; when the owner pane's remoteMode flag is set, a click casts it to
 * RemotePane and asks its lockList to lock the selected entries.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Locks the selection. Outside remote mode the action does nothing.
 */
public final class LockResourceAction extends MenuAction {
    public LockResourceAction(FilePane owner) {
        super(StringUtil.tran("Lock"), null, null, null, "resource_lock");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.remoteMode)
            ((RemotePane) owner).lockList.lockSelected();
    }


    public final FilePane owner;
}
