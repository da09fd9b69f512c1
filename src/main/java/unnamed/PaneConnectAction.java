/*
 * Popup action that starts its pane's connection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PaneConnectAction extends MenuAction {
    public PaneConnectAction(FilePane owner) {
        super(StringUtil.tran("Connect"), AppState.connectIcon, StringUtil.tran("Connect"), null, "connect_popup");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.connect();
    }

    /**
     * Enabled only while the pane is neither connected nor connecting, the exact negation of
     * PaneDisconnectAction's check.
     */
    @Override
    public final boolean isEnabled() {
        return !owner.isConnected() && !owner.isConnecting();
    }


    public final FilePane owner;
}
