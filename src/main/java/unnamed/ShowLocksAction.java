/*
 * Menu action "Show Locks" tied to one FilePane; it shows that pane's lock list only when the pane
 * is remote.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ShowLocksAction extends MenuAction {
    public ShowLocksAction(FilePane owner) {
        super(StringUtil.tran("Show Locks"), null, null, null, "resource_locks");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A pane in remote mode is taken to be a RemotePane; for a local pane the action does
        // nothing.
        if (owner.remoteMode)
            ((RemotePane) owner).lockList.showLocks();
    }


    public final FilePane owner;
}
