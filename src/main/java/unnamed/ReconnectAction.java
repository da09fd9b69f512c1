package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Reconnects to the account of the given directory, passing true where account entries pass false.
 * The tip leaves out the user when hideUser is set.
 */
public final class ReconnectAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.connectTo(directory.getSite(), true);
    }


    public RemoteEntry directory;
    public final FilePane owner;

    public ReconnectAction(FilePane owner, RemoteEntry directory) {
        super(StringUtil.tran("Reconnect") + ": " + directory.getSite().getName(), AppState.reconnectIcon, StringUtil.tran("Reconnect") + ": " + (directory.getSite().hideUser ? directory.getSite().getHost() : (directory.getSite().getUser() + "@" + directory.getSite().getHost())), null, "reconnect");
        this.owner = owner;
        this.directory = directory;
    }
}
