package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Reconnects to the account of the given settings, passing true where account entries pass false.
 * The tip leaves out the user when hideUser is set.
 */
public final class ReconnectAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.connectTo(settings.getSite(), true);
    }


    public RemoteEntry settings;
    public final FilePane owner;

    public ReconnectAction(FilePane owner, RemoteEntry settings) {
        super(StringUtil.tran("Reconnect") + ": " + settings.getSite().getName(), AppState.reconnectIcon, StringUtil.tran("Reconnect") + ": " + (settings.getSite().hideUser ? settings.getSite().getHost() : (settings.getSite().getUser() + "@" + settings.getSite().getHost())), null, "reconnect");
        this.owner = owner;
        this.settings = settings;
    }
}
