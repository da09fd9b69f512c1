/*
 * Menu action that calls unlockSelected on a remote pane's lockList; on a pane not in remote mode
 * it does nothing, which keeps the RemotePane cast from failing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnlockResourceAction extends MenuAction {
    public UnlockResourceAction(FilePane owner) {
        super(StringUtil.tran("Unlock"), null, null, null, "resource_unlock");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.remoteMode)
            ((RemotePane) owner).lockList.unlockSelected();
    }


    public final FilePane owner;
}
