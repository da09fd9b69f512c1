/*
 * Popup action that disconnects or unbundles its pane; its label and tooltip join both translated
 * words with a slash.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PaneDisconnectAction extends MenuAction {
    public PaneDisconnectAction(FilePane owner) {
        super(StringUtil.tran("Disconnect") + "/" + StringUtil.tran("Unbundle"), AppState.disconnectIcon, StringUtil.tran("Disconnect") + "/" + StringUtil.tran("Unbundle"), null, "disconnect");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.disconnect();
    }

    /**
     * Enabled while connected or still connecting, so the item is offered during a connection
     * attempt too.
     */
    @Override
    public final boolean isEnabled() {
        return owner.isConnected() || owner.isConnecting();
    }


    public final FilePane owner;
}
