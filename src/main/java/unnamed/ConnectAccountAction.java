/*
 * Menu action that connects the remote pane to one saved account. When no remote pane exists yet,
 * it opens the session dialog first. Its label, tooltip and command string all come from the
 * account.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class ConnectAccountAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        AppState appState = AppState.getInstance();
        RemotePane pane = AppState.getRemotePane();
        if (pane == null) {
            // no remote pane yet: open the session dialog first
            appState.sessionDialog.connect(true, appState.ownerFrame.getTitle(), null, null);
            pane = AppState.getRemotePane();
            // If the session dialog left no remote pane, nothing is connected.
            if (pane == null)
                return;
        } else {
            pane.activate();
        }
        pane.connectTo(account, false);
    }


    public AccountSettings account;

    public ConnectAccountAction(FilePane owner, AccountSettings account) {
        // The label is the account name, or "<Empty Name>" when that is null or empty. The tooltip
        // is the host alone when hideUser is set, else user@host. The command string is "connect"
        // plus the label, so "Home" gives "connectHome".
        super((account.getName() != null && !account.getName().equals("")) ? account.getName() : "<Empty Name>", null, account.hideUser ? account.getHost() : (account.getUser() + "@" + account.getHost()), null, "connect" + ((account.getName() != null && !account.getName().equals("")) ? account.getName() : "<Empty Name>"));
        this.account = account;
    }
}
