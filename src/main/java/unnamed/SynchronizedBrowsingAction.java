/*
 * Menu action "Synchronized Browsing" for one FilePane: firing it toggles the pane's synchronized
 * browsing, and isEnabled is worked out afresh from the pane on each call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SynchronizedBrowsingAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.toggleSynchronizedBrowsing();
    }

    @Override
    public final boolean isEnabled() {
        FileSource entry = owner.getSelectedEntry();
        // Disabled only when nothing is selected and the pane is not connected; for example, a
        // connected pane with no selection still enables it.
        if (entry == null && !owner.isConnected())
            return false;
        return true;
    }


    public final FilePane owner;

    public SynchronizedBrowsingAction(FilePane owner) {
        super(StringUtil.tran("Synchronized Browsing"), null, StringUtil.tran("Synchronized Browsing"), null, "synchronized_browsing");
        this.owner = owner;
    }
}
